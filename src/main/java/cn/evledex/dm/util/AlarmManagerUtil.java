package cn.evledex.dm.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class AlarmManagerUtil {

    /**
     * Sets one alarm at start + interval; callers cancel and set it again each time.
     */
    public static void setAlarm(Context context, long start, long interval, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, start + interval, pendingIntent);
    }
}
