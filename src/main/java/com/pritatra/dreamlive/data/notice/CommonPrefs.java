/*
 * Wraps app-wide values in the "common" preferences file: a first-launch flag, a device UUID, a
 * notice timestamps string and three notice counters. Each accessor goes straight to PrefsHelper,
 * so nothing is cached in memory and every setter commits at once.
 */
package com.pritatra.dreamlive.data.notice;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class CommonPrefs {
    /**
     * Defaults to true, so it reads true until setFirstOpen(context, false) is called.
     */
    public static boolean isFirstOpen(Context context) {
        return PrefsHelper.getBoolean(context, "common", "first_open", true);
    }

    public static void setFirstOpen(Context context, boolean firstOpen) {
        PrefsHelper.putBoolean(context, "common", "first_open", firstOpen);
    }

    /**
     * Creates a random UUID on the first call, or whenever the stored value is empty, and saves it
     * so later calls return the same string.
     */
    public static final String getUuid(Context context) {
        String s = PrefsHelper.getString(context, "common", "uuid", null);
        if (TextUtils.isEmpty(s)) {
            s = UUID.randomUUID().toString();
            PrefsHelper.putString(context, "common", "uuid", s);
        }
        return s;
    }
    /**
     * Kept as one string with no parsing here; null when never set.
     */
    public static String getNoticeTimestamps(Context context) {
        return PrefsHelper.getString(context, "common", "notice_timestamps", null);
    }

    public static void setNoticeTimestamps(Context context, String noticeTimestamps) {
        PrefsHelper.putString(context, "common", "notice_timestamps", noticeTimestamps);
    }

    /**
     * The system, comment and at counters each default to 0 when nothing has been stored.
     */
    public static int getNoticeSystemCount(Context context) {
        return PrefsHelper.getInt(context, "common", "notice_system_count", 0);
    }

    public static void setNoticeSystemCount(Context context, int nums) {
        PrefsHelper.putInt(context, "common", "notice_system_count", nums);
    }
    public static int getNoticeCommentCount(Context context) {
        return PrefsHelper.getInt(context, "common", "notice_comment_count", 0);
    }

    public static void setNoticeCommentCount(Context context, int nums) {
        PrefsHelper.putInt(context, "common", "notice_comment_count", nums);
    }
    public static int getNoticeAtCount(Context context) {
        return PrefsHelper.getInt(context, "common", "notice_at_count", 0);
    }

    public static void setNoticeAtCount(Context context, int nums) {
        PrefsHelper.putInt(context, "common", "notice_at_count", nums);
    }

}
