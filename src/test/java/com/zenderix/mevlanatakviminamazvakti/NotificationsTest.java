/*
 * Robolectric tests of prayer notification scheduling. Each test starts the app through TestApp,
 * then reads back the scheduled alarms, the notification channels, the posted notifications and
 * the registered receivers through Robolectric shadows. times() computes the expected alarm times
 * on its own from DBHelper's prayer table. alarmAt() then matches them against the scheduled
 * alarms by exact trigger time, so a test passes only when the scheduler and the table agree to
 * the millisecond. setUp refreshes the fields before each test, and every helper that reads alarms
 * or notifications depends on them.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.model.AppWidgetAlarm;
import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.model.DateHelper;
import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.ImmortalNotification;
import com.zenderix.mevlanatakviminamazvakti.model.ImmortalNotificationService;
import com.zenderix.mevlanatakviminamazvakti.model.ImmortalNotificationTimeChangedReceiver;
import com.zenderix.mevlanatakviminamazvakti.model.NotificationHelper;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.model.ScreenIsOnOrOffReceiver;
import com.zenderix.mevlanatakviminamazvakti.adapters.VakitWidget;
import com.zenderix.mevlanatakviminamazvakti.types.DiniGunContract;
import com.zenderix.mevlanatakviminamazvakti.types.NamazVaktiContract;
import com.zenderix.mevlanatakviminamazvakti.types.NotificationContract;
import com.zenderix.mevlanatakviminamazvakti.types.TextContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Context app;
    private PreferencesHelper preferences;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = TestApp.app();
        // This is the helper the scheduling code reads, so a setting written here takes effect on
        // the next NotificationHelper.addNotification or TestApp.start.
        preferences = PreferencesHelper.getInstance(app);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent intent(ScheduledAlarm alarm) {
        // Robolectric records the Intent given when the alarm's PendingIntent was made. Its
        // component and extras tell which receiver and which case an alarm is for.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private List<ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Alarms with an implicit Intent, such as the silent-mode action, have no component
            // and are skipped here. silentModeAlarm finds those instead.
            if (intent(alarm).getComponent() != null && intent(alarm).getComponent().getClassName().equals(receiver.getName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    private ScheduledAlarm alarmAt(long time) {
        for (ScheduledAlarm alarm : alarmsFor(NotificationReceiver.class)) {
            // Only an exact millisecond match counts. The first matching NotificationReceiver
            // alarm is returned, or null when none is due at that time.
            if (alarm.triggerAtTime == time) {
                return alarm;
            }
        }
        return null;
    }

    /** Times of one prayer (moved by some minutes) over the next 15 days that are still ahead. */
    private static List<Long> times(int merkezId, int namazIndex, int minutes) {
        List<Long> times = new ArrayList<>();
        // The 15 asks for fifteen days starting today. Index 5 of a day's namazList is Yatsı and
        // index 2 is Öğle, as the tests below show.
        for (NamazVaktiContract day : DBHelper.getInstance().getVakitByTopRow(merkezId, 15, new Date())) {
            // The offset is multiplied as a long. For example, minutes -60 gives -3,600,000 ms, so
            // times(34, 1, -60) is one hour before prayer 1.
            long time = day.namazList.get(namazIndex).tarih.getTime() + minutes * 60000L;
            // Times already past are dropped, matching the tests' check that every scheduled alarm
            // lies in the future.
            if (time > System.currentTimeMillis()) {
                times.add(time);
            }
        }
        return times;
    }

    private boolean scheduledAtAll(List<Long> times) {
        for (long time : times) {
            if (alarmAt(time) == null) {
                return false;
            }
        }
        // An empty list gives false, so an expectation with no future times cannot pass without
        // checking anything. scheduledAtNone, by contrast, is true on an empty list.
        return !times.isEmpty();
    }

    private boolean scheduledAtNone(List<Long> times) {
        for (long time : times) {
            if (alarmAt(time) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Schedules the prayers alone and fires the last one. Robolectric's PendingIntents keep the
     * app's one shared Intent rather than a copy of it, so only the last alarm scheduled still
     * carries its own extras: the 15th day's Yatsı.
     */
    private void fireLastPrayer() {
        // With calendar-text and special-day alerts off, the rebuild schedules only prayer alarms,
        // so the last alarm scheduled is a prayer.
        preferences.setTakvimYaziBildirimGosterUserDefaults(false);
        preferences.setOzelGunBildirimGosterUserDefaults(false);
        NotificationHelper.addNotification(app);
        List<Long> yatsi = times(34, 5, 0);
        // The last entry of the 15-day list is the latest Yatsı. Firing it delivers the saved
        // Intent to NotificationReceiver.
        shadowOf(alarms).fireAlarm(alarmAt(yatsi.get(yatsi.size() - 1)));
        TestApp.idle(0);
    }

    @Test
    public void startSchedulesTheAlarmsAndChannels() {
        TestApp.start();
        List<ScheduledAlarm> scheduled = alarmsFor(NotificationReceiver.class);
        // More than 56 alarms, that is more than four a day over 14 days, rules out a schedule
        // that covers only today.
        assertTrue(scheduled.size() > 4 * 14);
        for (ScheduledAlarm alarm : scheduled) {
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }
        // The '#'-separated cancel list must hold one entry per scheduled alarm, so a later
        // rebuild can cancel each of them.
        assertEquals(scheduled.size(), preferences.getCancelList().split("#").length);

        List<Long> expected = new ArrayList<>();
        // With default settings, prayers 2 to 5 alert at their time and prayer 1 alerts an hour
        // early. Prayers 0 and 1 get nothing at their own time.
        for (int namazIndex = 2; namazIndex < 6; namazIndex++) {
            expected.addAll(times(34, namazIndex, 0));
        }
        expected.addAll(times(34, 1, -60));
        assertTrue(scheduledAtAll(expected));
        assertTrue(scheduledAtNone(times(34, 0, 0)));
        assertTrue(scheduledAtNone(times(34, 1, 0)));
        int texts = 0;
        for (TextContract text : DBHelper.getInstance().getYaziByDateandTopRow(null, 15)) {
            // A calendar text alerts 510 minutes after UTC midnight of its date, which is 08:30
            // UTC. Only texts whose alert is still ahead are counted.
            long time = DateHelper.getDateFromTemplateUTC("yyyy-MM-dd", text.date).getTime() + 510 * 60000L;
            texts += time > System.currentTimeMillis() ? 1 : 0;
        }
        assertTrue(texts > 0);
        // Prayer alarms plus text alarms must account for every NotificationReceiver alarm, so the
        // defaults schedule no special-day alarms.
        assertEquals(expected.size() + texts, scheduled.size());

        // Channels 0 to 11 and the two negative ones must all exist after start.
        for (int channel : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, -80, -90}) {
            assertNotNull(notifications.getNotificationChannel("notificationChannel_" + channel));
        }
        // Channel 7 carries the uyari_zil sound rather than an ezan melody.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/raw/uyari_zil"),
                notifications.getNotificationChannel("notificationChannel_7").getSound());
        // Start must also launch ImmortalNotificationService, which is read back as the next
        // started service.
        assertEquals(ImmortalNotificationService.class.getName(),
                shadowOf(TestApp.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void channelTakesTheChosenMelody() {
        // Settings kept from an earlier install, where the sound picker chose melody 1 for Öğle.
        preferences.setFirstUserDefaults("1");
        preferences.setEzanVaktindeBildirimMelodiUserDefaults("Öğle", 1);
        TestApp.start();
        // Channel 2 is Öğle's at-prayer channel, and melody 1 must give it the ezan_saba sound.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/raw/ezan_saba"),
                notifications.getNotificationChannel("notificationChannel_2").getSound());
    }

    @Test
    public void rebuildCancelsThePreviousAlarmsAndHonoursTheSettings() {
        TestApp.start();
        // These are kept to show that the rebuild leaves none of them behind.
        List<ScheduledAlarm> before = alarmsFor(NotificationReceiver.class);
        // The three changed settings are a 30-minute early İmsak alert, Öğle's at-prayer alert
        // turned off, and special-day alerts turned on. The rebuild must honour all three.
        preferences.setEzanVaktindenOnceBildirimGosterUserDefaults("İmsak", -30);
        preferences.setEzanVaktindeBildirimGosterUserDefaults("Öğle", false);
        preferences.setOzelGunBildirimGosterUserDefaults(true);
        NotificationHelper.addNotification(app);

        List<ScheduledAlarm> after = alarmsFor(NotificationReceiver.class);
        for (ScheduledAlarm old : before) {
            for (ScheduledAlarm now : after) {
                // No old PendingIntent may equal a new one. An equal one would be an alarm that
                // survived the rebuild.
                assertFalse(old.operation.equals(now.operation));
            }
        }
        // After these settings, nothing may be scheduled 30 minutes before İmsak or at Öğle's own
        // time.
        assertTrue(scheduledAtNone(times(34, 0, -30)));
        assertTrue(scheduledAtNone(times(34, 2, 0)));
        // Special days: the seven soonest after today, at 10:00.
        List<DiniGunContract> days = DBHelper.getInstance().getDiniGunlerByDate(true, 0);
        // Sorting by date lets the loop below take, in order, the first seven days after today.
        Collections.sort(days, new Comparator<DiniGunContract>() {
            public int compare(DiniGunContract a, DiniGunContract b) {
                return a.date.compareTo(b.date);
            }
        });
        String today = DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", new Date());
        List<Date> soonest = new ArrayList<>();
        for (DiniGunContract day : days) {
            // Strings in yyyy-MM-dd form compare in date order, so this keeps only days strictly
            // after today and excludes a special day falling today.
            if (DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", day.date).compareTo(today) > 0 && soonest.size() < 7) {
                soonest.add(day.date);
            }
        }
        List<Date> asked = new ArrayList<>();
        for (DiniGunContract day : DBHelper.getInstance().getDiniGunlerByDate(false, 7)) {
            asked.add(day.date);
            // Each special day alerts 36,000,000 ms, that is 10 hours, after its stored date.
            assertNotNull(alarmAt(day.date.getTime() + 10 * 3600000L));
        }
        // The DB query limited to 7 must return exactly those seven dates in the same order.
        assertEquals(soonest, asked);
        // Prayer 3 was not touched by the changed settings, so it stays fully scheduled.
        assertTrue(scheduledAtAll(times(34, 3, 0)));
        // After the rebuild the cancel list again matches the alarm count one for one.
        assertEquals(after.size(), preferences.getCancelList().split("#").length);
        for (ScheduledAlarm alarm : after) {
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }
    }

    @Test
    public void firedAlarmPostsOnItsChannel() {
        TestApp.start();
        fireLastPrayer();
        // The prayer notification is read back under id 0.
        Notification posted = shadowOf(notifications).getNotification(0);
        // Yatsı posts on channel 5.
        assertEquals("notificationChannel_5", posted.getChannelId());
        assertEquals("Yatsı ezanı vakti.", shadowOf(posted).getContentTitle().toString());
        // From API 26 on the channel carries the sound.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/raw/ezan_rast"),
                notifications.getNotificationChannel(posted.getChannelId()).getSound());
        // When not silent, the notification is public on the lock screen and alerts through the
        // usual group behaviour.
        assertEquals(Notification.VISIBILITY_PUBLIC, posted.visibility);
        assertEquals(Notification.GROUP_ALERT_ALL, posted.getGroupAlertBehavior());

        // Silent: the channel keeps its sound, so the notification alerts only through a summary.
        preferences.setNotifySilentlyUserDefaults(true);
        fireLastPrayer();
        posted = shadowOf(notifications).getNotification(0);
        // Silent mode hides the notification from the lock screen and makes it a group child, not
        // a summary. With GROUP_ALERT_SUMMARY, such a child makes no sound of its own.
        assertEquals(Notification.VISIBILITY_SECRET, posted.visibility);
        assertNotNull(posted.getGroup());
        assertEquals(0, posted.flags & Notification.FLAG_GROUP_SUMMARY);
        assertEquals(Notification.GROUP_ALERT_SUMMARY, posted.getGroupAlertBehavior());
    }

    private ScheduledAlarm silentModeAlarm(boolean isSilent) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // The default passed to getBooleanExtra is the opposite of the wanted value, so an
            // Intent without the extra never matches.
            if ("com.zenderix.silentmode".equals(intent(alarm).getAction()) && intent(alarm).getBooleanExtra("isSilent", !isSilent) == isSilent) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void silentModeAroundAPrayer() {
        TestApp.start();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Silent mode is switched on while the ringer is normal, so firing a prayer must schedule
        // a switch to vibrate and a switch back.
        preferences.setSilentModeUserDefaults(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        long now = System.currentTimeMillis();
        fireLastPrayer();

        ScheduledAlarm toVibrate = silentModeAlarm(true);
        ScheduledAlarm backToNormal = silentModeAlarm(false);
        // Each time is allowed 5,000 ms either way. Vibrate comes about 50 s after the prayer
        // fires, and normal returns about 22 minutes (1,320,000 ms) after it.
        assertTrue(Math.abs(toVibrate.triggerAtTime - now - 50000) < 5000);
        assertTrue(Math.abs(backToNormal.triggerAtTime - now - 22 * 60000) < 5000);
        shadowOf(alarms).fireAlarm(toVibrate);
        TestApp.idle(0);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        shadowOf(alarms).fireAlarm(backToNormal);
        TestApp.idle(0);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // On vibrate, with "notify when silent" on, the prayer sounds and vibrate comes back 40 s later.
        preferences.setNotifyWhenSilentModeUserDefaults(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        now = System.currentTimeMillis();
        fireLastPrayer();
        // The ringer turns normal at once, so the prayer can sound.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        ScheduledAlarm back = silentModeAlarm(true);
        // The return to vibrate is due about 40,000 ms after the prayer fires, within 5,000 ms
        // either way.
        assertTrue(Math.abs(back.triggerAtTime - now - 40000) < 5000);
        shadowOf(alarms).fireAlarm(back);
        TestApp.idle(0);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    /**
     * This counts registered receivers of exactly this class, so a double registration shows up as
     * 2.
     */
    private int registered(Class<? extends BroadcastReceiver> receiver) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(TestApp.app()).getRegisteredReceivers()) {
            count += wrapper.broadcastReceiver.getClass() == receiver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void statusBarNotificationOnAndOff() {
        TestApp.start();
        // The widget's alarm is started first, so the checks after turning the status bar off can
        // show that this alarm is left alone.
        new AppWidgetAlarm(app).startAlarm();
        preferences.setisNotificationStatusBarEnabledUserDefaults(true);
        Functions.enableStatusBarVakitWidget(app, true);
        // The second enable must add no second alarm and no second receiver registration, which
        // the counts of 1 below confirm.
        Functions.enableStatusBarVakitWidget(app, true);

        // The status-bar notification is read back under id -666.
        Notification shown = shadowOf(notifications).getNotification(-666);
        FrameLayout parent = new FrameLayout(app);
        // The RemoteViews are inflated into real views so their texts and colours can be read.
        View view = shown.contentView.apply(app, parent);
        assertEquals("İSTANBUL - MERKEZ", ((TextView) view.findViewById(R.id.lynotification_txtIladi)).getText().toString());
        // The remaining time is shown as two numbers separated by a colon, and either number may
        // carry a minus sign.
        assertTrue(((TextView) view.findViewById(R.id.lynotification_txtKalanSure)).getText().toString().matches("-?\\d+:-?\\d+"));
        int hardal = app.getResources().getColor(R.color.hardal);
        int highlighted = 0;
        for (int id : new int[]{R.id.lynotification1_txtsaat, R.id.lynotification2_txtsaat, R.id.lynotification3_txtsaat,
                R.id.lynotification4_txtsaat, R.id.lynotification5_txtsaat, R.id.lynotification6_txtsaat}) {
            // Exactly one of the six time rows must be drawn in the hardal colour.
            highlighted += ((TextView) view.findViewById(id)).getCurrentTextColor() == hardal ? 1 : 0;
        }
        assertEquals(1, highlighted);
        assertEquals(1, alarmsFor(ImmortalNotification.class).size());
        // The ImmortalNotification alarm must be due within 3,000 ms of now.
        assertTrue(alarmsFor(ImmortalNotification.class).get(0).triggerAtTime - System.currentTimeMillis() <= 3000);
        assertEquals(1, registered(ImmortalNotificationTimeChangedReceiver.class));
        assertEquals(1, registered(ScreenIsOnOrOffReceiver.class));

        preferences.setisNotificationStatusBarEnabledUserDefaults(false);
        Functions.enableStatusBarVakitWidget(app, false);
        // Disabling removes the notification, its alarm and both receivers, while the widget's
        // single alarm stays.
        assertNull(shadowOf(notifications).getNotification(-666));
        assertEquals(0, alarmsFor(ImmortalNotification.class).size());
        assertEquals(1, alarmsFor(VakitWidget.class).size());
        assertEquals(0, registered(ImmortalNotificationTimeChangedReceiver.class));
        assertEquals(0, registered(ScreenIsOnOrOffReceiver.class));

        preferences.setisNotificationStatusBarEnabledUserDefaults(true);
        ImmortalNotification first = new ImmortalNotification();
        first.immortalNotification(app);
        first.showFirstNot(app);
        // A new ImmortalNotification showing its first notification posts under the same id, on
        // channel notify_001.
        assertEquals("notify_001", shadowOf(notifications).getNotification(-666).getChannelId());
    }

    @Test
    public void customNotificationFiresInDoze() {
        TestApp.start();
        NotificationContract custom = new NotificationContract();
        custom.title = "Deneme";
        custom.namazIndex = 2;
        // A custom item titled "Deneme" is added for prayer 2.
        NotificationHelper.addCustomItemNotification(custom);
        ScheduledAlarm soon = null;
        for (ScheduledAlarm alarm : alarmsFor(NotificationReceiver.class)) {
            // The custom item is looked for among alarms due within 7,000 ms of now, and the last
            // such alarm is kept.
            soon = alarm.triggerAtTime - System.currentTimeMillis() <= 7000 ? alarm : soon;
        }
        // The alarm must be allowed to fire while the device idles in Doze.
        assertTrue(soon.isAllowWhileIdle());
    }

    @Test
    public void serviceTickRebuildsTheAlarmsForANewPlace() throws InterruptedException {
        TestApp.start();
        // A new place is saved, province 42 KONYA and district 9602 MERAM. The
        // user-entered-settings flag then asks the service to rebuild.
        preferences.setLocationData(42, "KONYA", 9602, "MERAM");
        preferences.setUserEnterSettingsUserDefaults(true);
        ServiceController<ImmortalNotificationService> service = Robolectric.buildService(ImmortalNotificationService.class).create().startCommand(0, 1);
        // The loop polls at most 100 times for the service to clear the flag, so a flag that is
        // never cleared fails below instead of hanging.
        for (int i = 0; i < 100 && preferences.isUserEnterSettings(); i++) {
            TestApp.idle(20);
        }
        // A second start keeps one screen receiver, and the service's end takes it away.
        service.startCommand(0, 2);
        assertEquals(1, registered(ScreenIsOnOrOffReceiver.class));
        service.destroy();
        assertEquals(0, registered(ScreenIsOnOrOffReceiver.class));
        assertFalse(preferences.isUserEnterSettings());
        // Prayer 3's alarms now follow the new place's times, and none remain for place 34.
        assertTrue(scheduledAtAll(times(9602, 3, 0)));
        assertTrue(scheduledAtNone(times(34, 3, 0)));
    }
}
