/*
 * Robolectric tests of DashboardFragment, the home screen, with a fresh MainActivity from
 * TestApp.start before each test. They compare the Gregorian date, Hijri date and six prayer rows
 * with DBHelper data for place 34. They also cover day navigation with the left, right and
 * back-to-today buttons, sharing the calendar leaf, splitting a verse into text and source, the
 * countdown's move to a new day, and its stop when the screen is left. Several tests read or set
 * fragment fields (currentNamazListesi, sonrakiVakitDate, handler) and DateHelper statics
 * directly, so each relies on starting over from TestApp.start.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.model.DateHelper;
import com.zenderix.mevlanatakviminamazvakti.types.AyetHadisOzelGunContract;
import com.zenderix.mevlanatakviminamazvakti.types.Namaz;
import com.zenderix.mevlanatakviminamazvakti.types.NamazVaktiContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.zenderix.mevlanatakviminamazvakti.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private MainActivity main;
    private View home;

    @Before
    public void setUp() {
        main = TestApp.start();
        // The frame view holds the current fragment's view, so every lookup below searches the
        // dashboard's layout.
        home = main.findViewById(R.id.frame);
    }

    private static String day(Date date) {
        // Formats a date as the yyyy-MM-dd key that the DBHelper queries take; DateHelper applies
        // the template in UTC.
        return DateHelper.getDateStringFromTemplateUTC("yyyy-MM-dd", date);
    }

    @Test
    public void homeShowsTodayAndMovesBetweenDays() {
        Date today = new Date();
        assertEquals(DateHelper.getDateStringFromTemplateUTC("d MMMM", today), text(home, R.id.lymain_containerdate_txtGunTarihi));
        assertEquals(DateHelper.getDayName(0, today), text(home, R.id.lymain_containerdate_txtGunAdi));
        assertEquals(DBHelper.getInstance().getHicriDateByMiladi(day(today)), text(home, R.id.lymain_containerdate_txtGunHicri));
        assertFalse(text(home, R.id.lymain_containerdate_txtGunHicri).isEmpty());

        // One day row for place 34 from today gives the six prayers the rows must mirror in order.
        List<Namaz> times = DBHelper.getInstance().getVakitByTopRow(34, 1, today).get(0).namazList;
        ViewGroup rows = home.findViewById(R.id.lymain_containervakit_lybase);
        int highlighted = 0;
        for (int i = 0; i < 6; i++) {
            assertEquals(times.get(i).namazAdi, text(rows.getChildAt(i), R.id.lymain_containervakit_vakit_txtVakitAdi));
            assertEquals(DateHelper.getDateStringFromTemplateUTC("HH:mm", times.get(i).tarih),
                    text(rows.getChildAt(i), R.id.lymain_containervakit_vakit_txtsaat));
            highlighted += rows.getChildAt(i).getBackground() != null ? 1 : 0;
        }
        // On today exactly one row, the next prayer, carries a background.
        assertEquals(1, highlighted);

        TestApp.tick();
        // After a tick the countdown must read as hours:minutes plus a separate ":seconds" field.
        assertTrue(text(home, R.id.lymain_containerclock_txtSaatDakika).matches("\\d\\d:\\d\\d"));
        assertTrue(text(home, R.id.lymain_containerclock_txtSaniye).matches(":\\d\\d"));
        assertFalse(text(home, R.id.lymain_container_ayethadis_txtAyet).isEmpty());

        // After one step forward, the date, Hijri date and third row's time must come from
        // tomorrow's data. The countdown hides and the back-to-today button appears.
        home.findViewById(R.id.lymain_containerdate_btnCircleRight).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(DateHelper.getDateStringFromTemplateUTC("d MMMM", tomorrow.getTime()), text(home, R.id.lymain_containerdate_txtGunTarihi));
        assertEquals(DBHelper.getInstance().getHicriDateByMiladi(day(tomorrow.getTime())), text(home, R.id.lymain_containerdate_txtGunHicri));
        assertEquals(DateHelper.getDateStringFromTemplateUTC("HH:mm",
                        DBHelper.getInstance().getVakitByTopRow(34, 1, tomorrow.getTime()).get(0).namazList.get(2).tarih),
                text(rows.getChildAt(2), R.id.lymain_containervakit_vakit_txtsaat));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.lymain_containerclock_lysaat).getVisibility());
        View backToToday = home.findViewById(R.id.lymain_containerclock_lybugunegit);
        assertEquals(View.VISIBLE, backToToday.getVisibility());
        // No row is highlighted on a day other than today.
        for (int i = 0; i < 6; i++) {
            assertNull(rows.getChildAt(i).getBackground());
        }

        // Back-to-today restores today's date and shows the countdown again.
        backToToday.performClick();
        assertEquals(DateHelper.getDateStringFromTemplateUTC("d MMMM", today), text(home, R.id.lymain_containerdate_txtGunTarihi));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lymain_containerclock_lysaat).getVisibility());

        // Stepping left from today reaches yesterday, so navigation is relative to the day shown.
        home.findViewById(R.id.lymain_containerdate_btnCircleLeft).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(DateHelper.getDateStringFromTemplateUTC("d MMMM", yesterday.getTime()), text(home, R.id.lymain_containerdate_txtGunTarihi));
    }

    @Test
    public void shareSendsTheCalendarText() {
        String title = text(home, R.id.lymain_containercontent_content_txtTitle);
        String content = text(home, R.id.lymain_containercontent_content_txtContent);
        home.findViewById(R.id.lymain_containercontent_content_imgShare).performClick();
        Intent sent = TestApp.nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(title + "\n\n" + content, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void dayWithoutCalendarTextKeepsTheLastOne() {
        // Every few days the bundled data has no calendar leaf; walk forward to the first such day.
        String title = null;
        // Up to ten steps: before each click it checks whether the day after
        // DateHelper.currentDate, the day shown, has no text. If so, it records the current title
        // and stops there.
        for (int i = 0; i < 10; i++) {
            Calendar next = Calendar.getInstance();
            next.setTime(DateHelper.currentDate);
            next.add(Calendar.DAY_OF_MONTH, 1);
            if (DBHelper.getInstance().getTextByDate(day(next.getTime())) == null) {
                title = text(home, R.id.lymain_containercontent_content_txtTitle);
                break;
            }
            home.findViewById(R.id.lymain_containerdate_btnCircleRight).performClick();
        }
        assertNotNull(title);
        assertFalse(title.isEmpty());
        // Moving onto the day without text must leave the previous title on screen.
        home.findViewById(R.id.lymain_containerdate_btnCircleRight).performClick();
        assertEquals(title, text(home, R.id.lymain_containercontent_content_txtTitle));
    }

    @Test
    public void verseSplitsTextAndSource() {
        boolean withSource = false, withoutSource = false;
        Calendar c = Calendar.getInstance();
        // Walks four consecutive days and needs at least one verse with a source and one without.
        // Every text must be free of '#', and every source must be free of parentheses.
        for (int i = 0; i < 4; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            AyetHadisOzelGunContract verse = DBHelper.getInstance().getAyetHadisOzelGun(c.getTime());
            assertFalse(verse.Text.contains("#"));
            if (verse.Source == null) {
                withoutSource = true;
            } else {
                withSource = true;
                assertFalse(verse.Source.contains("(") || verse.Source.contains(")"));
            }
        }
        assertTrue(withSource && withoutSource);
        AyetHadisOzelGunContract today = DBHelper.getInstance().getAyetHadisOzelGun(new Date());
        assertEquals(today.Text, text(home, R.id.lymain_container_ayethadis_txtAyet));
        assertEquals(today.Source == null ? "" : today.Source, text(home, R.id.lymain_container_ayethadis_txtSource));

        // A '#' inside the text: the source is what follows the last one.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(TestApp.DB, null, SQLiteDatabase.OPEN_READWRITE);
        // Today's row in the copied database gets two '#' marks. The split must use the last one:
        // "Bir#iki" stays the text and "(Kaynak 7)" becomes the source "Kaynak 7".
        db.execSQL("update Ayetler set Ayet = ? where Tarih = ?", new Object[]{"Bir#iki#(Kaynak 7)", day(new Date())});
        db.close();
        // Stepping away and back makes the dashboard read today's row again and pick up the
        // change.
        home.findViewById(R.id.lymain_containerdate_btnCircleRight).performClick();
        home.findViewById(R.id.lymain_containerdate_btnCircleLeft).performClick();
        assertEquals("Bir#iki", text(home, R.id.lymain_container_ayethadis_txtAyet));
        assertEquals("Kaynak 7", text(home, R.id.lymain_container_ayethadis_txtSource));
    }

    @Test
    public void clockStopsWhenLeftAndFollowsANewDay() {
        DashboardFragment dashboard = (DashboardFragment) TestApp.screen(main);
        // Opened yesterday and left open overnight, until the countdown reaches the next prayer.
        home.findViewById(R.id.lymain_containerdate_btnCircleLeft).performClick();
        // With yesterday shown, dayCount is set to 0 and the next prayer to one second ago, so the
        // next tick sees the countdown run out.
        DateHelper.dayCount = 0;
        dashboard.sonrakiVakitDate.tarih = new Date(System.currentTimeMillis() - 1000);
        TestApp.tick();
        // After that tick the screen must show today's date and today's prayer list, with a next
        // prayer in the future.
        Date today = new Date();
        assertEquals(DateHelper.getDateStringFromTemplateUTC("d MMMM", today), text(home, R.id.lymain_containerdate_txtGunTarihi));
        assertEquals(day(today), day(dashboard.currentNamazListesi.gun));
        assertTrue(dashboard.sonrakiVakitDate.tarih.after(today));

        // Opening settings must leave no message with what 0 queued on the fragment's handler, so
        // the clock stops.
        TestApp.drawer(main, R.id.menu_ayarlar);
        assertFalse(dashboard.handler.hasMessages(0));
    }

    /** Six prayers at the given hours from now, in order. */
    private static NamazVaktiContract day(int... hoursFromNow) {
        // Builds one day of six prayers at the given hour offsets from now; for example -5 means
        // five hours ago. At least six offsets must be passed.
        NamazVaktiContract contract = new NamazVaktiContract();
        contract.namazList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Namaz namaz = new Namaz();
            // The id equals the position, so the asserted sonrakiVakitDate.id matches the returned
            // index.
            namaz.id = i;
            namaz.tarih = new Date(System.currentTimeMillis() + hoursFromNow[i] * 3600000L);
            contract.namazList.add(namaz);
        }
        return contract;
    }

    @Test
    public void nextPrayerIndex() {
        DashboardFragment dashboard = (DashboardFragment) TestApp.screen(main);

        dashboard.currentNamazListesi = day(1, 2, 3, 4, 5, 6);
        // With all six prayers still ahead, the first one is next.
        assertEquals(0, dashboard.calculateSonrakiVakitIndex());
        assertEquals(0, dashboard.sonrakiVakitDate.id);

        dashboard.currentNamazListesi = day(-5, -4, -3, 1, 2, 3);
        // The first three have passed and the fourth is one hour ahead, so index 3 is next.
        assertEquals(3, dashboard.calculateSonrakiVakitIndex());
        assertEquals(3, dashboard.sonrakiVakitDate.id);

        // All six have passed, so the index wraps to 0. The next time is the first prayer moved
        // forward 24 hours: imsak six hours ago gives a target eighteen hours from now.
        NamazVaktiContract afterYatsi = day(-6, -5, -4, -3, -2, -1);
        long imsak = afterYatsi.namazList.get(0).tarih.getTime();
        dashboard.currentNamazListesi = afterYatsi;
        assertEquals(0, dashboard.calculateSonrakiVakitIndex());
        assertEquals(0, dashboard.sonrakiVakitDate.id);
        assertEquals(imsak + 24 * 3600000L, dashboard.sonrakiVakitDate.tarih.getTime());
    }
}
