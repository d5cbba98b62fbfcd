package com.example.hotel.activity;

public class HotelNearByActivity extends android.app.Activity {
}
