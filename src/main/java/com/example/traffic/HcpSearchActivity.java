package com.example.traffic;

public class HcpSearchActivity extends android.app.Activity {
}
