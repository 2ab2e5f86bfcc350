/*
 * A started Android service that, once started, runs a java.util.Timer once a minute and hands
 * each run to a main-thread Handler. On each run it first rebuilds all alarms through
 * NotificationHelper.addNotification if the settings flag is set, and then calls
 * ImmortalNotification.immortalNotification. onStartCommand replaces any earlier timer and
 * registers the screen on/off receiver again. onDestroy cancels both. The static isRunning flag is
 * shared by the lifecycle methods and the timer task, and the task skips its work while the flag
 * is false.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ImmortalNotificationService extends Service
{
    /**
     * Created on the thread that builds the service, which is the main thread for services, so
     * work posted here from the Timer thread runs there.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    PowerManager pm;
    PowerManager.WakeLock wl;
    ScreenIsOnOrOffReceiver screenIsOnOrOffReceiver;

    public static final int NOTIFY_INTERVAL = 60000;  //interval between two timer runs (every 60 seconds)
    boolean wakeUpFlag=false;


    @Override
    public void onCreate()
    {
        // onStartCommand sets this flag again, and onDestroy clears it so that a TimeDisplay run
        // already scheduled does nothing.
        isRunning = true;
        Log.d("ASD","ImmortalNotificationService onCreate() called!");

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("ASD","ImmortalNotificationService onDestroy() called!");

        isRunning = false;

        // Cancelling stops future timer runs; a Runnable already posted to mHandler still
        // executes.
        if (mTimer!=null) mTimer.cancel();
        if (screenIsOnOrOffReceiver!=null) unregisterReceiver(screenIsOnOrOffReceiver);

    }

    public void close()
    {

    }
    public void start()
    {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d("ASD", "onStartCommand");

        isRunning = true;

        // A cancelled Timer cannot be scheduled again, so a new one is made on every start
        // command, and repeated starts leave only one schedule alive.
        if(mTimer!=null)
        {
            Log.d("ASD", "onStartCommand mTimer!=null");
            mTimer.cancel();
            mTimer = new Timer();
        } else
        {
            Log.d("ASD", "onStartCommand mTimer=null");
            mTimer = new Timer();
        }
        // A delay of 0 makes the first run happen at once; later runs follow every NOTIFY_INTERVAL
        // milliseconds.
        mTimer.scheduleAtFixedRate(new TimeDisplay(),0, NOTIFY_INTERVAL);


        // On a repeat start the existing receiver is unregistered before being registered again
        // below. On the first start it is created instead. Any exception, such as unregistering a
        // receiver that is not registered, is logged and ignored.
        try {
            if(screenIsOnOrOffReceiver!=null) {
                unregisterReceiver(screenIsOnOrOffReceiver);
            }else
            {
                screenIsOnOrOffReceiver=new ScreenIsOnOrOffReceiver();
            }
        }catch (Exception ex){
            Log.d("asd",ex.getMessage());
        }
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenIsOnOrOffReceiver, screenFilter);

        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again; the intent is not read here.
        return START_STICKY; // return START_STICKY or START_NOT_STICKY
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    class TimeDisplay extends TimerTask
    {
        @Override
        public void run()
        {
            Log.d("ASD","TimeDisplay run()");
            if (isRunning)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // When the settings flag is set, alarms are rebuilt once and the flag is
                        // cleared, so the next minute does not reschedule them again.
                        if (PreferencesHelper.getInstance(ImmortalNotificationService.this).isUserEnterSettings())
                        {
                            NotificationHelper.addNotification(ImmortalNotificationService.this);
                            PreferencesHelper.getInstance(ImmortalNotificationService.this).setUserEnterSettingsUserDefaults(false);
                            Log.d("ASD","TimeDisplay IF TRUE");
                        }
                        Log.d("ASD","TimeDisplay post!");
                        new ImmortalNotification().immortalNotification(ImmortalNotificationService.this);
                    }
                });
            }

        }
    }

    /**
     * Static, so one value is shared across service instances and is visible to the package; it
     * starts true.
     */
    static boolean isRunning=true;
}
