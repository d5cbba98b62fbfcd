/*
 * Puts two markers on an AMap 2D map: one at the start, and one at the place, titled with mapName.
 * It joins them with a blue polyline and fits the camera to both. The MapView follows the
 * activity's lifecycle through the forwarded calls.
 */
package com.example.route;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import association.tourism.com.dl.daliantourismassociation.R;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;

/**
 * Shows on the map where I am (startLatitude, startLongitude) and the place (latitude, longitude, mapName), with a
 * line between them. A routing service is outside this app, so the line is straight.
 */
public class RouteActivity extends Activity {
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        mapView = (MapView) findViewById(R.id.route_map);
        // MapView has its own lifecycle; it is created here with the saved state, and each later
        // activity callback is forwarded to it.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        Intent intent = getIntent();
        // Missing extras read as 0, which puts that point at latitude 0, longitude 0.
        LatLng start = new LatLng(intent.getDoubleExtra("startLatitude", 0), intent.getDoubleExtra("startLongitude", 0));
        LatLng place = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
        aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
        aMap.addMarker(new MarkerOptions().position(place).title(intent.getStringExtra("mapName"))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon2)));
        aMap.addPolyline(new PolylineOptions().add(start, place).color(Color.BLUE).width(6));
        // Frames both points inside the view with 40 px of padding.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(start).include(place).build(), 40));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's state into the same bundle that onCreate later passes back to it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
