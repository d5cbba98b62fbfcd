package com.example.activity.refresh;

public class ProductInformatioinActivity extends android.app.Activity {
}
