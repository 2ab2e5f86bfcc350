/*
 * Builds and refreshes an ongoing status-bar notification. It shows today's six prayer times for
 * the saved district, the time left until the next one, and the next one highlighted. A run goes
 * immortalNotification, then Init for the view ids, fillNamazVakti for the rows from DBHelper, and
 * showSecondNot, which builds the RemoteViews. Within that, calculateSonrakiVakitIndex must run
 * before Difference because it sets sonrakiVakitDate. As a BroadcastReceiver it is woken by
 * ImmortalNotificationAlarm, and each enabled run schedules the next alarm, so the notification
 * keeps updating until the preference is turned off.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenderix.mevlanatakviminamazvakti.R;
import com.zenderix.mevlanatakviminamazvakti.SplashActivity;
import com.zenderix.mevlanatakviminamazvakti.types.Namaz;
import com.zenderix.mevlanatakviminamazvakti.types.NamazVaktiContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ImmortalNotification extends BroadcastReceiver {
    /**
     * Six rows of two view ids each: prayer name and time. A row's index matches the prayer's
     * index in currentNamazListesi.namazList.
     */
    ArrayList<ArrayList<Integer>> liste=new ArrayList<>();
    /**
     * Set by calculateSonrakiVakitIndex and read by Difference; it stays null until the first
     * calculation.
     */
    private Namaz sonrakiVakitDate;
    private NamazVaktiContract currentNamazListesi;
    /**
     * Set in immortalNotification and used by fillNamazVakti to read the saved location.
     */
    Context context;
    private ArrayList<NamazVaktiContract> namazListesi;

    /**
     * Builds liste from scratch, so repeated runs do not append duplicate ids.
     */
    public void Init(){
        liste=new ArrayList<>();
        liste.add(new ArrayList<Integer>());
        liste.add(new ArrayList<Integer>());
        liste.add(new ArrayList<Integer>());
        liste.add(new ArrayList<Integer>());
        liste.add(new ArrayList<Integer>());
        liste.add(new ArrayList<Integer>());
        liste.get(0).add(R.id.lynotification1_txtVakitAdi);
        liste.get(0).add(R.id.lynotification1_txtsaat);

        liste.get(1).add(R.id.lynotification2_txtVakitAdi);
        liste.get(1).add(R.id.lynotification2_txtsaat);

        liste.get(2).add(R.id.lynotification3_txtVakitAdi);
        liste.get(2).add(R.id.lynotification3_txtsaat);

        liste.get(3).add(R.id.lynotification4_txtVakitAdi);
        liste.get(3).add(R.id.lynotification4_txtsaat);

        liste.get(4).add(R.id.lynotification5_txtVakitAdi);
        liste.get(4).add(R.id.lynotification5_txtsaat);

        liste.get(5).add(R.id.lynotification6_txtVakitAdi);
        liste.get(5).add(R.id.lynotification6_txtsaat);
    }

    public void immortalNotification(Context context){
        this.context = context;
        PreferencesHelper preferencesHelper=PreferencesHelper.getInstance(context);
        // When the preference is off, the notification is removed and no new alarm is scheduled,
        // which ends the refresh cycle.
        if(!preferencesHelper.isNotificationStatusBarEnabledUserDefaults()) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(-666);
            return;
        }
        // The next refresh is scheduled before the view is built, so the cycle goes on even if
        // building this one throws.
        new ImmortalNotificationAlarm(this.context).startAlarm();
        Log.d("ASD","immortalNotification");
        this.context = context;
        Init();
        fillNamazVakti();
        showSecondNot(this.context);

    }

    /**
     * Posts under the same id, -666, on channel notify_001. The TaskStackBuilder gives
     * SplashActivity its declared parent activities when the notification is tapped.
     */
    public void showFirstNot(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SplashActivity.class);

        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(-666, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setAutoCancel(true);
        mBuilder.setOngoing(true);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setContent(getComplexNotificationView(context));

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Widget Bildirimi";
            String CHANNEL_ID = "notify_001";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            mNotifyMgr.createNotificationChannel(mChannel);
            mBuilder.setChannelId(CHANNEL_ID);
        }

        // Builds the notification and issues it.
        mNotifyMgr.notify(-666, mBuilder.build());
    }

    public void showSecondNot(Context context){
        int ID=-666;
        String CHANNEL_ID="notify_widget";

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), CHANNEL_ID);

        Intent intent=new Intent(context.getApplicationContext(),SplashActivity.class);
        PendingIntent pendingIntent=PendingIntent.getActivity(context,ID,intent,PendingIntent.FLAG_UPDATE_CURRENT);



        // No sound, a zero-length vibration and low priority keep the refresh every few seconds
        // from alerting the user.
        mBuilder.setSmallIcon(R.drawable.ic_statusapp)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null, AudioManager.STREAM_VOICE_CALL)
                .setVibrate(new long[]{0L});

        mBuilder.setContent(getComplexNotificationView(context));

        NotificationManager mNotificationManager=
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Android O requires a Notification Channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "Widget";

            // IMPORTANCE_MIN keeps the channel quiet. Creating a channel id that already exists
            // leaves its user settings in place, so calling this on every refresh is harmless.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_MIN);
            mChannel.setVibrationPattern(new long[]{ 0L});
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // notificationId allows you to update the notification later on.
        mNotificationManager.notify(ID, mBuilder.build());

    }


    /**
     * After cancelling, immortalNotification reads the preference again. If it is still enabled,
     * the notification is posted again and the alarm rescheduled; otherwise it cancels once more
     * and returns.
     */
    public void disableNotification(Context context){
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(-666);
        immortalNotification(context);
    }


    /**
     * Uses id 0 and channel notify_002, so it appears beside the -666 notification rather than
     * replacing it.
     */
    public void showAlternateNotification(Context context){
        int ID=0;
        String CHANNEL_ID="notify_002";

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), CHANNEL_ID);

        Intent intent=new Intent(context.getApplicationContext(),SplashActivity.class);
        PendingIntent pendingIntent=PendingIntent.getActivity(context,0,intent,0);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // Sets the text displayed in the detailed message.
        style.bigText("asd");
        // Set the title line to something different instead of matching the collapsed view
        // content title.
        style.setBigContentTitle("Today's Bible Verse");
        // Set the first line of text after the detail section in the big form of the template.
        style.setSummaryText("Text in detail");

        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle("Your Title");
        mBuilder.setContentText("Your text");
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setStyle(style);

        NotificationManager mNotificationManager=
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Android O requires a Notification Channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "Widget Bildirimi";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            mNotificationManager.createNotificationChannel(mChannel);
        }
        mNotificationManager.notify(ID, mBuilder.build());

    }

    private RemoteViews getComplexNotificationView(Context context) {
        int resource = R.layout.lynotification;
        // This must come first: it reloads the rows and sets sonrakiVakitDate, which Difference
        // reads on the next lines.
        int sonrakiVakitindex=calculateSonrakiVakitIndex();
        RemoteViews views = new RemoteViews(context.getPackageName(), resource);
        String diff[]=Difference();
        // Shown as hours:minutes, built from the first two parts of the split result.
        views.setTextViewText(R.id.lynotification_txtKalanSure,(diff[0]+":"+diff[1]));
        views.setTextViewText(R.id.lynotification_txtIladi, PreferencesHelper.getInstance(context).getLocationData().IlAdi.toUpperCase()+" - "+PreferencesHelper.getInstance(context).getLocationData().IlceAdi.toUpperCase());
        int index=0;
        // Assumes namazList has at least six entries, in the same order as liste; fewer would
        // throw IndexOutOfBoundsException.
        for (ArrayList<Integer> vakitItem:liste
        ) {
            views.setTextViewText(vakitItem.get(0),currentNamazListesi.namazList.get(index).namazAdi);
            views.setTextViewText(vakitItem.get(1),DateHelper.getDateStringFromTemplateUTC("HH:mm",currentNamazListesi.namazList.get(index).tarih));
            // The next prayer is shown in the hardal colour and the others in white. Both colours
            // are set on every run because the RemoteViews is rebuilt each time.
            if(sonrakiVakitindex==index){
                views.setTextColor(vakitItem.get(0),context.getResources().getColor(R.color.hardal));
                views.setTextColor(vakitItem.get(1),context.getResources().getColor(R.color.hardal));
            }
            else {
                views.setTextColor(vakitItem.get(0),context.getResources().getColor(R.color.white));
                views.setTextColor(vakitItem.get(1),context.getResources().getColor(R.color.white));
            }
            index++;
        }

        return views;
    }

    /**
     * Merges a marker for the current time into the day's prayers, sorts them by time, and reads
     * the next prayer from where the marker lands. The method returns that prayer's index in
     * namazList and stores the prayer itself in sonrakiVakitDate.
     */
    public int calculateSonrakiVakitIndex() {
        fillNamazVakti();
        Date vakit=Calendar.getInstance().getTime();
        Namaz nowMarker = new Namaz();
        // The id -99 tells the marker apart from real prayers after sorting, so no prayer may use
        // that id.
        nowMarker.id=-99;
        nowMarker.tarih=vakit;
        ArrayList<Namaz> vakitList= new ArrayList<>();
        for (Namaz item:currentNamazListesi.namazList){
            vakitList.add(item);
        }
        vakitList.add(nowMarker);

        // Collections.sort is stable and the marker is appended last, so a prayer whose time
        // equals now sorts before the marker and counts as passed.
        Collections.sort(vakitList, new Comparator<Namaz>() {
            @Override
            public int compare(Namaz o1, Namaz o2) {
                return o1.tarih.compareTo(o2.tarih);
            }
        });

        int sonrakiVakitIndex=0;
        for(int i=0;i<vakitList.size();i++) {
            if (vakitList.get(i).id == nowMarker.id) {
                // Index 6 is the last slot of seven: six prayers plus the marker. Example: at
                // 23:30, after the last prayer, the marker sorts to slot 6, so the first prayer's
                // date is moved forward one day. That date is changed on the shared Namaz object
                // itself.
                if (i == 6) {// now is after the last prayer: the next one is the first prayer, one day later
                    sonrakiVakitDate = vakitList.get(0);
                    Calendar c = Calendar.getInstance();
                    c.setTime(sonrakiVakitDate.tarih);
                    c.add(Calendar.DATE, 1);
                    sonrakiVakitDate.tarih = c.getTime();
                    sonrakiVakitIndex = 0;
                } else {// otherwise the next prayer is the one right after now
                    // Example: now falls between prayers 1 and 2, so the sorted list is p0, p1,
                    // now, p2 and so on. The marker sits at i = 2 and the next prayer is p2. Its
                    // index in namazList is also 2, because the marker pushed it one slot to the
                    // right.
                    sonrakiVakitDate = vakitList.get(i + 1);
                    sonrakiVakitIndex = i;
                }
            }
        }
        return sonrakiVakitIndex;
    }

    public void fillNamazVakti() {
        // Loads one row for the saved district, starting from today. The returned list must not be
        // empty, since get(0) would throw.
        namazListesi=DBHelper.getInstance().getVakitByTopRow(PreferencesHelper.getInstance(context).getLocationData().ilceId,1,new Date());
        currentNamazListesi=namazListesi.get(0);
    }

    public String[] Difference(){

        // Needs calculateSonrakiVakitIndex to have run first; otherwise sonrakiVakitDate is null.
        return  DateHelper.calculateHourMinnuteBetweenDates(sonrakiVakitDate.tarih).split(":");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each alarm broadcast lands here, refreshes the notification and schedules the next
        // alarm.
        immortalNotification(context);
    }
}
