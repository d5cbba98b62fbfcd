package com.example.activity;

public class MipcaActivityCapture extends android.app.Activity {
}
