/*
 * Pulls the resultStatus value out of a semicolon-separated payment result string and ignores
 * every other field.
 */
package com.welteria.app.data.bean;

/**
 * 支付宝支付结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class AliResultBean {
    private String resultStatus;

    public AliResultBean(String payResult) {
        if (payResult == null) {
            return;
        }
        // Example: "resultStatus={9000};memo={}" yields "9000". Null input or no matching item
        // leaves the status null, and a later match replaces an earlier one.
        for (String item : payResult.split(";")) {
            if (item.startsWith("resultStatus={") && item.endsWith("}")) {
                resultStatus = item.substring("resultStatus={".length(), item.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
