package com.example.activity;

public class PlayVideoActivity extends android.app.Activity {
}
