/*
 * Robolectric tests of choosing the place whose prayer times the home screen shows. A place is
 * chosen either by tapping a province and then a district, or through the "Konumum" row, which
 * uses a faked location and GeocoderShadow's answer. Each test starts MainActivity through TestApp
 * and opens the province list from the home screen. It then reads the saved place back from
 * PreferencesHelper and compares the shown times with DBHelper's table. setUp clears the shadow's
 * addresses before start, so no place is found unless a test calls locateAt.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zenderix.mevlanatakviminamazvakti.model.DBHelper;
import com.zenderix.mevlanatakviminamazvakti.model.DateHelper;
import com.zenderix.mevlanatakviminamazvakti.model.PreferencesHelper;
import com.zenderix.mevlanatakviminamazvakti.types.LocationContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.zenderix.mevlanatakviminamazvakti.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class PlaceTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // The field is set on the class, so clearing it keeps an earlier test's answer from
        // leaking into this one.
        GeocoderShadow.addresses = Collections.emptyList();
        main = TestApp.start();
    }

    private ListView openProvinces() {
        main.findViewById(R.id.lymain_containercity_lyIlSecimi).performClick();
        Fragment screen = TestApp.screen(main);
        assertTrue(screen instanceof IlFragment);
        return screen.getView().findViewById(R.id.lyilsecimi_lstil);
    }

    private static List<String> names(ListView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The province list's first row is built from the plain cell layout, so its name is
            // read through that layout's id. Every other row uses the id passed in.
            names.add(text(TestApp.row(list, i), i == 0 && nameId == R.id.lyilsecimi_cell_il_navigate_txtName ? R.id.lyilsecimi_cellil_txtName : nameId));
        }
        return names;
    }

    private String shownTime(int index) {
        ViewGroup rows = main.findViewById(R.id.lymain_containervakit_lybase);
        // Child index i of the time container is prayer i.
        return text(rows.getChildAt(index), R.id.lymain_containervakit_vakit_txtsaat);
    }

    private static String time(int merkezId, int index) {
        // This formats today's time of the given prayer from the DB as HH:mm in UTC, which is what
        // the home screen must show.
        return DateHelper.getDateStringFromTemplateUTC("HH:mm",
                DBHelper.getInstance().getVakitByTopRow(merkezId, 1, new Date()).get(0).namazList.get(index).tarih);
    }

    @Test
    public void choosingADistrictChangesTheHomeScreen() {
        ListView provinces = openProvinces();
        assertEquals(Arrays.asList("Konumum", "ADANA", "ANKARA", "BURSA", "ÇANKIRI", "DÜZCE", "İSTANBUL", "İZMİR", "KONYA",
                "ŞANLIURFA", "UŞAK"), names(provinces, R.id.lyilsecimi_cell_il_navigate_txtName));
        // Row 6, İSTANBUL, is checked as the saved province.
        assertTrue(((RadioButton) TestApp.row(provinces, 6).findViewById(R.id.lyilsecimi_cell_il_navigate_rdSecim)).isChecked());

        TestApp.row(provinces, 6).performClick();
        Fragment districts = TestApp.screen(main);
        assertTrue(districts instanceof IlceFragment);
        ListView list = districts.getView().findViewById(R.id.lyilsecimi_lstil);
        assertEquals(Arrays.asList("BEŞİKTAŞ", "EYÜPSULTAN", "KADIKÖY", "MERKEZ", "ÜSKÜDAR"), names(list, R.id.lyilsecimi_cellil_txtName));
        // Row 3, MERKEZ, is checked as the saved district.
        assertTrue(((RadioButton) TestApp.row(list, 3).findViewById(R.id.lyilsecimi_cellil_rdSecim)).isChecked());

        TestApp.row(list, 2).performClick();
        LocationContract saved = PreferencesHelper.getInstance(main).getLocationData();
        // Tapping KADIKÖY saves province 34 and district 9542, and moves the check mark from row 3
        // to row 2.
        assertEquals(34, saved.ilId);
        assertEquals(9542, saved.ilceId);
        assertEquals("KADIKÖY", saved.IlceAdi);
        assertTrue(((RadioButton) TestApp.row(list, 2).findViewById(R.id.lyilsecimi_cellil_rdSecim)).isChecked());
        assertTrue(!((RadioButton) TestApp.row(list, 3).findViewById(R.id.lyilsecimi_cellil_rdSecim)).isChecked());

        // Going back twice leaves the district and province lists and returns to the dashboard.
        main.onBackPressed();
        TestApp.screen(main);
        main.onBackPressed();
        assertTrue(TestApp.screen(main) instanceof DashboardFragment);
        assertEquals("İSTANBUL - KADIKÖY", text(main.findViewById(R.id.frame), R.id.lymain_containercity_txtIlAdi));
        for (int i = 0; i < 6; i++) {
            assertEquals(time(9542, i), shownTime(i));
        }
        // This guards the loop above: prayer 2's time differs between the two places, so the loop
        // could not pass while the old place was still shown.
        assertTrue(!time(9542, 2).equals(time(34, 2)));
    }

    private static void locateAt(String province, String district) {
        // Fixed coordinates are set for the fake fix. GeocoderShadow's answer alone decides which
        // place is found.
        TestApp.locate(37.87, 32.49);
        GeocoderShadow.answer(province, district);
    }

    @Test
    public void myLocationSavesTheGeocodedPlace() {
        locateAt("Konya", "Meram");
        ListView provinces = openProvinces();
        // -1 marks a "Konumum" row backed by a found location. The tests without a usable location
        // see -99 there instead.
        assertEquals(-1, ((LocationContract) provinces.getAdapter().getItem(0)).ilId);

        TestApp.row(provinces, 0).performClick();
        assertTrue(TestApp.screen(main) instanceof DashboardFragment);
        assertTrue(PreferencesHelper.getInstance(main).isMyLocationEnabledUserDefaults());
        assertEquals("KONYA - MERAM", text(main.findViewById(R.id.frame), R.id.lymain_containercity_txtIlAdi));
        // Konya Meram is district 9602, and the home screen must show its prayer 2 time.
        assertEquals(time(9602, 2), shownTime(2));

        // Once the place is found and saved, the GPS is let go.
        openProvinces();
        assertTrue(shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void unknownDistrictFallsBackToTheProvince() {
        locateAt("İstanbul", "Adalar");
        ListView provinces = openProvinces();
        assertEquals(-1, ((LocationContract) provinces.getAdapter().getItem(0)).ilId);
        TestApp.row(provinces, 0).performClick();
        LocationContract saved = PreferencesHelper.getInstance(main).getLocationData();
        // Adalar is not in the table, so the province's own id 34 and MERKEZ are saved as the
        // district.
        assertEquals(34, saved.ilceId);
        assertEquals("MERKEZ", saved.IlceAdi);
        // An unknown province gives null rather than any fallback.
        assertEquals(null, DBHelper.getInstance().getIlAndIlce("Atlantis", "Merkez"));
    }

    @Test
    public void noLocationLeavesMyLocationUnusable() {
        // Permission is granted but no location fix exists, so row 0 is unusable.
        TestApp.grantLocation();
        ListView provinces = openProvinces();
        assertEquals(-99, ((LocationContract) provinces.getAdapter().getItem(0)).ilId);
        TestApp.row(provinces, 0).performClick();
        // The tap only shows a toast and stays on the province list. The saved place is still
        // İSTANBUL - MERKEZ.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Konum alınamadı"));
        assertTrue(TestApp.screen(main) instanceof IlFragment);
        assertEquals("İSTANBUL - MERKEZ", PreferencesHelper.getInstance(main).getLocationData().IlAdi + " - "
                + PreferencesHelper.getInstance(main).getLocationData().IlceAdi);
    }

    @Test
    public void withoutPermissionItIsRequestedAndAGrantReloads() {
        ListView provinces = openProvinces();
        IlFragment screen = (IlFragment) TestApp.screen(main);
        assertEquals(-99, ((LocationContract) provinces.getAdapter().getItem(0)).ilId);
        // Opening the list without permission requests fine location.
        String[] requested = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(requested).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));

        locateAt("Konya", "Selçuklu");
        // Every result is 0, which is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, requested,
                new int[]{0, 0});
        // The grant reloads the same fragment's list in place, and its first row now has a found
        // location.
        assertEquals(-1, ((LocationContract) provinces.getAdapter().getItem(0)).ilId);
        assertEquals(screen, TestApp.screen(main));
    }
}
