/*
 * Robolectric tests of the Ayarlar screen and the screens it leads to. They cover themes, the
 * general switches, the status-bar switch's confirmation dialog, per-prayer alert settings, links
 * to notification channels and the sound picker. setUp starts MainActivity and opens the settings
 * list through the drawer. The helpers click rows by position, so the tests depend on the list's
 * row order. Each check reads the result back from PreferencesHelper, the views, Robolectric's
 * shadows or a fake media-store provider that records inserts.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.adapters.NotificationSoundAdapter;
import com.zenderix.mevlanatakviminamazvakti.model.Functions;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.zenderix.mevlanatakviminamazvakti.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;
    private PreferencesHelper preferences;
    /**
     * This is reassigned whenever settings are reopened, so rows are always taken from the screen
     * currently shown.
     */
    private ListView list;

    @Before
    public void setUp() {
        main = TestApp.start();
        preferences = PreferencesHelper.getInstance(main);
        list = openSettings();
    }

    /** Opens "Ayarlar" from the drawer and gives its list. */
    private ListView openSettings() {
        Fragment screen = TestApp.drawer(main, R.id.menu_ayarlar);
        assertTrue(screen instanceof AyarlarFragment);
        return screen.getView().findViewById(R.id.lyayarlar_lstayar);
    }

    private void pickTheme(int position) {
        // Theme rows 1, 2 and 3 are Turkuaz, Gece and Desen, as the assertions below show.
        TestApp.row(list, position).findViewById(R.id.lyayarlar_cell_tema_rdSecim).performClick();
    }

    private int toolbarColor() {
        return ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    /** How a theme row's text stands out from the window behind the list, as WCAG counts it. */
    private double rowContrast() {
        TextView text = TestApp.row(list, 1).findViewById(R.id.lyayarlar_cell_tema_txtTemaIsmi);
        int window = ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor();
        // The contrast ratio is (lighter + 0.05) / (darker + 0.05) of the relative luminances. For
        // example, white on black gives 1.05 / 0.05 = 21, and 4.5 is the WCAG AA minimum for
        // normal text.
        double a = Color.luminance(text.getCurrentTextColor()) + 0.05, b = Color.luminance(window) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    @Test
    public void themeRecoloursBarsAndHome() {
        // Drawing the saved theme's row is no pick: nothing is saved and the list is not rebuilt.
        final int[] changes = {0};
        // The observer counts each change notification the adapter sends.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                changes[0]++;
            }
        });
        TestApp.row(list, 1);
        assertEquals(0, changes[0]);

        int gece = main.getResources().getColor(R.color.appColorGece);
        pickTheme(2);
        assertEquals("Gece", preferences.isThemeUserDefaults());
        assertEquals(gece, toolbarColor());
        // Gece recolours both the toolbar and the status bar.
        assertEquals(gece, main.getWindow().getStatusBarColor());
        assertTrue(rowContrast() > 4.5);

        TestApp.drawer(main, R.id.menu_anasayfa);
        ImageView background = main.findViewById(R.id.lymain_imgBackground);
        assertEquals(gece, ((ColorDrawable) background.getBackground()).getColor());
        // Under Gece, the home background is a plain colour with no image.
        assertNull(background.getDrawable());

        list = openSettings();
        pickTheme(3);
        assertEquals("Desen", preferences.isThemeUserDefaults());
        TestApp.drawer(main, R.id.menu_anasayfa);
        Drawable pattern = ((ImageView) main.findViewById(R.id.lymain_imgBackground)).getDrawable();
        assertTrue(pattern instanceof BitmapDrawable);
        // Desen shows a pattern bitmap whose first pixel is not Gece's colour, so the previous
        // theme's colour did not linger.
        assertNotEquals(gece, ((BitmapDrawable) pattern).getBitmap().getPixel(0, 0));

        list = openSettings();
        // Gece is picked again so the next start begins with it saved.
        pickTheme(2);

        // A new start with Gece saved, then back to Turkuaz.
        main = TestApp.start();
        list = openSettings();
        pickTheme(1);
        // Turkuaz restores appColor on the toolbar, and its rows still contrast enough with the
        // window.
        assertEquals(main.getResources().getColor(R.color.appColor), toolbarColor());
        assertTrue(rowContrast() > 4.5);
    }

    private Switch generalSwitch(int position) {
        // The click toggles the switch, which is returned so its new state can be checked.
        Switch sw = TestApp.row(list, position).findViewById(R.id.lyayarlar_cell_bildirim_txtSwitch);
        sw.performClick();
        return sw;
    }

    @Test
    public void generalSwitchesSaveTheirPreference() {
        assertTrue(preferences.isTakvimYaziBildirimGosterUserDefaults());
        // Rows 5 to 9 each toggle one preference. Calendar texts start on and turn off, while
        // special days, silent mode, notify-when-silent and notify-silently turn on.
        assertFalse(generalSwitch(5).isChecked());
        assertFalse(preferences.isTakvimYaziBildirimGosterUserDefaults());
        assertTrue(generalSwitch(6).isChecked());
        assertTrue(preferences.isOzelGunBildirimGosterUserDefaults());
        generalSwitch(7);
        assertTrue(preferences.isSilentModeUserDefaults());
        generalSwitch(8);
        assertTrue(preferences.isNotifyWhenSilentModeUserDefaults());
        generalSwitch(9);
        assertTrue(preferences.isNotifySilentlyUserDefaults());
    }

    @Test
    public void statusBarSwitchAsksFirst() {
        NotificationManager notifications = (NotificationManager) main.getSystemService(NotificationManager.class);
        // Row 10 is the status-bar switch. Clicking it only opens a dialog, and nothing is saved
        // yet.
        Switch sw = generalSwitch(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(preferences.isNotificationStatusBarEnabledUserDefaults());
        // The negative button declines, leaving the switch off and no -666 notification posted.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle(0);
        assertFalse(preferences.isNotificationStatusBarEnabledUserDefaults());
        assertFalse(sw.isChecked());
        assertNull(shadowOf(notifications).getNotification(-666));

        // Back or a tap outside the dialog declines as well.
        sw = generalSwitch(10);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        TestApp.idle(0);
        assertFalse(sw.isChecked());
        assertFalse(preferences.isNotificationStatusBarEnabledUserDefaults());

        sw = generalSwitch(10);
        // The neutral button accepts: the preference is saved and the notification is posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestApp.idle(0);
        assertTrue(preferences.isNotificationStatusBarEnabledUserDefaults());
        assertNotNull(shadowOf(notifications).getNotification(-666));

        // The dialog record is reset, so the null check below proves that turning the switch off
        // asks nothing and removes the notification.
        ShadowAlertDialog.reset();
        sw.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(preferences.isNotificationStatusBarEnabledUserDefaults());
        assertNull(shadowOf(notifications).getNotification(-666));
    }

    @Test
    public void perPrayerSettings() {
        // Row 14 opens Öğle's detail screen, which starts with 5 rows.
        TestApp.clickItem(list, 14);
        Fragment screen = TestApp.screen(main);
        assertTrue(screen instanceof AyarlarVakitDetailFragment);
        ListView detail = screen.getView().findViewById(R.id.lyayarlar_lstayar);
        assertEquals(5, detail.getAdapter().getCount());

        ((Switch) TestApp.row(detail, 1).findViewById(R.id.lyayarlar_cell_bildirim_txtSwitch)).performClick();
        // The before-prayer switch saves -45 and adds two rows, taking the count from 5 to 7.
        assertEquals(-45, preferences.isEzanVaktindenOnceBildirimGosterUserDefaults("Öğle"));
        assertEquals(7, detail.getAdapter().getCount());
        // The list hears of the change with the new count, which its next layout checks against.
        assertEquals(7, detail.getCount());

        View stepper = TestApp.row(detail, 2);
        NumberPicker picker = stepper.findViewById(R.id.lyayarlar_cell_counterstepper_numberpicker);
        // The stepper shows 45, the unsigned form of the saved -45.
        assertEquals(45, picker.getValue());
        picker.setValue(10);
        // setValue does not call the listener, so it is called by hand with the old and new
        // values. A value of 10 saves as -10 and retitles the row.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 45, 10);
        assertEquals(-10, preferences.isEzanVaktindenOnceBildirimGosterUserDefaults("Öğle"));
        assertEquals("10 dakika önce", text(stepper, R.id.lyayarlar_cell_counterstepper_txtTittle));

        ((Switch) TestApp.row(detail, 5).findViewById(R.id.lyayarlar_cell_bildirim_txtSwitch)).performClick();
        // Turning Öğle's at-prayer alert off removes one row, from 7 to 6.
        assertFalse(preferences.isEzanVaktindeBildirimGosterUserDefaults("Öğle"));
        assertEquals(6, detail.getAdapter().getCount());

        ((Switch) TestApp.row(detail, 1).findViewById(R.id.lyayarlar_cell_bildirim_txtSwitch)).performClick();
        // Turning the before-prayer switch off saves 0 and removes its two rows, leaving 4.
        assertEquals(0, preferences.isEzanVaktindenOnceBildirimGosterUserDefaults("Öğle"));
        assertEquals(4, detail.getAdapter().getCount());
    }

    @Test
    public void soundRowOpensTheChannelAndAGrantCopiesTheSounds() {
        TestApp.clickItem(list, 14);
        ListView detail = TestApp.screen(main).getView().findViewById(R.id.lyayarlar_lstayar);
        // Row 4 opens the system settings for channel 2. The permission request answered below is
        // read back right after this tap.
        TestApp.clickItem(detail, 4);
        Intent settings = TestApp.nextStarted();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("notificationChannel_2", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));

        int requestCode = shadowOf(main).getLastRequestedPermission().requestCode;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(TestApp.app()).grantPermissions(permissions);
        // The fake provider is registered before the grant, so the inserts for the copied sounds
        // are recorded.
        List<ContentValues> media = mediaStore();
        main.onRequestPermissionsResult(requestCode, permissions, new int[]{0});
        // Each of the five sounds must be a non-empty file, registered as a notification sound
        // with the app's name as artist.
        assertEquals(5, media.size());
        for (ContentValues sound : media) {
            assertTrue(new File(sound.getAsString(MediaStore.Audio.AudioColumns.DATA)).length() > 0);
            assertTrue(sound.getAsBoolean(MediaStore.Audio.AudioColumns.IS_NOTIFICATION));
            assertEquals(main.getString(R.string.app_name), sound.getAsString(MediaStore.Audio.AudioColumns.ARTIST));
        }
        assertTrue(new File(Environment.getExternalStorageDirectory(), "myRingtonFolder/Audio/ezan_rast.mp3").isFile());

        ((Switch) TestApp.row(detail, 1).findViewById(R.id.lyayarlar_cell_bildirim_txtSwitch)).performClick();
        // With the before-prayer switch on, row 3 opens channel 8.
        TestApp.clickItem(detail, 3);
        assertEquals("notificationChannel_8", TestApp.nextStarted().getStringExtra(Settings.EXTRA_CHANNEL_ID));

    }

    /** The device's media store, which takes the copied files' paths (a target-28 app may). */
    private static List<ContentValues> mediaStore() {
        // Each insert's values are recorded and answered with a Uri ending in the running count, 1
        // for the first. Queries give null, and updates and deletes change nothing.
        final List<ContentValues> media = new ArrayList<>();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
            public Uri insert(Uri uri, ContentValues values) {
                media.add(values);
                return Uri.withAppendedPath(uri, Integer.toString(media.size()));
            }
        });
        return media;
    }

    @Test
    public void soundsThatCannotBeWrittenAreNotRegistered() throws Exception {
        // A file stands where the sounds' folder should be, so no sound can be written.
        File folder = new File(Environment.getExternalStorageDirectory(), "myRingtonFolder/Audio");
        folder.getParentFile().mkdirs();
        // createNewFile returns true only if nothing stood at that path, so the blocking file is
        // known to be in place.
        assertTrue(folder.createNewFile());
        List<ContentValues> media = mediaStore();
        Functions.copySoundsToDevice(main);
        // Since no sound could be written, nothing is inserted into the media store.
        assertEquals(0, media.size());
    }

    @Test
    public void soundPickerSavesAndPlaysTheChoice() {
        NotificationSoundFragment picker = new NotificationSoundFragment();
        picker.isVakitOncesi = false;
        picker.vakitAdi = "Öğle";
        Functions.navigateToFragment(main, picker, true);
        ListView sounds = TestApp.screen(main).getView().findViewById(R.id.lyilsecimi_lstil);
        assertEquals(5, sounds.getAdapter().getCount());
        // Row 2 is checked before any pick.
        assertTrue(((RadioButton) TestApp.row(sounds, 2).findViewById(R.id.lyilsecimi_cellil_rdSecim)).isChecked());

        Uri preview = Uri.parse("android.resource://" + main.getPackageName() + "/raw/ezan_saba");
        // The shadow player must know a data source to prepare and play it. The MediaInfo gives a
        // duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, preview), new ShadowMediaPlayer.MediaInfo(1000, 0));
        TestApp.row(sounds, 0).findViewById(R.id.lyilsecimi_cellil_rdSecim).performClick();
        // Picking row 0 saves melody 1 for the at-prayer alert, while the before-prayer melody
        // stays 30.
        assertEquals(1, preferences.isEzanVaktindeBildirimMelodiUserDefaults("Öğle"));
        assertEquals(30, preferences.isEzanVaktindenOnceBildirimMelodiUserDefaults("Öğle"));
        assertTrue(((RadioButton) TestApp.row(sounds, 0).findViewById(R.id.lyilsecimi_cellil_rdSecim)).isChecked());
        assertFalse(((RadioButton) TestApp.row(sounds, 2).findViewById(R.id.lyilsecimi_cellil_rdSecim)).isChecked());
        NotificationSoundAdapter adapter = (NotificationSoundAdapter) sounds.getAdapter();
        assertTrue(adapter.md.isPlaying());

        // A second preview lets the first player go, and leaving the screen lets the last one go.
        MediaPlayer first = adapter.md;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse("android.resource://" + main.getPackageName() + "/raw/ezan_hicaz")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        TestApp.row(sounds, 1).findViewById(R.id.lyilsecimi_cellil_rdSecim).performClick();
        // END is the player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = adapter.md;
        TestApp.drawer(main, R.id.menu_anasayfa);
        // Leaving for the home screen releases the last preview player too.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertNull(adapter.md);
    }
}
