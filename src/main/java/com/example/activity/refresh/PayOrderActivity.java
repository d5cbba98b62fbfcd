package com.example.activity.refresh;

public class PayOrderActivity extends android.app.Activity {
}
