package com.example.order;

import android.os.Bundle;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.setting.activity.MyOrderAllActivity;

/**
 * My menu (the 我的菜单 row of the older MySpaceFragment, which has no order shortcuts): all my orders, as
 * MyOrderAllActivity lists them.
 */
public class MyMenuActivity extends MyOrderAllActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("flag", "1");
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.my_order_all_title)).setText(R.string.space_main_my_menu);
    }
}
