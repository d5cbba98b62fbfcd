package com.example.route;

public class RouteActivity extends android.app.Activity {
}
