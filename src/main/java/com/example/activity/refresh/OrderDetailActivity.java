/*
 * Loads one order's details and shows them, and lets the user cancel the order or go to payment.
 * onCreate reads the id and orderNo extras, and initView shows a progress dialog, binds the views
 * and takes the token from MyApplication. loadData then asks UserService for the detail, with this
 * activity as the listener. OnRequestComplete joins the returned objects into a JSON string and
 * parses it with Gson. When the reply signals success it fills the views and chooses the buttons
 * by order status, and it closes the dialog at its end whichever branch runs.
 */
package com.example.activity.refresh;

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
import com.example.model.OrderDetail_Modle;
import com.example.provider.ConstantData;
import com.example.update.MyApplication;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.UserService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderDetailActivity extends Activity implements
		OnRequestCompleteListener {
	private ImageView order_img;// 订单商品图片
	private TextView order_payhao;
	private TextView order_type;
	private TextView order_title;
	private TextView order_price;
	private TextView order_time;
	private TextView order_phone;
	private TextView order_name;
	private TextView order_tel;
	private ImageLoader mImageLoader;
	/**
	 * Stays null when MyApplication holds no token, and is passed as it is to both UserService
	 * calls.
	 */
	private String token;
	/**
	 * Order id from the intent; the cancel request sends it alone, and the detail request sends it
	 * together with orderNo.
	 */
	private String id;
	private TextView order_quxiao;
	private TextView order_zhifubao;
	private OrderDetail_Modle orderDetail_modle;
	private ProgressDialog dialog;
	private String orderNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mImageLoader = ImageLoader.getInstance();
		setContentView(R.layout.orderdetail_activity);
		id = getIntent().getStringExtra("id");
		orderNo = getIntent().getStringExtra("orderNo");
		// initView must run before loadData: it sets the token that loadData sends and shows the
		// dialog that the callback dismisses.
		initView();
		loadData();
	}

	private void loadData() {
		new UserService().MyOrderDetail(token, id, orderNo, this);
	}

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
		MyApplication application = (MyApplication) getApplication();
		if (application.getToken() != null) {
			token = application.getToken();
		}

	}

	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void OnRequestComplete(RequestID ID, Object[] obj) {
		// An obj[0] of "-1" or "TimeOut" marks a failed request; obj needs at least one non-null
		// element, or equals cannot be called.
		if (obj[0].equals("-1") || obj[0].equals("TimeOut")) {
			Toast.makeText(getBaseContext(), "请求失败，请重新进入。。", Toast.LENGTH_SHORT).show();
		} else {
			Log.e("UID", "这边是返回的数据" + obj.toString());
			StringBuffer sb = new StringBuffer();
			// All returned elements are joined in order to form the JSON text that Gson parses.
			for (int i = 0; i < obj.length; i++) {
				sb.append(obj[i].toString());
			}
			String jsondata = sb.toString();// 此处应该是JSON字符串

			Log.e("UID", "此处应该是JSON字符串：" + jsondata);
			Gson gson = new Gson();
			orderDetail_modle = gson.fromJson(jsondata, OrderDetail_Modle.class);
			// The views are filled only when msg equals the success text and status is 0;
			// otherwise only the dialog closes.
			if (orderDetail_modle.getMsg().equals("请求成功")
					&& orderDetail_modle.getStatus() == 0) {
				order_payhao
						.setText((orderDetail_modle.getResult().getOrderNo()));
				// The order status is a numeric string: 2 shows "paid" and 4 shows "cancelled",
				// and both hide the cancel and pay buttons. Any other value shows "awaiting
				// payment" and attaches handlers to both buttons, and a non-numeric status makes
				// parseInt throw.
				if (Integer.parseInt(orderDetail_modle.getResult().getStatus()) == 2) {
					order_type.setText("已支付");
					order_quxiao.setVisibility(View.GONE);
					order_zhifubao.setVisibility(View.GONE);

				} else if (Integer.parseInt(orderDetail_modle.getResult()
						.getStatus()) == 4) {
					order_type.setText("已取消");
					order_quxiao.setVisibility(View.GONE);
					order_zhifubao.setVisibility(View.GONE);

				} else {
					order_type.setText("待支付");
					// 取消订单功能
					order_quxiao.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("Tag", "取消按钮");
							// Cancels by id only; the reply is checked for the same failure
							// markers as the detail reply.
							new UserService().MyOrderCancel(token, id,
									new OnRequestCompleteListener() {
										@Override
										public void OnRequestComplete(
												RequestID requestID, Object[] obj) {
											if (obj[0].equals("-1")
													|| obj[0]
															.equals("TimeOut")) {
												Toast.makeText(
														getBaseContext(),
														"订单取消失败", Toast.LENGTH_SHORT).show();
											} else {
												Log.e("UID", "这边是返回的数据"
														+ obj.toString());
												StringBuffer sb = new StringBuffer();
												for (int i = 0; i < obj.length; i++) {
													sb.append(obj[i]
															.toString());
												}
												String jsondata = sb
														.toString();// 此处应该是JSON字符串

												Log.e("UID", "此处应该是JSON字符串："
														+ jsondata);
												// Only obj[0] is parsed here, not the joined string.
												// Only status "0" changes the label to cancelled and
												// hides the cancel and pay buttons.
												JSONObject jo = JSONObject
														.parseObject((String) obj[0]);
												if (jo.getString("status")
														.equals("0")) {
													// 修改shuju
													order_type.setText("已取消");
													order_quxiao.setVisibility(View.GONE);
													order_zhifubao.setVisibility(View.GONE);
													Toast.makeText(
															getBaseContext(),
															"订单取消成功", Toast.LENGTH_SHORT).show();

												}
											}
										}

									});

						}
					});
					// 支付宝支付功能
					order_zhifubao.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("Tag", "支付按钮");
							// Title and id both carry the order number. Price, phone and name
							// become strings by concatenation, so a null value arrives as the text
							// "null".
							Intent intent = new Intent(OrderDetailActivity.this,
									PayOrderActivity.class);
							intent.putExtra("title", (orderDetail_modle
									.getResult().getOrderNo()));
							intent.putExtra("miaoshu", (orderDetail_modle
									.getResult().getProduct().getProductName()));
							intent.putExtra(
									"price",
									("" + orderDetail_modle.getResult()
											.getOrderAmount()));
							intent.putExtra("id", "" + orderDetail_modle.getResult()
									.getOrderNo());
							intent.putExtra("tel",
									(""+orderDetail_modle.getResult().getMobile()));
							intent.putExtra("name", (""+orderDetail_modle.getResult()
									.getAcceptName()));
							//订单id  订单编号    手机号
							startActivity(intent);
						}
					});
				}

				// These fields are filled whatever the status; the product image loads through the
				// shared ImageLoader with the app's common options.
				order_title.setText((orderDetail_modle.getResult().getProduct()
						.getProductName()));
				order_price.setText((orderDetail_modle.getResult()
						.getOrderAmount()));
				order_time.setText((orderDetail_modle.getResult().getAddTime()));
				order_phone.setText((orderDetail_modle.getResult().getMobile()));
				order_name.setText("姓名："+(orderDetail_modle.getResult()
						.getAcceptName()));
				order_tel.setText("手机号："+(orderDetail_modle.getResult().getMobile()));
				mImageLoader
						.displayImage((orderDetail_modle.getResult().getProduct()
								.getImgUrl()), order_img,
								ConstantData.OPTIONS);

			}

		}
		// Closes the loading dialog at the end of either branch.
		dialog.dismiss();
	}
}
