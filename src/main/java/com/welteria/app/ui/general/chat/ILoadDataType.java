/*
 * Integer codes for how chat data is loaded and whether that load succeeded or failed.
 */
package com.welteria.app.ui.general.chat;

public interface ILoadDataType {
    int LOAD_DATA_TYPE_NULL = 1;
    int LOAD_DATA_TYPE_NET_INIT = 4;
    int LOAD_DATA_TYPE_NET_REFRESH = 5;
    int LOAD_DATA_TYPE_NET_MORE = 6;
    int LOAD_DATA_TYPE_RESULT_SUCCEED = 7;
    int LOAD_DATA_TYPE_RESULT_FAIL = 8;
}
