package com.ixdetec.sop.api.auth;

import com.ixdetec.sop.api.models.open.modelinfos.AccessToken;

import java.io.IOException;

/** Stand-in for the emoji SDK's token answer handler: reads the token, keeps it in the client's cache, hands it on. */
class RefreshTokenHandler implements ResponseCallback {
    private final AccessTokenClient mClient;
    private final TokenCallback mCallback;

    RefreshTokenHandler(AccessTokenClient client, TokenCallback callback) {
        mClient = client;
        mCallback = callback;
    }

    @Override
    public void onSuccess(String body) {
        AccessToken token;
        try {
            token = mClient.parseAccessToken(body);
            if (token == null) {
                throw new IOException("no token in " + body);
            }
        } catch (Exception e) {
            mCallback.onFailure(e);
            return;
        }
        mClient.tokenCache.put(token);
        mCallback.onSuccess(token.getAccessToken());
    }

    @Override
    public void onFailure(Exception e) {
        mCallback.onFailure(e);
    }
}
