package com.ixdetec.sop.api.auth;

/** Stand-in for the emoji SDK's platform token callback: the token and the app id it was issued for. */
public interface PlatformTokenCallback {
    void onSuccess(String token, String appId);

    void onFailure(Exception e);
}
