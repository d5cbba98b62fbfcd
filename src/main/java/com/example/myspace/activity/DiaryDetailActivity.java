/*
 * Shows one travel diary entry fetched by the "id" intent extra, and lets the user favourite or
 * share it. Each of the three tasks builds a SOAP 1.1 request for a .NET web service, sends it
 * over HttpTransportSE, and parses the reply string as JSON into a Map with Gson. The detail task
 * stores the first entry's list in data and fills the views from element 0. The collect and share
 * buttons do nothing until data is set. Both the collect and the share task write their parsed
 * reply into the shared collectRes field.
 */
package com.example.myspace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.onekeyshare.UmengShareUtils;

import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DiaryDetailActivity extends Activity implements View.OnClickListener {

    private CommonTopView topView;
    //收藏功能
    private ImageView colImg;
    /**
     * Parsed detail reply, written by GetDataTask on its background thread; stays null if the call
     * fails, which is reported as a network error.
     */
    private Map<String, Object> result = null;
    /**
     * Shared by CollectTask and ShareTask. If a call fails before assignment, the task returns the
     * value left by the previous collect or share call, and it returns null only if none has
     * stored one yet.
     */
    private Map<String, Object> collectRes = null;
    /**
     * The "Detail" list from the detail reply; null until it loads. Element 0 supplies every
     * displayed and posted value.
     */
    private List<Map<String, Object>> data = null;
    private TextView titleTxt;
    private TextView subtitleTxt;
    private TextView diaryDetailTxt;
    private TextView uploadTxt;
    private TextView viewCountTxt;
    private TextView authorTxt;
    SharedPreferences preferences;
    String userName;
    private boolean colFlag = false; //是否已收藏标记
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_detail);
        init();

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init(){
        topView = (CommonTopView) findViewById(R.id.diary_detail_topview);
        ImageView goBack = topView.getGoBack();
        goBack.setOnClickListener(this);
        // The loading view covers the content layout and is hidden only when detail data arrives.
        CommonLoadingView.showLoadingView(this,R.id.loading_layout_diary_detail_id,R.id.diary_detail_layout);
        preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
        userName = preferences.getString("userName", "");
        subtitleTxt = (TextView) findViewById(R.id.diary_detail_sub);
        diaryDetailTxt = (TextView) findViewById(R.id.diary_detail_text);
        titleTxt = (TextView) findViewById(R.id.diary_detail_title);
        uploadTxt = (TextView) findViewById(R.id.diary_detail_uploaddate);
        viewCountTxt = (TextView) findViewById(R.id.diary_detail_viewcount);
        authorTxt = (TextView) findViewById(R.id.diary_detail_author);

        colImg = (ImageView) findViewById(R.id.diary_detail_collect_img11);
        TextView shareTxt = (TextView) findViewById(R.id.diary_detail_share12);
        shareTxt.setOnClickListener(this);
        colImg.setOnClickListener(this);

        // The "id" extra must be a String, because it is cast directly.
        String id =(String) this.getIntent().getExtras().get("id");
        new GetDataTask().execute(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goback:
                finish();
                break;
            case R.id.diary_detail_collect_img11:
                if (data != null) {
                    // Posts the diary id and the loaded title; the null check makes taps before
                    // the detail loads do nothing.
                    new CollectTask().execute((String) getIntent().getExtras().get("id"), (String) data.get(0).get("title"));
                }
                break;
            case R.id.diary_detail_share12:
                if (data != null) {
                    // The share is recorded on the server and the share UI opens at once, without
                    // waiting for that record.
                    new ShareTask().execute((String) getIntent().getExtras().get("id"), (String) data.get(0).get("title"));
                    showShare();
                }
                break;
        }
    }
    /**
     * The title comes from the intent's "title" extra rather than the loaded data; the loaded
     * shareurl is passed for both of the last two arguments.
     */
    private void showShare() {
        UmengShareUtils share = new UmengShareUtils(DiaryDetailActivity.this,
                null,
                getString(com.caldroid.R.string.app_name),
                (String)getIntent().getExtras().get("title"),
                (String) data.get(0).get("shareurl"),
                (String) data.get(0).get("shareurl"));
    }
    /**网络请求，联网获取详情数据*/

    private class GetDataTask extends AsyncTask<String, Integer, Map<String, Object>>{


        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // The namespace and method name here must match the SOAPAction passed to
            // transport.call below.
            SoapObject soapRequest = new SoapObject("http://tempuri.org/", "getDetailById");
            soapRequest.addProperty("id", params[0]);
            SoapSerializationEnvelope soapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelop.setOutputSoapObject(soapRequest);
            // Tells ksoap2 to encode the request in the form .NET ASMX services expect.
            soapEnvelop.dotNet = true;
            try {
                HttpTransportSE transport = new HttpTransportSE("http://www.tourism-service.example/dllvxhapp//travelLogWebService.asmx");
                // A system property, so it turns off keep-alive for every HttpURLConnection in the
                // process, not just this call.
                System.setProperty("http.keepAlive", "false");
                transport.call("http://tempuri.org/getDetailById", soapEnvelop);
                // The response's string form must be a JSON object. Gson maps it into
                // Map<String,Object>, where JSON numbers become Double and JSON strings become
                // String.
                Object result = soapEnvelop.getResponse();
                System.out.println("返回的数据为============>"+result.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String,Object>>() {}.getType();
                DiaryDetailActivity.this.result = gson.fromJson(result.toString(), type);
                System.out.println("============================"+DiaryDetailActivity.this.result.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return DiaryDetailActivity.this.result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (result != null) {
                // "Detail" must be a JSON array of objects; an empty array makes get(0) throw.
                data = (List<Map<String, Object>>) result.get("Detail");
                topView.setAppTitle((String)data.get(0).get("title"));
                CommonLoadingView.hindLoadingView(DiaryDetailActivity.this, R.id.loading_layout_diary_detail_id, R.id.diary_detail_layout);
                diaryDetailTxt.setText((String)data.get(0).get("content"));
                // insertDate and viewCnt must arrive as JSON strings, since a number would be a
                // Double and fail the String cast.
                uploadTxt.setText(String.format(getResources().getString(R.string.scendetail_upload_string), (String) data.get(0).get("insertDate")));
                viewCountTxt.setText(String.format(getResources().getString(R.string.scendetail_viewcount_string), (String) data.get(0).get("viewCnt")));
                subtitleTxt.setText((String) data.get(0).get("subtitle"));
                authorTxt.setText((String) data.get(0).get("author"));
                titleTxt.setText((String) data.get(0).get("title"));
            } else {
                Toast.makeText(DiaryDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**收藏数据*/
    private  class CollectTask extends AsyncTask<String,Integer,Map<String,Object>>{

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            SoapObject soapRequest = new SoapObject("http://tempuri.org/", "saveFavorite");
            soapRequest.addProperty("userCode", userName);
            soapRequest.addProperty("attId", params[0]);
            // Both the favourite and share requests send type 12 with the diary id as attId.
            soapRequest.addProperty("type",12);
            soapRequest.addProperty("title",params[1]);
            SoapSerializationEnvelope soapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelop.setOutputSoapObject(soapRequest);
            soapEnvelop.dotNet = true;
            try {
                HttpTransportSE transport = new HttpTransportSE("http://www.tourism-service.example/dllvxhapp//favoriteWebService.asmx");
                System.setProperty("http.keepAlive", "false");
                transport.call("http://tempuri.org/saveFavorite", soapEnvelop);
                Object result = soapEnvelop.getResponse();
                System.out.println("返回的数据为============>" + result.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                collectRes = gson.fromJson(result.toString(), type);
                System.out.println("============================" + collectRes.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return collectRes;

        }

        @Override
        protected void onPostExecute(Map<String,Object> result) {
            if (result != null) {
                    // "success" must be present and be the string "true". A JSON boolean parses to
                    // Boolean, does not equal "true", and falls into the else branch.
                    if(result.get("success").equals("true")){
                    Toast.makeText(DiaryDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
                    // After a successful favourite, the icon changes and the view stops taking
                    // clicks, so this screen cannot favourite twice.
                    colImg.setImageResource(R.drawable.collect_detail_a);
                    colFlag = true;
                    colImg.setClickable(false);
                    }
                    else {
                        Toast.makeText(DiaryDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
                    }
            } else {
                Toast.makeText(DiaryDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**分享数据*/
    private  class ShareTask extends AsyncTask<String,Integer,Map<String,Object>>{

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            SoapObject soapRequest = new SoapObject("http://tempuri.org/", "saveShare");
            soapRequest.addProperty("userCode", userName);
            // Same parameters as CollectTask, sent to the share service instead.
            soapRequest.addProperty("attId", params[0]);
            soapRequest.addProperty("type",12);
            soapRequest.addProperty("title",params[1]);
            System.out.println("userCode"+userName+"attId"+params[0]+"title"+params[1]);
            SoapSerializationEnvelope soapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelop.setOutputSoapObject(soapRequest);
            soapEnvelop.dotNet = true;
            try {
                HttpTransportSE transport = new HttpTransportSE("http://www.tourism-service.example/dllvxhapp//sharesWebService.asmx");
                System.setProperty("http.keepAlive", "false");
                transport.call("http://tempuri.org/saveShare", soapEnvelop);
                Object result = soapEnvelop.getResponse();
                System.out.println("返回的数据为============>" + result.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                collectRes = gson.fromJson(result.toString(), type);
                System.out.println("============================" + collectRes.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return collectRes;

        }

        @Override
        protected void onPostExecute(Map<String,Object> result) {
            if (result != null) {
                // Both branches only show the server's mesg; a missing "success" or "mesg" key
                // throws here.
                if(result.get("success").equals("true")){
                    Toast.makeText(DiaryDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(DiaryDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DiaryDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
