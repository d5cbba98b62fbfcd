package com.example.myspace.activity;

public class MyShoppingActivity extends android.app.Activity {
}
