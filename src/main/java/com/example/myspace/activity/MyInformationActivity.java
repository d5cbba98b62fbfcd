package com.example.myspace.activity;

public class MyInformationActivity extends android.app.Activity {
}
