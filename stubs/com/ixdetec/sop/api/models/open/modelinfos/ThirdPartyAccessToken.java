package com.ixdetec.sop.api.models.open.modelinfos;

/** Stand-in for the emoji service's platform token: an access token with the app id and secret it was issued for. */
public class ThirdPartyAccessToken extends AccessToken {
    private String mAppId;
    private String mAppSecret;

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    public void setAppSecret(String appSecret) {
        mAppSecret = appSecret;
    }
}
