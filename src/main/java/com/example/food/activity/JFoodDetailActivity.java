/*
 * Shows the detail screen for the item named by the "id" and "agentId" intent extras. onCreate
 * looks up the views, then asks SceneService for the detail with the saved login token, and the
 * reply comes back through OnRequestComplete. On a status "0" reply the callback fills the title,
 * address and phone, stores the favourite flag, adds three fragments to one container and starts
 * the image banner; the radio group then switches which fragment is visible. The toolbar menu
 * either shares the item's text or, when the user is logged in and the item is not yet collected,
 * runs CollectTask, a SOAP call whose reply updates the collect icon. The click, radio and share
 * handlers return early until the detail model has arrived.
 */
package com.example.food.activity;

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
 * Acts as both the click listener for the three info rows and the listener for SceneService
 * replies, so the fields below carry state from the reply into the later click, radio and menu
 * handlers.
 */
public class JFoodDetailActivity extends AppCompatActivity implements  View.OnClickListener, OnRequestCompleteListener {
    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout scence_phone_rl,scence_address_rl,purchase_note_rl;//电话、地址、购票须知
    private TextView telTextView,addressTextView;
    private FragmentTransaction transaction;
    private RemarkFragment remarkFragment;
    private BookTrafficFragment bookTrafficFragment;
    private ScenceIntroductionFragment scenceIntroductionFragment;
    private RadioGroup traffic_rg;
    /**
     * Stays null until a reply with status "0" is parsed; several handlers test it to know whether
     * the detail data and the fragments exist yet.
     */
    private ScenicDeteil_ModleV27 scenicDeteil_modle;
    private String productId,agentId;
    private MyToast myToast;
    /**
     * sp is the "userinfo" store, which supplies the starting latitude and longitude for routing;
     * preferences is the "autoLogin" store, which supplies the token and the userName sent when
     * collecting.
     */
    private SharedPreferences sp,preferences;
    /**
     * token is "" when no login is stored, which blocks collecting; favorite holds "True" once the
     * item is collected, either from the reply or after a successful CollectTask.
     */
    private String token,favorite;
    private CommonAlertLoading alertLoading = new CommonAlertLoading();
    private ConvenientBanner convenientBanner;
    /**
     * Holds the original_path of each banner image in list order and is handed whole to the
     * gallery screen.
     */
    private ArrayList<String> pathList;
    private List<ScenicDeteil_ModleV27.ResultBean.ImgListBean> adverList;
    List<ScenicDeteil_ModleV27.ResultBean.PriceListBean> priceList;
    /**
     * Written on CollectTask's background thread and returned to onPostExecute.
     */
    private Map<String, Object> collectRes = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jhotel_detail);
        myToast = new MyToast(getBaseContext());
        sp = getSharedPreferences("userinfo", MODE_PRIVATE);
        preferences =getSharedPreferences("autoLogin", MODE_PRIVATE);
        token = preferences.getString("token", "");
        sp = getSharedPreferences("userinfo", MODE_PRIVATE);
        productId = getIntent().getStringExtra("id");
        agentId=getIntent().getStringExtra("agentId");
        // Views are looked up before the request is made because the reply callback writes to the
        // text views, the toolbar and the banner.
        intiView();
        initData();
        setupWidgets();
    }
    private void initData(){
        // Passes this activity as the listener, so the reply arrives in
        // OnRequestComplete(RequestID, Object[]); an empty token is sent as-is when the user is
        // not logged in.
        new SceneService().GetScenicDetail(productId,agentId,token,this);
    }

    /**
     * Parsed from the same "result" object as the detail model and used only for its phone number.
     */
    private Product product;

    private void intiView(){
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        scence_phone_rl = (RelativeLayout) findViewById(R.id.scence_phone_rl);
        scence_phone_rl.setOnClickListener(this);
        scence_address_rl = (RelativeLayout) findViewById(R.id.scence_address_rl);
        scence_address_rl.setOnClickListener(this);
        purchase_note_rl= (RelativeLayout) findViewById(R.id.purchase_note_rl);
        purchase_note_rl.setOnClickListener(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setOnMenuItemClickListener(onMenuItemClick);
        telTextView = (TextView) findViewById(R.id.scence_phone_tv);
        addressTextView = (TextView) findViewById(R.id.scence_address_tv);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        traffic_rg = (RadioGroup) findViewById(R.id.traffic_rg);
        // Checking rp2 here runs before setupWidgets attaches the listener, so no fragment switch
        // happens; rp2 matches the introduction fragment that initFragment shows first.
        traffic_rg.check(R.id.rp2);
        convenientBanner = (ConvenientBanner) findViewById(R.id.detail_convenientBanner);
    }
    /**
     * Handles the two toolbar actions: collecting the item and sharing it.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_edit:
                    // An empty token means no stored login, so the user is told and no request is
                    // sent.
                    if(TextUtils.isEmpty(token)){
                               myToast.show("您还未登录");
                    }else{
                        if(!TextUtils.isEmpty(favorite)&&"True".equals(favorite)){
                            // already collected, nothing to do
                        } else{
                            // The progress dialog opened here is closed in
                            // CollectTask.onPostExecute on every outcome.
                            alertLoading.showProgressDialog(JFoodDetailActivity.this, R.string.common_request_loading, true);
                            // The "id" and "title" extras become param[0] and param[1] in
                            // doInBackground.
                            new CollectTask().execute((String)getIntent().getExtras().get("id"),(String)getIntent().getExtras().get("title"));
                        }
                    }
                    break;
                case R.id.action_share:
                    showShare();
                    break;
            }
            return true;
        }
    };


    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // The first element holds either a failure marker or the reply text; the "-1" and
        // "TimeOut" markers are reported as a network problem.
        if(object[0]=="-1"||object[0]=="TimeOut"){
            Toast.makeText(getBaseContext(),"请求失败，请检查您的网络连接",Toast.LENGTH_SHORT).show();
        }else{
            // If the first element is the request id constant itself rather than reply text, the
            // request is reported as failed.
            if(object[0]==SceneService.GETSCENICDETAIL_ID){
                Toast.makeText(getBaseContext(),"请求失败，请重试",Toast.LENGTH_SHORT).show();
            }else {
                // The reply text is parsed as JSON, and only a "status" of "0" is treated as
                // success; anything else shows the server-error toast.
                JSONObject resultJson= JSONObject.parseObject(object[0].toString()) ;
                Log.e("UID", "shoucang" + "+object======>>>>>>>" + object[0].toString());
                if(resultJson.getString("status")!=null&& resultJson.getString("status").equals("0")){
                    // The same JSON is read twice: the whole reply into the detail model and its
                    // "result" object into a Product for the phone number.
                    scenicDeteil_modle = new Gson().fromJson(resultJson.toString(), ScenicDeteil_ModleV27.class);
                    Type type = new TypeToken<Product>() {
                    }.getType();
                    product = new Gson().fromJson(resultJson.getString("result"), type);
                    // The lists are created only once and addAll appends, so each successful reply
                    // adds its images after any already held.
                    if (adverList == null)
                        adverList = new ArrayList<ScenicDeteil_ModleV27.ResultBean.ImgListBean>();
                    if(pathList==null)
                        pathList = new ArrayList<String>();
                    adverList.addAll(scenicDeteil_modle.getResult().getImgList());
                    for(int i=0;i<adverList.size();i++){
                        pathList.add(adverList.get(i).getOriginal_path());
                    }
                    collapsingToolbar.setTitle(scenicDeteil_modle.getResult().getTitle());
                    addressTextView.setText(scenicDeteil_modle.getResult().getAddress());
                    // When the item has no phone number, the number from the phone_number string
                    // resource is shown, and onClick dials that same fallback.
                    if (!TextUtils.isEmpty(product.getTel())){
                        telTextView.setText("电话:    "+product.getTel());
                    }else{
                        telTextView.setText("电话:    "+getResources().getString(R.string.phone_number));
                    }
                    favorite = scenicDeteil_modle.getResult().getIsCollection(); //是否被收藏
                    // Message 1 sets the collect icon from favorite; if the menu is not prepared
                    // yet, the handler skips, and onPrepareOptionsMenu sends the message again
                    // later.
                    handler.sendEmptyMessage(1);
                    // The fragments are built only here, after the model exists, which is why the
                    // radio listener returns early while the model is null.
                    initFragment(scenicDeteil_modle);
                    OnRequestComplete();
                }else{
                    Toast.makeText(getBaseContext(),"请求失败，服务器有误",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Adds all three fragments to the same container in one transaction and leaves only the
     * introduction visible, matching the rp2 button checked in intiView.
     */
    private void initFragment(ScenicDeteil_ModleV27 scenicDeteilModle){
        transaction=getSupportFragmentManager().beginTransaction();
        scenceIntroductionFragment  = ScenceIntroductionFragment.newInstance(scenicDeteilModle);
        bookTrafficFragment = BookTrafficFragment.newInstance(scenicDeteilModle,agentId);
        remarkFragment  = RemarkFragment.newInstance(scenicDeteilModle);
        transaction.add(R.id.jscence_fragment, bookTrafficFragment);
        transaction.add(R.id.jscence_fragment, scenceIntroductionFragment);
        transaction.add(R.id.jscence_fragment,remarkFragment);
        transaction.show(scenceIntroductionFragment);
        transaction.hide(bookTrafficFragment);
        transaction.hide(remarkFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Before a successful reply there is no model or product to read, so clicks do nothing.
        if (scenicDeteil_modle == null) return;
        switch (v.getId()){
            case R.id.scence_phone_rl:
                Intent intent;
                if(!TextUtils.isEmpty(product.getTel())) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + product.getTel()));
                }else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + getResources().getString(R.string.phone_number)));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.scence_address_rl:
                // Routing needs both coordinates as non-null, non-empty strings; otherwise a "no
                // information" toast is shown instead.
                if(scenicDeteil_modle.getResult().getLatitude()!=null&&scenicDeteil_modle.getResult().getLongitude()!=null
                        &&!scenicDeteil_modle.getResult().getLatitude().equals("")&&!scenicDeteil_modle.getResult().getLongitude().equals("")) {
                        Intent intent1 = new Intent(this, RouteActivity.class);
                        double latitude = Double.parseDouble(scenicDeteil_modle.getResult().getLatitude());
                        double longitude = Double.parseDouble(scenicDeteil_modle.getResult().getLongitude());
                        String name = scenicDeteil_modle.getResult().getProductName();
                        // Start coordinates come from the "userinfo" store and default to "0", so
                        // 0.0 is sent when no position was saved.
                        double startLatitude = Double.parseDouble(sp.getString("latitude", "0"));
                        double startLongitude = Double.parseDouble(sp.getString("longitude", "0"));
                        intent1.putExtra("latitude", latitude);
                        intent1.putExtra("longitude", longitude);
                        intent1.putExtra("mapName", name);
                        intent1.putExtra("startLatitude", startLatitude);
                        intent1.putExtra("startLongitude", startLongitude);
                        startActivity(intent1);
                }else{
                    Toast.makeText(this,"暂无相关信息。",Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.purchase_note_rl:
                Intent intent1 =new Intent(this,ProductInformatioinActivity.class);
                // kind 1 and the purchase_information text tell ProductInformatioinActivity what
                // to display.
                intent1.putExtra("kind",1);
                intent1.putExtra("purchase_information",scenicDeteil_modle.getResult().getPurchase_information());
                startActivity(intent1);
                break;


        }


    }
    /**
     * Each checked button shows exactly one of the three fragments and hides the other two in a
     * new transaction: rp1 booking/traffic, rp2 introduction, rp3 remarks.
     */
    private void setupWidgets() {
        traffic_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The fragment fields are still null before the reply, so a switch is ignored
                // until initFragment has run.
                if (scenicDeteil_modle == null) return;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                switch (checkedId) {
                    case R.id.rp1:
                        fragmentTransaction.show(bookTrafficFragment);
                        fragmentTransaction.hide(scenceIntroductionFragment);
                        fragmentTransaction.hide(remarkFragment);
                        break;
                    case R.id.rp2:
                        fragmentTransaction.show(scenceIntroductionFragment);
                        fragmentTransaction.hide(remarkFragment);
                        fragmentTransaction.hide(bookTrafficFragment);
                        break;

                    case R.id.rp3:

                        fragmentTransaction.show(remarkFragment);
                        fragmentTransaction.hide(scenceIntroductionFragment);
                        fragmentTransaction.hide(bookTrafficFragment);
                        break;
                    default:
                        break;
                }
                fragmentTransaction.commit();

            }
        });

    }

    /**
     * Sets up the banner from adverList, which must already be filled; each page holder opens the
     * gallery with the full pathList when tapped, whichever page was clicked, since position is
     * not used.
     */
    public void OnRequestComplete() {
        convenientBanner.setPages(
                new CBViewHolderCreator<DetailAdvertImage>() {
                    @Override
                    public DetailAdvertImage createHolder() {
                        DetailAdvertImage detailAdvertImage = new DetailAdvertImage();
                        detailAdvertImage.setOnItemClickLitener(new DetailAdvertImage.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(JFoodDetailActivity.this, ImageGalleryActivity.class);
                                intent.putStringArrayListExtra("pathList",pathList);
                                startActivity(intent);
                            }
                        });
                        return detailAdvertImage;
                    }
                }, adverList)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // Pages advance automatically every 5000 ms.
        convenientBanner.startTurning(5000);

        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.isTurning();

    }

    /**
     * Reads a static int field by name through reflection, for example the field "toolbar" from an
     * R.id class; any failure, such as a missing field, is printed and gives -1.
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
     * Shares the app name, the item title and its introduction; nothing happens before the detail
     * model exists.
     */
    private void showShare(){
        if (scenicDeteil_modle == null) return;
        new UmengShareUtils(JFoodDetailActivity.this,null, getString(com.caldroid.R.string.app_name),scenicDeteil_modle.getResult().getTitle(), scenicDeteil_modle.getResult().getIntroduction(),"");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    /**
     * Set each time the menu is prepared and read by the handler and by CollectTask when changing
     * the collect icon.
     */
    MenuItem collectItem;
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
       collectItem = menu.findItem(R.id.action_edit);
        // Re-sends message 1 so the icon matches favorite whenever the menu is rebuilt, including
        // when the detail reply arrived before the menu existed.
        handler.sendEmptyMessage(1);
        return super.onPrepareOptionsMenu(menu);
    }
    /*
     * 收藏异步线程
     */
    private class CollectTask extends AsyncTask<String, Integer,Map<String,Object>> {

        /* 这个方法在后台线程执行，不能用来更新UI */
        @Override
        protected Map<String,Object> doInBackground(String... param) {

            // The call goes to the saveFavorite method of a .NET-style SOAP service, using the
            // tempuri namespace and SOAP 1.1.
            String URL = "http://www.tourism-app.example/appservice//favoriteWebService.asmx";
            String Method = "saveFavorite";
            String NameSpance = "http://tempuri.org/";
            String MethodAddr = "http://tempuri.org/" + Method;
            SoapObject request = new SoapObject(NameSpance, Method);

            // userCode comes from the "autoLogin" store; type is sent as 1; attId and title come
            // from the task parameters.
            request.addProperty("userCode", preferences.getString("userName",""));
            request.addProperty("attId", param[0]);
            request.addProperty("type", 1);
            request.addProperty("title", param[1]);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            // dotNet makes ksoap2 encode the request the way .NET ASMX services expect.
            envelope.dotNet = true;
            collectRes = null; // a failed call must not hand back an earlier reply
            try {
                HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
                // Turns off HTTP keep-alive for the whole process before the call is made.
                System.setProperty("http.keepAlive", "false");

                httpTransportSE.call(MethodAddr, envelope);

                // The response text is expected to be a JSON object, which Gson turns into a
                // string-keyed map.
                Object result = envelope.getResponse();// 得到返回的数据
                System.out.println("返回的数据为============>" +result.toString() );

                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, Object>>(){}.getType();
                collectRes = gson.fromJson(result.toString(), type);//解析数据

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
        //更新UI，第一个参数是上面第三个泛型的类型
        @Override
        protected void onPostExecute(Map<String,Object> results) {
            // Closed first so the dialog opened by the menu handler goes away whatever the result.
            alertLoading.dissmissProgressDialog();
            if(results!=null) {
                // "success" is compared with the string "true"; either way the server's "mesg" is
                // shown as a toast.
                if(results.get("success").equals("true")){
                    Log.e("UID", "shoucang" + "+result======" + results.get("success") + results.get("mesg"));
                    Toast.makeText(JFoodDetailActivity.this, results.get("mesg")
                            .toString(), Toast.LENGTH_SHORT).show();
                    collectItem.setIcon(R.drawable.ab_collection_no);
                    // Marking the item collected makes later menu taps do nothing, and the handler
                    // keeps the collected icon.
                    favorite = "True";
                }else{
                    Log.e("UID", "shoucang" + "+mesg======" + results.get("mesg"));
                    Toast.makeText(JFoodDetailActivity.this, results.get("mesg")
                            .toString(), Toast.LENGTH_SHORT).show();
                }


        }else{
            Toast.makeText(JFoodDetailActivity.this, "网络异常", Toast.LENGTH_SHORT)
                    .show();

        }}
    }

    /**
     * Created on the activity's thread, so messages run on the main thread, where the menu icon
     * can be changed.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if (collectItem == null) break;
                    // "True" selects the ab_collection_no drawable and any other value, including
                    // null, selects ab_collection.
                    if(!TextUtils.isEmpty(favorite)&&"True".equals(favorite)) {

                        collectItem.setIcon(R.drawable.ab_collection_no);
                    } else{
                        collectItem.setIcon(R.drawable.ab_collection);}
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the custom toast so it is not left showing after the screen closes.
        myToast.cancel();
    }
}
