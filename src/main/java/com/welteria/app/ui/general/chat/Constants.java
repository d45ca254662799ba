/*
 * Shared string keys and integer codes for intent extras, stored preferences, activity request
 * codes, and order and payment steps. BaseFragment compares REQUEST_CODE_LOGIN against the request
 * code in onActivityResult to refresh the user after login.
 */
package com.welteria.app.ui.general.chat;

public class Constants {
    /**
     * intent
     */
    public final static String INTENT_REGISTER_OR_FINDPASS = "login_info";
    public final static String INTENT_STATE_KEY = "intent_state_key";
    public final static String INTENT_SOURCE_KEY = "intent_source_key";
    public final static String INTENT_DEFAULT_KEY = "intent_default_key";
    public final static String INTENT_MONEY_KEY = "intent_money_key";
    public final static String INTENT_ALL_KEY = "intent_all_key";
    public final static String INTENT_PROVINCES_KEY = "intent_provinces_key";
    public final static String INTENT_ID_KEY = "intent_id_key";
    /**
     * 0X22b is 555 in decimal, which keeps it apart from REQUEST_CODE_LOGIN (234) and the 10 to 16
     * range below.
     */
    public final static int REQIEST_CODE_DEFAULT = 0X22b;

    public static final String HOME_IS_MESSAGE = "HOME_IS_MESSAGE";

    /**
     * SP Save Login info
     */
    public final static String KEY_LOGIN_INFO = "key_login_info";
    public final static String KEY_LOGIN_STATE = "key_login_state";
    public final static String KEY_ERP_LOGIN_INFO = "key_erp_login_info";
    public final static String KEY_ERP_USER_INFO = "key_erp_user_info";
    public final static String KEY_ERP_LOGIN_STATE = "key_erp_login_state";
    public final static String KEY_WITHDRAW_INFO = "key_withdraw_info";
    public final static String KEY_USER_DATA_INFO = "key_user_data_info";
    public final static String KEY_USER_MONEY_NO="key_user_money_no";
    public final static String KEY_USER_MONEY_BALANCE="key_user_money_balance";
    public final static String KEY_USER_EXTRACT_ALIPAY_KEY="key_user_extract_alipay_key";
    public final static String KEY_COMPANY_INDENT_ID = "key_company_indent_id";
    public final static String KEY_DRIVER_INDENT_ID = "key_driver_indent_id";
    public final static String KEY_CITY_COMMON = "key_city_common";
    /**
     * 定位信息的key
     */
    public final static String KEY_LOCATION_INFO = "key_location_info";

    /**
     * 司机或公司
     */
    public final static String DRIVERORCOMPANY = "DRIVERORCOMPANY";
    /**
     * RequestCode
     */
    public static final int REQUEST_CODE_LOGIN = 234;
    /**
     * These request codes run from 10 to 16 in order; they must stay distinct from each other and
     * from 234 and 555 so an onActivityResult switch can tell the results apart.
     */
    public static final int REQUEST_CODE_INDENT_PAY = 0x000a;
    public static final int REQUEST_CODE_INDENT_CONFIRM = 0x000b;
    public static final int REQUEST_CODE_INDENT_ON_PAY_TYPE = 0x000c;
    public static final int REQUEST_CODE_CONFIRM_INDENT_DIALOG = 0x000d;
    public static final int REQUEST_CODE_INDENT_ON_PAY_PRICE = 0x000e;
    public static final int REQUEST_CODE_DRIVER_SELECT = 0X000f;
    public static final int REQUEST_CODE_DRIVER_CONFIRM_INDENT = 0X0010;

    /**
     * 订单添加提交第一步
     */
    public final static int INDENT_PROCESS_ONE = 1;
    /**
     * 订单添加提交第二步
     */
    public final static int INDENT_PROCESS_TWO = 2;

    /**
     * Payment steps reuse the values 10, 11 and 12 of REQUEST_CODE_INDENT_PAY through
     * REQUEST_CODE_INDENT_ON_PAY_TYPE, so the two sets must not be matched in the same switch.
     */
    public final static int PAY_PROCESS_START = 0X000a;
    public final static int PAY_PROCESS_RANDOM = 0X000b;
    public final static int PAY_PROCESS_FINISH = 0X000c;
}
