/*
 * Robolectric tests of the nearby-mosques screen. Before each test a PlacesStubServer serving
 * mosques.tsv starts on a free port, the places.url system property points at it, and the app
 * starts; afterwards the server stops and the property is cleared. Positions are set with
 * TestApp.locate and the screen is opened from the drawer. The map fragment's view is read as a
 * ViewGroup whose child 0 describes the camera and whose later children are one TextView per
 * marker. The tests cover results, the permission request, an empty answer, a failed search and a
 * missing location.
 */
package com.zenderix.mevlanatakviminamazvakti;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenderix.mevlanatakviminamazvakti.model.Functions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import placesstub.PlacesStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearest mosques, searched through the Places stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class MosqueTest {

    private PlacesStubServer places;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, read back through getPort; the data path is relative to the
        // working directory.
        places = new PlacesStubServer(0, "../stubs/places/mosques.tsv");
        System.setProperty("places.url", "http://127.0.0.1:" + places.getPort());
        main = TestApp.start();
    }

    @After
    public void tearDown() {
        places.stop();
        System.clearProperty("places.url");
    }

    private ViewGroup map() {
        Fragment screen = TestApp.screen(main);
        return (ViewGroup) screen.getChildFragmentManager().findFragmentById(R.id.lyenyakincamii_map).getView();
    }

    /** The marker lines of the map, once the search has answered (or a while has passed). */
    private List<String> markers(int expected) {
        // Polls up to 100 times with TestApp.idle(20) until the marker count equals expected.
        // Passing -1 never matches, so the empty cases wait the full time and give a late answer
        // the chance to show up.
        for (int i = 0; i < 100 && map().getChildCount() - 1 != expected; i++) {
            TestApp.idle(20);
        }
        List<String> markers = new ArrayList<>();
        // Children from index 1 on are markers, each labelled with a name and its coordinates.
        for (int i = 1; i < map().getChildCount(); i++) {
            markers.add(((TextView) map().getChildAt(i)).getText().toString());
        }
        return markers;
    }

    private static final List<String> NEAR_SULTANAHMET = Arrays.asList(
            "Ayasofya Camii (41.0086, 28.9802)", "Sultanahmet Camii (41.0054, 28.9768)", "Yeni Cami (41.017, 28.9706)");

    private static final List<String> MIHRIMAH = Arrays.asList("Mihrimah Sultan Camii (Üsküdar) (41.0266, 29.0151)");

    @Test
    public void nearbyMosquesBecomeMarkers() {
        TestApp.locate(41.0082, 28.9784);
        TestApp.drawer(main, R.id.menu_yakincami);
        assertEquals("Yakın Camiiler", main.getSupportActionBar().getTitle().toString().trim());
        assertEquals(NEAR_SULTANAHMET, markers(3));
        // The camera line carries the device's own position.
        assertTrue(((TextView) map().getChildAt(0)).getText().toString().contains("(41.0082, 28.9784)"));
        // Each marker shows the app's pin, drawn whole.
        Bitmap icon = ((BitmapDrawable) ((TextView) map().getChildAt(1)).getCompoundDrawables()[0]).getBitmap();
        // An opaque centre pixel shows the pin bitmap was actually drawn rather than left blank.
        assertEquals(0xFF, Color.alpha(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)));

        map().getChildAt(1).performClick();
        Intent geo = TestApp.nextStarted();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // Tapping a marker opens a geo URI at the mosque, with the query URL-encoded: the comma
        // becomes %2C and the space %20.
        assertEquals("geo:41.0086,28.9802?q=41.0086%2C28.9802(Ayasofya%20Camii)", geo.getDataString());

        TestApp.locate(41.0266, 29.0151);
        // Moving and pressing my-location searches again around the new position, which yields a
        // single mosque.
        TestApp.screen(main).getView().findViewById(R.id.lyenyakincamii_btnmylocation).performClick();
        assertEquals(MIHRIMAH, markers(1));
    }

    @Test
    public void permissionIsAskedAndAGrantSearches() {
        TestApp.drawer(main, R.id.menu_yakincami);
        // Idling lets the screen issue its permission request before it is inspected.
        TestApp.idle(0);
        String[] requested = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(requested).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        TestApp.locate(41.0266, 29.0151);
        // A result of 0 is PackageManager.PERMISSION_GRANTED, so the grant must trigger the search
        // at the located position.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, requested, new int[]{0, 0});
        assertEquals(MIHRIMAH, markers(1));
    }

    @Test
    public void farFromEveryMosqueNoMarkers() {
        // Called directly with text coordinates, the search returns an empty list far from every
        // mosque.
        assertEquals(0, Functions.getMosqueList("40.5", "30.5").size());
        TestApp.locate(40.5, 30.5);
        TestApp.drawer(main, R.id.menu_yakincami);
        assertEquals(0, markers(-1).size());
    }

    @Test
    public void searchFailureGivesAnEmptyList() {
        // With the server stopped, the search must yield an empty list and the screen no markers.
        places.stop();
        assertEquals(0, Functions.getMosqueList("41.0082", "28.9784").size());
        TestApp.locate(41.0082, 28.9784);
        TestApp.drawer(main, R.id.menu_yakincami);
        assertEquals(0, markers(-1).size());
    }

    @Test
    public void withoutALocationTheToastShows() {
        // Permission is granted but no position is set, so the screen must report that the
        // location could not be read.
        TestApp.grantLocation();
        TestApp.drawer(main, R.id.menu_yakincami);
        TestApp.idle(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Konumunuz Alınamadı"));
        assertEquals(0, map().getChildCount() - 1);

        // A fix of 0, 0 is none yet: the camera stays and nothing is searched.
        TestApp.locate(0, 0);
        TestApp.screen(main).getView().findViewById(R.id.lyenyakincamii_btnmylocation).performClick();
        assertEquals(0, markers(-1).size());
        assertEquals("Harita", ((TextView) map().getChildAt(0)).getText().toString());

        // Tinting a picture by its id leaves the same picture elsewhere untinted.
        Functions.setColorDrawable(main, R.drawable.ic_place_black_24dp, R.color.appColor);
        // Loading the same resource again must give a drawable with no color filter.
        assertNull(main.getResources().getDrawable(R.drawable.ic_place_black_24dp).getColorFilter());
    }
}
