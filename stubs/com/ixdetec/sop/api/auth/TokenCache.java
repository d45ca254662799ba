package com.ixdetec.sop.api.auth;

import com.ixdetec.sop.api.models.open.modelinfos.AccessToken;

/** Stand-in for the emoji SDK's token cache: the last token until it expires. */
public class TokenCache {
    private String mToken;
    private long mExpiresAt;

    /** The cached token, or null when there is none or it has expired. */
    public synchronized String getToken() {
        return System.currentTimeMillis() < mExpiresAt ? mToken : null;
    }

    synchronized void put(AccessToken token) {
        mToken = token.getAccessToken();
        mExpiresAt = System.currentTimeMillis() + token.getExpiresIn() * 1000L;
    }
}
