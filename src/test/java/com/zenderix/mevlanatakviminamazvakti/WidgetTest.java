/*
 * Robolectric tests of the VakitWidget home-screen widget. setUp runs the app's start-up through
 * SplashActivity and MainActivity, then keeps the application and the shadow widget manager. Tests
 * place widgets through that manager and read the rendered views. highlighted() compares the six
 * rows with the day's times from DBHelper and finds the single yellow row. Other tests send
 * time-tick, enabled and disabled broadcasts, then inspect the scheduled refresh alarm and
 * registered receivers through alarmArmed and tickReceivers.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.view.View;

import com.zenderix.mevlanatakviminamazvakti.adapters.VakitWidget;
import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.model.DateHelper;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.model.WidgetTimeChangedReceiver;
import com.zenderix.mevlanatakviminamazvakti.types.Namaz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.zenderix.mevlanatakviminamazvakti.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class WidgetTest {

    /**
     * Per row: name text, time text, background. Row i is checked against the i-th Namaz of the
     * day, so this order must follow the list getVakitByTopRow returns.
     */
    private static final int[][] ROWS = {
            {R.id.lynotification1_txtVakitAdi, R.id.lynotification1_txtsaat, R.id.lynotification1_lyBackgroud},
            {R.id.lynotification2_txtVakitAdi, R.id.lynotification2_txtsaat, R.id.lynotification2_lyBackgroud},
            {R.id.lynotification3_txtVakitAdi, R.id.lynotification3_txtsaat, R.id.lynotification3_lyBackgroud},
            {R.id.lynotification4_txtVakitAdi, R.id.lynotification4_txtsaat, R.id.lynotification4_lyBackgroud},
            {R.id.lynotification5_txtVakitAdi, R.id.lynotification5_txtsaat, R.id.lynotification5_lyBackgroud},
            {R.id.lynotification6_txtVakitAdi, R.id.lynotification6_txtsaat, R.id.lynotification6_lyBackgroud}};

    private Context app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        TestApp.start();
        app = TestApp.app();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Checks the widget against the day's times of the place and returns the highlighted row. */
    private int highlighted(View widget, int merkezId) {
        // Takes the first day of a one-day query starting today. The loop below reads indices 0 to
        // 5, so the list must hold at least six times.
        List<Namaz> times = DBHelper.getInstance().getVakitByTopRow(merkezId, 1, new Date()).get(0).namazList;
        int yellow = app.getResources().getColor(R.color.yellowColor);
        int found = -1;
        for (int i = 0; i < 6; i++) {
            assertEquals(times.get(i).namazAdi, text(widget, ROWS[i][0]));
            // The widget's time must match this UTC "HH:mm" formatting of the stored date, not a
            // local-time one.
            assertEquals(DateHelper.getDateStringFromTemplateUTC("HH:mm", times.get(i).tarih), text(widget, ROWS[i][1]));
            // Each background is cast to ColorDrawable, so a row with any other background fails
            // with a ClassCastException rather than an assertion.
            if (((ColorDrawable) widget.findViewById(ROWS[i][2]).getBackground()).getColor() == yellow) {
                // A second yellow row fails here because found is no longer -1. With no yellow row
                // the method returns -1.
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void placedWidgetShowsTheDaysTimes() {
        int id = widgets.createWidget(VakitWidget.class, R.layout.vakit_widget);
        View widget = widgets.getViewFor(id);
        assertEquals("İSTANBUL - MERKEZ", text(widget, R.id.lynotification_txtIladi));
        // The remaining time must be exactly two digits, a colon, then two digits.
        assertTrue(text(widget, R.id.lynotification_txtKalanSure).matches("\\d\\d:\\d\\d"));
        int next = 0;
        List<Namaz> times = DBHelper.getInstance().getVakitByTopRow(34, 1, new Date()).get(0).namazList;
        // Counts the times already passed. At 13:00 with three times gone, next is 3 and the
        // fourth row must be yellow. Once all six have passed, next is 6 and 6 % 6 = 0 expects the
        // first row.
        while (next < 6 && times.get(next).tarih.getTime() <= System.currentTimeMillis()) {
            next++;
        }
        assertEquals(next % 6, highlighted(widget, 34));

        widget.findViewById(R.id.lynotification_btnBackground).performClick();
        assertEquals(SplashActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void afterYatsiTheNextDaysImsakIsHighlighted() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(TestApp.DB, null, SQLiteDatabase.OPEN_READWRITE);
        // Sets every time of today's row for place 34 to midnight so all six have passed, which
        // forces the 6 % 6 = 0 case. The "like" pattern matches today's date whatever follows it,
        // and the update must run before the widget is created.
        db.execSQL("update Vakit set Imsak = '00:00', Gunes = '00:00', Ogle = '00:00', Ikindi = '00:00', Aksam = '00:00', Yatsi = '00:00'"
                + " where MerkezId = 34 and Gun like ?", new Object[]{DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", new Date()) + "%"});
        db.close();
        int id = widgets.createWidget(VakitWidget.class, R.layout.vakit_widget);
        assertEquals(0, highlighted(widgets.getViewFor(id), 34));
    }

    /** Whether the refresh alarm is set, for 3 seconds from now at the latest. */
    private boolean alarmArmed() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Matches the alarm by the component its PendingIntent targets and judges only the
            // first match.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(VakitWidget.class.getName())) {
                // The alarm counts as armed only if it fires at most 3000 ms from now.
                return alarm.triggerAtTime - System.currentTimeMillis() <= 3000;
            }
        }
        return false;
    }

    private int tickReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(TestApp.app()).getRegisteredReceivers()) {
            // Only WidgetTimeChangedReceiver instances are counted, so a count of 1 also proves
            // the receiver was not registered twice.
            count += wrapper.broadcastReceiver instanceof WidgetTimeChangedReceiver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void minuteTickRefreshesTheWidgetFromMyLocation() {
        int id = widgets.createWidget(VakitWidget.class, R.layout.vakit_widget);
        // The location, geocoder answer and preference are set after the widget exists, so the
        // tick below is what moves the widget to the new place.
        TestApp.locate(37.87, 32.49);
        GeocoderShadow.answer("Konya", "Meram");
        PreferencesHelper.getInstance(app).setMyLocationEnabledUserDefaults(true);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Runs the main looper so the broadcast's work finishes before the views are read.
        TestApp.idle(0);
        View widget = widgets.getViewFor(id);
        assertEquals("KONYA - MERAM", text(widget, R.id.lynotification_txtIladi));
        // The return value is unused; only the row assertions against place 9602's times matter.
        highlighted(widget, 9602);
        assertTrue(alarmArmed());
        assertEquals(1, tickReceivers());

        // A place the geocoder does not know changes nothing, and the GPS is let go all the same.
        GeocoderShadow.addresses = Collections.emptyList();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestApp.idle(0);
        assertEquals("KONYA - MERAM", text(widgets.getViewFor(id), R.id.lynotification_txtIladi));
        // No location-update listener may remain after the failed lookup.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void lastRemovalStopsTheRefresh() {
        Intent enabled = new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(new ComponentName(app, VakitWidget.class));
        // The enabled broadcast goes straight to the provider, without any widget being placed.
        app.sendBroadcast(enabled);
        TestApp.idle(0);
        assertTrue(alarmArmed());
        assertEquals(1, tickReceivers());

        Intent disabled = new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(new ComponentName(app, VakitWidget.class));
        app.sendBroadcast(disabled);
        TestApp.idle(0);
        // False also covers an alarm set more than 3 s ahead, not only a cancelled one.
        assertTrue(!alarmArmed());
        assertEquals(0, tickReceivers());
    }
}
