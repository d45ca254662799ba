package com.ixdetec.sop.api.models.open.modelinfos;

/** Stand-in for the emoji service's access token: the token and its lifetime in seconds. */
public class AccessToken {
    private String mAccessToken;
    private int mExpiresIn;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public int getExpiresIn() {
        return mExpiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        mExpiresIn = expiresIn;
    }
}
