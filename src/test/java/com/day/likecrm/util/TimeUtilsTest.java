/*
 * Pins how the `TimeUtils` parsers split date-time strings into a `TimeBean`. A part the parser
 * cannot match stays null instead of throwing. `getTime1` reads slash dates with a two-field time,
 * and `getTimeDete` returns the date only when a time follows it.
 */
package com.day.likecrm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.day.likecrm.util.bean.TimeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list adapters show a record's follow-up time through these parsers. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void getTimeSplitsDateAndTimeAndLeavesMisshapenPartsNull() {
        TimeBean full = TimeUtils.getTime("2026-12-14 08:05:30");
        assertEquals("2026", full.year);
        assertEquals("12", full.month);
        assertEquals("14", full.day);
        assertEquals("08", full.hour);
        assertEquals("30", full.second);

        TimeBean noSeconds = TimeUtils.getTime("2026-12-14 08:05");
        assertEquals("14", noSeconds.day);
        // Without seconds the day is still filled in but the hour is null: the date parses on its
        // own, while the time must have all three fields.
        assertNull(noSeconds.hour);
        // An empty string still yields a bean, only with null parts.
        assertNull(TimeUtils.getTime("").year);
    }

    @Test
    public void getTime1ReadsSlashDatesWithoutSecondsAndGetTimeDeteKeepsTheDate() {
        TimeBean t = TimeUtils.getTime1("2026/12/14 08:05");
        assertEquals("12", t.month);
        assertEquals("05", t.minute);
        // `getTime1` expects hours and minutes, so the second stays null.
        assertNull(t.second);
        assertEquals("2026-12-14", TimeUtils.getTimeDete("2026-12-14 08:05"));
        // A date with no time part gives an empty string, not the date itself.
        assertEquals("", TimeUtils.getTimeDete("2026-12-14"));
    }
}
