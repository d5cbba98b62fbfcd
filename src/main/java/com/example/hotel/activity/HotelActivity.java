/*
 * Shows one hotel's detail page and lets the user comment on it, mark it as a favorite, and share
 * it. On creation the hotel id from the launching intent goes to GetDataTask, which calls a SOAP
 * service and parses the JSON reply into result. It then fills the views from the first entry of
 * the "Detail" list, which is stored in data. The click handlers read that same first entry, so
 * they depend on the detail having loaded. CollectTask and ShareTask post the favorite and share
 * actions to their own services and both write the shared collectRes field.
 */
package com.example.hotel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.onekeyshare.UmengShareUtils;

import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class HotelActivity extends Activity implements View.OnClickListener {
    private CommonTopView topView;
    /**
     * Parsed detail reply. GetDataTask writes it on the background thread and returns it to
     * onPostExecute.
     */
    private Map<String, Object> result = null;
    /**
     * Parsed reply of the favorite or share call. CollectTask and ShareTask both clear and assign
     * this one field.
     */
    private Map<String, Object> collectRes = null;
    /**
     * The "Detail" list from the detail reply. Only index 0 is ever read, and it stays null until
     * GetDataTask succeeds.
     */
    private List<Map<String, Object>> data = null;
    private ImageLoader mImageLoader;
    private TextView desTxt;
    private TextView addTxt;
    private TextView uploadTxt;
    private TextView viewCountTxt;
    private ImageView colImg;
    private TextView shareTxt;
    /**
     * Becomes true when the server reports "favorite" as "1" or a save succeeds. After that, a tap
     * on the favorite icon only disables it.
     */
    private boolean colFlag = false;
    private TextView creditTxt;
    private TextView serviceTxt;
    private TextView facilityTxt;
    private ImageView hotelImg;

    private TextView pinglunTxt;
    /**
     * Comment total, first parsed from "pinglun" and later replaced by the "count" extra returned
     * from HotelCommentList.
     */
    private int commentCount;
    /**
     * Serves both as the request code for HotelCommentList and as the message id that mHandler
     * handles.
     */
    private final int REQUEST_CODE = 20;

    private CommonAlertLoading alertLoading = new CommonAlertLoading();

    SharedPreferences preferences;

    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_main);
        init();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    private void init() {
        topView = (CommonTopView) findViewById(R.id.hotel_main_topview);
        ImageView goBack = topView.getGoBack();
        goBack.setOnClickListener(this);

        // An empty userName stands for "not logged in". It is read once here, so a login made
        // while this screen is open is not seen.
        preferences = getSharedPreferences("autoLogin", Activity.MODE_PRIVATE);
        userName = preferences.getString("userName", "");
        // The loading layout covers the detail layout until GetDataTask succeeds. On a failed load
        // it stays shown and only a toast appears.
        CommonLoadingView.showLoadingView(HotelActivity.this,
                R.id.loading_layout_hotel_detail_main,
                R.id.hotel_main_detail_layout);
        desTxt = (TextView) findViewById(R.id.hotel_main_summary);
        addTxt = (TextView) findViewById(R.id.hotel_main_address);
        uploadTxt = (TextView) findViewById(R.id.hotel_main_uploaddate);
        pinglunTxt = (TextView) findViewById(R.id.hotel_main_pinglun);
        viewCountTxt = (TextView) findViewById(R.id.hotel_main_viewcount);
        colImg = (ImageView) findViewById(R.id.hotel_main_collect_img);
        shareTxt = (TextView) findViewById(R.id.hotel_main_share);
        creditTxt = (TextView) findViewById(R.id.hotel_main_creditcard);
        serviceTxt = (TextView) findViewById(R.id.hotel_main_service);
        facilityTxt = (TextView) findViewById(R.id.hotel_main_facility);
        hotelImg = (ImageView) findViewById(R.id.hotel_main_img);

        pinglunTxt.setOnClickListener(this);
        shareTxt.setOnClickListener(this);
        colImg.setOnClickListener(this);
        // The "id" extra must be present and be a String, or this line throws before any request
        // starts.
        new GetDataTask().execute((String) getIntent().getExtras().get("id"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hotel_main_pinglun:
                // Commenting is gated on login. The list screen gets the hotel id, name and
                // current count, and it returns the new count through onActivityResult.
                if (userName.equals("")) {
                    Toast.makeText(HotelActivity.this, "请登录后再评论",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent pIntent = new Intent();
                    pIntent.setClass(this, HotelCommentList.class);
                    pIntent.putExtra("attId",
                            (String) getIntent().getExtras().get("id"));
                    pIntent.putExtra("title",
                            (String) data.get(0).get("hotelName"));
                    pIntent.putExtra("count", commentCount);
                    startActivityForResult(pIntent, REQUEST_CODE);
                }
                break;
            case R.id.hotel_main_collect_img:
                // Once favorited there is no unfavorite path. A further tap only turns off the
                // icon's clicks.
                if (colFlag) {
                    colImg.setClickable(false);
                } else {
                    // The progress dialog is non-cancelable and is dismissed in
                    // CollectTask.onPostExecute, whatever the outcome.
                    alertLoading.showProgressDialog(HotelActivity.this,
                            R.string.common_request_loading, false);
                    new CollectTask().execute((String) getIntent().getExtras()
                            .get("id"), data.get(0).get("hotelName")
                            .toString());
                }
                break;
            case R.id.hotel_main_share:
                // Guests can share without a server record. Logged-in users also start ShareTask,
                // and the share UI opens at once without waiting for its reply.
                if (userName.equals("") || userName == null) {
                    showShare();
                } else {
                    new ShareTask().execute(
                            (String) getIntent().getExtras().get("id"), data
                                    .get(0).get("hotelName").toString());
                    showShare();
                }

                break;
            case R.id.goback:
                finish();
                break;
        }
    }

    /**
     * Runs on the main thread, so a message sent from onActivityResult is handled after that
     * method returns and sees the count it just assigned.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REQUEST_CODE:
                pinglunTxt.setText(String.format(getResources().getString(
                        R.string.scendetail_pinglun_string), commentCount));
                break;
            default:
                break;
            }
        };
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies update the count. A cancelled comment list leaves the label and
        // commentCount unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE:
                // Sending first is harmless: the handler reads commentCount only after the next
                // line has stored the returned value.
                mHandler.sendEmptyMessage(REQUEST_CODE);
                commentCount = data.getExtras().getInt("count");
                break;
            default:
                break;
            }
        }
    }

    /**
     * 分享
     */
    private void showShare() {
        // The share helper gets the app name as title, "subTitle" as text, and "shareurl" for both
        // link arguments.
        new UmengShareUtils(HotelActivity.this, null,
                getString(com.caldroid.R.string.app_name),
                (String) data.get(0).get("subTitle"),
                (String) data.get(0).get("shareurl"),
                (String) data.get(0).get("shareurl"));
    }

    private class CollectTask extends
            AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Builds the saveFavorite request with the user, hotel id, a type of 2 (the same value
            // ShareTask sends) and the hotel name as title.
            SoapObject object = new SoapObject("http://tempuri.org/",
                    "saveFavorite");
            object.addProperty("userCode", userName);
            object.addProperty("attId", params[0]);
            object.addProperty("type", 2);
            object.addProperty("title", params[1]);
            System.out.println("userCode" + userName + "attId" + params[0]
                    + "title" + params[1]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(object);
            // Sets the envelope's .NET-style serialization to match the asmx service.
            envelope.dotNet = true;
            collectRes = null; // a failed call must not hand back an earlier reply
            try {
                HttpTransportSE ht = new HttpTransportSE(
                        "http://service.example/dllvxhapp//favoriteWebService.asmx");
                // Turns off HTTP keep-alive for the whole process before each call. The other two
                // tasks do the same.
                System.setProperty("http.keepAlive", "false");
                ht.call("http://tempuri.org/saveFavorite",
                        envelope);
                // The response's string form must be JSON object text. Gson maps it to a Map, with
                // JSON strings kept as String values.
                Object result = envelope.getResponse();
                System.out.println("返回的数据为============>" + result.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                collectRes = gson.fromJson(result.toString(), type);
                System.out.println("============================"
                        + collectRes.toString());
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
        protected void onPostExecute(Map<String, Object> result) {
            alertLoading.dissmissProgressDialog();
            if (result != null) {
                // The server sends "success" as the string "true", not as a JSON boolean. Both
                // branches show the server's "mesg".
                if (result.get("success").equals("true")) {
                    Toast.makeText(HotelActivity.this,
                            result.get("mesg").toString(), Toast.LENGTH_SHORT)
                            .show();
                    // On success the icon switches to the favorited drawable and further clicks
                    // are blocked, the same state GetDataTask sets for "favorite" = "1".
                    colImg.setImageResource(R.drawable.collect_detail_a);
                    colFlag = true;
                    colImg.setClickable(false);
                } else {
                    Toast.makeText(HotelActivity.this,
                            result.get("mesg").toString(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(HotelActivity.this, "网络异常", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private class GetDataTask extends
            AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            SoapObject object = new SoapObject("http://tempuri.org/",
                    "getDetailByHotelid");
            object.addProperty("userCode", userName);
            System.out.println("userName" + userName);
            object.addProperty("hotelId", params[0]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(object);
            envelope.dotNet = true;
            try {
                HttpTransportSE ht = new HttpTransportSE(
                        "http://service.example/dllvxhapp//hotelWebService.asmx");
                System.setProperty("http.keepAlive", "false");
                ht.call("http://tempuri.org/getDetailByHotelid",
                        envelope);
                Object result = envelope.getResponse();
                System.out.println("返回的数据为============>" + result.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                // Writes to the outer result field, since the local result here is the raw SOAP
                // response.
                HotelActivity.this.result = gson.fromJson(result.toString(),
                        type);
                System.out.println("============================"
                        + HotelActivity.this.result.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // This task runs once from init, so the field is still null when the call fails.
            // onPostExecute reads that as a network error.
            return HotelActivity.this.result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (result != null) {
                // "Detail" must be a list of objects. Each field below is read from its first
                // entry and cast to String.
                data = (List<Map<String, Object>>) result.get("Detail");
                topView.setAppTitle((String) data.get(0).get("hotelName"));
                mImageLoader = ImageLoader.getInstance();
                mImageLoader.displayImage(
                        (String) data.get(0).get("imgurl"),
                        hotelImg,
                        ConstantData.OPTIONS);
                desTxt.setText((String) data.get(0).get("description"));
                addTxt.setText((String) data.get(0).get("arrivalMethod"));
                serviceTxt.setText((String) data.get(0).get("services"));
                facilityTxt.setText((String) data.get(0).get(
                        "diningFacilities"));
                creditTxt.setText((String) data.get(0).get("creditTypes"));
                uploadTxt
                        .setText(String.format(
                                getResources().getString(
                                        R.string.scendetail_upload_string),
                                (String) data.get(0).get("uploadDate")));
                pinglunTxt.setText(String.format(getResources().getString(
                        R.string.scendetail_pinglun_string),
                        (String) data.get(0).get("pinglun")));
                // "pinglun" must be an integer string, for example "12" gives commentCount 12. The
                // label above uses the same raw text.
                commentCount = Integer.parseInt((String) data.get(0).get(
                        "pinglun"));
                viewCountTxt.setText(String.format(getResources()
                        .getString(R.string.scendetail_viewcount_string),
                        (String) data.get(0).get("viewCount")));
                // A "favorite" of "1" means the user already saved this hotel, so the icon starts
                // in the favorited state. Clicking it then only disables it.
                if (data.get(0).get("favorite").equals("1")) {
                    colFlag = true;
                    colImg.setImageResource(R.drawable.collect_detail_a);
                }
                // The loading view is hidden only on this success path.
                CommonLoadingView.hindLoadingView(HotelActivity.this,
                        R.id.loading_layout_hotel_detail_main,
                        R.id.hotel_main_detail_layout);
            } else {
                Toast.makeText(HotelActivity.this, "网络异常", Toast.LENGTH_SHORT)
                        .show();
            }
        };
    }

    private class ShareTask extends
            AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Same request shape as CollectTask, sent as saveShare to the share service.
            SoapObject object = new SoapObject("http://tempuri.org/",
                    "saveShare");
            object.addProperty("userCode", userName);
            object.addProperty("attId", params[0]);
            object.addProperty("type", 2);
            object.addProperty("title", params[1]);
            System.out.println("userCode" + userName + "attId" + params[0]
                    + "title" + params[1]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(object);
            envelope.dotNet = true;
            // Clears the field it shares with CollectTask, so a failed share returns null rather
            // than a reply from an earlier call.
            collectRes = null;
            try {
                HttpTransportSE ht = new HttpTransportSE(
                        "http://service.example/dllvxhapp//sharesWebService.asmx");
                System.setProperty("http.keepAlive", "false");
                ht.call("http://tempuri.org/saveShare",
                        envelope);
                Object result = envelope.getResponse();
                System.out.println("返回的数据为============>" + result.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                collectRes = gson.fromJson(result.toString(), type);
                System.out.println("============================"
                        + collectRes.toString());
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
        protected void onPostExecute(Map<String, Object> result) {
            // Only informs the user. Unlike CollectTask, no view state changes and there is no
            // progress dialog to dismiss.
            if (result != null) {
                if (result.get("success").equals("true")) {
                    Toast.makeText(HotelActivity.this,
                            result.get("mesg").toString(), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(HotelActivity.this,
                            result.get("mesg").toString(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(HotelActivity.this, "网络异常", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

}
