/*
 * Formats dates to several fixed patterns and parses text with a given pattern.
 */
package com.welteria.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与文字互转
 */
public class DateUtil {

    /**
     * A new SimpleDateFormat is built for each call, because that class keeps mutable state and is
     * not thread-safe, so no instance is shared.
     */
    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String date2string(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * yyyy-MM-dd
     */
    public static String date2string1(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * MM-dd HH:mm
     */
    public static String date2string8(Date date) {
        return format(date, "MM-dd HH:mm");
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String date2string9(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 按给定格式解析，格式不符时返回 null
     */
    public static Date string2date(String text, String pattern) {
        // Text that does not match the pattern causes a ParseException, and the method returns
        // null.
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
