/*
 * Schedules a single broadcast to VakitWidget three seconds ahead; the widget re-arms it on each
 * receive, which makes the refresh repeat. Both methods build the same explicit intent with the
 * same request code, so stopAlarm cancels the alarm that startAlarm set.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenderix.mevlanatakviminamazvakti.adapters.VakitWidget;

import java.util.Calendar;

public class AppWidgetAlarm {

    private final int ALARM_ID = 0;
    private final int INTERVAL_MILLIS = 3000;

    private Context mContext;

    public AppWidgetAlarm(Context context) {
        mContext = context;
    }

    public void startAlarm() {

        Calendar calendarInterval = Calendar.getInstance();
        calendarInterval.add(Calendar.MILLISECOND, INTERVAL_MILLIS);

        Intent alarmIntent = new Intent(mContext, VakitWidget.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with this id, so the previous
        // schedule never fires and at most one alarm stays pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ALARM_ID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP wakes the device. From API 23 the alarm is exact even in idle mode; API 19 to
        // 22 use setExact, and older versions use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarInterval.getTimeInMillis(), pendingIntent);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendarInterval.getTimeInMillis(), pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarInterval.getTimeInMillis(), pendingIntent);
    }

    public void stopAlarm() {
        Intent alarmIntent = new Intent(mContext, VakitWidget.class);
        // AlarmManager.cancel matches by intent equality and request code, so this new pending
        // intent still removes the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, ALARM_ID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
