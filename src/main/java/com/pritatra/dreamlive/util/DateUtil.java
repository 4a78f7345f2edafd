package com.pritatra.dreamlive.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times (epoch milliseconds) and durations (seconds) for display.
 */
public class DateUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final String[] ZODIACS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** Day of the month on which the sign of the next month begins, January first. */
    private static final int[] ZODIAC_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * A new SimpleDateFormat is made on each call, because one instance must not be shared between
     * threads.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * "刚刚", "5分钟前", "3小时前", "2天前", or the date once a month has passed.
     */
    public static String formatRelativeTime(long time) {
        // Counts are truncated, so 90 minutes ago gives 1小时前. A future time has a negative diff
        // and falls into the first case.
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return format("yyyy-MM-dd", time);
    }

    public static String formatMonthDayTime(long time) {
        return format("MM-dd HH:mm", time);
    }

    public static String formatFullTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * "今天 14:05", "昨天 14:05", "03-07 14:05" within this year, else "2015-03-07".
     */
    public static String formatDateSmart(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd", time);
        }
        // Both dates are in the same year here, so the day difference is exact. A future time
        // gives a negative count and the month-day form.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return format("今天 HH:mm", time);
        } else if (days == 1) {
            return format("昨天 HH:mm", time);
        }
        return format("MM-dd HH:mm", time);
    }

    /**
     * Seconds as "01:02:03".
     */
    public static String formatDurationHms(long seconds) {
        // 3725 seconds gives 01:02:05; from 100 hours on, the hour field grows past two digits.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Seconds as "01:05".
     */
    public static String formatMinuteSecond(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds as "1分20秒", or "20秒" under a minute.
     */
    public static String formatMinuteSecondChinese(int seconds) {
        return seconds < 60 ? seconds + "秒" : seconds / 60 + "分" + seconds % 60 + "秒";
    }

    public static String getZodiac(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int month = c.get(Calendar.MONTH);
        // Calendar months run 0 to 11 and index both tables. March 10: 10 is below 21, so
        // ZODIACS[2]. December 25 reaches 22, so it wraps to ZODIACS[0].
        return c.get(Calendar.DAY_OF_MONTH) < ZODIAC_START_DAYS[month] ? ZODIACS[month] : ZODIACS[(month + 1) % 12];
    }

    /**
     * Full years since the birthday, one less while this year's birthday is still to come.
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }
}
