/*
 * Server reply with a result flag, a message and an untyped info payload. Its setters chain, and
 * ResultException carries a whole reply through an error path, using the reply's msg as the
 * exception message.
 */
package com.welteria.app.data.bean;

/**
 * 服务器应答：{"result":"succ"|"fail","msg":...,"info":...}。
 */
public class ResultBean {
    private String result;
    private String msg;
    private Object info;

    public String getResult() {
        return result;
    }

    public ResultBean setResult(String result) {
        this.result = result;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Object getInfo() {
        return info;
    }

    public ResultBean setInfo(Object info) {
        this.info = info;
        return this;
    }

    /**
     * 应答不成功时抛出，带着原应答。
     */
    public static class ResultException extends RuntimeException {
        private final ResultBean mResultBean;

        public ResultException(ResultBean resultBean) {
            // resultBean must not be null, because its msg becomes the exception message.
            super(resultBean.getMsg());
            mResultBean = resultBean;
        }

        public ResultBean getResultBean() {
            return mResultBean;
        }
    }
}
