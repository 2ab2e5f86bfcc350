/*
 * On every broadcast it receives, whether screen on or screen off, creates a new
 * ImmortalNotification and runs immortalNotification with the given context. The action is not
 * checked.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenIsOnOrOffReceiver extends BroadcastReceiver {

    ImmortalNotificationTimeChangedReceiver immortalNotificationTimeChangedReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ASD", "Screen lock or  unlock");
        ImmortalNotification immortalNotification = new ImmortalNotification();
        immortalNotification.immortalNotification(context);
    }


}
