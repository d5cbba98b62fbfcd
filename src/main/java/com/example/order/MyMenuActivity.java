package com.example.order;

public class MyMenuActivity extends android.app.Activity {
}
