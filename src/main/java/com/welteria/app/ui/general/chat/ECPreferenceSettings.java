/*
 * Defines each chat setting's preference key and default value; the class of the default is the
 * only type that ECPreferences.savePreference will accept for that setting.
 */
package com.welteria.app.ui.general.chat;

/**
 * IM 的设置项：键和默认值（默认值的类型即该项的类型）
 */
public enum ECPreferenceSettings {

    /**
     * 自动登录的账号（ClientUser 的 JSON）
     */
    SETTINGS_REGIST_AUTO("com.welteria.app.ec_regist_auto", "");

    /**
     * Preference key under which the setting is stored.
     */
    private final String mId;
    /**
     * Default value; ECPreferences compares the value's class against this object's class to check
     * writes.
     */
    private final Object mDefaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        mId = id;
        mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
