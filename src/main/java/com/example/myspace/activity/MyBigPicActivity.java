package com.example.myspace.activity;

public class MyBigPicActivity extends android.app.Activity {
}
