/*
 * Checks DateUtils in three areas. getTimeMatchingTimeFrame rounds a date down to the start of its
 * 15-minute, hour, day, week or month slot. prepareDateForKey builds a key of a frame prefix and
 * digits. The SQL time helpers format and parse in GMT.
 */
package sg.vallavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

    /**
     * Takes a 1-based month and turns it into Calendar's 0-based one; clear() zeroes the
     * milliseconds, so Dates compare exactly. The time is in the default zone.
     */
    private static Date at(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime();
    }

    @Test
    public void eachFrameGivesItsSlotStartAndKey() {
        // Wednesday 12 June 2019 at 14:37:12 rounds down to 14:30, to 14:00, to midnight, to
        // Monday 10 June and to 1 June.
        Date date = at(2019, 6, 12, 14, 37, 12);
        assertEquals(at(2019, 6, 12, 14, 30, 0), DateUtils.getTimeMatchingTimeFrame(DateUtils.kTimeFrame_15min, date));
        assertEquals(at(2019, 6, 12, 14, 0, 0), DateUtils.getTimeMatchingTimeFrame(DateUtils.kTimeFrame_1hr, date));
        assertEquals(at(2019, 6, 12, 0, 0, 0), DateUtils.getTimeMatchingTimeFrame(DateUtils.kTimeFrame_1day2, date));
        assertEquals(at(2019, 6, 10, 0, 0, 0), DateUtils.getTimeMatchingTimeFrame(DateUtils.kTimeFrame_1week, date));
        assertEquals(at(2019, 6, 1, 0, 0, 0), DateUtils.getTimeMatchingTimeFrame(DateUtils.kTimeFrame_1month, date));

        assertEquals("15m201906121430", DateUtils.prepareDateForKey(DateUtils.kTimeFrame_15min, date));
        assertEquals("H2019061214", DateUtils.prepareDateForKey(DateUtils.kTimeFrame_1hr, date));
        assertEquals("D20190612", DateUtils.prepareDateForKey(DateUtils.kTimeFrame_1day, date));
        assertEquals("M201906", DateUtils.prepareDateForKey(DateUtils.kTimeFrame_1month, date));
        // With no frame the key has no prefix and runs to the minute: yyyyMMddHHmm.
        assertEquals("201906121437", DateUtils.prepareDateForKey(DateUtils.kTimeFrame_none, date));
    }

    @Test
    public void weekAtNewYearBelongsToTheYearOfItsWeek() {
        // Tuesday 31 December 2019 falls in the week that starts Monday 30 December. That week is
        // week 1 of 2020, so the key carries 2020 rather than 2019.
        Date date = at(2019, 12, 31, 10, 0, 0);
        assertEquals(at(2019, 12, 30, 0, 0, 0), DateUtils.getTimeMatchingTimeFrame(DateUtils.kTimeFrame_1week, date));
        assertEquals("W202001", DateUtils.prepareDateForKey(DateUtils.kTimeFrame_1week, date));
    }

    @Test
    public void sqlTimeIsGmt() {
        // Epoch 0 gives midnight 1970-01-01 only because the format uses GMT, whatever the default
        // zone.
        assertEquals("1970-01-01 00:00:00", DateUtils.MakeSQLTime(0L));
        assertEquals(new Date(0L), DateUtils.ParseSQLTime("1970-01-01 00:00:00"));
        // Unparsable text gives null rather than an exception.
        assertNull(DateUtils.ParseSQLTime("yesterday"));
    }
}
