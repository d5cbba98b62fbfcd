/*
 * Shows a title bar whose back button finishes the activity, and a text made of the app name
 * followed by its version name from the package manager.
 */
package com.example.setting.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonTopView;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        CommonTopView topView = (CommonTopView) findViewById(R.id.text_page_topview);
        topView.setAppTitle(R.string.set_about);
        topView.getGoBack().setOnClickListener(v -> finish());
        String version = "";
        try {
            // Reads this package's own info; if the lookup fails, the version stays empty and the
            // text is the name and a space.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.text_page_text)).setText(getString(R.string.app_name) + " " + version);
    }
}
