/*
 * Callback for payment results from the Ali and WeChat pay flows; the string constants are result
 * status codes a caller can compare against.
 */
package com.welteria.app.app.listener;

import com.welteria.app.data.bean.AliResultBean;
import com.tencent.mm.opensdk.modelpay.PayResp;

public interface OnPayResultListener {

    public static final String ALI_MEMO_SUCCEED = "9000";
    public static final String ALI_MEMO_ERROR = "6002";
    public static final String ALI_MEMO_UNDERWAY = "8000";
    public static final String ALI_MEMO_FAILURE = "4000";
    public static final String ALI_MEMO_CANCEL = "6001";
    public static final String ALI_MEMO_UNKNOWN = "6004";

    void onAliPayResult(AliResultBean bean);
    void onWXPayResult(PayResp resp);


}
