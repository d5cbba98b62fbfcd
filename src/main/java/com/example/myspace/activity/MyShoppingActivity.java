package com.example.myspace.activity;

import android.os.Bundle;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.setting.activity.MyOrderAllActivity;

/**
 * My shopping (my page's 晒物 row): what I have bought, that is all my orders as MyOrderAllActivity lists them.
 */
public class MyShoppingActivity extends MyOrderAllActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("flag", "1");
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.my_order_all_title)).setText(R.string.space_main_my_shopping);
    }
}
