package com.example.bus;

public class BusActivity extends android.app.Activity {
}
