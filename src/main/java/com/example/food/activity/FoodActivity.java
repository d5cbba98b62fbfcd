/*
 * Shows the detail page of one restaurant, whose id arrives in the launching intent, and offers
 * favorite, share and comment actions. init wires up the views and starts GetDataTask. That task
 * calls a SOAP web service off the main thread and parses its JSON string reply with Gson.
 * onPostExecute fills the views from the first entry of the reply's "Detail" list and keeps that
 * list in data, which showShare and the comment click read later. CollectTask and ShareTask send
 * favorite and share records to their own services, and both write their replies to the collectRes
 * field. The comment count goes out to FoodCommentList and comes back through onActivityResult and
 * mHandler.
 */
package com.example.food.activity;

import android.app.Activity;
import android.content.Context;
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
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class FoodActivity extends Activity implements View.OnClickListener {

	private CommonTopView topView;
	private ImageLoader mImageLoader;
	/**
	 * Opened in init from the "autoLogin" preferences, which is where the login name is read from.
	 */
	SharedPreferences preferences ;
	/**
	 * Empty string when nobody is logged in; the click branches test for that, and every SOAP
	 * request sends it as userCode.
	 */
	String userName ;
	/**
	 * 详细内容
	 */
	private TextView serDetailtxt;
	/**
	 * title
	 */
	private TextView titleTxt;
	/**
	 * 上传日期
	 */
	private TextView uploadTxt;
	/**
	 * 评论数
	 */
	private TextView pinglunTxt;
	/**
	 * 浏览量
	 */
	private TextView viewCountTxt;
	/**
	 * 分享
	 */
	private TextView shareTxt;
	/**
	 * 用于存放数据
	 */
	private Map<String, Object> result = null;
	/**
	 * Holds the latest parsed reply of either CollectTask or ShareTask, since both assign and
	 * return this one field.
	 */
	private Map<String, Object> collectRes = null;
	/**
	 * Stays null until GetDataTask gets a reply; the share and comment clicks read data.get(0), so
	 * they depend on a loaded detail.
	 */
	private List<Map<String, Object>> data = null;
	/**
	 * 图片
	 */
	private ImageView colImg, foodImg;
	/**
	 * Becomes true when the detail reply's "favorite" is "1" or a favorite request succeeds; once
	 * true, the icon click sends no further request.
	 */
	private boolean colFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail);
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

	/**
	 * The loading view covers the detail layout until GetDataTask's onPostExecute hides it; on a
	 * failed request it stays up.
	 */
	private void init() {
		topView = (CommonTopView) findViewById(R.id.food_detail_topview);
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);
		preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
		userName = preferences.getString("userName", "");
		serDetailtxt = (TextView) findViewById(R.id.foode_detail_text);
		titleTxt = (TextView) findViewById(R.id.food_jinshi_title);
		CommonLoadingView.showLoadingView(this, R.id.loading_layout_food_detail_id, R.id.food_detail_layout);
		foodImg = (ImageView) findViewById(R.id.food_detail_img_id);
		colImg = (ImageView) findViewById(R.id.food_detail_collect_img);
		pinglunTxt = (TextView) findViewById(R.id.food_detail_pinglun);
		shareTxt = (TextView) findViewById(R.id.food_detail_share);
		uploadTxt = (TextView) findViewById(R.id.food_detail_uploaddate);
		viewCountTxt = (TextView) findViewById(R.id.food_detail_viewcount);
		colImg.setOnClickListener(this);
		shareTxt.setOnClickListener(this);
		pinglunTxt.setOnClickListener(this);
		mImageLoader = ImageLoader.getInstance();
		// The "id" extra is cast to String and sent as the restaurant id, so the launching intent
		// must carry it as a String.
		new GetDataTask().execute((String) this.getIntent().getExtras().get("id"));

	}

	/**
	 * Back arrow, share text, favorite icon and comment text all route here and are told apart by
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		case R.id.food_detail_share:
			// Without a login name the share sheet still opens but no share record is sent; with
			// one, ShareTask records the intent's id and title first.
			if (userName.equals("") || userName == null) {
				showShare();
			} else {
				new ShareTask().execute((String) this.getIntent().getExtras().get("id"), (String) this.getIntent().getExtras()
						.get("title"));
				showShare();
			}
			break;
		case R.id.food_detail_collect_img:
			if (userName.equals("") || userName == null) {
				Toast.makeText(FoodActivity.this, "您还未登录", 100).show();
			} else {
				// A known favorite just disables the icon; otherwise a non-cancelable progress
				// dialog is shown that CollectTask.onPostExecute dismisses.
				if (colFlag) {
					colImg.setClickable(false);
				} else {
					alertLoading.showProgressDialog(FoodActivity.this, R.string.common_request_loading, false);
					new CollectTask().execute((String) this.getIntent().getExtras().get("id"), (String) this.getIntent()
							.getExtras()
							.get("title"));
				}
			}
			break;
		case R.id.food_detail_pinglun:
			
			// The id and name sent on come from the detail reply, and REQUEST_CODE lets
			// onActivityResult recognise the returning comment screen.
			if (userName.equals("")) {
				Toast.makeText(FoodActivity.this, "请登录后再评论", 100).show();
			} else {
				Intent pIntent = new Intent();
				pIntent.setClass(FoodActivity.this, FoodCommentList.class);
				pIntent.putExtra("attId", (String) data.get(0).get("id"));
				pIntent.putExtra("title", (String) data.get(0).get("restaurantName"));
				pIntent.putExtra("count", commentCount);
				startActivityForResult(pIntent, REQUEST_CODE);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Runs on the main thread; the REQUEST_CODE message redraws the comment-count text from
	 * commentCount.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_CODE:
				pinglunTxt.setText(String.format(getResources().getString(R.string.scendetail_pinglun_string),
						commentCount));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Uses the app name as title and "subTitle" and "shareurl" from the loaded detail, with
	 * "shareurl" passed for two arguments.
	 */
	private void showShare() {

		new UmengShareUtils(FoodActivity.this, null, FoodActivity.this.getString(com.caldroid.R.string.app_name),
				(String) data.get(0).get("subTitle"), (String) data.get(0).get("shareurl"),
				(String) data.get(0).get("shareurl"));
	}

	/**
	 * Takes the restaurant id as params[0] and returns the result field, which is still null if
	 * the call or parse failed before any reply was stored.
	 */
	private class GetDataTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String serviceNameSpace = "http://tempuri.org/";
			String methodName = "getDetailByRestaurantid";
			SoapObject soap = new SoapObject(serviceNameSpace, methodName);
			soap.addProperty("userCode", userName);
			soap.addProperty("restaurantId", params[0]);
			SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			env.setOutputSoapObject(soap);
			// With dotNet set, ksoap2 encodes the parameters the way .NET ASMX services expect.
			env.dotNet = true;
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.app-service.example/app//restaurantWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				ht.call(serviceNameSpace + methodName, env);
				Object obj = env.getResponse();
				System.out.println("返回的数据为============>" + obj.toString());
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				// The response text is a JSON object; parsed into Map<String, Object>, Gson turns
				// arrays into lists of maps and numbers into Double.
				result = gson.fromJson(obj.toString(), type);
				System.out.println("============================" + result.toString());

			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return result;
		}

		@SuppressWarnings({ "unchecked" })
		protected void onPostExecute(Map<String, Object> result) {
			if (null != result) {

				// Every detail value below is read from element 0 and cast to String, so the
				// service must send them as JSON strings.
				data = (List<Map<String, Object>>)result.get("Detail");
				topView.setAppTitle((String) data.get(0).get("restaurantName"));
				uploadTxt.setText(String.format(getResources().getString(R.string.scendetail_upload_string),
						(String) data.get(0).get("uploadDate")));
				pinglunTxt.setText(String.format(getResources().getString(R.string.scendetail_pinglun_string),
						(String) data.get(0).get("pinglun")));
				// "pinglun" must be a digit string, for example "12" gives commentCount 12;
				// anything else makes parseInt throw.
				commentCount = Integer.parseInt((String) data.get(0).get("pinglun"));
				viewCountTxt.setText(String.format(getResources().getString(R.string.scendetail_viewcount_string),
						(String) data.get(0).get("viewCount")));
				serDetailtxt.setText((String) data.get(0).get("description"));
				titleTxt.setText((String) data.get(0).get("restaurantName"));
				mImageLoader.displayImage((String) data.get(0).get("imgurl"), foodImg,
						ConstantData.OPTIONS);
				CommonLoadingView.hindLoadingView(FoodActivity.this, R.id.loading_layout_food_detail_id,
						R.id.food_detail_layout);
				// 是否收藏，1代表已收藏
				if (data.get(0).get("favorite").equals("1")) {
					// Marks the restaurant as already favorited so a later icon click sends no
					// request.
					colFlag = true;
					colImg.setImageResource(R.drawable.collect_detail_a);
				}
			} else {
				Toast.makeText(FoodActivity.this, "网络异常", 100).show();
			}
		}
	}

	/**
	 * 收藏提交数据
	 */
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	/**
	 * params[0] is the restaurant id and params[1] its title; type 3 tags the record as a
	 * restaurant, the same value ShareTask sends.
	 */
	private class CollectTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String serviceNameSpace = "http://tempuri.org/";
			String methodName = "saveFavorite";
			SoapObject soap = new SoapObject(serviceNameSpace, methodName);
			soap.addProperty("userCode", userName);
			soap.addProperty("attId", params[0]);
			soap.addProperty("type", 3);
			soap.addProperty("title", params[1]);
			SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			env.setOutputSoapObject(soap);
			env.dotNet = true;
			collectRes = null; // a failed call must not hand back an earlier reply
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.app-service.example/app//favoriteWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				ht.call(serviceNameSpace + methodName, env);
				Object obj = env.getResponse();
				System.out.println("返回的数据为============>" + obj.toString());
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				collectRes = gson.fromJson(obj.toString(), type);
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

		@SuppressWarnings({ "unchecked" })
		protected void onPostExecute(Map<String, Object> result) {
			// Dismissed before any branch so the dialog opened in onClick closes on every outcome.
			alertLoading.dissmissProgressDialog();
			if (null != result) {
				// Compares against the string "true", so a JSON boolean true would parse to
				// Boolean and fall into the failure branch.
				if (result.get("success").equals("true")) {
					Toast.makeText(FoodActivity.this, result.get("mesg").toString(), 100).show();
					colImg.setImageResource(R.drawable.collect_detail_a);
					// With colFlag set and the icon no longer clickable, the favorite cannot be
					// submitted twice.
					colFlag = true;
					colImg.setClickable(false);
				} else {
					Toast.makeText(FoodActivity.this, result.get("mesg").toString(), 100).show();
				}
			} else {
				Toast.makeText(FoodActivity.this, "网络异常", 100).show();
			}
		}
	}

	/**
	 * 分享提交数据，类型3为餐饮店
	 */
	private class ShareTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String serviceNameSpace = "http://tempuri.org/";
			String methodName = "saveShare";
			SoapObject soap = new SoapObject(serviceNameSpace, methodName);
			soap.addProperty("userCode", userName);
			soap.addProperty("attId", params[0]);
			soap.addProperty("type", 3);
			soap.addProperty("title", params[1]);
			System.out.println("userCode" + userName + "attId" + params[0] + "title" + params[1]);
			SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			env.setOutputSoapObject(soap);
			env.dotNet = true;
			// Reset for the same reason as in CollectTask, since both tasks share this field.
			collectRes = null;
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.app-service.example/app//sharesWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				ht.call(serviceNameSpace + methodName, env);
				Object obj = env.getResponse();
				System.out.println("返回的数据为============>" + obj.toString());
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				collectRes = gson.fromJson(obj.toString(), type);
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

		@SuppressWarnings({ "unchecked" })
		protected void onPostExecute(Map<String, Object> result) {
			// Only shows the server's "mesg" text; nothing on screen changes after a share is
			// recorded.
			if (null != result) {
				if (result.get("success").equals("true")) {
					Toast.makeText(FoodActivity.this, result.get("mesg").toString(), 100).show();
				} else {
					Toast.makeText(FoodActivity.this, result.get("mesg").toString(), 100).show();
				}
			} else {
				Toast.makeText(FoodActivity.this, "网络异常", 100).show();
			}
		}
	}

	/**
	 * 评论
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the comment list updates the count.
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 根据上面发送过去的请求码来区别
		 */
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				// The message is queued and handled after this method returns, so the count
				// assigned on the next line is already set when the text is redrawn.
				mHandler.sendEmptyMessage(REQUEST_CODE);
				commentCount = data.getExtras().getInt("count");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Serves both as the request code for the comment list and as the what value of the handler
	 * message.
	 */
	private final int REQUEST_CODE = 20;
	/**
	 * First set from the detail reply's "pinglun", then replaced by the "count" int extra that the
	 * comment list returns.
	 */
	private int commentCount;

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
