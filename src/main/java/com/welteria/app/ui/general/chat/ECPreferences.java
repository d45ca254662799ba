/*
 * Writes one chat setting to the app's default SharedPreferences, after checking that the value's
 * class exactly matches the class of the setting's default value.
 */
package com.welteria.app.ui.general.chat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.InvalidClassException;

/**
 * 保存 IM 的设置项
 */
public class ECPreferences {

    /**
     * @throws InvalidClassException 值的类型与设置项的类型不同
     */
    public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit) throws InvalidClassException {
        // The check uses class identity, not assignability, so a value whose class differs from
        // the default's class is rejected, as is null; the exception message is the setting key.
        if (value == null || value.getClass() != setting.getDefaultValue().getClass()) {
            throw new InvalidClassException(setting.getId());
        }
        // 设置项都是字符串
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCPAppManager.getContext())
                .edit().putString(setting.getId(), (String) value);
        // commit writes synchronously and blocks until the write is stored; apply queues the write
        // and returns at once.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
