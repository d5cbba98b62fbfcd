/*
 * Shows a scenic-spot detail screen. onCreate reads the saved login token and the intent's id and
 * agentId, then asks SceneService for the detail, and the JSON reply comes back through
 * OnRequestComplete on this activity. A successful reply is parsed into ScenicDeteil_ModleV27 and
 * Product, which fill the title, address, phone, image banner, favorite icon and three stacked
 * fragments that a radio group switches between. The info rows, tabs and share action all read
 * those parsed fields, so they do nothing until a successful reply has arrived. Saving a favorite runs a
 * SOAP call in a background task, and its result updates the shared favorite flag and menu icon.
 */
package com.example.scene.activity;

import android.content.Context;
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
 * Serves as its own click listener for the phone, address and purchase-note rows, and as the
 * SceneService callback for the detail request.
 */
public class JSecnceDetailActivity extends AppCompatActivity implements View.OnClickListener, OnRequestCompleteListener {

    private RelativeLayout scence_phone_rl, scence_address_rl, purchase_note_rl;

    /**
     * Holds the parsed detail reply and stays null until a successful OnRequestComplete. The click
     * handlers, the tabs and the share action read from it, and do nothing while it is null.
     */
    private ScenicDeteil_ModleV27 scenicDeteil_modle;
    private TextView telTextView, addressTextView;

    private ScenceIntroductionFragment scenceIntroductionFragment;
    private BookTrafficFragment bookTrafficFragment;
    private RemarkFragment remarkFragment;
    private FragmentTransaction transaction;
    private RadioGroup traffic_rg;
    private String productId;

    private CommonAlertLoading alertLoading = new CommonAlertLoading();
    private ConvenientBanner convenientBanner;
    /**
     * Holds the reply's image entries that feed the banner. pathList keeps their original paths in
     * the same order, so the gallery receives one path per banner image.
     */
    private List<ScenicDeteil_ModleV27.ResultBean.ImgListBean> adverList;
    private ArrayList<String> pathList;
    List<ScenicDeteil_ModleV27.ResultBean.PriceListBean> priceList;

