/*
 * On each minute tick it receives, refreshes the VakitWidget through its static update method and
 * ignores every other action.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenderix.mevlanatakviminamazvakti.adapters.VakitWidget;

public class WidgetTimeChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startNotification(intent,context);

    }


    public void startNotification(Intent intent, Context context){
        // compareTo equal to 0 means the action equals ACTION_TIME_TICK. An intent with a null
        // action would throw here, because getAction() is dereferenced directly.
        if(intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0)
        {
                Log.v("ASD", "WidgetTimeChangedReceiver tick tock...");
                VakitWidget.updateWidgetFromOutside(context);
        }
    }
}
