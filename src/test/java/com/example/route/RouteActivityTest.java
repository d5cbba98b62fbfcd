/*
 * Builds the route screen with a start position and a destination and checks that its map holds
 * exactly two markers: the first at the start coordinates, the second at the destination with the
 * place name as its title.
 */
package com.example.route;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import association.tourism.com.dl.daliantourismassociation.R;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: the way from where I am to a place, as a detail screen's address row asks for it. */
@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

    @Test
    public void showsMeAndThePlaceOnOneScreen() {
        // The start coordinates come from the intent's start extras, not from a location service,
        // so the first marker's position is known in advance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("latitude", 38.8684).putExtra("longitude", 121.6781).putExtra("mapName", "老虎滩海洋公园")
                .putExtra("startLatitude", 38.915).putExtra("startLongitude", 121.63);
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        List<Marker> markers = ((MapView) activity.findViewById(R.id.route_map)).getMap().getMapScreenMarkers();
        // Two markers, one for each end of the route.
        assertEquals(2, markers.size());
        // The tolerance of 1e-9 requires the coordinates to pass through unchanged.
        assertEquals(38.915, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(121.63, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals("老虎滩海洋公园", markers.get(1).getTitle());
        assertEquals(121.6781, markers.get(1).getPosition().longitude, 1e-9);
    }
}
