package com.ixdetec.sop.api.auth;

import com.ixdetec.sop.util.ParamSigner;

import java.util.Map;

/**
 * Stand-in for the emoji SDK's request: once it has the token, sends the request (a GET, or a POST
 * of the JSON data) through HttpRequester and answers the callback.
 */
class UnsignedRequest implements TokenCallback {
    private final AccessTokenClient mClient;
    private final Map<String, String> mParams;
    private final String mPath;
    private final String mData;
    private final ResponseCallback mCallback;

    UnsignedRequest(AccessTokenClient client, Map<String, String> params, String path, ResponseCallback callback) {
        this(client, params, path, null, callback);
    }

    UnsignedRequest(AccessTokenClient client, Map<String, String> params, String path, String data,
                    ResponseCallback callback) {
        mClient = client;
        mParams = params;
        mPath = path;
        mData = data;
        mCallback = callback;
    }

    @Override
    public void onSuccess(String token) {
        send(token, null);
    }

    /** Adds the token to the query, and with an app id also the app id and the signature. */
    void send(String token, String appId) {
        mParams.put("access_token", token);
        if (appId != null) {
            mParams.put("app_id", appId);
            mParams.put("sign", mClient.signRequest(mPath, mParams));
        }
        String url = mClient.getHost() + "/" + mClient.getVersion() + mPath + "?" + ParamSigner.buildQuery(mParams, false);
        HttpRequester.getInstance().send(url, "application/json", mData, mCallback);
    }

    @Override
    public void onFailure(Exception e) {
        mCallback.onFailure(e);
    }
}
