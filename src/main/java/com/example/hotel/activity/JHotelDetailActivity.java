/*
 * Shows the detail screen for one product, named by the "id" and "agentId" intent extras. onCreate
 * binds the views and asks SceneService for the detail, sending the stored login token. The reply
 * comes back through OnRequestComplete. It is parsed into both a ScenicDeteil_ModleV27 and a
 * Product, then used to fill the title, address and phone, build the image banner and add three
 * fragments that the radio group switches between. The favorite field drives the toolbar icon
 * through the handler, and CollectTask saves a favorite over SOAP off the main thread. Click
 * handlers do nothing until a reply has loaded the model.
 */
package com.example.hotel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.onekeyshare.UmengShareUtils;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.activity.refresh.ImageGalleryActivity;
import com.example.activity.refresh.ProductInformatioinActivity;
import com.example.bean.Product;
import com.example.customview.CommonAlertLoading;
import com.example.model.ScenicDeteil_ModleV27;
import com.example.route.RouteActivity;
import com.example.scene.BookTrafficFragment;
import com.example.scene.RemarkFragment;
import com.example.scene.ScenceIntroductionFragment;
import com.example.util.MyToast;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.SceneService;
import com.example.view.DetailAdvertImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as its own click listener and as the SceneService callback, so both paths share the fields
 * below.
 */
public class JHotelDetailActivity extends AppCompatActivity implements View.OnClickListener, OnRequestCompleteListener {
    //下面显示的需要的所有信息对象
    private ScenicDeteil_ModleV27 scenicDeteil_modle;
    /**
     * Banner images from the detail reply; the list is created on the first reply and then
     * appended to, and it is also handed to the banner as its page data.
     */
    private List<ScenicDeteil_ModleV27.ResultBean.ImgListBean> adverList;
    /**
     * Original image paths, one per adverList entry in the same order, given to
     * ImageGalleryActivity whenever any banner page is clicked.
     */
    private ArrayList<String> pathList;
    List<ScenicDeteil_ModleV27.ResultBean.PriceListBean> priceList;


    /**
     * Both come from the launching intent and are sent with the detail request; agentId is also
     * passed to BookTrafficFragment.
     */
    private String productId, agentId;
    private ConvenientBanner convenientBanner;//整个顶部广告栏

    //设置toobar
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView telTextView;
    private TextView addressTextView;
    private RadioGroup traffic_rg;
    private RelativeLayout scence_address_rl,purchase_note_rl,scence_phone_rl;
    /**
     * A second mapping of the same "result" object, read here only for its phone number.
     */
    private Product product;
    //fragment
    private ScenceIntroductionFragment scenceIntroductionFragment;
    private BookTrafficFragment bookTrafficFragment;
    private RemarkFragment remarkFragment;

