/*
 * Checks that PrayerSchedule reads its timing strings as UTC, converts them to a given zone, and
 * rejects unreadable or null timings.
 */
package sg.vallavio.config.calltoprayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class PrayerScheduleTest {

    @Test
    public void timingsAreReadAsUtcAndShownInTheLocalZone() {
        PrayerSchedule schedule = new PrayerSchedule("Zone 1",
                new String[]{"2020-01-01T05:30:00", "2020-01-01T12:45:00"});
        // At UTC+8, 05:30 becomes 13:30 and 12:45 becomes 20:45, while getUTCTimings keeps 12 as
        // the hour.
        DateTime[] local = schedule.getLocalTimings(DateTimeZone.forOffsetHours(8));
        assertEquals(2, local.length);
        assertEquals(13, local[0].getHourOfDay());
        assertEquals(30, local[0].getMinuteOfHour());
        assertEquals(20, local[1].getHourOfDay());
        assertEquals(12, schedule.getUTCTimings()[1].getHourOfDay());
    }

    @Test
    public void rejectsUnreadableOrMissingTimings() {
        assertThrows(IllegalArgumentException.class,
                () -> new PrayerSchedule("Zone 1", new String[]{"half past five"}));
        // A null array fails at construction rather than giving an empty schedule.
        assertThrows(NullPointerException.class, () -> new PrayerSchedule("Zone 1", null));
    }
}
