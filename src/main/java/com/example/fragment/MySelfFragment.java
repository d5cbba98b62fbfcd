/*
 * Shows the user's personal space screen: a login/logout row, a name and avatar, four order
 * shortcuts, a fixed seven-entry menu list and a customer-service phone row. onCreateView loads
 * the saved token and user name from the "autoLogin" preferences into the application object, then
 * builds the screen through initLoginUI. initLoginUI also starts the login-state service and, when
 * a token exists, fetches the profile with GetUserInfoTask over SOAP. The token field is the
 * shared gate: most clicks open a screen only when it is non-empty, and otherwise show a toast or
 * open the login screen for a result. When those screens return RESULT_OK, refreshUI posts a
 * message so the handler reruns initLoginUI and the screen reflects the new state.
 */
package com.example.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.activity.MyLoginActivity;
import com.example.myspace.activity.MyCollectionActivity;
import com.example.myspace.activity.MyDiaryActivity;
import com.example.myspace.activity.MyInformationActivity;
import com.example.myspace.activity.MyPartnerActivity;
import com.example.myspace.activity.MyPathActivity;
import com.example.myspace.activity.MyPicturesActivity;
import com.example.myspace.activity.MyShareActivity;
import com.example.myspace.activity.MyShoppingActivity;
import com.example.setting.activity.MyOrderAllActivity;
import com.example.update.MyApplication;
import com.example.util.LoginStateService;
import com.example.util.MyToast;
import com.example.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles clicks for every clickable view itself; onClick dispatches on the view id, so each new
 * clickable view needs a case there.
 */
