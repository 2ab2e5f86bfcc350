/*
 * Turns an alarm broadcast into a prayer-time notification and, depending on preferences,
 * schedules ringer changes around it. onReceive stores the context in a field, refreshes the
 * status-bar widget setting, reads a NotificationContract from the "bundle" extra, and runs
 * activateSilentMode and then notify. notify builds the notification and relies on
 * setNotificationChannel for a per-index channel. notify, setNotificationChannel and
 * activateSilentMode all read the context field, so onReceive must have set it first. Ringer
 * changes arrive later as "com.zenderix.silentmode" broadcasts handled by
 * SilentModeChangeReceiver, while createNotification is a separate path posting to a fixed "TEST"
 * channel.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.zenderix.mevlanatakviminamazvakti.adapters.VakitWidget;
import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.NotificationHelper;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.types.NotificationContract;

import java.util.Calendar;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Fetched lazily by createNotification and reused by later calls on the same instance.
     */
    private NotificationManager notifManager;
    private Intent silentModeFalseIntent;
    private Intent silentModeTrueIntent;
    private AlarmManager alarmManager;
    /**
     * Set at the start of onReceive; setNotificationChannel, activateSilentMode and the
     * custom-sound URI in notify read it instead of a parameter.
     */
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Runs on every broadcast, passing the user's status-bar preference to
        // Functions.enableStatusBarVakitWidget.
        Functions.enableStatusBarVakitWidget(context, PreferencesHelper.getInstance(context).isNotificationStatusBarEnabledUserDefaults());

        Bundle bundle = intent.getBundleExtra("bundle");
        NotificationContract notificationContract = null;
        if(bundle!= null) {
            notificationContract = (NotificationContract) bundle.getSerializable("obj");
        }
        // Without a contract the defaults are namazIndex 1, the default sound and an empty title;
        // index 1 never triggers the automatic vibrate scheduling in activateSilentMode.
        if(notificationContract == null){
            notificationContract = new NotificationContract();
            notificationContract.namazIndex = 1;
            notificationContract.sound = null;
            notificationContract.title = "";
        }
        // Runs before notify, so when the notify-when-silent preference switches a vibrating
        // ringer back to normal, the notification posted next can sound.
        activateSilentMode(notificationContract.namazIndex);
        notify(context,notificationContract);

    }

    public void createNotification(String aMessage, Context context) {
        // Same id 0 that notify uses, so a notification from either path replaces whichever one
        // was shown before.
        final int NOTIFY_ID = 0; // ID of notification
        Intent intent;
        PendingIntent pendingIntent;
        NotificationCompat.Builder builder;
        if (notifManager == null) {
            notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // From O the channel decides importance and vibration, and "TEST" is created only when it
        // does not exist yet, so later changes to these settings do not reach an existing channel.
        // Below O the channel id is ignored and setPriority supplies the high priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = null;
            if (notifManager.getNotificationChannel("TEST") == null) {
                mChannel = new NotificationChannel("TEST", "TEST1", importance);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notifManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(context, "TEST");

            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 and no flags; CLEAR_TOP with SINGLE_TOP brings back a running
            // MainActivity instead of stacking a new one.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            builder.setContentTitle(aMessage)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(context.getString(R.string.app_name))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(aMessage)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        } else {
            builder = new NotificationCompat.Builder(context, "TEST");

            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            builder.setContentTitle(aMessage)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(context.getString(R.string.app_name))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(aMessage)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(Notification.PRIORITY_HIGH);
        }
        Notification notification = builder.build();
        notifManager.notify(NOTIFY_ID, notification);
    }
    public void notify(Context context, NotificationContract notificationContract){
        VakitWidget.updateWidgetFromOutside(context);
        String preFix = "notificationChannel_";
        // For example index 3 gives "notificationChannel_3", the same id that
        // setNotificationChannel creates.
        String channelName = preFix + notificationContract.namazIndex;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelName);
        int pendingIntentId = 0;
        // Tapping opens SplashActivity; FLAG_UPDATE_CURRENT with the fixed request code 0 reuses
        // one PendingIntent for all these notifications.
        PendingIntent pIntent = PendingIntent.getActivity(context, pendingIntentId, new Intent(context.getApplicationContext(), SplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(notificationContract.title)
                .setSmallIcon(R.drawable.ic_statusapp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE);
        // A null sound means the default notification sound; otherwise the name is resolved as a
        // raw resource of this package.
        builder.setSound(notificationContract.sound == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                : Uri.parse("android.resource://" + this.context.getPackageName() + "/raw/" + notificationContract.sound));
        builder.setPriority(Notification.PRIORITY_HIGH);
        // The silent preference drops the sound and hides the notification from the lock screen.
        // On O and later the channel's sound wins over the builder's, so the notification also
        // goes into a group that alerts only through its summary, which mutes it as a child.
        if(PreferencesHelper.getInstance(context).isNotifySilentlyUserDefaults()){
            builder.setSound(null);
            builder.setVisibility(Notification.VISIBILITY_SECRET);
            builder.setGroup(channelName).setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
        }
        // A channel keeps the sound it was first created with, so a later change of sound for the
        // same index is not applied.
        NotificationManager manager = setNotificationChannel(notificationContract.namazIndex, notificationContract.sound);
        // The fixed id 0 makes each new prayer notification replace the previous one.
        manager.notify(0,builder.build());
    }

    /**
     * Returns the notification manager and, from O, first creates the channel for namazNumber if
     * it is missing; below O it creates nothing.
     */
    public NotificationManager setNotificationChannel(int namazNumber, String sound){
        String preFix = "notificationChannel_";
        String channelName = preFix + namazNumber;
        // Indexes 0 to 5 use the time's name, indexes above 5 add "Öncesi", -80 and -90 get fixed
        // labels, and any other index gets an empty description. Indexes above 5 also read
        // namazAdiArray, so each such index must exist in the array.
        String description = namazNumber > -1 && namazNumber < 6 ? NotificationHelper.namazAdiArray[namazNumber] + " Bildirimleri"
                : namazNumber > 5 ? NotificationHelper.namazAdiArray[namazNumber] + " Öncesi Bildirimleri"
                : namazNumber == -80 ? "Takvim Bildirimleri"
                : namazNumber == -90 ? "Özel Gün Bildirimleri" : "";

        // Without a sound name the channel takes the default ringtone URI, while notify's builder
        // falls back to the default notification URI.
        Uri soundUri = sound == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                : Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && soundUri != null){
            // The channel's sound is played with alarm usage, so it follows the alarm stream
            // rather than the notification stream.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            // Created only once per id, so an existing channel also keeps its first description
            // and importance.
            if(manager.getNotificationChannel(channelName) == null){
                NotificationChannel notificationChannel = new NotificationChannel(channelName,description,NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setSound(soundUri, audioAttributes);
                manager.createNotificationChannel(notificationChannel);
            }

        }
        return manager;
    }

    public void activateSilentMode(int namazIndex){
        AudioManager audioManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
        // Applies only for namazIndex 2 and up, with the silent-mode preference on and the ringer
        // currently normal; index 0 and the default index 1 are skipped.
        if (namazIndex>0 && namazIndex!=0 && namazIndex!=1 && PreferencesHelper.getInstance(context).isSilentModeUserDefaults() && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            silentModeTrueIntent = new Intent("com.zenderix.silentmode");
            silentModeTrueIntent.putExtra("isSilent", true);
            // Request code 1 with FLAG_UPDATE_CURRENT: a newer schedule replaces a pending one,
            // because PendingIntent matching ignores extras.
            final PendingIntent silentModeTruePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 1, silentModeTrueIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, 50); // Istenen gecikme saniyesi
            // From M, setExactAndAllowWhileIdle fires on time even in Doze; from KitKat, plain set
            // may be deferred and batched, so setExact is used; older versions only have set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), silentModeTruePendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), silentModeTruePendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), silentModeTruePendingIntent);
            }
            //SİLENT OFF START
            // Minutes the phone stays silent, depending on the prayer time
            int minuteOffset = 0;
            // Durations count from now, not from the 50-second mark: index 3 turns vibrate on at
            // +50 s and back to normal at +15 min, and indexes above 5 get 20 min.
            switch (namazIndex) {
                case 2:
                    minuteOffset = 20;
                    break;
                case 3:
                    minuteOffset = 15;
                    break;
                case 4:
                    minuteOffset = 12;
                    break;
                case 5:
                    minuteOffset = 22;
                    break;
                default:
                    minuteOffset = 20;
                    break;
            }
            silentModeFalseIntent = new Intent("com.zenderix.silentmode");
            silentModeFalseIntent.putExtra("isSilent", false);
            // Request code 2 keeps this PendingIntent apart from the request-code-1 one, whose
            // intent compares equal.
            final PendingIntent silentModeFalsePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 2, silentModeFalseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.add(Calendar.MINUTE, minuteOffset);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), silentModeFalsePendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), silentModeFalsePendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), silentModeFalsePendingIntent);
            }
            //SİLENT OFF END
        }

        // Runs for any index, independently of the block above; that block needs a normal ringer
        // and this one a vibrating ringer, and the block above changes no mode, so at most one of
        // them runs per call.
        if(PreferencesHelper.getInstance(context).isNotifyWhenSilentModeUserDefaults() && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){

            // Switches to normal right away so the notification posted next can sound, then
            // schedules a return to vibrate 40 seconds later with request code 4.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            silentModeTrueIntent = new Intent("com.zenderix.silentmode");
            silentModeTrueIntent.putExtra("isSilent", true);
            // SilentModeChangeReceiver acts only while the silent-mode preference is on, so this
            // return to vibrate happens only when that preference is also set.
            PendingIntent silentModeTruePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 4, silentModeTrueIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, 40); // Istenen gecikme saniyesi
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), silentModeTruePendingIntent);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), silentModeTruePendingIntent);
            }
            else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), silentModeTruePendingIntent);
            }
        }
        return;
    }
}
