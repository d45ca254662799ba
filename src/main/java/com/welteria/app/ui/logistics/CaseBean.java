/*
 * Pairs a search mode's code with its display label.
 */
package com.welteria.app.ui.logistics;

/**
 * 找车工的搜索方式（搜司机/搜车辆）
 */
public class CaseBean {
    private String mCode;
    private String mLabel;

    public CaseBean(String code, String label) {
        mCode = code;
        mLabel = label;
    }
}
