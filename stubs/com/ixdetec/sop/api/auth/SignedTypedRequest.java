package com.ixdetec.sop.api.auth;

import java.util.Map;

/** Stand-in for the emoji SDK's signed request with a JSON body: POSTs the data, signed, once it has the platform token. */
class SignedTypedRequest extends SignedRequest {

    SignedTypedRequest(AccessTokenClient client, Map<String, String> params, String path, String data,
                       ResponseCallback callback) {
        super(client, params, path, data, callback);
    }
}
