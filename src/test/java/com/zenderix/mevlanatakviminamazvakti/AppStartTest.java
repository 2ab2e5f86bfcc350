/*
 * Robolectric tests of app start through TestApp.start. The first test checks that the home screen
 * shows the default place with six prayer rows and that the database file exists at TestApp.DB,
 * then prints the screen. The second hooks CloseGuard to catch cursors left open by DBHelper
 * queries. The third checks that the database is copied again only when the stored version
 * preference differs.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.view.View;
import android.view.ViewGroup;

import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import dalvik.system.CloseGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start as Android runs it: SplashActivity, then MainActivity with the home screen. Run alone
 * (see README), it prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReachesHomeScreenForDefaultPlace() {
        MainActivity main = TestApp.start();
        View home = main.findViewById(R.id.frame);

        assertEquals("İSTANBUL - MERKEZ", TestApp.text(home, R.id.lymain_containercity_txtIlAdi));
        ViewGroup vakitler = home.findViewById(R.id.lymain_containervakit_lybase);
        // The base layout holds one child view per prayer time, six in all.
        assertEquals(6, vakitler.getChildCount());
        assertTrue(new File(TestApp.DB).isFile());

        StringBuilder screen = new StringBuilder("\n=== Ana sayfa ===\n");
        screen.append(TestApp.text(home, R.id.lymain_containerdate_txtGunTarihi)).append(", ")
                .append(TestApp.text(home, R.id.lymain_containerdate_txtGunAdi)).append(" / ")
                .append(TestApp.text(home, R.id.lymain_containerdate_txtGunHicri)).append('\n')
                .append(TestApp.text(home, R.id.lymain_containercity_txtIlAdi)).append('\n');
        for (int i = 0; i < vakitler.getChildCount(); i++) {
            View row = vakitler.getChildAt(i);
            // Only the row for the next prayer has a background, and the printout marks it with "
            // > ".
            boolean next = row.getBackground() != null;
            screen.append(next ? " > " : "   ").append(TestApp.text(row, R.id.lymain_containervakit_vakit_txtVakitAdi))
                    .append("  ").append(TestApp.text(row, R.id.lymain_containervakit_vakit_txtsaat))
                    .append(next ? "  (sonraki vakit)" : "").append('\n');
        }
        // One clock step fills the countdown fields before they are read.
        TestApp.tick();
        screen.append("Kalan süre: ").append(TestApp.text(home, R.id.lymain_containerclock_txtSaatDakika))
                .append(TestApp.text(home, R.id.lymain_containerclock_txtSaniye)).append('\n')
                .append("Günün ayeti: ").append(TestApp.text(home, R.id.lymain_container_ayethadis_txtAyet))
                .append(" (").append(TestApp.text(home, R.id.lymain_container_ayethadis_txtSource)).append(")\n");
        System.out.println(screen);
    }

    @Test
    public void databaseLeavesNoCursorOpen() {
        TestApp.start();
        final List<String> leaks = Collections.synchronizedList(new ArrayList<String>());
        // A report is kept only when its allocation stack passes through DBHelper, and only that
        // DBHelper method's name is stored, so leaks from other code do not fail the test.
        CloseGuard.setReporter(new CloseGuard.Reporter() {
            @Override
            public void report(String message, Throwable allocationSite) {
                for (StackTraceElement at : allocationSite.getStackTrace()) {
                    if (at.getClassName().equals(DBHelper.class.getName())) {
                        leaks.add(at.getMethodName());
                        return;
                    }
                }
            }
        });
        DBHelper db = DBHelper.getInstance();
        // Each query runs twenty times, so any cursor it leaves open becomes garbage many times
        // over before collection.
        for (int i = 0; i < 20; i++) {
            db.getBookNames();
            db.getBookDetail(1);
            db.getTextByDate("2026-01-02");
            db.getHicriDateByMiladi("2026-01-02");
            db.getNotificationSound(3);
            db.getNotificationSounds();
            db.getDiniGunlerByDate(false, 7);
            db.getYaziByDateandTopRow(null, 15);
            db.getIl(34);
            db.getAyetHadisOzelGun(new Date());
            db.getIlAndIlce("Konya", "Meram");
            db.getVakitByTopRow(34, 15, null);
        }
        // Cursors left open are reported when the collector finds them.
        for (int i = 0; i < 3; i++) {
            // Several gc and finalization rounds are run because one pass may not finalize every
            // leaked cursor.
            System.gc();
            System.runFinalization();
        }
        // Comparing against an empty list makes a failure print the names of the leaking DBHelper
        // methods.
        assertEquals(new ArrayList<String>(), leaks);
    }

    @Test
    public void databaseIsCopiedAgainOnlyForANewVersionCode() {
        TestApp.start();
        File db = new File(TestApp.DB);
        // A fixed past timestamp in milliseconds marks the file, so a later copy shows up as a
        // changed lastModified.
        long old = 1000000000000L;
        assertTrue(db.setLastModified(old));

        // A second start with the same stored version must leave the file untouched.
        TestApp.start();
        assertEquals(old, db.lastModified());

        // Storing "0" as the version makes the next start see a mismatch, copy the database again
        // and store "1", the version code asserted below.
        PreferencesHelper.getInstance(TestApp.app()).setVersionUserDefaults("0");
        TestApp.start();
        assertNotEquals(old, db.lastModified());
        assertEquals("1", PreferencesHelper.getInstance(TestApp.app()).getVersionUserDefaults());
    }
}
