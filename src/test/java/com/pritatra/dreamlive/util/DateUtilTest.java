/*
 * Checks both DateUtil formatters against instants offset from now. Each expects either fixed text
 * or the same instant formatted with SimpleDateFormat in the default time zone.
 */
package com.pritatra.dreamlive.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * DateUtil's relative times, one case a branch.
 */
public class DateUtilTest {
    /**
     * Longs throughout: 400 * DAY is 34,560,000,000 ms, which is past the int range.
     */
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    @Test
    public void relativeTimeAcrossItsBranches() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtil.formatRelativeTime(now - 20 * 1000L));
        // Each offset adds a second past the whole unit: 5 * MINUTE + 1000 is 301,000 ms, which
        // stays above 5 minutes.
        assertEquals("5分钟前", DateUtil.formatRelativeTime(now - 5 * MINUTE - 1000));
        assertEquals("3小时前", DateUtil.formatRelativeTime(now - 3 * HOUR - 1000));
        assertEquals("2天前", DateUtil.formatRelativeTime(now - 2 * DAY - 1000));
        assertEquals(format("yyyy-MM-dd", now - 40 * DAY), DateUtil.formatRelativeTime(now - 40 * DAY));
    }

    @Test
    public void smartDateAcrossItsBranches() {
        long now = System.currentTimeMillis();
        assertEquals(format("今天 HH:mm", now), DateUtil.formatDateSmart(now));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // When today is January 1, yesterday lies in the previous year, and the full date is
        // expected instead.
        boolean sameYear = yesterday.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(format(sameYear ? "昨天 HH:mm" : "yyyy-MM-dd", yesterday.getTimeInMillis()),
                DateUtil.formatDateSmart(yesterday.getTimeInMillis()));
        // another day of this year: New Year's Day, or later in the year while it is still the first days
        Calendar thisYear = Calendar.getInstance();
        // Day 1 is taken only past day 2, so it is never today or yesterday.
        thisYear.set(Calendar.DAY_OF_YEAR, thisYear.get(Calendar.DAY_OF_YEAR) > 2 ? 1 : 300);
        assertEquals(format("MM-dd HH:mm", thisYear.getTimeInMillis()), DateUtil.formatDateSmart(thisYear.getTimeInMillis()));
        assertEquals(format("yyyy-MM-dd", now - 400 * DAY), DateUtil.formatDateSmart(now - 400 * DAY));
    }
}
