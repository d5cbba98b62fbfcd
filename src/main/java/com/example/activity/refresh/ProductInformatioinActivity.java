/*
 * Builds a padded, scrolling text view in code. With no productId extra, the passed
 * purchase_information is shown at once. With one, the scenic detail is requested using the saved
 * token, and the reply's purchase_information is shown when it arrives through OnRequestComplete.
 */
package com.example.activity.refresh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.model.ScenicDeteil_ModleV27;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.SceneService;
import com.google.gson.Gson;

/**
 * 购买须知: the "purchase_information" it is handed, or the purchase notes of the product
 * "productId" as the server's detail gives them.
 */
public class ProductInformatioinActivity extends Activity implements OnRequestCompleteListener {
    private TextView informationTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.purchase_note);
        informationTextView = new TextView(this);
        // These values are pixels, not dp.
        informationTextView.setPadding(24, 24, 24, 24);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(informationTextView);
        setContentView(scrollView);
        String productId = getIntent().getStringExtra("productId");
        if (productId == null) {
            show(getIntent().getStringExtra("purchase_information"));
        } else {
            // An empty token is sent when none is saved.
            String token = getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getString("token", "");
            new SceneService().GetScenicDetail(productId, null, token, this);
        }
    }

    private void show(String information) {
        // Null or empty notes show 暂无购买须知 instead of a blank screen.
        informationTextView.setText(TextUtils.isEmpty(information) ? "暂无购买须知" : information);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        if (object[0] == "-1" || object[0] == "TimeOut") {
            Toast.makeText(getBaseContext(), "请求失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else if ("0".equals(JSONObject.parseObject(object[0].toString()).getString("status"))) {
            show(new Gson().fromJson(object[0].toString(), ScenicDeteil_ModleV27.class).getResult().getPurchase_information());
        } else {
            Toast.makeText(getBaseContext(), "请求失败，服务器有误", Toast.LENGTH_SHORT).show();
        }
    }
}
