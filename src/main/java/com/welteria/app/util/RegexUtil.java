/*
 * Static format checks for user input: each method returns false on null and otherwise whether the
 * whole string matches its pattern, because String.matches anchors the expression at both ends.
 */
package com.welteria.app.util;

/**
 * 输入格式校验
 */
public class RegexUtil {

    /**
     * 手机号码：1 开头的 11 位数字
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码：6-16 位数字、字母
     */
    public static boolean isPassword(String text) {
        return text != null && text.matches("[0-9A-Za-z]{6,16}");
    }

    /**
     * 短信验证码：4-6 位数字
     */
    public static boolean isAuthCode(String text) {
        return text != null && text.matches("\\d{4,6}");
    }

    /**
     * 姓名：2-15 个汉字（可含间隔号）或英文字母、空格
     */
    public static boolean isName(String text) {
        // Two alternatives: either 2 to 15 characters from the CJK ideograph range or the middle
        // dot, or a Latin letter followed by 1 to 29 letters or spaces, so a Latin name is 2 to 30
        // characters long and cannot start with a space.
        return text != null && text.matches("[\\u4e00-\\u9fa5·]{2,15}|[A-Za-z][A-Za-z ]{1,29}");
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加数字或 X
     */
    public static boolean isIdentityNumber(String text) {
        return text != null && text.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /**
     * 银行卡号：12-19 位数字
     */
    public static boolean isBankCard(String text) {
        return text != null && text.matches("\\d{12,19}");
    }

    /**
     * 小写金额：最多两位小数
     */
    public static boolean isLowerMoney(String text) {
        // "0.5" and "12.34" pass, while "012", "1." and "1.234" fail, since a leading zero must
        // stand alone and the fraction needs one or two digits.
        return text != null && text.matches("(0|[1-9]\\d*)(\\.\\d{1,2})?");
    }
}
