package com.ixdetec.sop.api.auth;

/** Stand-in for the emoji SDK's token callback. */
public interface TokenCallback {
    void onSuccess(String token);

    void onFailure(Exception e);
}
