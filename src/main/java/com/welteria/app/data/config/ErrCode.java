/*
 * Pairs each request outcome with a result tag and a user-facing message. Both failure constants
 * share the tag fail and differ only in their messages.
 */
package com.welteria.app.data.config;

public enum ErrCode {
    GLOBAL_SUCCESSFUL("succ", "请求成功"),
    GLOBAL_NETWORF_ERROR("fail", "网络错误,请检查网络连接"),
    GLOBAL_ERROR("fail", "服务器通信异常,请稍后重试");


    private String result;
    private String msg;

    ErrCode(String result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public String resultOf() {
        return result;
    }

    public String msgOf() {
        return msg;
    }

}
