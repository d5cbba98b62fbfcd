/*
 * Shows one video's detail screen and lets a logged-in user collect or share it. On creation it
 * reads the stored login name, then GetDataTask sends the "id" extra to a SOAP service, parses the
 * JSON reply with Gson into a map and fills the views from the first entry of its "Detail" list.
 * That list is kept in the data field, which a later tap on the image reads for the play URL, so
 * the fetch has to finish before that tap works. CollectTask and ShareTask post the "id" and
 * "title" extras to their own services and both store their reply in the shared collectRes field.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;

import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class VideoDetailActivity extends Activity implements View.OnClickListener{

	private TextView videotitletxt,videoDetailtxt,uploadTxt,viewCountTxt;
	private ImageView videoImg,colImg;
	/**
	 * result holds the parsed detail reply written by GetDataTask; collectRes holds the latest
	 * reply of either ShareTask or CollectTask, each of which sets it to null before its call.
	 */
	private Map<String, Object> result = null,collectRes=null;
	private CommonTopView topView;
	/**
	 * The "Detail" list of the detail reply; only its first element is ever read, for the views
	 * and for the play URL.
	 */
	private List<Map<String, Object>> data = null;
	private ImageLoader mImageLoader;
	/**
	 * Turns true when the detail reply marks the item as a favorite or a collect request succeeds;
	 * while true, a tap on the collect icon makes it unclickable instead of sending another
	 * request.
	 */
	private boolean colFlag=false;
	SharedPreferences preferences;
	/**
	 * Holds "" when no login is stored, because it is read with "" as the default; every request
	 * sends it as userCode.
	 */
	String userName;
	private  ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Binds the views and starts the detail fetch; the loading view covers the detail layout until
	 * GetDataTask's onPostExecute hides it or switches it to the network error state.
	 */
	private void init() {
		topView =(CommonTopView) findViewById(R.id.video_detail_topview);
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		CommonLoadingView
				.showLoadingView(this,
						R.id.loading_layout_video_detail_id,
						R.id.video_detail_layout);
		preferences = getSharedPreferences(
				"autoLogin",
				Context.MODE_PRIVATE);
		// Read before the task starts because doInBackground reads this field as userCode.
		userName = preferences.getString(
				"userName",
				"");
		videotitletxt = (TextView) findViewById(R.id.video_detail_title);
		videoDetailtxt = (TextView) findViewById(R.id.video_detail_text);
		uploadTxt=(TextView) findViewById(R.id.video_detail_uploaddate);
		viewCountTxt=(TextView)findViewById(R.id.video_detail_viewcount);
		videoImg = (ImageView) findViewById(R.id.video_detail_img);
		colImg=(ImageView)findViewById(R.id.video_detail_collect_img11);
		TextView shareTxt=(TextView)findViewById(R.id.video_detail_share12);
		mImageLoader=ImageLoader.getInstance();
		shareTxt.setOnClickListener(this);
		videoImg.setOnClickListener(this);
		colImg.setOnClickListener(this);
		// The activity must be started with an "id" extra; getExtras() is dereferenced directly,
		// so a launch without extras throws here.
		new GetDataTask().execute((String)getIntent().getExtras().get("id"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_detail_img:
			Intent i_getVideo=new Intent(this, PlayVideoActivity.class);
			// The play URL is the first detail entry's value under the key "vediourl", so data
			// must already have been set by a successful GetDataTask.
			i_getVideo.putExtra("url", (String)data.get(0).get("vediourl"));
			startActivity(i_getVideo);
			break;
		case R.id.video_detail_collect_img11:
			if(userName.equals("")||userName==null){
				Toast.makeText(this, "您还未登录", Toast.LENGTH_SHORT).show();
			}else{
				// Already collected: the icon is disabled and no request is sent.
				if(colFlag){
					colImg.setClickable(false);
				}else{
					// The dialog shown here is dismissed at the start of
					// CollectTask.onPostExecute, whatever the outcome.
					alertLoading.showProgressDialog(this,
							R.string.common_request_loading, false);
					new CollectTask().execute((String)getIntent().getExtras().get("id"),(String)getIntent().getExtras().get("title"));
				}
			}
			break;
		case R.id.video_detail_share12:
			// Without a stored login only showShare runs; with one, ShareTask records the share on
			// the server while showShare runs at once, without waiting for that reply.
			if(userName.equals("")||userName==null){
				showShare();
			}else{
				new ShareTask().execute((String)getIntent().getExtras().get("id"),(String)getIntent().getExtras().get("title"));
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
	 * Runs the detail call off the UI thread and returns the outer result field, which stays null
	 * when the call or parse throws, because each of those exceptions is caught and printed.
	 */
	private class GetDataTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String SOAP_ACTION = "http://tempuri.org/getDetailByid";
			String WEB_SERVER_URL = "http://www.travel-association.example/dllvxhapp//jsCharismaWebService.asmx";
			String NAMESPACE = "http://tempuri.org/";
			String METHOD_NAME = "getDetailByid";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("userCode", userName);
			request.addProperty("id", params[0]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.setOutputSoapObject(request);
			// Selects ksoap2's encoding for .NET web services, matching the service's asmx
			// endpoint.
			envelope.dotNet = true;
			try {
				HttpTransportSE httpTranstation = new HttpTransportSE(
						WEB_SERVER_URL);
				// This system property is process-wide, so it also applies to every later HTTP
				// connection in the app.
				System.setProperty("http.keepAlive", "false");
				httpTranstation.call(SOAP_ACTION, envelope);
				// 获取返回的数据
				Object object = envelope.getResponse();
				System.out.println("返回的数据为============>" + object.toString());

				// 解析返回的数据
				Gson gson = new Gson();
				// The TypeToken keeps the generic Map type so Gson builds maps; nested JSON arrays
				// become Lists of maps and JSON numbers become Doubles, which the casts in
				// onPostExecute depend on.
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				result = gson.fromJson(object.toString(), type);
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

		// 这里的result是上面doInBackground执行后的返回值，所以这里的result就是从服务器返回的json数据
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				// Gson turned the "Detail" array into a List of maps, so this cast holds for a
				// well-formed reply.
				data = (List<Map<String, Object>>) result.get("Detail");
				topView.setAppTitle((String) data.get(0).get("title"));
				CommonLoadingView
						.hindLoadingView(VideoDetailActivity.this,
								R.id.loading_layout_video_detail_id,
								R.id.video_detail_layout);
				mImageLoader
				.displayImage(
						(String) data.get(0)
								.get("imgurl"),
						videoImg,
						ConstantData.OPTIONS,
						animateFirstListener);
				videotitletxt.setText((String) data.get(0).get("title"));
				videoDetailtxt.setText((String) data.get(0).get("description"));
				// The (String) casts here need uploadDate and viewCount sent as JSON strings; a
				// JSON number would arrive as a Double and the cast would throw.
				uploadTxt.setText(String.format(
						getResources().getString(
				                R.string.scendetail_upload_string),(String) data.get(0).get("uploadDate"))
				                );
				viewCountTxt.setText(String.format(
						getResources().getString(
				                R.string.scendetail_viewcount_string),(String) data.get(0).get("viewCount"))
				                );
				// Only the string "1" marks the item as already collected; the icon switches and
				// colFlag then blocks further collect requests.
				if(data.get(0).get("favorite").equals("1")){
					colFlag=true;
					colImg.setImageResource(R.drawable.collect_detail_a);
				}
			} else {
				// A null result, from any failed call or parse, shows the network error state in
				// place of the detail layout.
				CommonLoadingView.netError(VideoDetailActivity.this,
						R.id.loading_layout_video_detail_id,
						R.id.video_detail_layout);
			}
		}
	}
	
	
	/**
	 * Records a share of this item with type code 12, sending the id and title extras as attId and
	 * title, and reports the server's message in a toast.
	 */
	private class ShareTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String SOAP_ACTION = "http://tempuri.org/saveShare";
			String WEB_SERVER_URL = "http://www.travel-association.example/dllvxhapp//sharesWebService.asmx";
			String NAMESPACE = "http://tempuri.org/";
			String METHOD_NAME = "saveShare";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("userCode", userName);
			request.addProperty("attId", params[0]);
			request.addProperty("type", 12);
			request.addProperty("title", params[1]);
			System.out.println("userCode"+userName+"attId"+params[0]+"title"+params[1]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			collectRes = null;
			try {
				HttpTransportSE httpTranstation = new HttpTransportSE(
						WEB_SERVER_URL);
				System.setProperty("http.keepAlive", "false");
				httpTranstation.call(SOAP_ACTION, envelope);
				// 获取返回的数据
				Object object = envelope.getResponse();
				System.out.println("返回的数据为============>" + object.toString());

				// 解析返回的数据
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				collectRes = gson.fromJson(object.toString(), type);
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

		// 这里的result是上面doInBackground执行后的返回值，所以这里的result就是从服务器返回的json数据
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				// Both branches show the server's "mesg", so the local network-error toast appears
				// only when the reply is null.
				if(result.get("success").equals("true")){
					Toast.makeText(VideoDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(VideoDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(VideoDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	
	/**
	 * Saves the item as a favorite with the same parameters as ShareTask, and on success locks the
	 * collect icon in its collected state.
	 */
	private class CollectTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String SOAP_ACTION = "http://tempuri.org/saveFavorite";
			String WEB_SERVER_URL = "http://www.travel-association.example/dllvxhapp//favoriteWebService.asmx";
			String NAMESPACE = "http://tempuri.org/";
			String METHOD_NAME = "saveFavorite";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("userCode", userName);
			request.addProperty("attId", params[0]);
			request.addProperty("type", 12);
			request.addProperty("title", params[1]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			collectRes = null; // a failed call must not hand back an earlier reply
			try {
				HttpTransportSE httpTranstation = new HttpTransportSE(
						WEB_SERVER_URL);
				System.setProperty("http.keepAlive", "false");
				httpTranstation.call(SOAP_ACTION, envelope);
				// 获取返回的数据
				Object object = envelope.getResponse();
				System.out.println("返回的数据为============>" + object.toString());

				// 解析返回的数据
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				collectRes = gson.fromJson(object.toString(), type);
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

		// 这里的result是上面doInBackground执行后的返回值，所以这里的result就是从服务器返回的json数据
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Dismissed first so the dialog opened in onClick closes on success, refusal and
			// network failure alike.
			alertLoading.dissmissProgressDialog();
			if (result != null) {
				// On success the icon, colFlag and clickability change together, so a second tap
				// cannot repeat the request.
				if(result.get("success").equals("true")){
					Toast.makeText(VideoDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
					colImg.setImageResource(R.drawable.collect_detail_a);
					colFlag=true;
					colImg.setClickable(false);
				}else{
					Toast.makeText(VideoDetailActivity.this, result.get("mesg").toString(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(VideoDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	

	private void showShare() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Fades an image in only the first time its URI is displayed; the static list of shown URIs
	 * outlives this activity instance.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of a URI fades in over 500 ms and records it;
				// a later load of the same URI appears without a fade until the list is cleared.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Only the back key clears the list, so the next detail screen fades its image in again;
		// leaving through the top bar's back icon calls finish() and keeps the list.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
}
