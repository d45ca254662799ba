/*
 * Turns literal backslash-u escapes with four hex digits back into the characters they encode.
 */
package com.welteria.app.ui.general.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Matches one backslash, a u and exactly four hex digits, and captures the digits in group 1.
     */
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * 把 \\uXXXX 转义还原成字符，其余原样
     */
    public static String decodeUnicode(String text) {
        // A null input gives null back.
        if (text == null) {
            return null;
        }
        Matcher m = UNICODE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        // Copies the text after the last escape, so input with no escapes comes back unchanged.
        m.appendTail(sb);
        return sb.toString();
    }
}
