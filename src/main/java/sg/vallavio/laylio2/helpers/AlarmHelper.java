package sg.vallavio.laylio2.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.text.format.DateUtils;
import android.widget.Toast;

import java.util.Calendar;

import sg.vallavio.laylio2.R;

/**
 * The alarms of the alarm screen: when an hour and minute next comes, the toast that tells it and
 * the alarm itself.
 */
public class AlarmHelper {

    /**
     * The next time the hour (0-23) and minute come: today if still ahead, else tomorrow.
     */
    public static long calculateAlarmMillis(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar alarm = (Calendar) now.clone();
        alarm.set(Calendar.HOUR_OF_DAY, hour);
        alarm.set(Calendar.MINUTE, minute);
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);
        // An alarm at exactly now counts as passed. Example: at 08:30:15, 08:30 gives 08:30:00,
        // not after now, so tomorrow 08:30; adding a day rolls over month ends.
        if (!alarm.after(now)) {
            alarm.add(Calendar.DAY_OF_MONTH, 1);
        }
        return alarm.getTimeInMillis();
    }

    public static void displayAlarmTimeToast(Context context, long alarmAtMillis) {
        String time = DateUtils.formatDateTime(context, alarmAtMillis, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
        Toast.makeText(context, context.getString(R.string.alarm_set_for, time), Toast.LENGTH_LONG).show();
    }

    public static void setAlarm(long alarmAtMillis, PendingIntent pendingIntent, AlarmManager alarmManager) {
        // RTC_WAKEUP is wall-clock time and wakes the device; a new alarm with an equal
        // PendingIntent replaces the old one, and the system may deliver it late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmAtMillis, pendingIntent);
    }
}
