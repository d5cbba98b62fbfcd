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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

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
        if (v.getId() == R.id.goback) {
            finish();
        }
    }

    private class GetPicTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            SoapObject request = new SoapObject("http://tempuri.org/", "getAllCustomerPic");
            request.addProperty("userCode", params[0]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            try {
                new HttpTransportSE("http://www.app-server.example/app//usersWebService.asmx")
                        .call("http://tempuri.org/getAllCustomerPic", envelope);
                return new Gson().fromJson(envelope.getResponse().toString(), new TypeToken<Map<String, Object>>() {}.getType());
            } catch (IOException | XmlPullParserException | NullPointerException e) {
                e.printStackTrace();
                return null;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (result == null) {
                Toast.makeText(PublishedActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                return;
            }
            for (Map<String, Object> pic : (List<Map<String, Object>>) result.get("customerpics")) {
                if (pic.get("id").toString().equals(getIntent().getStringExtra("id"))) {
                    ((TextView) findViewById(R.id.published_date)).setText((String) pic.get("insertdate"));
                    ((TextView) findViewById(R.id.published_content)).setText((String) pic.get("content"));
                    LinearLayout layout = (LinearLayout) findViewById(R.id.published_layout);
                    for (String url : ((String) pic.get("srcimgurl")).split(",")) {
                        ImageView img = new ImageView(PublishedActivity.this);
                        img.setAdjustViewBounds(true);
                        layout.addView(img, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ImageLoader.getInstance().displayImage(url, img, ConstantData.OPTIONS);
                    }
                }
            }
        }
    }
}
