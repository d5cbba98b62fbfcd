package com.example.hotel.activity;

public class HotelRoomActivity extends android.app.Activity {
}
