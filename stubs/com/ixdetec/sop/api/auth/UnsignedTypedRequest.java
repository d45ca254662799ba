package com.ixdetec.sop.api.auth;

import java.util.Map;

/** Stand-in for the emoji SDK's request with a JSON body: POSTs the data once it has the token. */
class UnsignedTypedRequest extends UnsignedRequest {

    UnsignedTypedRequest(AccessTokenClient client, Map<String, String> params, String path, String data,
                         ResponseCallback callback) {
        super(client, params, path, data, callback);
    }
}
