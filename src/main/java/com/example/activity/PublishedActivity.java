package com.example.activity;

public class PublishedActivity extends android.app.Activity {
}
