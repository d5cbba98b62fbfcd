/*
 * Shows one record's detail screen and lets the user favorite it or share it. init reads id, title
 * and type from the intent extras and starts GetDataTask, which sends a SOAP request to an
 * endpoint chosen by type, parses the JSON reply with Gson and fills the views from the first row
 * of its Detail list. The favorite star runs CollectTask and the share button runs ShareTask; both
 * send the same id, title and category code. All three tasks read the userName and type fields
 * that init sets, and showShare needs the data list that GetDataTask fills.
 */
package com.example.activity;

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

import cn.sharesdk.analysis.MobclickAgent;
import cn.sharesdk.onekeyshare.UmengShareUtils;

import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity itself handles clicks for the back arrow, the favorite star and the share text, all
 * registered in init.
 */
public class ServiceDetailActivity extends Activity implements
		View.OnClickListener  {
	private CommonTopView topView;
	private ImageView imgDetail;
	private ImageView colImg;
	private TextView serDetailtxt;
	/**
	 * Login name, read once in init from the autoLogin preferences; an empty string means no one
	 * is logged in, and it is sent as userCode in every request.
	 */
	SharedPreferences preferences;
	String userName;
	private ImageLoader mImageLoader;
	/**
	 * GetDataTask writes the parsed reply here on its background thread and also returns it to
	 * onPostExecute.
	 */
	private Map<String, Object> result = null;
	/**
	 * Both CollectTask and ShareTask write this field, and each resets it to null before its call.
	 */
	private Map<String, Object> collectRes = null;
	/**
	 * Rows under the Detail key of the reply; only row 0 is read, and showShare needs this set.
	 */
	private List<Map<String, Object>> data = null;
	/**
	 * True once the item is known to be a favorite, either from the detail reply or after a
	 * successful save; after that a tap on the star only disables it.
	 */
	private boolean colFlag = false;
	/**
	 * Category from the intent extra, as a word or its numeric code; it picks the detail endpoint
	 * and the numeric type sent with favorites and shares.
	 */
	private String type = "";
	private TextView titleTxt;
	/**
	 * Progress dialog shown while CollectTask runs and dismissed in its onPostExecute.
	 */
	private CommonAlertLoading alertLoading = new CommonAlertLoading();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 初始化变量 */
	private void init() {
		topView = (CommonTopView) findViewById(R.id.service_detail_topview);
		preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
		userName = preferences.getString("userName", "");
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);
		serDetailtxt = (TextView) findViewById(R.id.servicee_detail_text);
		titleTxt = (TextView) findViewById(R.id.service_jinshi_title);

		// The loading placeholder covers the content layout until a successful reply hides it; on
		// failure it stays and only a toast appears.
		CommonLoadingView.showLoadingView(this,
				R.id.loading_layout_service_detail_id,
				R.id.service_detail_layout);
		imgDetail = (ImageView) findViewById(R.id.service_detail_img);

		colImg = (ImageView) findViewById(R.id.service_detail_collect_img);
		TextView shareTxt = (TextView) findViewById(R.id.service_detail_share);
		shareTxt.setOnClickListener(this);
		colImg.setOnClickListener(this);
		// getExtras() must not be null, so whoever starts this screen has to pass id, title and
		// type, as ServiceListActivity does.
		type = (String) this.getIntent().getExtras().get("type");
		Log.e("url", "==================" +  (String) this.getIntent().getExtras().get("id") + 
				"---------------" + type + "----------" + (String) this.getIntent().getExtras().get("title"));
		// Only the id extra is passed to the task; userName and type come from fields.
		new GetDataTask().execute( (String) this.getIntent().getExtras().get("id"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_detail_collect_img:
			// Favoriting needs a login; a guest gets a toast and no request is sent.
			if (userName == null || userName.equals("")) {
				Toast.makeText(this, "您还未登录", Toast.LENGTH_SHORT).show();
			} else {
				// The item is already a favorite, so no request is sent and the star stops taking
				// clicks.
				if (colFlag) {
					colImg.setClickable(false);
				} else {
					alertLoading.showProgressDialog(ServiceDetailActivity.this,
							R.string.common_request_loading, true);
					// Passes id and title as param[0] and param[1]; the dialog opened above is
					// closed in CollectTask.onPostExecute on every outcome.
					new CollectTask().execute( (String) this.getIntent().getExtras().get("id"), (String) this.getIntent().getExtras().get("title"));
				}
			}

			break;
		case R.id.service_detail_share:
			// A guest gets the share dialog directly, while a logged-in user also records the
			// share on the server; the dialog opens without waiting for that reply.
			if (userName == null || userName.equals("")) {
				showShare();
			} else {
				new ShareTask().execute( (String) this.getIntent().getExtras().get("id"), (String) this.getIntent().getExtras().get("title"));
				showShare();
			}
			break;
		case R.id.goback:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds the share UI from the app name, the title extra and the shareurl of detail row 0,
	 * which is passed twice; it reads data, so GetDataTask must have succeeded first.
	 */
	private void showShare() {
		new UmengShareUtils(ServiceDetailActivity.this, null,
				getString(com.caldroid.R.string.app_name),
				 (String) this.getIntent().getExtras().get("title"), (String)data.get(0).get("shareurl"), (String)data.get(0).get("shareurl"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 异步请求数据
	 * 
	 */

	private class GetDataTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... param) {
			// Builds a SOAP 1.1 getDetailByid call with userCode and id; setting dotNet to true
			// makes ksoap2 encode the request the way a .NET service expects.
			SoapObject request = new SoapObject( "http://tempuri.org/",
					"getDetailByid");
			request.addProperty("userCode", userName);
			request.addProperty("id", param[0]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			try {
				HttpTransportSE ht = null;
				
				//判断类型
				if(type.equals("service") || type.equals("8")){
					ht = new HttpTransportSE("http://www.app-host.example/dllvxhapp//jsServicesWebService.asmx");
				}else if(type.equals("fun") || type.equals("10")){
					ht = new HttpTransportSE("http://www.app-host.example/dllvxhapp//jsRecreationWebService.asmx");
				}else if(type.equals("jour") || type.equals("9")){
					ht = new HttpTransportSE("http://www.app-host.example/dllvxhapp//jsEcologyWebService.asmx");
				}else if(type.equals("shopping") || type.equals("11")){
					ht = new HttpTransportSE("http://www.app-host.example/dllvxhapp//jsShopWebService.asmx");
				}
				
				// This turns off HTTP keep-alive for the whole process, so each call opens a new
				// connection.
				System.setProperty("http.keepAlive", "false");
				ht.call("http://tempuri.org/getDetailByid", envelope);
				Object obj = envelope.getResponse();
				System.out.println("返回的数据为============>" + obj.toString());
				Gson gson = new Gson();
				// The reply text is JSON. Gson turns its objects into maps and its arrays into
				// lists, which is why onPostExecute can cast Detail to a list of maps.
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				result = gson.fromJson(obj.toString(), type);
				System.out.println("============================"
						+ result.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				// Row 0 of Detail is the record shown; title, imgurl, description and favorite are
				// all read from it.
				data = (List<Map<String, Object>>) result.get("Detail");
				Log.e("urldata-------------------" + data.size());
				topView.setAppTitle((String) data.get(0).get("title"));
				CommonLoadingView.hindLoadingView(ServiceDetailActivity.this,
						R.id.loading_layout_service_detail_id,
						R.id.service_detail_layout);
				mImageLoader = ImageLoader.getInstance();
				mImageLoader
						.displayImage((String) data.get(0).get("imgurl"),
								imgDetail, ConstantData.OPTIONS);

				serDetailtxt.setText((String) data.get(0).get("description"));
				titleTxt.setText((String) data.get(0).get("title"));
				// favorite is compared with the string "1"; any other value leaves the star
				// unfilled and colFlag false.
				if(data.get(0).get("favorite").equals("1")){
					colFlag = true;
					colImg.setImageResource(R.drawable.collect_detail_a);
				}
			} else {
				Toast.makeText(ServiceDetailActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 异步收藏数据
	 * 
	 */

	private class CollectTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... param) {
			SoapObject request = new SoapObject( "http://tempuri.org/",
					"saveFavorite");
			request.addProperty("userCode", userName);
			request.addProperty("attId", param[0]);
			// Maps the category to the numeric type the favorite service takes, so "jour" sends 9;
			// if the type matches none of them, no type property is added.
			if(type.equals("service") || type.equals("8")){
				request.addProperty("type", 8);
			}else if(type.equals("fun") || type.equals("10")){
				request.addProperty("type", 10);
			}else if(type.equals("jour") || type.equals("9")){
				request.addProperty("type", 9);
			}else if(type.equals("shopping") || type.equals("11")){
				request.addProperty("type", 11);
			}
			request.addProperty("title", param[1]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			collectRes = null; // a failed call must not hand back an earlier reply
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.app-host.example/dllvxhapp//favoriteWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				ht.call("http://tempuri.org/saveFavorite", envelope);
				Object obj = envelope.getResponse();
				System.out.println("返回的数据为============>" + obj.toString());
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				collectRes = gson.fromJson(obj.toString(), type);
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
			// The dialog is dismissed before any branch, so it closes on success, refusal and
			// failure alike.
			alertLoading.dissmissProgressDialog();
			if (result != null) {
				// success is compared with the string "true"; the server's mesg is shown in both
				// branches.
				if(result.get("success").equals("true")){
					Toast.makeText(ServiceDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
					colImg.setImageResource(R.drawable.collect_detail_a);

					colFlag = true;
					// After a successful save the star is filled and stops taking clicks, which
					// keeps it in line with colFlag.
					colImg.setClickable(false);
				}else{
					Toast.makeText(ServiceDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ServiceDetailActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/**
	 * 异步分享数据
	 * 
	 */

	private class ShareTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... param) {
			// Same request shape as CollectTask, with the same category mapping, but it calls
			// saveShare on the shares endpoint; the reply only drives a toast.
			SoapObject request = new SoapObject( "http://tempuri.org/",
					"saveShare");
			request.addProperty("userCode", userName);
			request.addProperty("attId", param[0]);
			
			if(type.equals("service") || type.equals("8")){
				request.addProperty("type", 8);
			}else if(type.equals("fun") || type.equals("10")){
				request.addProperty("type", 10);
			}else if(type.equals("jour") || type.equals("9")){
				request.addProperty("type", 9);
			}else if(type.equals("shopping") || type.equals("11")){
				request.addProperty("type", 11);
			}
			request.addProperty("title", param[1]);
			System.out.println("userCode" + userName + "attId" + param[0] + "title" + param[1]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			// This field is shared with CollectTask, so both tasks write the same collectRes.
			collectRes = null;
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.app-host.example/dllvxhapp//sharesWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				ht.call("http://tempuri.org/saveShare", envelope);
				Object obj = envelope.getResponse();
				System.out.println("返回的数据为============>" + obj.toString());
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				collectRes = gson.fromJson(obj.toString(), type);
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
			// Both branches show the server's mesg; a null result shows the network-error toast.
			if (result != null) {
				if(result.get("success").equals("true")){
					Toast.makeText(ServiceDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ServiceDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ServiceDetailActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}