public class MySelfFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Intent loginIntent;
    MyToast myToast;
    String userName;
    private String phoneNumStr;
    private String TAG = "MySpaceFragment";
    /**
     * Message code that refreshUI sends and mHandler matches to rerun initLoginUI.
     */
    private final int UP_DATE_FG = 1;
    /**
     * Request code for the profile screen opened from the avatar; onActivityResult only refreshes
     * when that screen returns RESULT_OK.
     */
    private final int REQUEST_CODE = 20;
    private LinearLayout nologinLayout;
    private ScrollView loginLayout;

    TextView my_space_logoff_textview;

    SharedPreferences preferences;
    private MyApplication myApplication;
    /**
     * Login gate for the whole fragment: null or empty means logged out. TextUtils.isEmpty treats
     * both the same, so logoff can set it to null.
     */
    private String token;
    /**
     * Request code for the login screen; on RESULT_OK the token is re-read from the application
     * object, where login is expected to have stored it.
     */
    public final static int Login_REQUEST_CODE = 21;
    private SimpleDraweeView headView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_selection_myself, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        // The same "autoLogin" preferences hold userName, token and headPic; logoff clears the
        // whole file.
        preferences = getActivity().getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
        userName = preferences.getString("userName", "");
        token = preferences.getString("token", "");
        // The stored token is pushed into the application object and read back, so the field
        // matches what other screens see through MyApplication.
        myApplication.setToken(token);
        token = myApplication.getToken();

        myToast = new MyToast(getActivity());
        initLoginUI();
        return rootView;
    }

    private TextView nameText;

    /**
     * Wires every view and sets the login-dependent text. It runs on creation and again on each
     * refresh, so listeners, the list adapter and the service start are all redone, and a profile
     * fetch starts each time a token is present.
     */
    private void initLoginUI() {
        //注销登陆
        RelativeLayout my_space_logoff_layout = (RelativeLayout) rootView.findViewById(R.id.my_space_logoff_layout);
        my_space_logoff_textview = (TextView) rootView.findViewById(R.id.my_space_logoff_textview);
        my_space_logoff_layout.setOnClickListener(this);

        //我的姓名
        nameText = (TextView) rootView.findViewById(R.id.my_name);
        nameText.setOnClickListener(this);
        //全部订单
        TextView my_order_all = (TextView) rootView.findViewById(R.id.my_order_all);
        my_order_all.setOnClickListener(this);
        //未付款
        TextView my_order_un = (TextView) rootView.findViewById(R.id.my_order_un);
        my_order_un.setOnClickListener(this);
        //已付款
        TextView my_order_ok = (TextView) rootView.findViewById(R.id.my_order_ok);
        my_order_ok.setOnClickListener(this);
        //已取消

        TextView my_order_cancel = (TextView) rootView.findViewById(R.id.my_order_cancel);
        my_order_cancel.setOnClickListener(this);
        //MySpace mainListView
        listView = (ListView) rootView.findViewById(R.id.my_space_main_listview);
        MySpaceAdapter adapter = new MySpaceAdapter();
        listView.setAdapter(adapter);
        // Must run after setAdapter, because the height is computed from the adapter's item views.
        setListViewHeightBasedOnChildren(listView);
        listView.setOnItemClickListener(itemClickListener);
        //我的头像
        headView = (SimpleDraweeView) rootView.findViewById(R.id.head_photo);
        //客服电话
        RelativeLayout phoneLayout = (RelativeLayout) rootView.findViewById(R.id.my_space_phone_num_layout);
        phoneLayout.setOnClickListener(this);
        headView.setOnClickListener(this);
        TextView phoneTextView = (TextView) rootView.findViewById(R.id.my_space_phone_num);
        // The dial number is taken from the phone text view's displayed text, so the number dialed
        // follows the layout resource.
        phoneNumStr = (String) phoneTextView.getText();
        //登录服务
        loginIntent = new Intent(getActivity(), LoginStateService.class);
        getActivity().startService(loginIntent);

        // The token decides the row label: with a token the profile is fetched and the row offers
        // logoff, otherwise it offers login.
        if (!TextUtils.isEmpty(token)) {

            new GetUserInfoTask().execute("");
            my_space_logoff_textview.setText("注销登陆");

        } else {
            my_space_logoff_textview.setText("登陆");
        }

    }

    /**
     * Parallel arrays: index i of imgIds and textIds make menu row i, and that row's position
     * selects the case in itemClickListener. Both must keep the same length and order.
     */
    private int[] imgIds = new int[]{R.drawable.kj_share, R.drawable.kj_shoppingcar, R.drawable.kj_jounery_diary, R.drawable.kj_parterner, R.drawable.kj_date, R.drawable.kj_pictuers, R.drawable.kj_collection};
    private int[] textIds = new int[]{R.string.space_main_my_share, R.string.space_main_my_shopping, R.string.space_main_my_diary, R.string.space_main_my_parterner, R.string.space_main_my_date, R.string.space_main_my_pictures, R.string.space_main_my_collection};
    //MYSpaceAdapter
    private class MySpaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from textIds, so imgIds needs at least as many entries or
            // getView fails with an index error.
            return textIds.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no data object; the position itself serves as both item and id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row view is first inflated.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_my_space_main_item, null);
                viewHolder.itemText = (TextView) convertView.findViewById(R.id.space_main_text);
                viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.space_main_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.itemText.setText(textIds[position]);
            viewHolder.itemImg.setImageResource(imgIds[position]);

            return convertView;
        }


    }

    //ListView监听
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 to 6 follow the order of textIds; each opens its screen only when a
            // token exists, otherwise a login-required toast is shown and nothing is started.
            switch (position) {
                case 0:
                    if (!TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(getActivity(), MyShareActivity.class);
                        startActivity(intent);
                    } else {
                        myToast.show("请先登录");
                    }
                    break;

                //        晒物
                case 1:
                    if (!TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(getActivity(), MyShoppingActivity.class);
                        startActivity(intent);
                    } else {
                        myToast.show("请先登录");
                    }
                    break;
                //        旅行日记
                case 2:
                    if (!TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(getActivity(), MyDiaryActivity.class);
                        startActivity(intent);
                    } else {
                        myToast.show("请先登录");
                    }
                    break;
                //        寻友
                case 3:
                    if (!TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(getActivity(), MyPartnerActivity.class);
                        startActivity(intent);
                    } else {
                        myToast.show("请先登录");
                    }
                    break;
                //        情景约
                case 4:
                    if (!TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(getActivity(), MyPathActivity.class);
                        startActivity(intent);
                    } else {
                        myToast.show("请先登录");
                    }
                    break;
                //        照片
                case 5:
                    if (!TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(getActivity(), MyPicturesActivity.class);
                        startActivity(intent);
                    } else {
                        myToast.show("请先登录");
                    }
                    break;
                //        收藏夹
                case 6:
                    if (!TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                        startActivity(intent);
                    } else {
                        myToast.show("请先登录");
                    }
                    break;
            }
        }
    };
    private ListView listView;
    /**
     * Avatar address from the last profile fetch, passed to the profile screen; it stays empty
     * until GetUserInfoTask succeeds.
     */
    private String url = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //登陆头像
            case R.id.head_photo:
                if (!TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(getActivity(), MyInformationActivity.class);
                    intent.putExtra("url", url);
                    // Opened for a result so a RESULT_OK return under REQUEST_CODE triggers
                    // refreshUI.
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    Intent intent = new Intent(getActivity(), MyLoginActivity.class);
                    startActivityForResult(intent, Login_REQUEST_CODE);
                }
                break;
            case R.id.my_name:
                // Tapping the name only opens login when logged out; with a token it does nothing.
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(getActivity(), MyLoginActivity.class);
                    startActivityForResult(intent, Login_REQUEST_CODE);
                }
                break;
            case R.id.my_order_all:
                if (!TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(getActivity(), MyOrderAllActivity.class);
                    // Each order view opens the same screen and differs only by the "flag" extra:
                    // "1" all, "2" unpaid, "3" paid, "4" cancelled, following the view comments.
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else {
                    myToast.show("您未登录，无订单信息");
                }
                break;
            case R.id.my_order_un:
                if (!TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(getActivity(), MyOrderAllActivity.class);
                    intent.putExtra("flag", "2");
                    startActivity(intent);
                } else {
                    myToast.show("您未登录，无订单信息");
                }
                break;
            case R.id.my_order_ok:
                if (!TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(getActivity(), MyOrderAllActivity.class);
                    intent.putExtra("flag", "3");
                    startActivity(intent);
                } else {
                    myToast.show("您未登录，无订单信息");
                }
                break;
            case R.id.my_order_cancel:
                if (!TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(getActivity(), MyOrderAllActivity.class);
                    intent.putExtra("flag", "4");
                    startActivity(intent);
                } else {
                    myToast.show("您未登录，无订单信息");
                }
                break;
            //客服电话
            case R.id.my_space_phone_num_layout:
                // The dial action only fills the dialer with the number; it needs no call
                // permission and places no call by itself.
                Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumStr));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
                break;
            //注销登陆
            case R.id.my_space_logoff_layout:
                // With a token this logs off locally: the avatar and name are reset, the token is
                // dropped from the field and the application object, and all saved preferences are
                // removed. Without a token the same row opens login for a result.
                if (!TextUtils.isEmpty(token)) {
                    Uri imageUri = Uri.parse("");
                    headView.setImageURI(imageUri);
                    nameText.setText("登陆/注册");
                    MyApplication myApplication = (MyApplication) getActivity().getApplication();
                    token = null;
                    myApplication.setUser(null);
                    myApplication.setToken(null);
                    // clear() removes every key, including userName and headPic, so the next
                    // onCreateView starts with an empty token; commit() writes synchronously
                    // before returning.
                    preferences.edit().clear().commit();
                    my_space_logoff_textview.setText("登陆");
                    ToastUtil.show(getActivity(), "已注销登录");
                } else {
                    Intent intent = new Intent(getActivity(), MyLoginActivity.class);
                    startActivityForResult(intent, Login_REQUEST_CODE);

                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled login or profile screen leaves the UI as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {

                    case Login_REQUEST_CODE:
                        // The token must be refreshed before refreshUI, since initLoginUI reads
                        // this field to decide whether to fetch the profile.
                        token = myApplication.getToken();
                        refreshUI();
                        break;

                    case REQUEST_CODE:
                        System.out.println("走这里了吗");

                        refreshUI();
                        break;
                    case 6:
                        refreshUI();
                        break;
                }
                break;
            default:
                break;
        }
        // The superclass call runs after the refresh has been posted, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新UI
     */
    public void refreshUI() {
        // Posting a message instead of calling initLoginUI directly defers the rebuild until the
        // current callback, such as onActivityResult, has returned.
        mHandler.sendEmptyMessage(UP_DATE_FG);
    }

    /**
     * Created without an explicit Looper, this handler uses the creating thread's Looper, the main
     * thread here, so initLoginUI runs where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //更新UI
                case UP_DATE_FG:
                    initLoginUI();
                    break;
            }
        }
    };

    /**
     * Gives the ListView a fixed height equal to the sum of all rows plus dividers, so it shows
     * every row at full size inside the ScrollView instead of scrolling on its own.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row view is built fresh with no recycled view, only to be measured.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 means UNSPECIFIED in both directions, so each row reports its
            // natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one. Example: 7 rows of 120 px and a 2
        // px divider give 840 + 2 × 6 = 852 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        // The params must be set back for the new height and margins to take effect in layout.
        listView.setLayoutParams(params);

    }

    /**
     * Caches the two child views of one row so recycled rows skip the lookups.
     */
    private static class ViewHolder {
        private TextView itemText;
        private ImageView itemImg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any toast still showing so it does not outlive the fragment.
        myToast.cancel();
    }

    /******************************************************************根据UserCode查询个人信息************************************************************/
    private class GetUserInfoTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Builds a getUserInfo SOAP call whose userCode is the saved user name, read on the
            // background thread.
            SoapObject request = new SoapObject("http://tempuri.org/", "getUserInfo");
            request.addProperty("userCode", preferences.getString("userName", ""));
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            soapEnvelope.setOutputSoapObject(request);
            // The dotNet flag makes the envelope encode the request the way an .asmx web service
            // expects.
            soapEnvelope.dotNet = true;

            Map<String, Object> map = null;
            try {

                HttpTransportSE ht = new HttpTransportSE("http://www.club.example/app//usersWebService.asmx");
                // Disables HTTP keep-alive for the whole process, not only this call, so each
                // request opens a new connection.
                System.setProperty("http.keepAlive", "false");
                ht.call("http://tempuri.org/getUserInfo", soapEnvelope);
                Object response = soapEnvelope.getResponse();
                System.out.println("我的空间返回的数据为============>" + response.toString());
                Log.e("url", "我的空间返回的数据为============>" + response.toString());

                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();

                // The SOAP response text is parsed as JSON into a string-keyed map; Gson gives
                // JSON numbers as Double and strings as String.
                map = gson.fromJson(response.toString(), type);
                System.out.println("============================" + map.toString());

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();

            }
            // Returns null when any step failed, which onPostExecute treats as a network error.
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // Runs on the main thread, so the views can be updated directly.
            if (result != null) {
                SharedPreferences.Editor editor = preferences.edit();
                // The avatar address is saved to preferences before the name is shown; the name
                // comes from the saved userName, not from the response.
                editor.putString("headPic", (String) result.get("headPic"));
                editor.apply();
                nameText.setText(preferences.getString("userName", ""));

                // A missing headPic becomes an empty string, so the profile screen gets "" rather
                // than null and the avatar view is given an empty URI.
                url = result.get("headPic") == null ? "" : (String) result.get("headPic");
                Log.e("url", "headPic=====================" + url);
                Uri imageUri = Uri.parse(url);
                headView.setImageURI(imageUri);
            } else {
                myToast.show("网络异常");
            }

        }
    }
}
