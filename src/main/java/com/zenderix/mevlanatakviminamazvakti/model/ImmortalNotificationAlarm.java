/*
 * Schedules a single wake-up broadcast to ImmortalNotification a few seconds ahead, and can cancel
 * it again. Because the receiver calls startAlarm on every enabled run, these one-shot alarms form
 * a repeating refresh cycle.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class ImmortalNotificationAlarm {
    /**
     * The request code shared by startAlarm and stopAlarm. Cancelling only matches when both the
     * code and the target component agree.
     */
    private final int ALARM_ID = 0;
    /**
     * 3000 ms, so the notification refreshes about every three seconds.
     */
    private final int INTERVAL_MILLIS = 3000;

    private Context mContext;

    public ImmortalNotificationAlarm(Context context) {
        mContext = context;
    }

    public void startAlarm() {
        Log.d("ASD","ImmortalNotificationAlarm startAlarm()");
        // Nothing to schedule while the status bar notification is disabled
        if(!PreferencesHelper.getInstance(mContext).isNotificationStatusBarEnabledUserDefaults())
            return;

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS);

        Intent alarmIntent = new Intent(mContext, ImmortalNotification.class);

        // Same request code and FLAG_UPDATE_CURRENT, so a new start replaces any pending alarm
        // instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                ALARM_ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // From API 23 the alarm also fires in Doze. Older versions fall back to exact timing, and
        // before API 19 to the plain set call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // will be called even in Doze mode
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    public void stopAlarm() {
        Intent alarmIntent = new Intent(mContext, ImmortalNotification.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mContext, ALARM_ID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }
}
