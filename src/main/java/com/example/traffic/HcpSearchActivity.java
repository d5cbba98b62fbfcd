package com.example.traffic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonTopView;

/**
 * A home tile's service that is still to come (train tickets; bus lines through BusActivity): the title it is
 * handed and the home tab's notice.
 */
public class HcpSearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        CommonTopView topView = (CommonTopView) findViewById(R.id.text_page_topview);
        topView.setAppTitle(getIntent().getStringExtra("title"));
        topView.getGoBack().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.text_page_text)).setText(R.string.coming_soon);
    }
}
