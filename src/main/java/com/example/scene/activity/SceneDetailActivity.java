/*
 * Shows the detail page of one scenic spot whose id and title arrive as intent extras. init starts
 * GetDataTask, which calls a SOAP web service on a background thread, parses the reply's JSON text
 * with Gson into a map and, back on the UI thread, fills the text views, the main image and an
 * optional list of extra pictures. The first Detail entry is kept in data and later read by the
 * booking, comment and share handlers, so those rely on the load having finished. Collect and
 * share clicks start their own SOAP tasks that show the server's mesg in a toast, while returning
 * from the comment screen pushes the new comment count through a Handler into the comment label.
 * The login name stored in the autoLogin preferences is sent as userCode with every request and
 * decides whether collecting and commenting are allowed.
 */
package com.example.scene.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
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

public class SceneDetailActivity extends Activity implements View.OnClickListener{

	// 定义topView
	private CommonTopView topView;
	/**
	 * Parsed reply of GetDataTask; doInBackground returns this field, so on the first load a
	 * caught exception leaves it null and the network-error view is shown.
	 */
	private Map<String, Object> result = null;
	/**
	 * Parsed reply shared by CollectTask and ShareTask; each clears it before its call so that
	 * only a fresh reply reaches onPostExecute.
	 */
	private Map<String, Object> collectRes = null;
	/**
	 * The Detail list from the loaded reply; only index 0 is ever read, and it stays null until
	 * GetDataTask succeeds.
	 */
	private List<Map<String, Object>> data = null;
	// 定义控件
	private TextView scenSummarytxt;
	private TextView scenDetailtxt;
	private TextView uploadTxt;
	private TextView pinglunTxt;
	private TextView viewCountTxt;
	private ImageView scenImg;
	private ImageView colImg;
	private TextView shareTxt;
	private Button bookBtn;
	// 图片下载类
	private ImageLoader mImageLoader;
	/**
	 * Becomes true once the spot is known to be a favourite, either from the loaded favorite flag
	 * or after a successful collect, and then stops further collect requests.
	 */
	private boolean colFlag = false;
	/**
	 * Gallery URLs made by splitting customerPic on commas, for example "a.jpg,b.jpg" gives two
	 * entries; RoomAdapter reads its count and items from here.
	 */
	private String[] picUrls = null;
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	SharedPreferences preferences;
	String userName;
	/**
	 * Comment total, parsed from the loaded pinglun value and replaced by the count the comment
	 * screen sends back.
	 */
	private int commentCount;
	/**
	 * Used both as the request code for the comment screen and as the what value of the Handler
	 * message that refreshes the comment label.
	 */
	private final int REQUEST_CODE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_detail);
		init();
		// Listeners are attached after init because init is what looks up bookBtn and colImg; the
		// back button, comment label and share label get theirs inside init.
		bookBtn.setOnClickListener(this);
		colImg.setOnClickListener(this);
		// 获取图片加载实例
		mImageLoader = ImageLoader.getInstance();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 初始化控件方法
	private void init() {
		topView = (CommonTopView) findViewById(R.id.scene_detail_topview);
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);
		// Hides the content layout behind a loading view until GetDataTask either hides it again
		// or switches it to the network-error state.
		CommonLoadingView.showLoadingView(this,
				R.id.loading_layout_scene_detail_id, R.id.scene_detail_layout);
		scenSummarytxt = (TextView) findViewById(R.id.scene_detail_summary);
		scenDetailtxt = (TextView) findViewById(R.id.scene_detail_text);
		uploadTxt = (TextView) findViewById(R.id.scen_detail_uploaddate);
		pinglunTxt = (TextView) findViewById(R.id.scen_detail_pinglun);
		viewCountTxt = (TextView) findViewById(R.id.scen_detail_viewcount);
		scenImg = (ImageView) findViewById(R.id.scene_detail_img);
		colImg = (ImageView) findViewById(R.id.scen_detail_collect_img);
		bookBtn = (Button) findViewById(R.id.scendetail_book_btn);
		shareTxt = (TextView) findViewById(R.id.scen_detail_share);
		pinglunTxt.setOnClickListener(this);
		shareTxt.setOnClickListener(this);
		preferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
		// An empty string here means no stored login, which is the value the click handlers test
		// before collecting or commenting.
		userName = preferences.getString("userName", "");
		Log.e("url", "==================" + getIntent().getExtras().get("id")
				+ "-------------------------"
				+ getIntent().getExtras().get("title"));
		// Loading starts during onCreate with the id extra as the only parameter, so every later
		// handler that reads data depends on this task's result.
		new GetDataTask().execute((String) getIntent().getExtras().get("id"));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		// Passes the first Detail entry's subTitle and price to the booking screen; this only
		// works once data has been filled.
		case R.id.scendetail_book_btn:
			Intent intent = new Intent();
			intent.putExtra("title", (String) data.get(0).get("subTitle"));
			intent.putExtra("price", (String) data.get(0).get("price"));
			intent.setClass(this, ScenBookActivity.class);
			startActivity(intent);
			break;
		case R.id.scen_detail_collect_img:
			if (userName.equals("") || userName == null) {
				Toast.makeText(this, "您还未登录", Toast.LENGTH_SHORT).show();
			} else {
				// When the spot is already a favourite, the click just disables the image;
				// otherwise a progress dialog is shown, which CollectTask.onPostExecute dismisses
				// whether the call succeeds or fails.
				if (colFlag) {
					colImg.setClickable(false);
				} else {
					alertLoading.showProgressDialog(this,
							R.string.common_request_loading, false);
					new CollectTask().execute((String) getIntent().getExtras()
							.get("id"), (String) getIntent().getExtras().get(
							"title"));
				}
			}
			break;
		case R.id.scen_detail_share:
			// The share is recorded on the server only for a logged-in user, but showShare opens
			// the share panel in every case.
			if (userName.equals("") || userName == null) {
			} else {
				new ShareTask().execute((String) getIntent().getExtras().get(
						"id"), (String) getIntent().getExtras().get("title"));
			}
			showShare();
			break;
		case R.id.scen_detail_pinglun:
			// 跳转到评论界面
			if (userName.equals("")) {
				Toast.makeText(this, "请登录后再评论", Toast.LENGTH_SHORT).show();
			} else {
				Intent pIntent = new Intent();
				pIntent.setClass(this, CommentList.class);
				pIntent.putExtra("attId", (String) data.get(0).get("id"));
				pIntent.putExtra("title", (String) data.get(0).get("subTitle"));
				pIntent.putExtra("count", commentCount);
				System.out.println("评论总数为=========>" + commentCount);
				startActivityForResult(pIntent, REQUEST_CODE);
			}
			break;
		default:
			break;
		}
	}

	// 获取信息
	private class GetDataTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// 第一步：创建SoapObject请求
			SoapObject request = new SoapObject("http://tempuri.org/",
					"getDetailByAttid");
			// 第二步：添加参数
			request.addProperty("userCode", userName);
			request.addProperty("attId", params[0]);
			// 第三步：创建信封，并且指定WEBService的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// 以SOAP11协议格式获取输出的SOAP请求
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			try {
				// 第四步：创建HTTP请求实例，参数是服务地址
				HttpTransportSE transport = new HttpTransportSE(
						"http://www.scenic-service.example/mobileapp//attractionWebService.asmx");
				// Turns off HTTP keep-alive for the whole process before the call, so connections
				// are not reused between requests.
				System.setProperty("http.keepAlive", "false");
				// 第五步：调用WEBService
				transport.call("http://tempuri.org/getDetailByAttid", envelope);
				// 第六步：获取响应的数据
				Object response = envelope.getResponse();
				System.out.println("返回的数据为============>"
						+ response.toString());
				Gson gson = new Gson();
				Type map = new TypeToken<Map<String, Object>>() {
				}.getType();
				result = gson.fromJson(response.toString(), map);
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

		/**
		 * Reads only the first element of the Detail list: it sets the title, texts and counters
		 * and loads the image, then builds the gallery list only when customerPic is non-empty. A
		 * null result switches the loading view to its network-error state.
		 */
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				data = (List<Map<String, Object>>) result.get("Detail");
				topView.setAppTitle((String) data.get(0).get("subTitle"));
				scenSummarytxt
						.setText((String) data.get(0).get("summary"));
				scenDetailtxt.setText((String) data.get(0).get(
						"description"));
				uploadTxt.setText(String.format(
						getResources().getString(
								R.string.scendetail_upload_string),
						(String) data.get(0).get("uploadDate")));
				pinglunTxt.setText(String.format(
						getResources().getString(
								R.string.scendetail_pinglun_string),
						(String) data.get(0).get("pinglun")));
				viewCountTxt.setText(String.format(
						getResources().getString(
								R.string.scendetail_viewcount_string),
						(String) data.get(0).get("viewCount")));
				// The pinglun value arrives as a string, for example "12", and becomes 12 here;
				// the same count is what the comment screen receives.
				commentCount = Integer.parseInt((String) data.get(0).get(
						"pinglun"));
				CommonLoadingView.hindLoadingView(SceneDetailActivity.this,
						R.id.loading_layout_scene_detail_id,
						R.id.scene_detail_layout);
				mImageLoader.displayImage(
						(String) data.get(0).get("imgurl"), scenImg,
						ConstantData.OPTIONS);
				// A favorite value of "1" marks the spot as already collected, showing the filled
				// icon and setting colFlag so that clicks do not save it again.
				if (data.get(0).get("favorite").equals("1")) {
					colFlag = true;
					colImg.setImageResource(R.drawable.collect_detail_a);
				}
				String customerPic = (String) data.get(0).get("customerPic");
				if (customerPic == null || customerPic.equals("")) {
				} else {
					picUrls = customerPic.split(",");
					ListView listView = (ListView) findViewById(R.id.scen_imgdetail_listview);
					RoomAdapter adapter = new RoomAdapter();
					listView.setAdapter(adapter);
					// The list sits inside another scrolling layout, so its height is set to the
					// full height of all its rows.
					setListViewHeightBasedOnChildren(listView);
				}
			} else {
				CommonLoadingView.netError(SceneDetailActivity.this,
						R.id.loading_layout_scene_detail_id,
						R.id.scene_detail_layout);
			}
		}
	}

	/**
	 * Builds the share panel from the app name, the spot's subTitle and its shareurl, which is
	 * used for both of the last two arguments.
	 */
	private void showShare() {
		new UmengShareUtils(this, null,
				getString(com.caldroid.R.string.app_name),
				(String) data.get(0).get("subTitle"),
				(String) data.get(0).get("shareurl"),
				(String) data.get(0).get("shareurl"));
	}

	// 收藏
	private class CollectTask extends
			AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// 第一步：创建SoapObject请求
			SoapObject request = new SoapObject("http://tempuri.org/",
					"saveFavorite");
			// 第二步：添加参数
			request.addProperty("userCode", userName);
			request.addProperty("attId", params[0]);
			request.addProperty("type", 1);
			request.addProperty("title", params[1]);
			System.out.println("userCode" + userName + "attId" + params[0]
					+ "title" + params[1]);
			// 第三步：创建信封，并且指定WEBService的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// 以SOAP11协议格式获取输出的SOAP请求
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			collectRes = null; // a failed call must not hand back an earlier reply
			try {
				// 第四步：创建HTTP请求实例，参数是服务地址
				HttpTransportSE transport = new HttpTransportSE(
						"http://www.scenic-service.example/mobileapp//favoriteWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				// 第五步：调用WEBService
				transport.call("http://tempuri.org/saveFavorite", envelope);
				// 第六步：获取响应的数据
				Object response = envelope.getResponse();
				System.out.println("返回的数据为============>"
						+ response.toString());
				Gson gson = new Gson();
				Type map = new TypeToken<Map<String, Object>>() {
				}.getType();
				collectRes = gson.fromJson(response.toString(), map);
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

		/**
		 * On success the filled icon is shown, colFlag is set and the image stops taking clicks;
		 * on failure only the server's mesg is shown, so the user can try again.
		 */
		protected void onPostExecute(Map<String, Object> result) {
			alertLoading.dissmissProgressDialog();
			if (result != null) {
				if (result.get("success").equals("true")) {
					Toast.makeText(SceneDetailActivity.this,
							result.get("mesg").toString(), Toast.LENGTH_SHORT)
							.show();
					colImg.setImageResource(R.drawable.collect_detail_a);
					colFlag = true;
					colImg.setClickable(false);
				} else {
					Toast.makeText(SceneDetailActivity.this,
							result.get("mesg").toString(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(SceneDetailActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 取消收藏
	private class DeleteCollectTask extends
			AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// 第一步：创建SoapObject请求
			SoapObject request = new SoapObject("http://tempuri.org/",
					"deleteFavorite");
			// 第二步：添加参数
			request.addProperty("userCode", userName);
			request.addProperty("attId", params[0]);
			request.addProperty("type", 1);
			// 第三步：创建信封，并且指定WEBService的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// 以SOAP11协议格式获取输出的SOAP请求
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			try {
				// 第四步：创建HTTP请求实例，参数是服务地址
				HttpTransportSE transport = new HttpTransportSE(
						"http://www.scenic-service.example/mobileapp//favoriteWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				// 第五步：调用WEBService
				transport.call("http://tempuri.org/deleteFavorite", envelope);
				// 第六步：获取响应的数据
				Object response = envelope.getResponse();
				System.out.println("删除返回的数据为============>"
						+ response.toString());
				Gson gson = new Gson();
				Type map = new TypeToken<Map<String, Object>>() {
				}.getType();
				Map<String, Object> detcollectRes = gson.fromJson(
						response.toString(), map);
				System.out.println("============================"
						+ detcollectRes.toString());
				return detcollectRes;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Both the success and failure branches show the server's mesg; only a null result
		 * produces the network-error toast.
		 */
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				if (((String) result.get("success")).equals("true")) {
					Toast.makeText(SceneDetailActivity.this,
							result.get("mesg").toString(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(SceneDetailActivity.this,
							result.get("mesg").toString(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(SceneDetailActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 设置listview的高度
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// Measures each row with unconstrained size and adds the divider heights. For example,
		// three rows of 100px with a 2px divider give 300 + 2 × 2 = 304.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	/**
	 * Only an OK result for REQUEST_CODE is handled; the new count is read from the returned
	 * intent's count extra.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				// The message is sent before commentCount is assigned, but the Handler runs it
				// later on the main thread after this method returns, so the label shows the new
				// count.
				mHandler.sendEmptyMessage(REQUEST_CODE);
				commentCount = data.getExtras().getInt("count");
				System.out.println("返回的评论总数为=========>" + commentCount);
				break;
			default:
				break;
			}
		}
	}

	// 更新评论数量
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUEST_CODE:
				pinglunTxt.setText(String.format(
						getResources().getString(
								R.string.scendetail_pinglun_string),
						commentCount));
				break;
			default:
				break;
			}
		};
	};

	private class ShareTask extends
			AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// 第一步：创建SoapObject请求
			SoapObject request = new SoapObject("http://tempuri.org/",
					"saveShare");
			// 第二步：添加参数
			request.addProperty("userCode", userName);
			request.addProperty("attId", params[0]);
			request.addProperty("type", 1);
			request.addProperty("title", params[1]);
			System.out.println("userCode" + userName + "attId" + params[0]
					+ "title" + params[1]);
			// 第三步：创建信封，并且指定WEBService的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// 以SOAP11协议格式获取输出的SOAP请求
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			// Clearing the field first means that an exception during this call cannot return a
			// reply left over from an earlier collect or share call.
			collectRes = null;
			try {
				// 第四步：创建HTTP请求实例，参数是服务地址
				HttpTransportSE transport = new HttpTransportSE(
						"http://www.scenic-service.example/mobileapp//sharesWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				// 第五步：调用WEBService
				transport.call("http://tempuri.org/saveShare", envelope);
				// 第六步：获取响应的数据
				Object response = envelope.getResponse();
				System.out.println("返回的数据为============>"
						+ response.toString());
				Gson gson = new Gson();
				Type map = new TypeToken<Map<String, Object>>() {
				}.getType();
				collectRes = gson.fromJson(response.toString(), map);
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

		/**
		 * Gives the same feedback as the collect task but changes no UI state, since sharing has
		 * no on or off flag.
		 */
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				if (result.get("success").equals("true")) {
					Toast.makeText(SceneDetailActivity.this,
							result.get("mesg").toString(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(SceneDetailActivity.this,
							result.get("mesg").toString(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(SceneDetailActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 定义一个Adapter
	private class RoomAdapter extends BaseAdapter {
		private boolean mBusy = false;

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public int getCount() {
			return picUrls.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * Reuses the row and its ViewHolder when convertView is given, and otherwise inflates
		 * item_room_img_list and stores the holder as the row's tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(SceneDetailActivity.this)
						.inflate(R.layout.item_room_img_list, null);
				viewHolder.mainImg = (ImageView) convertView
						.findViewById(R.id.room_detail_img_list);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String url = picUrls[position];
			if (!mBusy) {
				mImageLoader.displayImage(url, viewHolder.mainImg,
						ConstantData.OPTIONS);
			} else {
				mImageLoader.displayImage(url, viewHolder.mainImg,
						ConstantData.OPTIONS);
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's image view so that reused rows skip the findViewById lookup.
	 */
	private static class ViewHolder {
		private ImageView mainImg;
	}

	@Override
	protected void onDestroy() {
		// Clears the image loader's in-memory cache when the page closes; mImageLoader is set in
		// onCreate, so the check covers only an activity destroyed before that point.
		if (mImageLoader != null) {
			mImageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}
}
