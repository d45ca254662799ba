package com.ixdetec.sop.api.auth;

import java.util.Map;

/** Stand-in for the emoji SDK's signed request: once it has the platform token, sends the request signed for the app id. */
class SignedRequest extends UnsignedRequest implements PlatformTokenCallback {

    SignedRequest(AccessTokenClient client, Map<String, String> params, String path, ResponseCallback callback) {
        super(client, params, path, callback);
    }

    SignedRequest(AccessTokenClient client, Map<String, String> params, String path, String data,
                  ResponseCallback callback) {
        super(client, params, path, data, callback);
    }

    @Override
    public void onSuccess(String token, String appId) {
        send(token, appId);
    }
}