    //合作伙伴编号
    private String agentId;
    /**
     * The share item hands the current title and introduction to the share helper. The edit item
     * saves a favorite only when a token is present and favorite is not already "True". It opens a
     * loading dialog that CollectTask.onPostExecute later dismisses.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick=new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_share://分享
                    showShare();
                    break;
                case R.id.action_edit:
                    if(TextUtils.isEmpty(token)){
                        myToast.show("您还未登录");
                    }else{
                        if(TextUtils.isEmpty(favorite)||(!"True".equals(favorite))){
                            alertLoading.showProgressDialog(JSecnceDetailActivity.this,R.string.common_request_loading, true);
                            // The id and title come from the launching intent's extras rather than
                            // from the parsed reply, and they become the SOAP attId and title
                            // parameters.
                            new CollectTask().execute((String)getIntent().getExtras().get("id"),(String)getIntent().getExtras().get("title"));
                        }
                    }
                    break;
            }
            return true;
        }
    };

    //收藏
    private Map<String, Object> collectRes = null;
    /**
     * preferences ("autoLogin") supplies token and userName. sp ("userinfo") supplies the stored
     * latitude and longitude that become the route's start point.
     */
    private SharedPreferences preferences;
    private SharedPreferences sp;
    private String token;
    /**
     * This flag comes from the reply's isCollection. Only the exact string "True" counts as
     * collected, both here in the menu check and in the Handler.
     */
    private String favorite;
    private MyToast myToast;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsecence_detail);
        myToast = new MyToast(getBaseContext());
        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
        // An empty token means no login. The collect menu checks for this, and the token is still
        // passed to GetScenicDetail either way.
        token=preferences.getString("token","");
        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        // getStringExtra yields null when the extra is absent, and that null is passed on to the
        // request and to BookTrafficFragment.
        productId = getIntent().getStringExtra("id");
        agentId = getIntent().getStringExtra("agentId");
        // The views are bound before initData starts the request so that the text views and banner
        // the callback fills are already assigned.
        intiView();
        initData();
        setupWidgets();
   }

    private void initData() {
        // This activity is passed as the listener, so the reply is delivered to
        // OnRequestComplete(RequestID, Object[]).
        new SceneService().GetScenicDetail(productId, agentId, token, this);
    }

    private void intiView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        scence_phone_rl = (RelativeLayout) findViewById(R.id.scence_phone_rl);
        scence_phone_rl.setOnClickListener(this);
        scence_address_rl = (RelativeLayout) findViewById(R.id.scence_address_rl);
        scence_address_rl.setOnClickListener(this);
        purchase_note_rl = (RelativeLayout) findViewById(R.id.purchase_note_rl);
        purchase_note_rl.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        telTextView = (TextView) findViewById(R.id.scence_phone_tv);
        addressTextView = (TextView) findViewById(R.id.scence_address_tv);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                JSecnceDetailActivity.this.onBackPressed();
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        traffic_rg = (RadioGroup) findViewById(R.id.traffic_rg);
        // rp2 is checked before setupWidgets attaches its listener, so this preselection triggers
        // no fragment transaction. It matches initFragment, which shows the introduction fragment
        // first.
        traffic_rg.check(R.id.rp2);

        convenientBanner = (ConvenientBanner) findViewById(R.id.detail_convenientBanner);

    }

    /**
     * The same "result" object is parsed as a Product. Only its tel field is read here, for the
     * phone row and for dialing.
     */
    private Product product;

    @Override
    public void OnRequestComplete(RequestID sID, Object[] pResults) {
        if (pResults[0] != "-1") {
            if (pResults[0] != SceneService.GETSCENICDETAIL_ID) {
                if (pResults[0] != "TimeOut") {
                    JSONObject jsObject = JSONObject.parseObject(pResults[0].toString());
                    Log.e("UID","shoucang"+"object======>>>>>>>"+pResults[0].toString());
                    // Only a status of "0" counts as success. A missing or different status shows
                    // the server-error toast, and nothing on screen is filled.
                    if ((jsObject.getString("status") != null) && (jsObject.getString("status").equals("0"))) {

                        // The whole object is read into the model, while only its "result" member
                        // is read again as a Product.
                        scenicDeteil_modle = new Gson().fromJson(jsObject.toString(), ScenicDeteil_ModleV27.class);
                        Type beanType1 = new TypeToken<Product>() {
                        }.getType();
                        product= new Gson().fromJson(jsObject.getString("result"), beanType1);
                        // The lists are created lazily and then appended to. A second successful
                        // reply therefore adds its images after the first set instead of replacing
                        // them.
                        if (adverList == null) {
                            adverList = new ArrayList<>();
                        }
                        if (pathList == null) {
                            pathList = new ArrayList<>();
                        }
                        adverList.addAll(scenicDeteil_modle.getResult().getImgList());
                         // Each index lines up with adverList. For example, three image entries
                         // produce three original paths in the same order.
                         for(int i=0;i<adverList.size();i++){
                             pathList.add(adverList.get(i).getOriginal_path());
                         }
                        collapsingToolbar.setTitle(scenicDeteil_modle.getResult().getTitle());
                        addressTextView.setText(scenicDeteil_modle.getResult().getAddress());
                        // An empty tel falls back to the phone_number string resource. onClick
                        // uses the same fallback when dialing.
                        if(!TextUtils.isEmpty(product.getTel())){
                            telTextView.setText("电话:    "+product.getTel());
                        }else {
                            telTextView.setText("电话:    " + getResources().getString(R.string.phone_number));
                        }
                        //是否已收藏
                        favorite = scenicDeteil_modle.getResult().getIsCollection();
                        // The menu icon is updated through handler message 1, which reads the
                        // favorite value set just above.
                        handler.sendEmptyMessage(1);
                        // The fragments are built from the parsed model first. The no-argument
                        // OnRequestComplete then sets up the banner from adverList.
                        initFragment(scenicDeteil_modle);
                        OnRequestComplete();
                    } else {
                        Toast.makeText(getBaseContext(), "请求失败，服务器有误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "请求失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getBaseContext(), "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getBaseContext(), "请求失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The share helper receives the app name, the reply's title and its introduction, so nothing
     * is shared before a successful reply.
     */
    private void showShare() {
        if (scenicDeteil_modle == null) return;
        UmengShareUtils shareUtils =
                new UmengShareUtils(JSecnceDetailActivity.this,
                        null,
                        getString(com.caldroid.R.string.app_name),
                        scenicDeteil_modle.getResult().getTitle(),
                        scenicDeteil_modle.getResult().getIntroduction(),
                        "");
    }
    /**
     * All three fragments are added to the same container in one transaction, and only the
     * introduction is shown. Later tab changes only show and hide these same instances, so their
     * state is kept. BookTrafficFragment also receives agentId.
     */
    private void initFragment(ScenicDeteil_ModleV27 scenicDeteil_modle) {
        transaction = getSupportFragmentManager().beginTransaction();
        scenceIntroductionFragment = ScenceIntroductionFragment.newInstance(scenicDeteil_modle);
        bookTrafficFragment = BookTrafficFragment.newInstance(scenicDeteil_modle, agentId);
        remarkFragment = RemarkFragment.newInstance(scenicDeteil_modle);
        transaction.add(R.id.jscence_fragment, bookTrafficFragment);
        transaction.add(R.id.jscence_fragment, scenceIntroductionFragment);
        transaction.add(R.id.jscence_fragment, remarkFragment);
        transaction.show(scenceIntroductionFragment);
        transaction.hide(bookTrafficFragment);
        transaction.hide(remarkFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (scenicDeteil_modle == null) return;
        switch (v.getId()) {
            case R.id.scence_phone_rl:
                Intent intent;
                // ACTION_DIAL opens the dialer with the number already filled in, using the
                // reply's tel or the resource fallback.
                if(!TextUtils.isEmpty(product.getTel())){
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + product.getTel()));
                }else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.phone_number)));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.scence_address_rl:
                // A null or empty destination latitude or longitude shows a no-information toast
                // instead of opening RouteActivity.
                if (scenicDeteil_modle.getResult().getLatitude() == null || scenicDeteil_modle.getResult().getLongitude() == null || scenicDeteil_modle.getResult().getLatitude().equals("") || scenicDeteil_modle.getResult().getLongitude().equals("")) {
                    Toast.makeText(JSecnceDetailActivity.this, "暂无相关信息。", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent2 = new Intent(JSecnceDetailActivity.this, RouteActivity.class);
                    // The coordinates arrive as strings and are parsed to doubles. For example,
                    // "38.9" becomes 38.9 before being put into the intent.
                    double lat = Double.parseDouble(scenicDeteil_modle.getResult().getLatitude());
                    double lon = Double.parseDouble(scenicDeteil_modle.getResult().getLongitude());
                    String mapName = scenicDeteil_modle.getResult().getProductName();
                    // The start position comes from the "userinfo" preferences, which store it as
                    // strings ("0" while no position has been stored). It goes to RouteActivity alongside the destination and productName.
                    double mLat = Double.parseDouble(sp.getString("latitude", "0"));
                    double mLon = Double.parseDouble(sp.getString("longitude", "0"));
                    intent2.putExtra("latitude", lat);
                    intent2.putExtra("longitude", lon);
                    intent2.putExtra("mapName", mapName);
                    intent2.putExtra("startLatitude", mLat);
                    intent2.putExtra("startLongitude", mLon);
                    startActivity(intent2);
                }
                break;

            case R.id.purchase_note_rl:
                Intent intent1 = new Intent(JSecnceDetailActivity.this, ProductInformatioinActivity.class);
                // Passes kind 1 together with the reply's purchase information text for
                // ProductInformatioinActivity to display.
                intent1.putExtra("kind",1);
                intent1.putExtra("purchase_information",scenicDeteil_modle.getResult().getPurchase_information());
                startActivity(intent1);
                break;
        }
    }

    /**
     * Each radio id shows one fragment and hides the other two, using the instances created in
     * initFragment, so before the detail reply has arrived a tab change shows nothing new. An
     * unknown id commits an empty transaction.
     */
    private void setupWidgets() {
        traffic_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (scenicDeteil_modle == null) return;
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                switch (checkedId) {
                    //订票
                    case R.id.rp1:
                        transaction.show(bookTrafficFragment);
                        transaction.hide(scenceIntroductionFragment);
                        transaction.hide(remarkFragment);
                        break;
                    //介绍
                    case R.id.rp2:
                        transaction.show(scenceIntroductionFragment);
                        transaction.hide(remarkFragment);
                        transaction.hide(bookTrafficFragment);
                        break;

                    //评论
                    case R.id.rp3:
                        transaction.show(remarkFragment);
                        transaction.hide(scenceIntroductionFragment);
                        transaction.hide(bookTrafficFragment);
                        break;

                    default:
                        break;
                }
                transaction.commit();
            }
        });
    }

    /**
     * Assigned in intiView. Its title is set from the reply's title in OnRequestComplete.
     */
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Builds the banner pages from adverList. Every page's click opens ImageGalleryActivity with
     * the whole pathList, whichever position was tapped.
     */
    public void OnRequestComplete() {
        // 图片轮播，点击进入图库
        convenientBanner.setPages(new CBViewHolderCreator<DetailAdvertImage>() {
            @Override
            public DetailAdvertImage createHolder() {
                DetailAdvertImage detailAdvertImage = new DetailAdvertImage();
                detailAdvertImage.setOnItemClickLitener(new DetailAdvertImage.OnItemClickLitener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(JSecnceDetailActivity.this, ImageGalleryActivity.class);
                        intent.putStringArrayListExtra("pathList", pathList);
                        startActivity(intent);
                    }
                });
                return detailAdvertImage;
            }
        }, adverList).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // The banner advances automatically every 5000 ms.
        convenientBanner.startTurning(5000);
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.isTurning();


    }

    /**
     * Reads a static int field named variableName from class c by reflection. For example,
     * getResId("x", SomeClass.class) returns SomeClass.x. getInt ignores its object argument for
     * static fields, and any failure, such as a missing field, returns -1.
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



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    /**
     * Holds the action_edit (favorite) item captured in onPrepareOptionsMenu. Both the Handler and
     * CollectTask.onPostExecute change its icon.
     */
    MenuItem collectItem;
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        collectItem = menu.findItem(R.id.action_edit);
        handler.sendEmptyMessage(1);
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Message 1 sets the favorite icon: ab_collection_no when favorite is "True", otherwise
     * ab_collection. Other message codes are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what)
            {
                case 1:
                    if (collectItem == null) break;
                    if(!TextUtils.isEmpty(favorite)&&"True".equals(favorite)){
                        collectItem.setIcon(R.drawable.ab_collection_no);
                    }else {
                        collectItem.setIcon(R.drawable.ab_collection);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 景点收藏
     *
     */
    private class CollectTask extends AsyncTask<String, Integer,Map<String, Object>>{

        /**
         * 第一个参数，标识执行后台方法时需要的参数的类型
         * 第二个参数，用来在执行过程中设置进度值
         * 第三个参数，设置异步操作执行完毕时的返回值类型*/
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // The namespace and method name are concatenated to form the soapAction passed to
            // call.
            String nameSpace = "http://tempuri.org/";
            String MethodName = "saveFavorite";
            SoapObject rpc = new SoapObject(nameSpace, MethodName);
            // userCode is the stored userName, or empty if none is stored. The type is fixed at 1,
            // and attId and title come from the task's two string parameters.
            rpc.addProperty("userCode", preferences.getString("userName", ""));
            rpc.addProperty("attId", params[0]);
            rpc.addProperty("type", 1);
            rpc.addProperty("title", params[1]);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(rpc);
            // dotNet makes ksoap2 serialize the request in the style a .NET service expects.
            envelope.dotNet = true;
            collectRes = null; // a failed call must not hand back an earlier reply
            try {
                HttpTransportSE httpSE = new HttpTransportSE("http://service.example/app//favoriteWebService.asmx");
                // Disables HTTP keep-alive process-wide through a system property before the call
                // is made.
                System.setProperty("http.keepAlive", "false");
                String soapAction = "http://tempuri.org/" + MethodName;
                httpSE.call(soapAction, envelope);
                // The SOAP response is expected to be JSON text, which Gson turns into a
                // String-to-Object map.
                Object result = envelope.getResponse();
                System.out.println("返回的数据为============>"
                        + result.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String,Object>>(){}.getType();
                // collectRes is a field of the outer activity, cleared above. If an exception is
                // caught, it stays null, and that null is returned.
                collectRes = gson.fromJson(result.toString(), type);
                System.out.println("============================" + collectRes.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch(XmlPullParserException e){
                e.printStackTrace();
            } catch(NullPointerException e){
                e.printStackTrace();
            }
            return collectRes;
        }


        @Override
        protected void onPostExecute(Map<String, Object> result) {
        /* 执行完后台任务之后, 在进行UI操作， 显示处理结果（Toast,对话框） , 我们想知道收藏是否成功就仅仅在这里操作就可以了
         * result就是从doInBackground里面返回的结果*/

            alertLoading.dissmissProgressDialog();
            // A null map means the call or parse did not produce a result, so only the
            // network-error toast appears.
            if (result != null) {
                // Success is compared as the string "true". The server's mesg is shown in either
                // case. On success, the icon and favorite are set directly, without going through
                // the Handler.
                if(result.get("success").equals("true")) {
                    Log.e("UID", "shoucang" + "result======" + result.get("success")+result.get("mesg"));
                    Toast.makeText(JSecnceDetailActivity.this,result.get("mesg").toString(),Toast.LENGTH_SHORT).show();
                    collectItem.setIcon(R.drawable.ab_collection_no);
                    favorite="True";
                }else{
                    Log.e("UID", "shoucang" + "mesg======" + result.get("mesg"));
                    Toast.makeText(JSecnceDetailActivity.this,result.get("mesg").toString(),Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(JSecnceDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the MyToast created in onCreate when the activity is destroyed.
        myToast.cancel();
    }
}
