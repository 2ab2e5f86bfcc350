/*
 * A broadcast receiver that calls ImmortalNotification.immortalNotification with the receiving
 * context when ACTION_TIME_TICK arrives, which the system sends each minute; any other action is
 * ignored.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ImmortalNotificationTimeChangedReceiver extends BroadcastReceiver
{


    @Override
    public void onReceive(Context context, Intent intent)
    {

        startNotification(intent,context);
    }

    public void startNotification(Intent intent,Context context)
    {
        // compareTo returning 0 means an exact string match with the tick action.
        if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) != 0)
            return;
        Log.v("ASD", "ImmortalNotificationTimeChangedReceiver tick tock...");

        new ImmortalNotification().immortalNotification(context);

    }

}
