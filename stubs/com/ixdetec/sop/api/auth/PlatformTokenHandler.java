package com.ixdetec.sop.api.auth;

import com.ixdetec.bqmmsdk.utils.SdkPreferences;
import com.ixdetec.sop.api.models.open.modelinfos.ThirdPartyAccessToken;

import java.io.IOException;

/**
 * Stand-in for the emoji SDK's platform token answer handler: reads the token with the app id and
 * secret it was issued for, gives those to the client, keeps the token in its cache, hands it on.
 */
class PlatformTokenHandler implements ResponseCallback {
    private final AccessTokenClient mClient;
    private final PlatformTokenCallback mCallback;

    PlatformTokenHandler(AccessTokenClient client, PlatformTokenCallback callback) {
        mClient = client;
        mCallback = callback;
    }

    @Override
    public void onSuccess(String body) {
        ThirdPartyAccessToken token;
        try {
            token = mClient.parseThirdPartyAccessToken(body);
            if (token == null) {
                throw new IOException("no token in " + body);
            }
        } catch (Exception e) {
            mCallback.onFailure(e);
            return;
        }
        mClient.setAppId(token.getAppId());
        mClient.setAppSecret(token.getAppSecret());
        SdkPreferences.getInstance().saveAppId(token.getAppId());
        mClient.tokenCache.put(token);
        mCallback.onSuccess(token.getAccessToken(), token.getAppId());
    }

    @Override
    public void onFailure(Exception e) {
        mCallback.onFailure(e);
    }
}
