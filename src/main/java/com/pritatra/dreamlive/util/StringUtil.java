/*
 * isEmpty treats null like a zero-length string, and nullToEmpty turns null into one.
 */
package com.pritatra.dreamlive.util;

/**
 * Null-safe string helpers.
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
