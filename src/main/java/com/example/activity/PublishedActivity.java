/*
 * Fetches all photo posts of the saved user name with a SOAP call off the main thread. Back on the
 * main thread, it finds the post whose id equals the "id" extra and fills the date, content and
 * picture views. The user name comes from the "autoLogin" preferences, and is empty if none is
 * saved. Each picture gets its own ImageView, stacked in published_layout and loaded through the
 * shared ImageLoader.
 */
package com.example.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.example.util.HttpRequester;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * One of my photo posts (a row of MyPicturesActivity): the post of the extra "id" among getAllCustomerPic's,
 * with its date, text and full-size pictures.
 */
public class PublishedActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_published);
        CommonTopView topView = (CommonTopView) findViewById(R.id.published_topview);
        topView.setAppTitle("我的图集");
        topView.getGoBack().setOnClickListener(this);
        new GetPicTask().execute(getSharedPreferences("autoLogin", MODE_PRIVATE).getString("userName", ""));
    }

    @Override
    public void onClick(View v) {
        // The top view's back button is the only view given this listener.
        if (v.getId() == R.id.goback) {
            finish();
        }
    }

    private class GetPicTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Runs on the background thread. The user name passed to execute is sent as the single
            // parameter userCode.
            return HttpRequester.soap("http://www.app-server.example/app//usersWebService.asmx", "getAllCustomerPic",
                    "userCode", params[0]);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // A null reply is treated as a network failure, and no view is filled.
            if (result == null) {
                Toast.makeText(PublishedActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                return;
            }
            for (Map<String, Object> pic : (List<Map<String, Object>>) result.get("customerpics")) {
                // The comparison is between strings, since the extra is a String. Every post that
                // matches is laid out, so a repeated id would add its pictures as well.
                if (pic.get("id").toString().equals(getIntent().getStringExtra("id"))) {
                    ((TextView) findViewById(R.id.published_date)).setText((String) pic.get("insertdate"));
                    ((TextView) findViewById(R.id.published_content)).setText((String) pic.get("content"));
                    LinearLayout layout = (LinearLayout) findViewById(R.id.published_layout);
                    // srcimgurl holds the picture URLs joined by commas. For example,
                    // "a.jpg,b.jpg" gives two images, added in that order.
                    for (String url : ((String) pic.get("srcimgurl")).split(",")) {
                        ImageView img = new ImageView(PublishedActivity.this);
                        // With adjustViewBounds and a wrap-content height, each picture keeps its
                        // aspect ratio at full width.
                        img.setAdjustViewBounds(true);
                        layout.addView(img, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ImageLoader.getInstance().displayImage(url, img, ConstantData.OPTIONS);
                    }
                }
            }
        }
    }
}
