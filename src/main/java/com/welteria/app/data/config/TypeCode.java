/*
 * Lists the numeric codes for operating system, account type, third-party service type,
 * verification status and wallet recharge and withdrawal channels, each tagged with a group number
 * and a display label. Because the same code recurs across groups, a constant is identified only
 * by its pair: get(1, 201) gives USER_TYPE_DRIVER, while get(1, 202) gives THIRDLY_TYPE_TINGCHE.
 */
package com.welteria.app.data.config;

public enum TypeCode {
    SYSTEM_OS_ANDROID(0, 101, "Android"),
    SYSTEM_OS_IOS(1, 101, "iOS"),
    //用户操作类型
    USER_TYPE_DRIVER(1, 201, "车主"),//车主
    USER_TYPE_COMPANY(2, 201, "企业"),//企业
    USER_TYPE_LOGISTICS(3, 201, "物流"),//物流
    USER_TYPE_THIRDLY(4, 201, "商家"),//第三方
    //第三方服务类型
    THIRDLY_TYPE_TINGCHE(1, 202, "停车场"),//停车场
    THIRDLY_TYPE_QIXIU(2, 202, "汽修厂"),//汽修厂
    THIRDLY_TYPE_QIPEI(3, 202, "汽配厂"),//汽配厂
    //用户审核状态
    USER_VERIFY_NONE(1, 203, "未认证"),
    USER_VERIFY_UPLOAD(2,203,"待审核"),//提交申请
    USER_VERIFY_SUCCEED(3,203,"认证通过"),//审核通过
    USER_VERIFY_FAILURE(4,203,"认证失败"),//审核失败
    //钱包充值渠道
    MONEY_RECHARGE_ALIPAY(1, 301, "支付宝"),//支付宝
    MONEY_RECHARGE_WXPAY(2, 301, "微信"),//微信
    //钱包提现渠道
    MONEY_WITHDRAW_BANK(1, 302, "支付宝"),//转账到银行卡
    MONEY_WITHDRAW_WXPAY(2, 302, "微信"),//微信提现
    MONEY_WITHDRAW_ALIPAY(3, 302, "支付宝"),//支付宝提现

    ;
    private int code;
    private int group;
    private String msg;

    TypeCode(int code, int group, String msg) {
        this.code = code;
        this.group = group;
        this.msg = msg;
    }

    public Integer codeOf() {
        return code;
    }

    public Integer groupOf() {
        return group;
    }

    public String msgOf() {
        return msg;
    }

    /**
     * Scans the constants in declaration order and returns the first one whose code and group both
     * match. It returns null when no constant matches, so callers must check the result; for
     * example, get(5, 201) returns null.
     */
    public static TypeCode get(int code,int group){
        for(TypeCode e:TypeCode.values()){
            if(e.codeOf()==code&&e.groupOf()==group){
                return e;
            }
        }
        return null;
    }
}
