/*
 * Settings screen that routes taps on its rows through one onClick switch: dialing a phone number,
 * opening consultation, feedback and about screens, sharing, clearing stored preferences on exit,
 * and checking for an update. The update check shows a loading dialog and runs MyAsynTask with an
 * HTTP GET. It stores the server version code in the MyApplication instance and compares it with
 * the local one. Only when the server is newer does checkVersion offer a dialog that starts
 * UpdateService, using the versionname, filesize and upcontent fields the task filled.
 */
package com.example.setting.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;
import cn.sharesdk.onekeyshare.UmengShareUtils;

import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonTopView;
import com.example.provider.MySharedPreference;
import com.example.update.MyApplication;
import com.example.update.UpdateService;
import com.example.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 更多设置
 *
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    private RelativeLayout shareLayout;    //分享
    private RelativeLayout askLayout;        //咨询
    private RelativeLayout suggestionlayout;    //意见反馈
    private RelativeLayout updateLayout;    //版本更新
    private RelativeLayout exitLayout;
    private RelativeLayout aboutusLayout;

    /**
     * Filled once in onCreate from the text of the setting_phone_num view, so the dialed number
     * follows the layout text.
     */
    private String phoneNumStr;    //客服电话

    /**
     * One loader instance is shared by both tasks and the upgrade dialog; every end path of the
     * update check dismisses it.
     */
    private CommonAlertLoading alertLoading = new CommonAlertLoading();
    private MyApplication myApplication;

    /**
     * Queried by MyAsynTask when the update row is tapped; the reply is expected to be a JSON
     * object with versioncode, versionname, filesize and realname fields.
     */
    private String upUrl = "http://www.app-server.example/app/upgradeVersion.ashx";
    String content = "一键分享";
    /**
     * Filled from the server reply and formatted, in the order versionname, filesize, upcontent,
     * into R.string.update_context by checkVersion.
     */
    private String versionname = "";
    private String filesize = "";
    private String upcontent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        CommonTopView topView = (CommonTopView) findViewById(R.id.setting_topview);
        topView.setAppTitle("设置");
        ImageView backView = topView.getGoBack();
        backView.setOnClickListener(this);

        suggestionlayout = (RelativeLayout) findViewById(R.id.setting_suggestion_layout);
        suggestionlayout.setOnClickListener(this);

        updateLayout = (RelativeLayout) findViewById(R.id.setting_new_layout);
        updateLayout.setOnClickListener(this);

        askLayout = (RelativeLayout) findViewById(R.id.setting_ask_layout);
        askLayout.setOnClickListener(this);

        exitLayout = (RelativeLayout) findViewById(R.id.setting_exit_layout);
        exitLayout.setOnClickListener(this);

        RelativeLayout phoneLayout = (RelativeLayout) findViewById(R.id.setting_phone_layout);
        phoneLayout.setOnClickListener(this);

        shareLayout = (RelativeLayout) findViewById(R.id.setting_share_layout);
        shareLayout.setOnClickListener(this);

        aboutusLayout = (RelativeLayout) findViewById(R.id.setting_about_us_layout);
        aboutusLayout.setOnClickListener(this);

        TextView phoneTextView = (TextView) findViewById(R.id.setting_phone_num);
        // Read once here; later changes to the view's text do not change the dialed number.
        phoneNumStr = (String) phoneTextView.getText();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.setting_phone_layout:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumStr));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
                break;
            case R.id.setting_ask_layout:
                Intent askIntent = new Intent(this, ConsultationActivity.class);
                startActivity(askIntent);
                break;
            case R.id.setting_suggestion_layout:
                Intent suggesIntent = new Intent(this, SuggestionActivity.class);
                startActivity(suggesIntent);
                break;
            case R.id.setting_share_layout:
                showShare();
                break;
            case R.id.setting_new_layout:
                // The dialog opened here is closed by MyAsynTask, or, when an upgrade is offered,
                // by the upgrade dialog's buttons or its cancel.
                alertLoading.showProgressDialog(this, R.string.common_request_loading, false);
                new MyAsynTask().execute(upUrl);
                break;
            case R.id.setting_about_us_layout:
                Intent aboutus = new Intent(this, AboutUsActivity.class);
                startActivity(aboutus);
                break;
            case R.id.setting_exit_layout:
                // Clears the data held by MySharedPreference before leaving this screen.
                MySharedPreference mySharedPreference = new MySharedPreference(this);
                mySharedPreference.clearMessage();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出分享界面
     */
    private void showShare() {
        // The share panel is built by UmengShareUtils from this activity alone, with every other
        // argument null.
        new UmengShareUtils(this, null, null,
                null, null, null);
    }

    /**
     * SOAP variant of the version check: it calls getVersionInfo with no parameters and parses the
     * reply text with Gson into a map. It returns null when the call throws an I/O, XML or
     * null-pointer exception.
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(Integer... params) {
            //创建SoapObject对象
            SoapObject soapObject = new SoapObject("http://tempuri.org/", "getVersionInfo");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(soapObject);
            envelope.dotNet = false;
            Map<String, Object> map = null;
            try {
                HttpTransportSE httpTransportSE = new HttpTransportSE(
                        "http://www.app-server.example/dllvxhapp//versionCheckWebService.asmx");
                // Process-wide JVM property; turning keep-alive off makes each HTTP connection
                // close after its request instead of being pooled.
                System.setProperty("http.keepAlive", "false");
                httpTransportSE.call(null, envelope);
                Object object = envelope.getResponse();
                System.out.println("返回的数据为============>" + object.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                // Gson reads the reply text as a JSON object; versioncode must arrive as a JSON
                // string for the String cast in onPostExecute to hold.
                map = gson.fromJson(object.toString(), type);
                System.out.println("============================" + map.toString());

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // Runs on the UI thread; the loader is closed first, so every outcome below leaves it
            // dismissed.
            alertLoading.dissmissProgressDialog();
            if (result != null) {
                myApplication = (MyApplication) getApplication();
                myApplication.serverVersion = Integer.parseInt((String) result.get("versioncode"));
                versionname = (String) result.get("versionname");
                filesize = (String) result.get("filesize");
                upcontent = (String) result.get("realname");
                //与固定版本号比较
                if (5 == MyApplication.serverVersion) {
                    ToastUtil.show(SettingActivity.this, "您已经是最新版本!");
                } else {
                    checkVersion();
                }
            } else {
                ToastUtil.show(SettingActivity.this, R.string.setting_update_neterror);
            }
        }
    }

    /**
     * Shows the upgrade dialog only when the local version code is below the server one, for
     * example local 4 and server 5; otherwise it does nothing. Each of the dialog's three exits
     * (update, later, cancel) dismisses the loader, which stays on screen behind the dialog until
     * then.
     */
    private void checkVersion() {
        if (myApplication.localVersion < myApplication.serverVersion) {//本地应用的版本号如果小于服务器的版本号
            final AlertDialog.Builder alert = new AlertDialog.Builder(SettingActivity.this);
            // The message is R.string.update_context filled with versionname, filesize and
            // upcontent in that order, so those fields must already hold the latest reply.
            alert.setTitle("软件升级")
                    .setMessage(String.format(getResources().getString(R.string.update_context), versionname, filesize, upcontent))
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts UpdateService with the app_name1 string as its app_name
                            // extra; the download itself runs in that service.
                            Intent updateIntent = new Intent(SettingActivity.this, UpdateService.class);
                            updateIntent.putExtra("app_name", getResources().getString(R.string.app_name1));
                            //开始更新文件
                            startService(updateIntent);
                            alertLoading.dissmissProgressDialog();
                        }
                    }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertLoading.dissmissProgressDialog();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    alertLoading.dissmissProgressDialog();
                }
            }).create();

            alert.show();
        }

    }

    /**
     * HTTP GET version check used by the update row: doInBackground returns the body text only for
     * status 200. It returns null for any other status or any exception, and onPostExecute reports
     * that as a network error.
     */
    private class MyAsynTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(arg0[0]);
            String str = null;
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                    HttpEntity httpEntity = httpResponse.getEntity();
                    byte[] data = EntityUtils.toByteArray(httpEntity);
                    // Decoded with the platform default charset.
                    str = new String(data);
                    System.out.println("这里是返回的数据======》" + str);
                    return str;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Every branch below dismisses the loader itself, except the update path, where
            // checkVersion leaves it for the upgrade dialog to close.
            super.onPostExecute(result);
            if (result != null) {
                try {
                    //有网络
                    JSONObject json = new JSONObject(result);
                    myApplication = (MyApplication) getApplication();
                    myApplication.serverVersion = Integer.parseInt(json.getString("versioncode"));
                    filesize = json.getString("filesize");
                    versionname = json.getString("versionname");
                    upcontent = json.getString("realname");
                    System.out.println(myApplication.localVersion + "------" + myApplication.serverVersion + "-------" + versionname);
                    //共享变量取出自己版本号
                    if (myApplication.localVersion >= myApplication.serverVersion) {
                        alertLoading.dissmissProgressDialog();
                        ToastUtil.show(SettingActivity.this, "您已经是最新版本!");
                    } else {
                        checkVersion();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alertLoading.dissmissProgressDialog();
                    ToastUtil.show(SettingActivity.this, R.string.setting_update_neterror);
                }
            } else {
                alertLoading.dissmissProgressDialog();
                ToastUtil.show(SettingActivity.this, R.string.setting_update_neterror);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent sees when this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
