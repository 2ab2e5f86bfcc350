/*
 * Schedules exact AlarmManager broadcasts to NotificationReceiver for prayer times, for reminders
 * before them, for special days and for calendar texts, and creates the matching notification
 * channels. addNotification is the entry point. It stores the context and AlarmManager in static
 * fields, creates the channels and registers the receiver again. It then cancels the alarms whose
 * request codes were saved by the previous run and schedules new ones through addItemNotification,
 * which records each scheduled code. The list is saved to preferences at the end. The other
 * scheduling, cancelling and channel methods read the static context, alarmManager and
 * notificationIntent, so addNotification must run first.
 */
package com.zenderix.mevlanatakviminamazvakti.model;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.zenderix.mevlanatakviminamazvakti.NotificationReceiver;
import com.zenderix.mevlanatakviminamazvakti.types.DiniGunContract;
import com.zenderix.mevlanatakviminamazvakti.types.Namaz;
import com.zenderix.mevlanatakviminamazvakti.types.NamazVaktiContract;
import com.zenderix.mevlanatakviminamazvakti.types.NotificationContract;
import com.zenderix.mevlanatakviminamazvakti.types.TextContract;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class NotificationHelper
{
    /**
     * Set by addNotification and read by the other static methods; defaultNotificationSettings
     * takes its own Context parameter instead.
     */
    static Context context;
    static AlarmManager alarmManager;
    /**
     * One Intent shared by all alarms. Each schedule overwrites its "bundle" extra just before
     * getBroadcast, and the PendingIntent request codes, not the extras, keep the alarms apart.
     */
    static Intent notificationIntent;
    /**
     * Request codes of the alarms scheduled in the current run, each followed by '#', for example
     * "123#-45#".
     */
    static String notificationListWillCancel="";

    /**
     * Indices 6-11 repeat the names of 0-5, so a "before" channel index (prayer id + 6) can look
     * up its name directly, for example 8 gives "Öğle".
     */
    public static String[] namazAdiArray = {"İmsak","Güneş","Öğle","İkindi","Akşam","Yatsı","İmsak","Güneş","Öğle","İkindi","Akşam","Yatsı"}; // 0-5 arasi, 6-11 arasi eklendi.
    public static String[] namazAdiDBArray = {"Imsak","Gunes","Ogle","Ikindi","Aksam","Yatsi"}; // 0-5 arasi, 6-11 arasi eklendi.


    /**
     * Kept static so a later addNotification can unregister the same instance before registering
     * it again for "android.media.action.DISPLAY_NOTIFICATION".
     */
    public static NotificationReceiver rec=new NotificationReceiver();

    public static void addNotification(Context cntx)
    {
        context = cntx;
        PreferencesHelper p= PreferencesHelper.getInstance(context);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        // Channels 0-5 take the melody chosen for the prayer time itself; the melody id is turned
        // into a sound path by DBHelper.getNotificationSound.
        for (int i=0; i<6;i++)
        {
            DBHelper db = DBHelper.getInstance();
            setNotificationChannel(i,db.getNotificationSound(p.isEzanVaktindeBildirimMelodiUserDefaults(namazAdiArray[i])).path);
        }

        // Channels 6-11 take the "before" melody; entry i repeats the prayer name of i%6, for
        // example 8 -> "Öğle".
        for (int i=6;i<12;i++)
        {
            DBHelper db = DBHelper.getInstance();
            setNotificationChannel(i,db.getNotificationSound(p.isEzanVaktindenOnceBildirimMelodiUserDefaults(namazAdiArray[i])).path);
        }

        // A null sound makes setNotificationChannel use the default notification ringtone for
        // these two channels.
        setNotificationChannel(-80,null); // yazi id'si
        setNotificationChannel(-90,null); // ozel gun id'si

        notificationIntent = new Intent(context, NotificationReceiver.class);

        IntentFilter i = new IntentFilter();
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addAction("android.media.action.DISPLAY_NOTIFICATION");

        // rec is set when it is declared, so the else branch runs only if rec has been set to
        // null. An unregister that throws is ignored, so registration still proceeds.
        if (rec!=null)
        {
            try {
                context.unregisterReceiver(rec);

            }catch (Exception ex)
            {

            }
        }else
        {
            rec=new NotificationReceiver();
        }
        context.registerReceiver(rec,i);


        // Must run before the list is reset and before any new alarm is added. It reads the saved
        // list from preferences, so the previous run's alarms are cancelled and only this run's
        // codes get saved at the end.
        cancelAllNotifications();
        notificationListWillCancel="";


        NotificationContract nc;

        // The "before" offset is stored as a negative number of minutes (Güneş defaults to -60),
        // so Math.abs gives the minutes shown: -60 gives "Güneşin Doğmasına 60 Dakika Kaldı".
        String sabahBaslikGunes="Güneşin Doğmasına "+Math.abs(p.isEzanVaktindenOnceBildirimGosterUserDefaults(namazAdiArray[1]))+" Dakika Kaldı";
        DBHelper db = DBHelper.getInstance();

        // Asks DBHelper for 15 rows for the saved district, passing the current time; each row's
        // namazList gives one Namaz per prayer time.
        for (NamazVaktiContract nv:db.getVakitByTopRow(p.getLocationData().ilceId,15,new Date())) // 15 satirlik veriyi getir!, sirali olsun
        {

            for(Namaz n:nv.namazList)
            {
                // The at-time notification uses the prayer id as its channel index; ids 0 and 1
                // get fixed titles and the other ids are titled by name.
                if (p.isEzanVaktindeBildirimGosterUserDefaults(n.namazAdi)) // ilgili namaz vaktindeki tum aktif bildirimleri yazar.
                {
                    nc=new NotificationContract();

                    nc.tarih=n.tarih;
                    if (n.id==0)
                    {
                        nc.title="İmsak Vakti";
                    }else if (n.id==1)
                    {
                        nc.title="Güneş Doğdu";
                    }else
                    {
                        nc.title=n.namazAdi+" ezanı vakti.";
                    }

                    nc.sound=db.getNotificationSound(p.isEzanVaktindeBildirimMelodiUserDefaults(n.namazAdi)).path;
                    nc.namazIndex=n.id;

                    addItemNotification(nc);

                }
                // A nonzero offset turns the reminder on. The offset is added in minutes, so a
                // negative value moves the time earlier: Öğle at 12:30 with -15 gives 12:15.
                if (p.isEzanVaktindenOnceBildirimGosterUserDefaults(n.namazAdi)!=0) // ilgili namaz vaktindeki tum aktif bildirimleri yazar.
                {
                    String bildirimBaslik=" Ezanına "+Math.abs(p.isEzanVaktindenOnceBildirimGosterUserDefaults(n.namazAdi))+" Dakika Kaldı";

                    nc=new NotificationContract();

                    if (n.id==0)
                    {
                        // This is the last step of the loop body, so continue skips only the İmsak
                        // reminder, never an at-time notification already added above.
                        continue;
                        // imsak vakti için bildirim eklenmeyecek..
                    }else if (n.id==1)
                    {
                        // Uses the title built earlier from namazAdiArray[1]'s offset, not the
                        // "Ezanına" text used for the other prayers.
                        nc.title=sabahBaslikGunes;

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(n.tarih);
                        calendar.add(Calendar.MINUTE, p.isEzanVaktindenOnceBildirimGosterUserDefaults(n.namazAdi));

                        nc.tarih=calendar.getTime(); // namaz saatinden once olacak..

                        nc.sound=DBHelper.getInstance().getNotificationSound(p.isEzanVaktindenOnceBildirimMelodiUserDefaults(n.namazAdi)).path;
                        // Adding 6 selects the "before" channel, for example id 1 goes to channel
                        // 7.
                        nc.namazIndex=n.id+6;

                        addItemNotification(nc);
                    }else
                    {
                        nc.title=n.namazAdi+bildirimBaslik;

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(n.tarih);
                        calendar.add(Calendar.MINUTE, p.isEzanVaktindenOnceBildirimGosterUserDefaults(n.namazAdi));

                        nc.tarih=calendar.getTime(); // namaz saatinden once olacak..

                        nc.sound=DBHelper.getInstance().getNotificationSound(p.isEzanVaktindenOnceBildirimMelodiUserDefaults(n.namazAdi)).path;
                        nc.namazIndex=n.id+6;
                        addItemNotification(nc);
                    }

                }

            }

        }

        if (p.isOzelGunBildirimGosterUserDefaults())
        {
            // Each special day fires 10 hours after its stored date on channel -90, which has no
            // sound field set. A date at midnight gives 10:00.
            for (DiniGunContract dgC:db.getDiniGunlerByDate(false,7))
            {
                nc= new NotificationContract();
                nc.title=dgC.name;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dgC.date);
                calendar.add(Calendar.HOUR, 10);
                nc.tarih=calendar.getTime();
                nc.namazIndex=-90;
                addItemNotification(nc);
            }

        }
        if (p.isTakvimYaziBildirimGosterUserDefaults())
        {
            // Each text fires 8 hours 30 minutes after its parsed "yyyy-MM-dd" date on channel
            // -80, so a date parsed to midnight gives 08:30.
            for (TextContract t:db.getYaziByDateandTopRow(null,15))//null yazdik her gun alabilsin diye.
            {
                nc = new NotificationContract();
                nc.title=t.title;
                nc.namazIndex=-80; // yazi gun id
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DateHelper.getDateFromTemplateUTC("yyyy-MM-dd",t.date));
                calendar.add(Calendar.HOUR, 8);
                calendar.add(Calendar.MINUTE, 30);
                nc.tarih=calendar.getTime();
                addItemNotification(nc);
            }
        }


        // Saved so that the next cancelAllNotifications can cancel exactly the alarms scheduled in
        // this run.
        PreferencesHelper.getInstance(context).setCancelList(notificationListWillCancel);

    }

    public static void addItemNotification(NotificationContract nc_)
    {
        // burada nc.sound'u seçtikten sonra .mp3 varsa .mp3 sil.
        if (nc_.sound!=null)
        {
            // Keeps the part before the first dot, so "ezan.mp3" becomes "ezan", a raw resource
            // name; a name without a dot stays as it is.
            String[] soundParts=nc_.sound.split("\\.");
            if (soundParts!=null && soundParts.length>1)
            {
                nc_.sound=soundParts[0];
            }
        }
        Random r = new Random();
        // A random request code keeps each PendingIntent separate, so alarms do not replace one
        // another. A repeated code in the same run would update that earlier PendingIntent's
        // extras because of FLAG_UPDATE_CURRENT.
        int requestCode = r.nextInt();

        Bundle bundle = new Bundle();
        bundle.putSerializable("obj",nc_);

        // The extra is set before getBroadcast so the PendingIntent carries this item's bundle.
        notificationIntent.putExtra("bundle",bundle);
        PendingIntent broadcast = PendingIntent.getBroadcast(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar c = Calendar.getInstance();
        c.setTime(nc_.tarih);
        Date d = new Date();
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d);
        // Calendar.compareTo returns 1 only when the item's time is strictly later than now. Past
        // or current times get no alarm, and their code is not recorded.
        if (c.compareTo(c1)==1)
        {
            // API 23 and up use setExactAndAllowWhileIdle so the alarm also fires in Doze; API
            // 19-22 use setExact; older versions use set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // in Marshmallow
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), broadcast);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), broadcast);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), broadcast);
            }
            notificationListWillCancel = notificationListWillCancel + Integer.toString(requestCode) + "#";
        }
    }

    public static void cancelAllNotifications()
    {
        // Rebuilds each PendingIntent with the saved code and the same notificationIntent. Extras
        // play no part in matching, so AlarmManager.cancel finds the alarm. Each part must parse
        // as an int, as addItemNotification wrote it.
        String cancelList=PreferencesHelper.getInstance(context).getCancelList();
        if (cancelList==null || cancelList.equals("")) return;
        String[] aCancelList=cancelList.split("#");
        // A list of only "#" splits into an empty array, so this also returns with nothing to
        // cancel.
        if (aCancelList==null || aCancelList.length<=0) return;
        // split drops the trailing empty entry, so every element is an id
        for (int i=0;i<aCancelList.length;i++)
        {
            PendingIntent sender = PendingIntent.getBroadcast(context, Integer.parseInt(aCancelList[i]), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(sender);
        }
    }

    /**
     * Schedules one alarm 7 seconds from now with a random number added to its title. The fixed
     * request code 2 means a repeat call replaces the previous pending alarm. The code is not
     * added to the cancel list.
     */
    public static void addCustomItemNotification(NotificationContract nc_) // custom'li
    {
        Random r = new Random();
        int randomNumber = r.nextInt();

        nc_.title=nc_.title+" "+randomNumber;

        Bundle bundle = new Bundle();
        bundle.putSerializable("obj",nc_);

        notificationIntent.putExtra("bundle",bundle);
        PendingIntent broadcast = PendingIntent.getBroadcast(context.getApplicationContext(), 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND,7);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // in Marshmallow
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), broadcast);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), broadcast);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), broadcast);
        }

    }

    public static void defaultNotificationSettings(Context context)
    {

        PreferencesHelper p= PreferencesHelper.getInstance(context);

        // "-1" is the getter's default, so the İstanbul location is written only once, after which
        // the flag becomes "1".
        if (p.isUpdatedFirstUserDefaults().equals("-1"))
        {
            // Konum istanbul yapildi.
            p.setLocationData(34,"İSTANBUL",34,"MERKEZ");
            p.setUpdatedFirstUserDefaults("1");
        }

        if (Functions.isFirstLaunch(context))
        {
            p.setOzelGunBildirimGosterUserDefaults(false);
            p.setTakvimYaziBildirimGosterUserDefaults(true);
            p.setThemeUserDefaults("Turkuaz");

            // The loop covers all 12 entries. Entries 6-11 repeat the names of 0-5, so each
            // prayer's keys are written twice with the same values. Güneş's -60 means a reminder
            // 60 minutes before sunrise.
            for (int i=0; i<namazAdiArray.length;i++)
            {
                // true yapilan namaziArraylerinin baslangic tanimlari..

                if (namazAdiArray[i].equals(namazAdiArray[0])) //imsak'a bildirim false olacak
                {
                    p.setEzanVaktindeBildirimGosterUserDefaults(namazAdiArray[i],false);
                    p.setEzanVaktindenOnceBildirimGosterUserDefaults(namazAdiArray[i],0);
                }
                else if (namazAdiArray[i].equals(namazAdiArray[1])) //güneşe bildirim false  olacak.
                {
                    p.setEzanVaktindeBildirimGosterUserDefaults(namazAdiArray[i],false);
                    p.setEzanVaktindenOnceBildirimGosterUserDefaults(namazAdiArray[i],-60);
                }
                else if (namazAdiArray[i].equals(namazAdiArray[2])) //Öğle ezanında bildirim true olacak.
                {
                    p.setEzanVaktindeBildirimGosterUserDefaults(namazAdiArray[i],true);
                    p.setEzanVaktindenOnceBildirimGosterUserDefaults(namazAdiArray[i],0);
                }
                else if (namazAdiArray[i].equals(namazAdiArray[3])) //ikindi ezanında bildirim true olacak.
                {
                    p.setEzanVaktindeBildirimGosterUserDefaults(namazAdiArray[i],true);
                    p.setEzanVaktindenOnceBildirimGosterUserDefaults(namazAdiArray[i],0);
                }
                else if (namazAdiArray[i].equals(namazAdiArray[4])) //akşam üzeri ezanında true.
                {
                    p.setEzanVaktindeBildirimGosterUserDefaults(namazAdiArray[i],true);
                    p.setEzanVaktindenOnceBildirimGosterUserDefaults(namazAdiArray[i],0);
                }
                else if (namazAdiArray[i].equals(namazAdiArray[5])) //yatsı ezanında true
                {
                    p.setEzanVaktindeBildirimGosterUserDefaults(namazAdiArray[i],true);
                    p.setEzanVaktindenOnceBildirimGosterUserDefaults(namazAdiArray[i],0);
                }
                // MELODILER Tum vakitler icin burda atanir.
                p.setEzanVaktindeBildirimMelodiUserDefaults(namazAdiArray[i],3);

                p.setEzanVaktindenOnceBildirimMelodiUserDefaults(namazAdiArray[i],30);

            }


        }
    }

    /**
     * Creates channel "notificationChannel_"+namazIndex, for example "notificationChannel_8", only if
     * it does not exist. Android keeps a channel's sound after creation, so a later melody change
     * does not reach an existing channel.
     */
    public static void setNotificationChannel(int namazIndex, String sound)
    {
        String channelName="";
        // The id follows namazIndex, for example "notificationChannel_-90" for special days.
        String channelId="notificationChannel_"+namazIndex;


        // Names cover 0-5, 6 and up ("before"), -80 and -90. namazAdiArray has 12 entries, so
        // namazIndex must stay below 12.
        if (namazIndex>-1 && namazIndex<6)
        {
            channelName=namazAdiArray[namazIndex]+" Bildirimleri";
        }else if (namazIndex>5)
        {
            channelName=namazAdiArray[namazIndex]+" Öncesi Bildirimleri";
        }else if (namazIndex==-80)
        {
            channelName="Takvim Bildirimleri";
        }else if (namazIndex==-90)
        {
            channelName="Özel Gün Bildirimleri";
        }else
        {
            channelName="";
        }

        Uri mp3Uri;
        if (sound==null)
        {
            mp3Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }else
        {
            mp3Uri= Uri.parse("android.resource://"
                    + context.getPackageName() + "/raw/"
                    + sound);
        }

        NotificationManager nmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; on older versions this method creates
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mp3Uri!=null)
        {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            // The channel is created only when missing; the importance and sound given here stay
            // with it after that.
            if (nmanager.getNotificationChannel(channelId)==null)
            {
                NotificationChannel nc = new NotificationChannel(channelId,channelName,NotificationManager.IMPORTANCE_HIGH);
                nc.setSound(mp3Uri,attrs);
                nmanager.createNotificationChannel(nc);
            }

        }
    }


}
