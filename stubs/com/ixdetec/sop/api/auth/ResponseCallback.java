package com.ixdetec.sop.api.auth;

/** Stand-in for the emoji SDK's response callback: the body of an answer, or why there is none. */
public interface ResponseCallback {
    void onSuccess(String body);

    void onFailure(Exception e);
}
