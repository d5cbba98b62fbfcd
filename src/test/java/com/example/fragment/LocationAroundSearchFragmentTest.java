/*
 * Checks the map around me on tab 3. openMap fakes a GPS fix, opens the tab and keeps the fragment
 * and its map. places zooms out until it counts the expected number of titled markers. choose
 * clicks a radio button to switch between hotels, restaurants, attractions and leisure places. The
 * tests cover the markers of each choice, the rows saved in the database, hotels read from a
 * filled database, a choice made while hotels still load, and a failed request. The database is
 * dropped before each test.
 */
package com.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.RadioGroup;

import association.tourism.com.dl.daliantourismassociation.R;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.example.Wait;
import com.example.activity.MainActivity2;
import com.example.model.Attractions_Modle;
import com.example.model.Food_Modle;
import com.example.model.Hotel_Modle;
import com.example.route.RouteActivity;
import com.example.update.MyApplication;
import com.example.view.FragmentIndicator;
import com.google.gson.Gson;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import localserver.Swap;

/** J33: the map around me (tab 3), its four choices of places from the server, and their copy in the database. */
@RunWith(RobolectricTestRunner.class)
public class LocationAroundSearchFragmentTest {
    /**
     * Cast to MyApplication for its database manager.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private LocationAroundSearchFragment fragment;
    /**
     * Set by openMap and read by places and marker, so openMap must run before either.
     */
    private AMap map;

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.ensureStarted();
    }

    /** xUtils keeps its database open for the whole JVM, across tests: each test starts with none of the map's rows. */
    @Before
    public void emptyDatabase() throws Exception {
        // Dropping the database keeps saved places from an earlier test from standing in for the
        // server's reply.
        app.getDbManager().dropDb();
    }

    /** Starts the app with the host's fix at Dalian's Zhongshan Square and opens tab 3. */
    private void openMap() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.915);
        fix.setLongitude(121.63);
        // The shadow location manager returns this fix as the last known GPS location, which the
        // fragment reads as my position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((FragmentIndicator) main.findViewById(R.id.main_bottom_indicator)).getChildAt(3).performClick();
        // Runs the tab's pending fragment transaction, so the fragment tagged "3" exists below.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (LocationAroundSearchFragment) main.getSupportFragmentManager().findFragmentByTag("3");
        map = ((MapView) fragment.getView().findViewById(R.id.mapView)).getMap();
    }

    /** The titles of the places' markers once count of them are on the screen, zoomed out to the whole region
     *  (my location has none). */
    private Set<String> places(int count) throws InterruptedException {
        // A TreeSet drops duplicate titles, so the count compared below is of distinct places.
        Set<String> titles = new TreeSet<>();
        Wait.until(() -> {
            // getMapScreenMarkers returns only markers on screen. Zooming to level 7 on every poll
            // keeps all of them in view, even after the map moves.
            map.moveCamera(CameraUpdateFactory.zoomTo(7));
            // The poll can run many times, so each try starts from an empty set.
            titles.clear();
            // Markers without a title are skipped, which leaves out my own location.
            for (Marker m : map.getMapScreenMarkers()) if (m.getTitle() != null) titles.add(m.getTitle());
            // Requires the exact count, so leftover markers from an earlier choice fail the wait.
            return titles.size() == count;
        });
        return titles;
    }

    private Marker marker(String title) {
        for (Marker m : map.getMapScreenMarkers()) if (title.equals(m.getTitle())) return m;
        // A missing marker fails the test with its title as the message.
        throw new AssertionError(title);
    }

    private void choose(int button) {
        ((RadioGroup) fragment.getView().findViewById(R.id.main_radioGroup)).getChildAt(button).performClick();
    }

    @Test
    public void mapShowsMeAndTheNearbyHotelsAndAnInfoWindowOpensTheRoute() throws InterruptedException {
        openMap();
        // Hotels show without any choice, since they are the default.
        assertEquals(Set.of("大连香格里拉大酒店", "大连富丽华大酒店", "大连星海假日酒店"), places(3));
        assertEquals(38.915, map.getMyLocation().getLatitude(), 1e-9);
        // Calls the info window handler directly with the marker, as a tap on its window would.
        fragment.onInfoWindowClick(marker("大连富丽华大酒店"));
        Intent route = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        // The route's destination is the clicked hotel and its start is the faked fix.
        assertEquals(38.923, route.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.644, route.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals(38.915, route.getDoubleExtra("startLatitude", 0), 1e-9);
        assertEquals(121.63, route.getDoubleExtra("startLongitude", 0), 1e-9);
    }

    @Test
    public void eachChoiceShowsOnlyItsPlacesAndSavesThemInTheDatabase() throws Exception {
        openMap();
        places(3);
        // Index 1 shows restaurants, 3 the leisure places and 2 the eleven attractions.
        choose(1);
        assertEquals(Set.of("天天渔港（人民路店）", "老菜馆", "海之味海鲜"), places(3));
        choose(3);
        assertEquals(Set.of("安波温泉", "铭湖温泉", "大连体育中心"), places(3));
        choose(2);
        assertTrue(places(11).contains("老虎滩海洋公园"));
        // After all three choices the database holds one row per place of each kind: 3 hotels, 3
        // restaurants and 11 attractions.
        assertEquals(3, app.getDbManager().selector(Hotel_Modle.HotelsMapInfoBean.class).count());
        assertEquals(3, app.getDbManager().selector(Food_Modle.RestaurantsMapInfoBean.class).count());
        assertEquals(11, app.getDbManager().selector(Attractions_Modle.AttractionsMapInfoBean.class).count());
    }

    @Test
    public void hotelsComeFromTheDatabaseOnceItHoldsAny() throws Exception {
        // A hotel saved before the map opens, built with Gson from JSON with string coordinates.
        app.getDbManager().save(new Gson().fromJson("{mapName: '棒棰岛宾馆', latitude: '38.887', longitude: '121.70'}",
                Hotel_Modle.HotelsMapInfoBean.class));
        openMap();
        // Only the saved hotel shows, so once the table has a row the hotels come from the
        // database, not from the server.
        assertEquals(Set.of("棒棰岛宾馆"), places(1));
    }

    @Test
    public void aChoiceMadeWhileTheHotelsLoadShowsOnlyItsOwnPlaces() throws Exception {
        // Holds the server's hotel reply until the test releases it, or for at most 10 seconds.
        CountDownLatch hotels = new CountDownLatch(1);
        LocalServer.Call[] served = new LocalServer.Call[1];
        // Swap.call returns the handler it replaces. The one-slot array lets the wrapper call that
        // handler after its own wait.
        served[0] = Swap.call("mapview.asmx#GetNearbyHotels", p -> {
            try {
                hotels.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return served[0].run(p);
        });
        try {
            openMap();
            // The restaurants are chosen while the hotel reply is still held back.
            choose(1);
            // Releases the hotel reply after the choice, so it arrives late and must not add
            // hotels to the restaurant markers.
            hotels.countDown();
            assertEquals(Set.of("天天渔港（人民路店）", "老菜馆", "海之味海鲜"), places(3));
        } finally {
            // A second countDown on a latch already at zero does nothing. This one frees the
            // server thread if the test failed before the first.
            hotels.countDown();
            Swap.call("mapview.asmx#GetNearbyHotels", served[0]);
        }
    }

    @Test
    public void aFailedChoiceClosesTheLoadingDialogWithTheNetworkError() throws Exception {
        LocalServer.Call served = Swap.call("mapview.asmx#GetNearbyRestaurants", p -> {
            // Every restaurant request fails on the server side.
            throw new IllegalArgumentException("refused");
        });
        try {
            openMap();
            // Waits for the hotels first, so the dialog checked below belongs to the restaurant
            // choice.
            places(3);
            choose(1);
            Wait.until(() -> "网络连接有问题".equals(ShadowToast.getTextOfLatestToast()));
            // The loading dialog of the failed choice is closed, not left up behind the toast.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Swap.call("mapview.asmx#GetNearbyRestaurants", served);
        }
    }
}
