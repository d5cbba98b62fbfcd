package com.example.setting.activity;

public class ConsultationActivity extends android.app.Activity {
}
