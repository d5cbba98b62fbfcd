/*
 * Shows one order's details. onCreate reads the order's id and orderNo from the launching Intent,
 * initView shows a loading dialog, binds the views and picks up the session token, and loadData
 * sends the detail request with this activity as listener. OnRequestComplete then joins the reply
 * pieces into JSON and fills the views. By the order's numeric status it either hides the action
 * buttons or wires them to cancel the order or open PayOrderActivity. The dialog shown in initView
 * is closed at the end of that callback.
 */
package com.example.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.activity.refresh.PayOrderActivity;
import com.example.model.OrderDetail_Modle;
import com.example.update.MyApplication;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.UserService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 订单详情
 * */
public class OrderDetailActivity extends Activity implements OnRequestCompleteListener{
    private ProgressDialog dialog;
    private ImageView order_img;// 信息图）
    private TextView order_payhao;  //支付号
    private TextView order_type;    //状态
    private TextView order_title;   //标题
    private TextView order_price;   //价格
    private TextView order_time;    //时间
    private TextView order_phone;
    private TextView order_name;
    private TextView order_tel;     //手机号
    private TextView order_quxiao;  //取消订单
    private TextView order_zhifubao;//支付
    private ImageLoader imageLoader;
    /**
     * Order identifiers taken from the Intent extras "id" and "orderNo"; WaitPaymentFragment
     * supplies only "id", so orderNo is null when opened from there.
     */
    private String id,orderNo;

