package com.example.myspace.activity;

public class PartnerListActivity extends android.app.Activity {
}
