/*
 * Provides RxJava 1 Func1 operators that turn server replies and failures into ResultBean values.
 * DataHandle fits Observable.map: it passes a reply through when its result equals the success
 * code and otherwise throws a ResultException, which becomes the stream's error. ObjectDataHandle
 * and ArrayDataHandle run that check first and then force info into a JSON object or array. NetErr
 * fits onErrorReturn and turns a Throwable into an error ResultBean, choosing the code by the kind
 * of exception.
 */
package com.welteria.app.base;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.config.ErrCode;

import java.io.IOException;

import retrofit2.HttpException;

import rx.functions.Func1;

public class BaseModelImpl implements BaseContract.BaseModel {

    public static class DataHandle implements Func1<ResultBean, ResultBean> {
        @Override
        public ResultBean call(ResultBean resultBean) {
            // Calling equals on the success code means a reply whose result is null fails the
            // check instead of throwing a NullPointerException.
            if (!ErrCode.GLOBAL_SUCCESSFUL.resultOf().equals(resultBean.getResult())) {
                throw new ResultBean.ResultException(resultBean);
            }
            return resultBean;
        }
    }

    /**
     * 数据对象的处理 判断data是不是对象 不是对象就重置为对象
     */
    public static class ObjectDataHandle extends DataHandle {

        @Override
        public ResultBean call(ResultBean resultBean) {
            super.call(resultBean);


            // The regex needs the text of info to start with { and end with }, and because . does
            // not match line breaks, text spread over several lines is replaced too.
            if (resultBean.getInfo() != null && resultBean.getInfo().toString().matches("^\\{.*\\}$") ){

            } else {
                // For example, info holding [1,2] or plain text becomes {}, so callers can read it
                // as an object without a type check.
                resultBean.setInfo(new JSONObject());
            }

            return resultBean;
        }
    }

    /**
     * 数据数组的处理 判断data是不是数组 不是数组就重置为数组
     */
    public static class ArrayDataHandle extends DataHandle {

        @Override
        public ResultBean call(ResultBean resultBean) {
            super.call(resultBean);

            // For example, [1,2] is kept while {"a":1} or null becomes [].
            if (resultBean.getInfo() != null && resultBean.getInfo().toString().matches("^\\[.*\\]$")) {

            } else {
                resultBean.setInfo(new JSONArray());
            }

            return resultBean;
        }
    }


    public static class NetErr implements Func1<Throwable, ResultBean> {

        @Override
        public ResultBean call(Throwable throwable) {

            ResultBean resultBean;
            // HttpException covers non-2xx responses from Retrofit and IOException covers
            // connection and timeout failures; any other throwable gets the general error code.
            if (!(throwable instanceof HttpException)
                    && !(throwable instanceof IOException)) {
                //应用异常
                resultBean = new ResultBean().setResult(ErrCode.GLOBAL_ERROR.resultOf()).setMsg(ErrCode.GLOBAL_ERROR.msgOf());
            } else {
                //网络异常（将网络层异常统一封装一次）
                resultBean = new ResultBean().setResult(ErrCode.GLOBAL_NETWORF_ERROR.resultOf()).setMsg(ErrCode.GLOBAL_NETWORF_ERROR.msgOf());
            }
            return resultBean;
        }

    }


}
