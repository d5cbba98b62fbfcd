package com.example.setting.activity;

public class AboutUsActivity extends android.app.Activity {
}
