package sg.vallavio.laylio2.helpers;

import static org.junit.Assert.assertTrue;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/**
 * The alarm's time around midnight: today while the hour and minute are still ahead, else
 * tomorrow.
 */
public class AlarmHelperTest {

  private static final long MINUTE = 60 * 1000L;
  private static final long DAY = 24 * 60 * MINUTE;

  /**
   * Read at construction and restored after each test, since localTimeNow changes the JVM-wide
   * default zone.
   */
  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void restoreTimeZone() {
    TimeZone.setDefault(zone);
  }

  /** Moves the local clock, by the time zone, to the given second of the day; returns now. */
  private static long localTimeNow(int secondOfDay) {
    long now = System.currentTimeMillis();
    // The offset that puts now at the wanted local second. Example: now is 10:00:00 UTC
    // (36,000,000 ms into the day) and 23:59:30 (86,370,000) is wanted, so the offset is
    // 50,370,000.
    long offset = Math.floorMod(secondOfDay * 1000L - Math.floorMod(now, DAY), DAY);
    // Folds the offset into -12 h..+12 h without changing the local time. The example's 50,370,000
    // becomes -36,030,000.
    TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "local"));
    return now;
  }

  private static void assertAbout(long expected, long actual) {
    // Allows 2 s for the clock moving between reading now and the helper's own reading.
    assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) < 2000);
  }

  @Test
  public void theAlarmIsTheNextTimeTheHourAndMinuteCome() {
    // 23:59:30: midnight comes in 30 s, 23:59 comes again tomorrow
    long now = localTimeNow(23 * 3600 + 59 * 60 + 30);
    assertAbout(now + 30 * 1000, AlarmHelper.calculateAlarmMillis(0, 0));
    assertAbout(now + DAY - 30 * 1000, AlarmHelper.calculateAlarmMillis(23, 59));

    // 00:00:30: midnight has passed, 00:01 is still ahead
    now = localTimeNow(30);
    assertAbout(now + DAY - 30 * 1000, AlarmHelper.calculateAlarmMillis(0, 0));
    assertAbout(now + 30 * 1000, AlarmHelper.calculateAlarmMillis(0, 1));
  }
}
