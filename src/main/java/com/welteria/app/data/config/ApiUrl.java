/*
 * Builds the app's endpoint addresses by appending paths to one base address, so changing URL_HOME
 * moves every derived address with it; the share address carries a %s for String.format.
 */
package com.welteria.app.data.config;

public class ApiUrl {
    public static final String URL_HOME = "http://api.cargo-platform.example/";
    //请求接口
    public static final String URL_API_HOME = URL_HOME + "api.php/";
    //分享路径
    public static final String URL_SHARE = URL_HOME + "web/mshare.html?oid=%s";
    //个人协议
    public static final String URL_AGREEMENT = URL_API_HOME + "Services/service";
    //合同协议
    public static final String URL_CONTRACT = URL_API_HOME + "Order_new/get_pact";

}
