/*
 * Shows a splash layout and, on each start, runs setup on a background thread. It copies the
 * bundled yazidb.db asset into the app's databases directory when the saved version string differs
 * from the package versionCode. It then applies default notification and theme settings, registers
 * the time-change receivers, starts the persistent notification service and sets the status-bar
 * widget from the saved preference. Only after all of that does it open MainActivity and finish
 * itself, so the next screen can rely on the database and defaults being in place.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.NotificationHelper;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.model.ReceiverHelper;
import com.zenderix.mevlanatakviminamazvakti.model.ThemeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashActivity extends Activity {

    /**
     * Set in onCreate to this activity so the anonymous Runnable in onStart, whose own this is the
     * Runnable, can hand it to the helpers.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;

        setContentView(R.layout.lysplash);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Lets do some initialization procedure or some heavy operation
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Lets do some initialization procedure.
                copyDataBase(context);
                // initialization other components or do some heavy work
                NotificationHelper.defaultNotificationSettings(context);
                NotificationHelper.addNotification(context);
                ThemeManager.defaultTheme(context);

                ReceiverHelper.registerAlternativeWidgetTimeChangedReceiver(context);
                ReceiverHelper.registerAlternativeImmortalTimeChangedReceiver(context);
                ReceiverHelper.startImmortalNotificationService(context);
                Functions.enableStatusBarVakitWidget(context, PreferencesHelper.getInstance(context).isNotificationStatusBarEnabledUserDefaults());
                // MainActivity is opened only once every step above has returned; finish then
                // removes the splash from the back stack.
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                // close this activity
                finish();
            }
        }).start();
    }

    private void copyDataBase(Context context) {
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(context);
        String currentVersion = preferencesHelper.getVersionUserDefaults();
        try {

            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int appVersion = pInfo.versionCode;
            // The copy runs only when the versions differ: a saved "12" with versionCode 13 copies
            // the asset and saves "13", and the next start with 13 skips it.
            if (!currentVersion.equals(Integer.toString(appVersion))) {
                File directory = new File("data/data/com.zenderix.mevlanatakviminamazvakti/databases");
                directory.mkdirs();

                // Archive that has to be stored locally
                File databasePath = new File(directory, "yazidb.db");
                byte[] buffer = new byte[1024];
                InputStream myInput = getApplicationContext().getAssets().open("yazidb.db");
                OutputStream myOutput = new FileOutputStream(databasePath);
                int count = 0;
                // read returns -1 at the end of the asset, which ends the loop; only the bytes
                // actually read are written.
                while ((count = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, count);
                }
                myOutput.close();
                myOutput.flush();
                myInput.close();

                // Saved only after the copy completes; any exception skips this line, so the copy
                // is tried again on the next start.
                preferencesHelper.setVersionUserDefaults(Integer.toString(appVersion));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
