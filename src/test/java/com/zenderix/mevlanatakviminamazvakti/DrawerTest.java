/*
 * Robolectric tests of the screens opened from the navigation drawer, each reached through
 * TestApp.drawer with a menu id on a fresh MainActivity. They cover the religious-days list around
 * today, the library and a book's detail, the social and other-apps lists opening their links, the
 * about screen, sharing the app, and how drawer choices and the back button treat the fragment
 * back stack. Each outgoing link or share is checked on the intent returned by
 * TestApp.nextStarted, and screen titles are read from the support action bar.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.model.DateHelper;
import com.zenderix.mevlanatakviminamazvakti.model.ThemeManager;
import com.zenderix.mevlanatakviminamazvakti.types.DiniGunContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import static com.zenderix.mevlanatakviminamazvakti.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = TestApp.start();
    }

    private String title() {
        // The title is trimmed, so spaces around the action bar text do not affect comparisons.
        return main.getSupportActionBar().getTitle().toString().trim();
    }

    private ListView list(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    private void assertOpens(String url) {
        // The next started intent must be a VIEW whose data string is exactly the given URL.
        Intent opened = TestApp.nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void religiousDaysSortedAroundToday() {
        Fragment screen = TestApp.drawer(main, R.id.menu_dinigunler);
        assertTrue(screen instanceof DiniGunlerFragment);
        assertEquals("Dini Günler", title());
        ListView days = list(screen, R.id.lydinigunler_lstdinigunler);
        // Row 0 is the year header and must show the current year; day items start at index 1.
        assertEquals(Integer.toString(Calendar.getInstance().get(Calendar.YEAR)), text(TestApp.row(days, 0), R.id.lydinigunler_cell2017_txtYil));

        int today = -1;
        Date previous = null;
        // From index 1 on, dates must never go backwards. The item with a null name marks the
        // today row.
        for (int i = 1; i < days.getAdapter().getCount(); i++) {
            DiniGunContract day = (DiniGunContract) days.getAdapter().getItem(i);
            assertTrue(previous == null || !day.date.before(previous));
            previous = day.date;
            if (day.name == null) {
                today = i;
            }
        }
        // Today must have at least one religious day before it (index 1) and one after it.
        assertTrue(today > 1 && today < days.getAdapter().getCount() - 1);
        assertEquals("Bugün, " + DateHelper.getDateStringFromTemplateUTC("dd MMMM yyyy", new Date()),
                text(TestApp.row(days, today), R.id.lydinigunler_cellbugun_txtBugun));

        // The item after today is the next religious day: its name is drawn in
        // ThemeManager.appColor, with the weekday name and full date beside it.
        View day = TestApp.row(days, today + 1);
        DiniGunContract next = (DiniGunContract) days.getAdapter().getItem(today + 1);
        TextView name = day.findViewById(R.id.lydinigunler_cellonemligun_txtOnemliGunAdi);
        assertEquals(next.name, name.getText().toString());
        assertEquals(ThemeManager.appColor, name.getCurrentTextColor());
        assertEquals(DateHelper.getDayName(0, next.date), text(day, R.id.lydinigunler_cellonemligun_txtTarihAdi));
        assertEquals(DateHelper.getDateStringFromTemplateUTC("dd MMMM yyyy", next.date), text(day, R.id.lydinigunler_cellonemligun_txtTarih));
    }

    @Test
    public void libraryOpensABookAndItsUrl() {
        Fragment screen = TestApp.drawer(main, R.id.menu_kutuphane);
        assertEquals("Kütüphane", title());
        ListView books = list(screen, R.id.lykutuphane_lstkitaplar);
        // The library lists three books. The first row's name is split by the platform line
        // separator.
        assertEquals(3, books.getAdapter().getCount());
        View first = TestApp.row(books, 0);
        assertEquals("Mesnevi" + System.getProperty("line.separator") + "Seçmeler", text(first, R.id.lykutuphane_lstkitaplar_txtKitapAdi));
        assertNotNull(((ImageView) first.findViewById(R.id.lykutuphane_lstkitaplar_imgIcon)).getDrawable());

        TestApp.clickItem(books, 0);
        View detail = TestApp.screen(main).getView();
        assertTrue(TestApp.screen(main) instanceof KutuphaneDetailFragment);
        // The detail title joins the two name parts with a space, while the detail name uses a
        // newline.
        assertEquals("Mesnevi Seçmeler", title());
        assertEquals("Mesnevi\nSeçmeler", text(detail, R.id.lykutuphanedetail_txtKitapAdi));
        // The description keeps a line break inside its text.
        assertTrue(text(detail, R.id.lykutuphanedetail_txtAciklama).contains("hikâyeler.\nHer"));
        assertEquals("978-605-00-0001-1", text(detail, R.id.lykutuphanedetail_txtISBN));
        assertEquals("320", text(detail, R.id.lykutuphanedetail_txtSayfaSayisi));
        assertEquals("Zenderix Yayınları", text(detail, R.id.lykutuphanedetail_txtYayinci));
        assertEquals("Mevlana Celaleddin Rumi", text(detail, R.id.lykutuphanedetail_txtYazarAdi));
        assertNotNull(((ImageView) detail.findViewById(R.id.lykutuphanedetail_imgKitapResmi)).getDrawable());
        // The buy button opens the book's web page.
        detail.findViewById(R.id.lykutuphanedetail_btnSatinAl).performClick();
        assertOpens("https://www.example.org/kitap/mesnevi");
    }

    @Test
    public void socialMediaAndOtherAppsOpenTheirUrls() {
        ListView media = list(TestApp.drawer(main, R.id.menu_bizitakipedin), R.id.lysosyalmedya_lstmedia);
        assertEquals("Bizi Takip Edin", title());
        // Row 1 of the social list shows its label and icon, and tapping it opens its profile
        // link.
        View twitter = TestApp.row(media, 1);
        assertEquals("Twitter", text(twitter, R.id.lysosyalmedya_cellsosyalmedya_txtSosyalMedya));
        assertNotNull(((ImageView) twitter.findViewById(R.id.lysosyalmedya_cellsosyalmedya_imgIcon)).getDrawable());
        TestApp.clickItem(media, 1);
        assertOpens("https://twitter.com/exampleorgtv");

        ListView apps = list(TestApp.drawer(main, R.id.menu_digeruygulamalarimiz), R.id.lydigeruygulamalarimiz_lstapps);
        assertEquals("Diğer Uygulamalarımız", title());
        // The other-apps list has five rows. Tapping row 0 and pressing the buy button of row 2
        // each open that app's store page.
        assertEquals(5, apps.getAdapter().getCount());
        TestApp.clickItem(apps, 0);
        assertOpens("https://play.google.com/store/apps/details?id=com.zenderix.duakitabi");
        TestApp.row(apps, 2).findViewById(R.id.lydigeruygulamalarimiz_celldigeruygulama_btnSatinAl).performClick();
        assertOpens("https://play.google.com/store/apps/details?id=com.zenderix.hakkdininbatilyorumlari");
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Fragment screen = TestApp.drawer(main, R.id.menu_hakkimizda);
        assertTrue(screen instanceof HakkimizdaFragment);
        assertEquals("Hakkımızda", title());
        assertEquals("Sürüm 1.0", text(screen.getView(), R.id.lyhakkimizda_txtVersion));
    }

    private boolean backArrow() {
        // The back arrow counts as shown when the DISPLAY_HOME_AS_UP bit is set in the display
        // options.
        return (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void shareLeavesTheScreenAndStackAlone() {
        // Opening the second book puts a detail screen on the stack before sharing.
        TestApp.clickItem(list(TestApp.drawer(main, R.id.menu_kutuphane), R.id.lykutuphane_lstkitaplar), 1);
        Fragment detail = TestApp.screen(main);
        int stack = main.getSupportFragmentManager().getBackStackEntryCount();

        // Share starts an ACTION_SEND carrying the app's store link, and must neither replace the
        // shown fragment nor change the back stack count.
        TestApp.drawer(main, R.id.menu_paylas);
        Intent shared = TestApp.nextStarted();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.zenderix.mevlanatakviminamazvakti"));
        assertEquals(detail, TestApp.screen(main));
        assertEquals(stack, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void drawerAndBackNavigation() {
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        // The drawer opens without animation; the first back press must close it instead of
        // leaving the screen.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        TestApp.tick();
        drawer.computeScroll(); // a frame after the closing slide
        // Runs the tasks still pending after the closing slide, so the drawer state is final.
        TestApp.idle(0);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(TestApp.screen(main) instanceof DashboardFragment);

        ListView books = list(TestApp.drawer(main, R.id.menu_kutuphane), R.id.lykutuphane_lstkitaplar);
        assertFalse(backArrow());
        TestApp.clickItem(books, 0);
        assertTrue(TestApp.screen(main) instanceof KutuphaneDetailFragment);
        assertTrue(backArrow());
        // The library and its detail make two entries. Another drawer choice clears the stack and
        // adds its own screen, leaving one.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());

        // Another drawer item empties the stack first.
        TestApp.drawer(main, R.id.menu_ayarlar);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        TestApp.drawer(main, R.id.menu_kutuphane);
        TestApp.clickItem(list(TestApp.screen(main), R.id.lykutuphane_lstkitaplar), 0);

        // Back from the detail returns to the library without the arrow, then to the dashboard. A
        // third back press finishes the activity.
        main.onBackPressed();
        assertTrue(TestApp.screen(main) instanceof KutuphaneFragment);
        assertFalse(backArrow());
        main.onBackPressed();
        assertTrue(TestApp.screen(main) instanceof DashboardFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