    /**
     * Used once by initFragment; the radio listener opens a fresh transaction for each switch.
     */
    private FragmentTransaction transaction;
    private MyToast myToast;
    /**
     * "userinfo" holds the saved latitude and longitude used as a route start point.
     */
    private SharedPreferences sp;
    /**
     * "autoLogin" holds the token and the userName sent by CollectTask.
     */
    private SharedPreferences preferences;
    /**
     * Empty when no token is stored; the favorite menu item then only shows a not-logged-in toast.
     */
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jhotel_detail);
        myToast = new MyToast(getBaseContext());
        sp = getSharedPreferences("userinfo", MODE_PRIVATE);
        preferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
        token = preferences.getString("token", "");
        sp = getSharedPreferences("userinfo", MODE_PRIVATE);
        productId = getIntent().getStringExtra("id");
        agentId = getIntent().getStringExtra("agentId");

        // Views are bound before the request starts because the reply writes into them.
        // setupWidgets runs after intiView, so the initial radio check fires no listener.
        intiView();
        initData();
        setupWidgets();
    }

    /**
     * The activity passes itself as the listener, so the reply arrives in
     * OnRequestComplete(RequestID, Object[]).
     */
    private void initData() {
        //获取景点详情
        SceneService service = new SceneService();
        service.GetScenicDetail(productId, agentId, token, this);
    }

    private void intiView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        scence_phone_rl= (RelativeLayout) findViewById(R.id.scence_phone_rl);
        scence_phone_rl.setOnClickListener(this);
        scence_address_rl= (RelativeLayout) findViewById(R.id.scence_address_rl);
        scence_address_rl.setOnClickListener(this);
        purchase_note_rl= (RelativeLayout) findViewById(R.id.purchase_note_rl);
        purchase_note_rl.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Menu item clicks go to onMenuItemClick, which handles favorite and share.
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        //电话
        telTextView = (TextView) findViewById(R.id.scence_phone_tv);
        //地址
        addressTextView = (TextView) findViewById(R.id.scence_address_tv);
        //设置返回键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        //设置RadioButton的checkChaged监听器
        traffic_rg = (RadioGroup) findViewById(R.id.traffic_rg);
        // rp2 matches the introduction fragment that initFragment shows first; it is checked
        // before any listener is attached, so no transaction runs here.
        traffic_rg.check(R.id.rp2);
        //下载轮播广告条的控件
        convenientBanner = (ConvenientBanner) findViewById(R.id.detail_convenientBanner);
    }

    /**
     * The first element of object carries either a failure marker or the reply body; requestID is
     * not read.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // The markers "-1" and "TimeOut" are treated as a network failure, and only a toast is
        // shown.
        if (object[0] == "-1" || object[0] == "TimeOut") {
            Toast.makeText(getBaseContext(), "请求失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
        } else {

            // Any first element other than the GETSCENICDETAIL_ID constant is parsed as a JSON
            // body; the constant itself gets the retry toast.
            if (object[0] != SceneService.GETSCENICDETAIL_ID) {

                JSONObject resultJson=JSONObject.parseObject(object[0].toString());
                Log.e("UID","shoucang+object======>>>>>>>"+object[0].toString());

                // Only a status of "0" counts as success; a missing or other status gets the
                // server-error toast and loads nothing.
                if(resultJson.getString("status")!=null&&resultJson.getString("status").equals("0")){

                    // The whole reply maps into the model, while the "result" part alone maps into
                    // Product below.
                    scenicDeteil_modle = new Gson().fromJson(resultJson.toString(), ScenicDeteil_ModleV27.class);

                    Type type = new TypeToken<Product>() {
                    }.getType();
                    product = new Gson().fromJson(resultJson.getString("result"), type);

                    //循环遍历结果集，将图片 地址取出
                    if (adverList == null)
                        adverList = new ArrayList<>();
                    // Lists survive across replies, so a repeated reply appends its images again
                    // instead of replacing them.
                    if (pathList == null)
                        pathList = new ArrayList<>();
                    adverList.addAll(scenicDeteil_modle.getResult().getImgList());
                    // Paths keep banner order. For example, three images give paths at indices 0,
                    // 1 and 2.
                    for (int i = 0; i < adverList.size(); i++) {
                        pathList.add(adverList.get(i).getOriginal_path());
                    }

                    collapsingToolbar.setTitle(scenicDeteil_modle.getResult().getTitle());
                    addressTextView.setText(scenicDeteil_modle.getResult().getAddress());
                    // Without a product phone, the app's phone_number string is shown; the dial
                    // click uses the same fallback.
                    if(!TextUtils.isEmpty(product.getTel())){
                        telTextView.setText("电话:    "+product.getTel());
                    }else{
                        telTextView.setText("电话:    "+getResources().getString(R.string.phone_number));
                    }
                    // favorite is compared with "True" wherever it is read. Message 1 refreshes
                    // the menu icon, and that does nothing if the menu has not been prepared yet.
                    favorite=scenicDeteil_modle.getResult().getIsCollection();
                    handler.sendEmptyMessage(1);
                    // Fragments exist only after a successful reply, which is why the radio
                    // listener and onClick return while the model is null.
                    initFragment(scenicDeteil_modle);
                    // Runs after adverList and pathList are filled, since the banner and its click
                    // handler read them.
                    OnRequestComplete();

                }else{
                    Toast.makeText(getBaseContext(), "请求失败，服务器有误", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getBaseContext(), "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * All three fragments go into the same container with only the introduction visible. Later
     * switches use show and hide, so each fragment keeps its state instead of being recreated.
     */
    private void initFragment(ScenicDeteil_ModleV27 scenicDeteilModle) {
        transaction = getSupportFragmentManager().beginTransaction();

        //景点介绍
        scenceIntroductionFragment = ScenceIntroductionFragment.newInstance(scenicDeteilModle);
        //景点预定
        bookTrafficFragment = BookTrafficFragment.newInstance(scenicDeteilModle, agentId);
        //备注
        remarkFragment = RemarkFragment.newInstance(scenicDeteilModle);
        transaction.add(R.id.jscence_fragment, bookTrafficFragment);
        transaction.add(R.id.jscence_fragment, scenceIntroductionFragment);
        transaction.add(R.id.jscence_fragment, remarkFragment);
        //加载景点介绍的Fragment
        transaction.show(scenceIntroductionFragment);
        transaction.hide(bookTrafficFragment);
        transaction.hide(remarkFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Before a successful reply, the model and product are null, so every click is ignored.
        if (scenicDeteil_modle == null) return;
        Intent intent;
        switch (v.getId()){
            case R.id.purchase_note_rl:
                intent=new Intent(this,ProductInformatioinActivity.class);
                intent.putExtra("kind",1);
                intent.putExtra("purchase_information",scenicDeteil_modle.getResult().getPurchase_information());
                startActivity(intent);
                break;
            case R.id.scence_address_rl:
                // Both coordinates must be present and non-empty, otherwise a toast is shown;
                // Double.parseDouble throws if either holds non-numeric text.
                if (scenicDeteil_modle.getResult().getLatitude() != null && scenicDeteil_modle.getResult().getLongitude() != null
                        && !scenicDeteil_modle.getResult().getLatitude().equals("") && !scenicDeteil_modle.getResult().getLongitude().equals("")) {
                    Intent intent1=new Intent(this,RouteActivity.class);
                    double mylatitude =  Double.parseDouble(scenicDeteil_modle.getResult().getLatitude());
                    double mylongitude = Double.parseDouble(scenicDeteil_modle.getResult().getLongitude());
                    String mapName = scenicDeteil_modle.getResult().getProductName();
                    // With no saved location, both defaults are "0", so the route starts at 0.0,
                    // 0.0.
                    double startLatitude= Double.parseDouble(sp.getString("latitude","0"));
                    double startLongitude= Double.parseDouble(sp.getString("longitude","0"));
                    intent1.putExtra("latitude",mylatitude);
                    intent1.putExtra("longitude",mylongitude);
                    intent1.putExtra("mapName",mapName);
                    intent1.putExtra("startLatitude",startLatitude);
                    intent1.putExtra("startLongitude",startLongitude);
                    startActivity(intent1);
                } else {
                    Toast.makeText(this,"暂无相关信息。",Toast.LENGTH_LONG ).show();
                }

                break;
            case R.id.scence_phone_rl:

                // 用隐式意图来启动拨号器
                if(!TextUtils.isEmpty(product.getTel())){
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + product.getTel()));// 移动电话
                }else{
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.phone_number)));// 移动电话
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
        }
    }

    /**
     * Attaches the tab listener after the initial check, so only user changes switch fragments.
     */
    private void setupWidgets() {
        //RadioButton的监听事件
        traffic_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fragments do not exist until the reply loads, so switches before then are
                // ignored.
                if (scenicDeteil_modle == null) return;

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // rp1 shows the booking fragment, rp2 the introduction and rp3 the remark. Each
                // case hides the other two, so exactly one is visible; an unknown id commits an
                // empty transaction.
                switch (checkedId) {
                    case R.id.rp1:
                        //显示本地交通的fragment
                        transaction.show(bookTrafficFragment);
                        transaction.hide(scenceIntroductionFragment);
                        transaction.hide(remarkFragment);
                        break;
                    case R.id.rp2:
                        //图文预定的fragment
                        transaction.show(scenceIntroductionFragment);
                        transaction.hide(remarkFragment);
                        transaction.hide(bookTrafficFragment);
                        break;
                    case R.id.rp3:
                        transaction.show(remarkFragment);
                        transaction.hide(scenceIntroductionFragment);
                        transaction.hide(bookTrafficFragment);
                        break;
                }
                // A committed transaction cannot be reused, so each change commits its own.
                transaction.commit();
            }
        });
    }
    //设置顶部轮播广告条
    public void OnRequestComplete() {
        // Each banner page's holder opens the gallery with the full pathList, whatever position
        // was clicked.
        convenientBanner.setPages(
                new CBViewHolderCreator<DetailAdvertImage>() {
                    @Override
                    public DetailAdvertImage createHolder() {
                        DetailAdvertImage detailAdvertImage = new DetailAdvertImage();
                        //动态设置点击监听
                        detailAdvertImage.setOnItemClickLitener(new DetailAdvertImage.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(JHotelDetailActivity.this, ImageGalleryActivity.class);
                                intent.putStringArrayListExtra("pathList", pathList);
                                startActivity(intent);

                            }
                        });
                        return detailAdvertImage;
                    }
                }, adverList);
        // The two drawables are the dot for unselected pages and the dot for the current page.
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // Advances the banner every 5000 ms.
        convenientBanner.startTurning(5000);
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        convenientBanner.isTurning();
    }

    /**
     * Reads a field by name through reflection, for example an int id field of a resource class.
     * Any failure returns -1, such as a missing field, a non-int type or a non-static field.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 这里提供分享的一些包含信息
     */
    private void showShare() {
        // Sharing needs the loaded title and introduction, so it is skipped until the reply
        // arrives.
        if (scenicDeteil_modle == null) return;
        new UmengShareUtils(JHotelDetailActivity.this,null, getString(com.caldroid.R.string.app_name),
                scenicDeteil_modle.getResult().getTitle(), scenicDeteil_modle.getResult().getIntroduction(), "");
    }

    /**
     * 实现menu的点击效果
     */
    private String favorite;
    /**
     * Shown when a favorite request starts and dismissed in CollectTask.onPostExecute, whatever
     * the outcome.
     */
    private CommonAlertLoading alertLoading = new CommonAlertLoading();
    /**
     * Handles the two toolbar actions; it always returns true, so the click counts as consumed.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_edit:
                    //收藏功能
                    if(TextUtils.isEmpty(token)){
                        myToast.show("您还未登录");
                    }else {
                        // An item already marked "True" does nothing; only otherwise is a save
                        // request sent.
                        if(!TextUtils.isEmpty(favorite)&&"True".equals(favorite)){

                        }else{
                            alertLoading.showProgressDialog(JHotelDetailActivity.this, R.string.common_request_loading, true);
                            CollectTask collectTask=new CollectTask();
                            // Id and title come from the launching intent's "id" and "title"
                            // extras, not from the loaded model; a missing extra is sent as null.
                            collectTask.execute((String) getIntent().getExtras().get("id"), (String) getIntent().getExtras().get("title"));
                        }
                    }
                    break;
                case R.id.action_share:
                    //分享
                    showShare();
                    break;
            }
            return true;
        }
    };

    /**
     * Written by doInBackground and returned from it; reset at the start of each call.
     */
    private Map<String, Object> collectRes = null;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    MenuItem collectItem;
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The favorite item is kept so the handler and CollectTask can change its icon. Posting
        // message 1 reapplies the icon each time the menu is prepared.
        collectItem = menu.findItem(R.id.action_edit);
        handler.sendEmptyMessage(1);
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Created on the main thread, so icon updates posted from OnRequestComplete or
     * onPrepareOptionsMenu run on the UI thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Before the menu exists there is no item to update; onPrepareOptionsMenu
                    // posts the message again later.
                    if (collectItem == null) break;
                    if(!TextUtils.isEmpty(favorite)&&"True".equals(favorite)){
                        collectItem.setIcon(R.drawable.ab_collection_no);
                    }else{
                        collectItem.setIcon(R.drawable.ab_collection);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 收藏接口异步任务
     */
    private class CollectTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // Builds a SOAP 1.1 call to saveFavorite with userCode from the stored userName, attId
            // and title from params, and type 1. The reply text is then read as a JSON object into
            // a map.
            final String METHOD_NAME = "saveFavorite";
            String URL = "http://www.service.example/dllvxhapp//favoriteWebService.asmx";
            final String SOAPACTION = "http://tempuri.org/" + METHOD_NAME;
            // 指定WebService的命名空间和调用的方法名
            SoapObject rpc = new SoapObject("http://tempuri.org/", METHOD_NAME);
            // 设置需调用WebService接口需要传入的参数
            String userCode=preferences.getString("userName","");
            rpc.addProperty("userCode", userCode);
            rpc.addProperty("attId", params[0]);
            rpc.addProperty("type", 1);
            rpc.addProperty("title", params[1]);
            // 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(rpc);
            // Serializes the envelope in the .NET style the service expects.
            envelope.dotNet = true;
            collectRes = null; // a failed call must not hand back an earlier reply
            try {
                // 创建HttpTransportSE对象，传递WebService服务器地址
                HttpTransportSE transport = new HttpTransportSE(URL);
                // The property is set process-wide, so it turns off HTTP keep-alive for every
                // later connection too.
                System.setProperty("http.keepAlive", "false");
                // 调用WebService
                transport.call(SOAPACTION, envelope);
                Object result = envelope.getResponse();
                System.out.println("返回的数据为============>" + result.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                // onPostExecute reads the "success" and "mesg" keys of this map, with a reply
                // shaped like {"success":"true","mesg":"..."}.
                collectRes = gson.fromJson(result.toString(), type);
                System.out.println("============================" + collectRes.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            return collectRes;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            alertLoading.dissmissProgressDialog();
            if (result != null) {
                // Success is the string "true". The icon and favorite then flip to the saved
                // state, so a second tap sends nothing.
                if (result.get("success").equals("true")) {
                    Log.e("UID","shoucang+result======"+result.get("success")+result.get("mesg"));
                    Toast.makeText(JHotelDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT)
                            .show();
                    collectItem.setIcon(R.drawable.ab_collection_no);
                    favorite="True";
                } else {
                    Log.e("UID","shoucang+mesg======"+result.get("mesg"));
                    Toast.makeText(JHotelDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // A null map means the call or the JSON parse failed.
                Toast.makeText(JHotelDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myToast.cancel();
    }
}
