package com.ixdetec.sop.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the emoji SDK's query builder: "k=v&..." with URL-encoded values, keys sorted when asked (for signing). */
public class ParamSigner {

    public static String buildQuery(Map<String, String> params, boolean sorted) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : (sorted ? new TreeMap<>(params) : params).entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
