/*
 * Shows the shared text page with a working back button and the hotline line. Tapping that line
 * opens the phone dialer with the number filled in, and the user still places the call.
 */
package com.example.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonTopView;

/**
 * 意见咨询: the hotline, which dials when tapped.
 */
public class ConsultationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        CommonTopView topView = (CommonTopView) findViewById(R.id.text_page_topview);
        topView.setAppTitle(R.string.set_ask);
        topView.getGoBack().setOnClickListener(v -> finish());
        TextView phoneText = (TextView) findViewById(R.id.text_page_text);
        phoneText.setText(getString(R.string.set_phone) + " " + getString(R.string.phone_number));
        // ACTION_DIAL only fills in the dialer, so no call permission is needed. The number comes
        // from the same string resource as the label, so changing it there changes both.
        phoneText.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + getString(R.string.phone_number)))));
    }
}
