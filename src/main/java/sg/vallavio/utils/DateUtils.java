/*
 * Formats, parses and truncates dates to time-frame boundaries with SimpleDateFormat. The SQL-time
 * pair writes and reads "yyyy-MM-dd HH:mm:ss" in GMT, while the other helpers use the default time
 * zone. Truncation works by formatting a date with a pattern that drops or fixes the finer fields
 * and parsing that text back. getTimeMatchingTimeFrame dispatches a time-frame code to the hour,
 * quarter-hour or ReformatDate helpers, and prepareDateForKey formats the truncated date behind a
 * prefix to build a key. A new formatter is built on every call, so no formatter is shared between
 * calls.
 */
package sg.vallavio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    public static final String kDateFormatDay = "yyyyMMdd";
    /**
     * The capital YYYY is SimpleDateFormat's week-based year, which can differ from the calendar
     * year for days near New Year.
     */
    public static final String kDateFormatWeek = "YYYYww";
    public static final String kDateFormatMonth = "yyyyMM";
    public static final String timeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Time-frame codes compared in the switches below; kTimeFrame_1day and kTimeFrame_1day2 are
     * treated alike as a day, and any code not listed falls to the default branch.
     */
    public static final int kTimeFrame_15min = 15;
    public static final int kTimeFrame_1hr = 60;
    public static final int kTimeFrame_1day = 24;
    public static final int kTimeFrame_1day2 = 1440;
    public static final int kTimeFrame_1week = 168;
    public static final int kTimeFrame_1month = 30;
    public static final int kTimeFrame_none = 0;

    public static Calendar getUTCCalendar() {
        return Calendar.getInstance(getUTCTimeZone());
    }

    public static TimeZone getUTCTimeZone() {
        // The "GMT" ID gives a zero-offset zone with no daylight saving.
        return TimeZone.getTimeZone("GMT");
    }

    public static String MakeSQLTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
        formatter.setTimeZone(getUTCTimeZone());
        String output = formatter.format(date);
        return output;
    }

    /**
     * Same output as the Date overload; the long is read as milliseconds since the epoch.
     */
    public static String MakeSQLTime(long date) {
        SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
        formatter.setTimeZone(getUTCTimeZone());
        String output = formatter.format(date);
        return output;
    }

    /**
     * Returns null both for null input and for text that does not match timeFormat, so callers
     * cannot tell the two cases apart.
     */
    public static Date ParseSQLTime(String time) {
        if (time == null) return null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            dateFormat.setTimeZone(getUTCTimeZone());
            return dateFormat.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Truncates the date with getTimeMatchingTimeFrame and then formats it behind a prefix; for
     * example a 15-minute frame at 10:37 gives "15m" followed by the day digits and 1030. A null
     * date gives an empty string.
     */
    public static String prepareDateForKey(int timeFrame, Date date) {
        if (date == null) {
            return "";
        }

        Date timeSlot = DateUtils.getTimeMatchingTimeFrame(timeFrame, date);
        SimpleDateFormat format;
        // Stays empty for kTimeFrame_none and unknown codes, so their keys are bare yyyyMMddHHmm
        // text.
        String firstPrefix = "";
        switch (timeFrame) {
            case kTimeFrame_1hr:
                format = new SimpleDateFormat("yyyyMMddHH");
                firstPrefix = "H";
                break;
            case kTimeFrame_1week:
                format = new SimpleDateFormat("YYYYww");
                firstPrefix = "W";
                break;
            case kTimeFrame_1month:
                format = new SimpleDateFormat("yyyyMM");
                firstPrefix = "M";
                break;
            case kTimeFrame_15min:
                firstPrefix = "15m";
                format = new SimpleDateFormat("yyyyMMddHHmm");
                break;
            case kTimeFrame_1day:
            case kTimeFrame_1day2:
                format = new SimpleDateFormat("yyyyMMdd");
                firstPrefix = "D";
                break;
            case kTimeFrame_none:
            default:
                format = new SimpleDateFormat("yyyyMMddHHmm");
                break;

        }

        String timeStr = format.format(timeSlot);
        return firstPrefix + timeStr;
    }

    /**
     * Parses in the default time zone, unlike the GMT SQL helpers; text that does not match
     * returns null.
     */
    public static Date stringToDate(String stringDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        try {
            return simpleDateFormat.parse(stringDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * These three drop the time of day, the day of month, or the day of week by round-tripping
     * through ReformatDate with the short patterns; the week variant relies on its Monday-first
     * calendar.
     */
    public static Date getDateDay(Date date) {
        return ReformatDate(kDateFormatDay, date);
    }

    public static Date getDateMonth(Date date) {
        return ReformatDate(kDateFormatMonth, date);
    }

    public static Date getDateWeek(Date date) {
        return ReformatDate(kDateFormatWeek, date);
    }

    public static String getStringDateDay(Date date) {
        return date != null ? new SimpleDateFormat(kDateFormatDay).format(date) : "";
    }

    public static String getStringDateMonth(Date date) {
        return date != null ? new SimpleDateFormat(kDateFormatMonth).format(date) : "";
    }

    public static Date getCurrentTimeSlotHour() {
        return getTimeSlotHour(new Date());
    }

    /**
     * Minutes and seconds are written as literal zeros and parsed back, so 14:47:12 becomes
     * 14:00:00 and milliseconds are dropped too; if parsing fails the original date is returned
     * unchanged.
     */
    public static Date getTimeSlotHour(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:00:00");
        try {
            return simpleDateFormat.parse(simpleDateFormat.format(date));
        } catch (ParseException e) {
        }
        return date;
    }

    public static Date getCurrentTimeSlot15minutes() {
        return getTimeSlot15minutes(new Date());
    }

    public static Date getTimeSlot15minutes(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minute = calendar.get(Calendar.MINUTE);
        // Floors the minute to a multiple of 15, e.g. 37 becomes 30 and 59 becomes 45; the result
        // is already between 0 and 45, so the modulo by 60 leaves it as is.
        minute = (int) (Math.floor(minute * 1.0 / kTimeFrame_15min) * kTimeFrame_15min) % 60;
        calendar.set(Calendar.MINUTE, minute);
        // Seconds are written as the literal 00 and milliseconds are not in the pattern, so the
        // parse clears both.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:00");
        try {
            return simpleDateFormat.parse(simpleDateFormat.format(calendar.getTime()));
        } catch (ParseException e) {
        }
        return calendar.getTime();
    }

    /*
     * Returns the start of the time frame containing the given date.
     *
     * 15 minutes: the minute is rounded down to a quarter hour and seconds are cleared.
     * 1 hr: minutes and seconds are cleared.
     * Day, week, month: the time is reset to 00:00:00 at the start of the period.
     * Any other time frame returns the date unchanged.
     */
    public static Date getTimeMatchingTimeFrame(int timeFrame, Date date) {
        if (date == null) {
            return null;
        }
        switch (timeFrame) {
            case kTimeFrame_1hr:
                return getTimeSlotHour(date);
            case kTimeFrame_1week:
                // The 01 and 00:00:00 are literal text, so only the week-based year and week
                // number are parsed back and the day comes from the calendar's week settings in
                // ReformatDate.
                return ReformatDate("YYYY/ww/01 00:00:00", date);
            case kTimeFrame_1month:
                // Only year and month are parsed, so the result is midnight on the first day of
                // that month.
                return ReformatDate("yyyy/MM/01 00:00:00", date);
            case kTimeFrame_15min:
                return getTimeSlot15minutes(date);
            case kTimeFrame_1day:
            case kTimeFrame_1day2:
                return ReformatDate("yyyy/MM/dd 00:00:00", date);
            case kTimeFrame_none:
            default:
                return date;
        }
    }

    /**
     * Truncates the date to the precision of the given format, with weeks starting on Monday.
     * Returns the date unchanged if it cannot be parsed back.
     */
    public static Date ReformatDate(String dateFormat, Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        try {
            Calendar calendar = Calendar.getInstance();
            // The same formatter, with a Monday-first calendar in the default time zone, is used
            // both to format and to parse, so both directions agree on week boundaries.
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            simpleDateFormat.setCalendar(calendar);
            // Formatting keeps only the fields in the pattern, and parsing rebuilds a date with
            // every other field at its default.
            return simpleDateFormat.parse(simpleDateFormat.format(date));
        } catch (ParseException e) {
        }
        return date;
    }

}
