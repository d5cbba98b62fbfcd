package com.example.activity;

public class NewSearchActivity extends android.app.Activity {
}