    /**
     * Session token copied from MyApplication in initView; it stays null if the application holds
     * none, and is then sent as null in both the detail and the cancel request.
     */
    private String token;
    /***
     * 页面上的实体类
     * */
    private OrderDetail_Modle orderDetail_modle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.orderdetail_activity);

        imageLoader = ImageLoader.getInstance();
        id = getIntent().getStringExtra("id");
        orderNo = getIntent().getStringExtra("orderNo");
        // initView must run before loadData: it sets token, which loadData sends, and binds the
        // views that the reply callback writes to.
        initView();
        loadData();


    }
    //网络请求数据
    private void loadData() {
        // Sends token, id and orderNo; the reply arrives in this activity's OnRequestComplete.
        new UserService().MyOrderDetail(token,id,orderNo,this);
    }

    /******
     *页面初始化
     * */
    private void initView() {
        dialog = new ProgressDialog(this);
        dialog.setIcon(R.drawable.ic120_01);
        dialog.setTitle("提示：");
        dialog.setMessage("正在加载...");
        dialog.setProgressStyle(R.style.dialog);
        dialog.show();
        order_img = (ImageView) findViewById(R.id.order_img);
        order_payhao = (TextView) findViewById(R.id.order_payhao);
        order_type = (TextView) findViewById(R.id.order_type);
        order_title = (TextView) findViewById(R.id.order_title);
        order_price = (TextView) findViewById(R.id.order_price);
        order_time = (TextView) findViewById(R.id.order_time);
        order_phone = (TextView) findViewById(R.id.order_phone);
        order_name = (TextView) findViewById(R.id.order_name);
        order_tel = (TextView) findViewById(R.id.order_tel);
        order_quxiao = (TextView) findViewById(R.id.order_quxiao);
        order_zhifubao = (TextView) findViewById(R.id.order_zhifubao);


        MyApplication myAppApplication = (MyApplication) getApplication();
        if (myAppApplication.getToken() != null) {
            token = myAppApplication.getToken();
        }

    }
    //返回点击事件
    public void onBackClick(View view) {
        finish();
    }
    /******
     * 网络请求完成之后的回调
     */
    public void OnRequestComplete(RequestID req, Object[] obj) {
        // The service signals failure by putting "-1" or "TimeOut" in the first element; a failure
        // only shows a toast, and the views keep their layout defaults.
        if (obj[0].equals("-1") || obj[0].equals("TimeOut")) {
            // 如果为-1,或是超时，表示获取数据失败
            Toast.makeText(getBaseContext(), "请求失败，请重新进入。。", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("UID", "这边是返回的数据" + obj.toString());
            // All elements are concatenated in order to form the JSON text, so a reply held in a
            // single element passes through unchanged.
            StringBuffer str = new StringBuffer();
            for (int i = 0; i < obj.length; i++) {
                str.append(obj[i].toString());
            }
            String jsonString = str.toString();
            Log.e("UID", "此处应该是JSON字符串：" + jsonString);
            Gson gson = new Gson();
            orderDetail_modle= gson.fromJson(jsonString,OrderDetail_Modle.class);
            // Views are filled only when msg equals the success text and status is 0; any other
            // reply leaves them as they are but still closes the dialog below.
            if(orderDetail_modle.getMsg().equals("请求成功")&&orderDetail_modle.getStatus()==0){
               order_payhao.setText(orderDetail_modle.getResult().getOrderNo());
                // Order status is a numeric string: 2 shows paid and 4 cancelled, both hiding the
                // cancel and pay buttons; any other value, for example 1, shows pending and wires
                // both buttons. A non-numeric status makes parseInt throw NumberFormatException.
                if(Integer.parseInt(orderDetail_modle.getResult().getStatus())==2){
                    order_type.setText("已支付");
                    order_quxiao.setVisibility(View.GONE);
                    order_zhifubao.setVisibility(View.GONE);
                }else if(Integer.parseInt(orderDetail_modle.getResult().getStatus())==4){
                    order_type.setText("已取消");
                    order_quxiao.setVisibility(View.GONE);
                    order_zhifubao.setVisibility(View.GONE);
                }else{
                    order_type.setText("待支付");
                    order_quxiao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("Tag","取消按钮");
                            //取消订单
                             new UserService().MyOrderCancel(token, id, new OnRequestCompleteListener() {
                                 @Override
                                 public void OnRequestComplete(RequestID req, Object[] obj) {
                                     if (obj[0].equals("-1") || obj[0].equals("TimeOut")) {
                                         // 如果为-1,或是超时，表示获取数据失败
                                         Toast.makeText(getBaseContext(), "订单取消失败", Toast.LENGTH_SHORT).show();
                                     } else {
                                         Log.e("UID", "这边是返回的数据" + obj.toString());
                                         StringBuffer str = new StringBuffer();
                                         for (int i = 0; i < obj.length; i++) {
                                             str.append(obj[i].toString());
                                         }
                                         String jsonString = str.toString();
                                         Log.e("UID", "此处应该是JSON字符串：" + jsonString);
                                         JSONObject json = JSONObject.parseObject((String) obj[0]);
                                         // Only status "0" cancels: the label switches, the
                                         // cancel and pay buttons go and the success toast shows.
                                         if(json.getString("status").equals("0")){
                                             order_type.setText("已取消");
                                             order_quxiao.setVisibility(View.GONE);
                                             order_zhifubao.setVisibility(View.GONE);
                                             Toast.makeText(getBaseContext(), "订单取消成功", Toast.LENGTH_SHORT).show();
                                         }
                                     }
                                 }
                             });
                        }
                    });
                    // The pay screen gets the order number under both "title" and "id"; amount,
                    // mobile and accept name become strings by concatenation with "", so a null
                    // turns into the text "null".
                    order_zhifubao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("Tag","支付按钮");
                            Intent intent = new Intent(OrderDetailActivity.this, PayOrderActivity.class);
                            intent.putExtra("title", orderDetail_modle.getResult().getOrderNo());
                            intent.putExtra("miaoshu", orderDetail_modle.getResult().getProduct().getProductName());
                            intent.putExtra("price", orderDetail_modle.getResult().getOrderAmount()+"");
                            intent.putExtra("id", orderDetail_modle.getResult().getOrderNo()+"");
                            intent.putExtra("tel", orderDetail_modle.getResult().getMobile()+"");
                            intent.putExtra("name", orderDetail_modle.getResult().getAcceptName()+"");
                            startActivity(intent);
                        }
                    });

                }
                // These fields are set for every status, after the branch above has chosen the
                // label and buttons.
                order_title.setText(orderDetail_modle.getResult().getProduct().getProductName());
                order_price.setText(orderDetail_modle.getResult().getOrderAmount());
                order_time.setText(orderDetail_modle.getResult().getAddTime());
                order_phone.setText(orderDetail_modle.getResult().getMobile());
                order_name.setText( "姓名："+orderDetail_modle.getResult().getAcceptName());
                order_tel.setText("手机号："+orderDetail_modle.getResult().getMobile());
                imageLoader.displayImage(orderDetail_modle.getResult().getProduct().getImgUrl(),order_img);
            }
        }
        // Runs for failure and success alike, closing the dialog opened in initView; the later
        // cancel request shows no dialog.
        dialog.dismiss();
    }
}
