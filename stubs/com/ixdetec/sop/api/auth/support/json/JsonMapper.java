package com.ixdetec.sop.api.auth.support.json;

import com.alibaba.fastjson.JSON;

/** Stand-in for the emoji SDK's JSON writer (fastjson). */
public class JsonMapper {

    public static String toJson(Object data) {
        return JSON.toJSONString(data);
    }
}
