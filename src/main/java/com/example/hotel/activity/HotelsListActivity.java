/*
 * Shows a list of hotels fetched from a SOAP web service, with three radio tabs that re-query the
 * list in other orders and a drop-down popup that opens filter screens. onCreate builds the tabs,
 * the popup and a loading view, then starts GetDataTask, which calls the service with the saved
 * user name and parses the JSON reply with Gson into a map. On success that task installs a
 * HotelAdapter over the list stored under "zhihuijinshi". ChangeListData sends other queries
 * chosen by an integer code, replaces that shared list and refreshes the adapter. Both tasks write
 * the shared result field and read fields set elsewhere: userName, the coordinates, the price
 * range and the level. Filter screens report back through onActivityResult, which maps the
 * returned type to a ChangeListData code.
 */
package com.example.hotel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.activity.TestLocationAroundSearchActivity;
import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.example.scene.activity.FilterListActivity;
import com.example.scene.activity.ScenBookActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class HotelsListActivity extends Activity implements OnClickListener,
		AMapLocationListener, Runnable {
	/**
	 * Tab labels for distance, popularity and price; each array index becomes the RadioButton id,
	 * so onClick matches the tabs as cases 0, 1 and 2.
	 */
	private static String[] tabTitle = new String[] { "距离", "人气", "价格" };
	private int NUM_OF_VISIBLE_LIST_ROWS = 3;// 指定显示的选项个数
	private PopupWindow pwMyPopWindow;// popupwindow
	private ListView lvPopupList;// popupwindow中的listview
	SharedPreferences preferences;
	String userName;
	/**
	 * Last parsed service reply, written by both background tasks on worker threads and returned
	 * from doInBackground.
	 */
	private Map<String, Object> result = null;
	/**
	 * Rows taken from the reply; the adapter reads keys title, price, tel, favorite, address,
	 * level, imgurl and id from each map. Null until a task succeeds.
	 */
	private List<Map<String, Object>> data = null;
	private HotelAdapter adapter;
	private ListView sceListView;
	private String geoLat;
	/**
	 * Set only in onLocationChanged and sent with the distance query, so both stay null until a
	 * fix arrives.
	 */
	private String geoLng;
	private Handler handler = new Handler();
	private AMapLocation aMapLocation;
	private RadioGroup radioGroup;
	/**
	 * Set from a filter result of type 2 and sent with query code 1; the price range fields come
	 * from type 1 and go with code 0.
	 */
	private String level = null;// 酒店等级
	private String startPrice = null;// 酒店价格起始区间
	private String endPrice = null;
	private ImageView addView;
	/**
	 * One map per entry of R.array.hotelfilter under key share_key, bound by the popup's
	 * SimpleAdapter.
	 */
	List<Map<String, String>> moreList;// 适配器list参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scencelist);
		CommonTopView topView = (CommonTopView) findViewById(R.id.scence_list_topview);
		topView.setAppTitle("酒店住宿");
		topView.setRightButtonVisible(true);
		addView = topView.getRightButton();// 更多点击事件对象
		addView.setOnClickListener(this);
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		sceListView = (ListView) findViewById(R.id.scence_listview);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group_scencelist);
		// The loading view stays up until GetDataTask either hides it or switches it to the
		// network error state.
		CommonLoadingView.showLoadingView(this, R.id.loading_layout_scen_list_id,
				R.id.radio_group_scencelist);
		initNavigationHSV();
		// Must run before iniPopupWindow, whose adapter binds moreList.
		iniData();// 适配器参数
		iniPopupWindow();// 初始化popupwindow
		getLocation();
		// 加载网络数据
		GetDataTask dataTask = new GetDataTask();
		// The argument is not read by GetDataTask; this popularity load matches the tab checked by
		// default in initNavigationHSV.
		dataTask.execute(new Integer[] { 0 });

	}

	/**
	 * Installed only after an adapter exists, so adapter is non-null here; rows count as busy only
	 * while flinging.
	 */
	OnScrollListener mScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);
				break;
			default:
				break;
			}
			// Redraws the visible rows so they are bound again after each scroll state change.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		// Distance tab: code 7 sends the stored coordinates.
		case 0:
			ChangeListData dataTask = new ChangeListData();
			dataTask.execute(new Integer[] { 7 });
			break;
		// Popularity tab repeats the initial load, which also builds a fresh adapter and
		// listeners.
		case 1:
			GetDataTask dataTask1 = new GetDataTask();
			dataTask1.execute(new Integer[] { 0 });
			break;
		// Price tab: code 5 sends only the user code.
		case 2:
			ChangeListData dataTask2 = new ChangeListData();
			dataTask2.execute(new Integer[] { 5 });
			break;
		case R.id.rightButton:
			if (pwMyPopWindow.isShowing()) {
				pwMyPopWindow.dismiss();// 关闭
			} else {
				// Toggles the popup, dropping it 18 px below the more button.
				pwMyPopWindow.showAsDropDown(addView, 0, 18);// 显示
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化radio按钮;
	 */
	private void initNavigationHSV() {
		// Clearing first keeps repeated calls from stacking extra tabs.
		radioGroup.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.filter_radiobutton, null);
			rb.setId(i);
			rb.setOnClickListener(this);
			rb.setText(tabTitle[i]);
			rb.setSingleLine(true);
			// Index 1 is checked so the tab state matches the popularity list loaded in onCreate.
			if (i == 1) {
				rb.setChecked(true);
			}
			// Weight 1 on each button lets the three tabs share the group width equally.
			rb.setLayoutParams(new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT, 1));
			radioGroup.addView(rb);
		}
	}

	/**
	 * 设置适配器参数
	 */
	private void iniData() {
		String[] filterStr = getResources().getStringArray(R.array.hotelfilter);
		moreList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < filterStr.length; i++) {
			System.out.println("============>" + filterStr[i]);
			Map<String, String> map = new HashMap<String, String>();
			map.put("share_key", filterStr[i]);
			moreList.add(map);
		}
	}

	/**
	 * 初始化popupwindow;
	 */
	private void iniPopupWindow() {
		// 获取自定义布局文件的视图
		View popupwindow_view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popupwindow_list, null, false);
		// 获取自定义布局文件的视图中的Listview
		lvPopupList = (ListView) popupwindow_view
				.findViewById(R.id.lv_popup_list);
		// 创建PopupWindow对象
		pwMyPopWindow = new PopupWindow(popupwindow_view);
		// 使其聚集
		pwMyPopWindow.setFocusable(true);

		// 设置SimpleAdapter
		lvPopupList.setAdapter(new SimpleAdapter(HotelsListActivity.this,
				moreList, R.layout.list_item_popwindow,
				new String[] { "share_key" },
				new int[] { R.id.tv_list_item }));
		// 设置ListView点击事件监听
		lvPopupList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转页面
				if (position == 0) {
					// Position 0 opens the around-search screen with no result expected; other
					// positions open the filter list with their index as "arraynum" and request
					// code 20, which onActivityResult checks.
					Intent intent = new Intent(HotelsListActivity.this,
							TestLocationAroundSearchActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(HotelsListActivity.this,
							FilterListActivity.class);
					intent.putExtra("filterkey", "hotel");
					intent.putExtra("arraynum", position);
					startActivityForResult(intent, 20);
				}

			}
		});
		// 测量listview item的宽（必须先测量，否则得到的宽为0）
		lvPopupList.measure(0, 0);
		// 设置PopupWidow的宽和高
		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
		// Height is per-row height plus 20, times the visible row count: a measured item of 40 px
		// gives (40 + 20) * 3 = 180 px.
		pwMyPopWindow.setHeight((lvPopupList.getMeasuredHeight() + 20)
				* NUM_OF_VISIBLE_LIST_ROWS);
		// 设置PopupWindow的背景
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popupwindow_bg));
		// 触摸非PopupWindow区域，PopupWindow将会消失
		pwMyPopWindow.setOutsideTouchable(true);
	}

	private void getLocation() {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix is ignored, so the stored coordinates keep their previous values.
		if (location != null) {
			this.aMapLocation = location;// 判断超时机制
			// Concatenating with an empty string turns the doubles into the strings sent as SOAP
			// properties.
			geoLat = "" + location.getLatitude();// 获取纬度
			geoLng = "" + location.getLongitude();// 获取经度
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				locBundle.getString("citycode");
				locBundle.getString("desc");
			}
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
					+ location.getAccuracy() + "米" + "\n定位方式:" + location
					.getProvider());
			System.out.println(str);
			// Location stops after the first usable fix.
			stopLocation();// 停止定位
		}
	}

	@Override
	public void run() {
		// Stops location only when no fix has been stored yet.
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();// 停止定位
	}

	private void stopLocation() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply to request 20 is handled; data is read without a null check, so
		// the filter screen must set extras with an int "type".
		if (resultCode == RESULT_OK && 20 == requestCode) {
			switch (data.getExtras().getInt("type")) {
			// Type 1 carries a price range and reloads with code 0; type 2 carries a level and
			// reloads with code 1; other types change nothing.
			case 1:
				startPrice = data.getExtras().getString("startPrice");
				endPrice = data.getExtras().getString("endPrice");
				System.out.println("起始价格" + startPrice + "终止价格" + endPrice);
				ChangeListData dataTask1 = new ChangeListData();
				dataTask1.execute(new Integer[] { 0 });
				break;
			case 2:
				level = data.getExtras().getString("level");
				System.out.println("星级" + level);
				ChangeListData dataTask2 = new ChangeListData();
				dataTask2.execute(new Integer[] { 1 });
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes the popup when the activity comes back, for example after a filter screen.
		pwMyPopWindow.dismiss();
	}

	/**
	 * 加载图片类
	 *
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the set of URIs that already faded in is shared by every
		 * adapter instance.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades in 500 ms only the first time a URI finishes loading; later binds of the
				// same image appear at once.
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
		// Clearing the shared list lets images fade in again on the next visit.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	/**
	 * 适配器类
	 */
	private class HotelAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private ImageLoader mImageLoader;
		/**
		 * Set from the scroll listener: true while the list flings.
		 */
		private boolean mBusy = false;

		public void setFlagBusy(boolean busy) {
			mBusy = busy;
		}

		public HotelAdapter(Context context) {

			mImageLoader = ImageLoader.getInstance();
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row map; callers index data directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Final copy captured by the click listeners below, which are set again on each bind
			// so a recycled row acts on its current position.
			final int itemPosition = position;
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(HotelsListActivity.this)
						.inflate(R.layout.scen_list_item, null);
				viewHolder.mainImg = (ImageView) convertView
						.findViewById(R.id.scenlist_main_img);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.scenlist_name_text);
				viewHolder.addText = (TextView) convertView
						.findViewById(R.id.scenlist_adress_text);
				viewHolder.colImg = (ImageView) convertView
						.findViewById(R.id.scenlist_favourite);
				viewHolder.levelText = (TextView) convertView
						.findViewById(R.id.scenlist_level_text);
				viewHolder.bookBtn = (Button) convertView
						.findViewById(R.id.scenlist_yuding_btn);
				viewHolder.callBtn = (Button) convertView
						.findViewById(R.id.scenlist_call_btn);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.bookBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转页面
					Intent intent = new Intent(HotelsListActivity.this,
							ScenBookActivity.class);
					// Title and price are cast to String, so the reply must hold them as JSON
					// strings.
					intent.putExtra("title", (String) data.get(itemPosition).get("title"));
					intent.putExtra("price", (String) data.get(itemPosition).get("price"));
					startActivity(intent);
				}
			});
			viewHolder.callBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 调用拨打电话功能
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:"
									+ data.get(itemPosition).get("tel")));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			// Calls equals on the value, so each row needs a "favorite" entry; "1" selects the
			// filled icon.
			if (data.get(position).get("favorite").equals("1")) {
				viewHolder.colImg.setImageResource(R.drawable.collect_smalla);
			} else {
				viewHolder.colImg.setImageResource(R.drawable.collect_small);
			}
			viewHolder.nameText.setText((String) data.get(position).get("title"));
			// The address is inserted into the scenlist_adress_string format resource.
			viewHolder.addText.setText(String.format(getResources().getString(
					R.string.scenlist_adress_string), (String) data.get(position).get(
					"address")));
			viewHolder.levelText.setText((String) data.get(position).get("level"));
			String url = (String) data.get(position).get("imgurl");
			if (!mBusy) {
				mImageLoader
						.displayImage(url, viewHolder.mainImg,
								ConstantData.OPTIONS, animateFirstListener);
			} else {
				mImageLoader
						.displayImage(url, viewHolder.mainImg,
								ConstantData.OPTIONS, animateFirstListener);
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's child views in its tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHolder {
		private ImageView mainImg;
		private TextView nameText;
		private TextView addText;
		private ImageView colImg;
		private TextView levelText;
		private Button bookBtn;
		private Button callBtn;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent.
		MobclickAgent.onResume(this);
	}

	/**
	 * 获取按人气排序的酒店数据
	 */
	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			SoapObject request = null;
			request = new SoapObject("http://tempuri.org/",
					"getHotelInfoListRenqi");
			// Reads the user name saved under "autoLogin", empty if absent; ChangeListData later
			// sends the value stored here.
			preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
			userName = preferences.getString("userName", "");
			request.addProperty("userCode", userName);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Serializes the envelope in the form .NET ASMX services expect.
			envelope.dotNet = true;
			HotelsListActivity.this.result = null; // a failed call must not hand back an earlier reply
			try {
				HttpTransportSE transport = new HttpTransportSE("http://www.tourservice.example/hotelapp//hotelWebService.asmx");
				// Turns off HTTP keep-alive process-wide before each call.
				System.setProperty("http.keepAlive", "false");
				transport.call("http://tempuri.org/getHotelInfoListRenqi",
						envelope);
				// The response's text form is parsed as JSON below; a null response throws on
				// toString and leaves result null.
				Object result = envelope.getResponse();// 服务器返回数据

				System.out.println("返回的数据为============>" + result.toString());
				// 开始解析返回的数据
				Gson gson = new Gson();
				// Gson turns nested JSON objects into maps and arrays into lists, which the list
				// cast in onPostExecute relies on.
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();// 定义类型标记
				// 返回的数据
				HotelsListActivity.this.result = gson.fromJson(result.toString(), type);
				System.out
						.println("============================" + HotelsListActivity.this.result.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return HotelsListActivity.this.result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result!=null) {
				CommonLoadingView.hindLoadingView(HotelsListActivity.this,
						R.id.loading_layout_scen_list_id,
						R.id.radio_group_scencelist);
				// The cast is unchecked; a reply without this key leaves data null.
				HotelsListActivity.this.data = (List<Map<String, Object>>) result.get("zhihuijinshi");
				sceListView = (ListView) findViewById(R.id.scence_listview);
				// A new adapter on each success binds the list to the latest data list.
				adapter = new HotelAdapter(HotelsListActivity.this);
				sceListView.setAdapter(adapter);
				sceListView.setOnScrollListener(mScrollListener);
				sceListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A row tap opens the detail screen with the hotel's id and title.
						Intent intent = new Intent(HotelsListActivity.this,
								JHotelDetailActivity.class);
						intent.putExtra("id", (String) data.get(position).get(
								"id"));
						intent.putExtra("title", (String) data.get(position).get(
								"title"));
						startActivity(intent);
					}
				});
			} else {
				CommonLoadingView.netError(HotelsListActivity.this,
						R.id.loading_layout_scen_list_id,
						R.id.radio_group_scencelist);
			}
		}
	}

	/**
	 * 获取切换后数据
	 */
	private class ChangeListData extends AsyncTask<Integer, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			SoapObject request = null;
			// Codes come from the tabs (7 distance, 5 price) and from onActivityResult (0 price
			// range, 1 level); each picks a method and its parameters.
			switch (params[0]) {
			case 1:
				request = new SoapObject("http://tempuri.org/",
						"getHotelInfoByLevel");
				request.addProperty("level", level);
				break;
			case 5:
				request = new SoapObject("http://tempuri.org/",
						"getHotelInfoListPrice");
				break;
			case 7:
				request = new SoapObject("http://tempuri.org/",
						"getHotelInfoListJuli");
				request.addProperty("longitude", geoLng);
				request.addProperty("latitude", geoLat);
				break;
			case 0:// 价格区间参数
				request = new SoapObject("http://tempuri.org/",
						"getHotelInfoListbyRange");
				request.addProperty("startPrice", startPrice);
				request.addProperty("endPrice", endPrice);
				System.out.println("起始价格" + startPrice + "终止价格" + endPrice);
				break;
			default:
				break;
			}
			// Added to every query; holds whatever GetDataTask last read from preferences.
			request.addProperty("userCode", userName);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HotelsListActivity.this.result = null;
			try {
				HttpTransportSE transport = new HttpTransportSE("http://www.tourservice.example/hotelapp//hotelWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				// The SOAP action must name the same method as the request, so this switch repeats
				// the code mapping above.
				switch (params[0]) {
				case 0:// 获取价格区间数据
					transport.call("http://tempuri.org/getHotelInfoListbyRange",
							envelope);
					break;
				case 1:// 获取星级数据
					transport.call("http://tempuri.org/getHotelInfoByLevel",
							envelope);
					break;
				case 5:// 获取价格数据
					transport.call("http://tempuri.org/getHotelInfoListPrice",
							envelope);
					break;
				case 7:
					// 获取距离数据
					transport.call("http://tempuri.org/getHotelInfoListJuli",
							envelope);
					break;
				default:
					break;
				}
				Object result = envelope.getResponse();// 服务器返回数据

				System.out.println("返回的数据为============>" + result.toString());
				// 开始解析返回的数据
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();// 定义类型标记
				// 返回的数据

				HotelsListActivity.this.result = gson.fromJson(result.toString(), type);
				System.out
						.println("============================" + HotelsListActivity.this.result.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return HotelsListActivity.this.result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				// Swaps in the new rows; with no adapter yet, because the first load failed, the
				// list stays unbound.
				data = (List<Map<String, Object>>) result.get("zhihuijinshi");
				if (adapter != null) adapter.notifyDataSetChanged();
			} else {
				CommonLoadingView.netError(HotelsListActivity.this,
						R.id.loading_layout_scen_list_id,
						R.id.radio_group_scencelist);
			}
		}

	}
}
