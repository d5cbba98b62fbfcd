/*
 * Shows a list of scenic spots loaded from a SOAP web service and lets the user reload it through
 * filters and tabs. onCreate builds the top bar, tabs and filter popup, then starts GetDataTask,
 * which fetches the popularity list, parses the JSON reply with Gson and creates the ListView and
 * adapter over the shared data field. Filter choices come back from FilterListActivity through
 * onActivityResult into the price, level and ticket-type fields, and ChangeListData then calls the
 * matching service method, swaps data and notifies the adapter GetDataTask built. Both tasks share
 * the result field and the userName that GetDataTask reads from preferences, so ChangeListData
 * relies on GetDataTask having finished first; coordinates for the distance query come only from
 * onLocationChanged.
 */
package com.example.scene.activity;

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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

/**
 * Acts as click listener for the top-bar buttons and tab buttons, as the location listener, and as
 * a Runnable whose run() stops location when no fix has arrived.
 */
public class ScenceListAcitivity extends Activity implements View.OnClickListener,
		AMapLocationListener, Runnable {
	private ListView lvPopupList;
	private PopupWindow pwMyPopWindow;
	private RadioGroup radioGroup;
	/**
	 * The index of each label is also its RadioButton id, so 0 (distance), 1 (popularity) and 2
	 * (price) are the ids onClick matches as literal cases.
	 */
	private static String[] tabTitle = { "距离", "人气", "价格" };
	/**
	 * One map per filter name, keyed "share_key"; built by iniData and bound by the popup's
	 * SimpleAdapter, so iniData must run before iniPopupWindow.
	 */
	private List<Map<String, String>> moreList;

	/**
	 * Holds the last fix; stays null until onLocationChanged, which is what run() checks.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时

	private Handler handler = new Handler();

	private ImageView addView;
	/**
	 * Multiplier applied to the measured list height when sizing the popup in iniPopupWindow.
	 */
	private int NUM_OF_VISIBLE_LIST_ROWS = 3;
	private ListView sceListView;

	private ScenceAdapter adapter;

	/**
	 * Shared by both tasks: each doInBackground clears it and then stores the parsed reply in it.
	 */
	private Map<String, Object> result = null;
	/**
	 * Row list read by the adapter on every getCount and getView; each task replaces it wholesale
	 * rather than editing it.
	 */
	private List<Map<String, Object>> data = null;
	SharedPreferences preferences;

	/**
	 * Identifies FilterListActivity results in onActivityResult.
	 */
	private final int REQUEST_CODE = 20;
	/**
	 * Code the price tab passes to ChangeListData; 5 selects getAttractionInfoListPrice.
	 */
	private int typeNum = 5;// 操作listview标志
	/**
	 * This field and the three below are filled from FilterListActivity results and sent by
	 * ChangeListData codes 1 (level), 2 (ticket type) and 0 (price range).
	 */
	private String level = null;// 星级
	private String tType = null;// 门票类型
	private String startPrice = null;// 起始价格
	private String endPrice = null;// 结束价格
	/**
	 * This and geoLng are decimal strings set in onLocationChanged and sent by ChangeListData code
	 * 7; both are null until the first fix.
	 */
	private String geoLat;// 纬度
	private String geoLng;// 经度
	/**
	 * Read from the autoLogin preferences in GetDataTask and reused by every ChangeListData
	 * request as userCode.
	 */
	String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scencelist);
		CommonTopView top = (CommonTopView) this
				.findViewById(R.id.scence_list_topview);
		top.setAppTitle("智慧旅游");
		top.setRightButtonVisible(true);
		// The right button toggles the filter popup; the back button finishes the activity.
		addView = top.getRightButton();
		addView.setOnClickListener(this);
		ImageView view = top.getGoBack();
		view.setOnClickListener(this);
		// Must be found before initNavigationHSV fills it and before the loading view is shown
		// over it.
		radioGroup = (RadioGroup) this.findViewById(R.id.radio_group_scencelist);
		// 加载提示布局
		CommonLoadingView.showLoadingView(ScenceListAcitivity.this,
				R.id.loading_layout_scen_list_id, R.id.radio_group_scencelist);
		// 初始化标题栏
		initNavigationHSV();
		// 去服务器获取数据源并加载到界面上
		new GetDataTask().execute(0);

		// GetDataTask's onPostExecute is posted to the main thread and so runs after onCreate
		// returns, meaning the popup is always built before the list; iniData must precede
		// iniPopupWindow because the popup adapter binds moreList.
		iniData();
		iniPopupWindow();

		getLocation();
	}

	@Override
	public void onBackPressed() {
		// displayedImages is static and outlives this activity, so clearing it makes images fade
		// in again the next time the list is opened.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	private void getLocation() {
	}

	@Override
	public void onClick(View v) {
		// Tab ids come from initNavigationHSV: tab 1 reruns the initial popularity load, tab 0
		// runs the distance query (code 7) with the stored coordinates, and tab 2 runs code
		// typeNum.
		switch (v.getId()) {
		case R.id.rightButton:
			if (pwMyPopWindow.isShowing()) {
				pwMyPopWindow.dismiss();// 关闭"添加"列表PopupWindow
			} else {
				// Drops the popup 18 px below the add button; the next tap on the button closes
				// it.
				pwMyPopWindow.showAsDropDown(addView, 0, 18);// 显示"添加"列表PopupWindow
			}
			break;
		case 1:
			new GetDataTask().execute(0);
			break;
		case 0:
			new ChangeListData().execute(7);
			break;
		case 2:
			new ChangeListData().execute(typeNum);
			break;
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}

	private void initNavigationHSV() {
		// Clearing first keeps a repeated call from adding a second set of tabs.
		radioGroup.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			RadioButton rb = (RadioButton) inflater.inflate(
					R.layout.filter_radiobutton, null);
			rb.setVisibility(View.GONE);
			// Ids 0 to 2 equal the array index and are matched as literal cases in onClick.
			rb.setId(i);
			rb.setOnClickListener(this);
			rb.setText(tabTitle[i]);
			rb.setSingleLine(true);
			// The popularity tab starts checked, matching the popularity query GetDataTask runs at
			// start.
			if (i == 1) {
				rb.setChecked(true);
			}
			// Each tab gets weight 1 so the tabs share the group's space equally.
			rb.setLayoutParams(new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
			radioGroup.addView(rb);
		}
	}

	/**
	 * 初始化数据
	 */
	private void iniData() {
		// The position of each name becomes the arraynum extra when tapped, so the array's order
		// is what FilterListActivity receives.
		String[] filterNames = getResources().getStringArray(R.array.scenfilter);
		moreList = new ArrayList<Map<String, String>>();

		for (int i = 0; i < filterNames.length; i++) {
			System.out.println("============>" + filterNames[i]);
			Map<String, String> map = new HashMap<String, String>();
			map.put("share_key", filterNames[i]);
			moreList.add(map);
		}
	}

	/**
	 * 初始化PopupWindow控件
	 * 
	 */
	private void iniPopupWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = mLayoutInflater.inflate(R.layout.popupwindow_list, null);
		lvPopupList = (ListView) popView.findViewById(R.id.lv_popup_list);
		// Focusable lets the popup's list take touches and lets the back key dismiss it.
		pwMyPopWindow = new PopupWindow(popView);
		pwMyPopWindow.setFocusable(true);

		SimpleAdapter adapter = new SimpleAdapter(ScenceListAcitivity.this,
				moreList, R.layout.list_item_popwindow,
				new String[] { "share_key" }, new int[] { R.id.tv_list_item });
		lvPopupList.setAdapter(adapter);
		lvPopupList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ScenceListAcitivity.this,
								FilterListActivity.class);
						// filterkey marks the request as coming from the scene list; arraynum is
						// the tapped row index, and the reply arrives in onActivityResult under
						// REQUEST_CODE.
						intent.putExtra("filterkey", "scene");
						intent.putExtra("arraynum", position);

						startActivityForResult(intent, REQUEST_CODE);
					}
				});
		// Measures the list with UNSPECIFIED specs; the height is then (measured + 20) * 3, so a
		// measured height of 50 px gives (50 + 20) * 3 = 210 px.
		lvPopupList.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
		pwMyPopWindow.setHeight((lvPopupList.getMeasuredHeight() + 20)
				* NUM_OF_VISIBLE_LIST_ROWS);
		// A background drawable is set along with outside-touchable so a tap outside the popup
		// dismisses it.
		pwMyPopWindow.setBackgroundDrawable((getResources()
				.getDrawable(R.drawable.popupwindow_bg)));
		pwMyPopWindow.setOutsideTouchable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies for REQUEST_CODE are handled; the type extra picks the filter (0
		// price range, 1 star level, 2 ticket type), whose values are stored and then passed as
		// the same code to ChangeListData.
		switch (resultCode) {
		case RESULT_OK:
			if (REQUEST_CODE == requestCode) {
				int num = data.getExtras().getInt("type");
				switch (num) {
				case 0:
					startPrice = data.getExtras().getString("startPrice");
					endPrice = data.getExtras().getString("endPrice");
					System.out.println("起始价格" + startPrice + "终止价格" + endPrice);
					new ChangeListData().execute(0);
					break;
				case 1:
					level = data.getExtras().getString("level");
					System.out.println("星级" + level);
					new ChangeListData().execute(1);
					break;
				case 2:
					tType = data.getExtras().getString("Ttype");
					new ChangeListData().execute(2);
					break;
				}
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes the popup on return, for example from FilterListActivity, which was opened from
		// it.
		pwMyPopWindow.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null location is ignored, leaving the coordinates and aMapLocation unchanged.
		if (null != location) {
			aMapLocation = location;
			// String concatenation turns the doubles into decimal text, so 38.9 becomes "38.9",
			// the form sent to the service.
			geoLat = location.getLatitude() + "";
			geoLng = location.getLongitude() + "";

			Bundle locBundle = location.getExtras();
			if (null != locBundle) {
				String city = locBundle.getString("citycode");
				String des = locBundle.getString("desc");
			}
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")\n精    度    :"
					+ location.getAccuracy() + "米\n定位方式:" + location
					.getProvider());
			System.out.println(str);
			// Location is stopped after the first usable fix, which also makes aMapLocation
			// non-null for run().
			stopLocation();
		}
	}

	public void run() {
		// Serves as a timeout check: if no fix has been stored by the time it runs, location is
		// stopped.
		if (aMapLocation == null) {
			stopLocation();
		}
	}

	/**** 数据封装类 *****/
	private static class ViewHolder {
		/**
		 * Row views are looked up once per inflated row and kept as the row's tag, so recycled
		 * rows skip findViewById.
		 */
		private ImageView mainImg;// 风景图片
		private TextView nameText;// 风景名称
		private TextView addText;// 风景地址
		private TextView levelText;// 风景级别
		private TextView haopingText;// 风景好评
		private ImageView colImg;// 收藏图标
		private Button bookBtn;// 预定按钮
		private Button callBtn;// 电话按钮
		private String id;
	}

	// 定义listview的Adapter
	private class ScenceAdapter extends BaseAdapter {
		/**
		 * ImageLoader.getInstance returns the shared loader, which must have been initialised
		 * before displayImage is called.
		 */
		private ImageLoader mImageLoader;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		/**
		 * Set by mScrollListener: true while the list is flinging.
		 */
		private boolean mBusy = false;

		public void setFlagBusy(boolean busy) {
			mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public ScenceAdapter(Context context) {
			mImageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			// data must be non-null here; GetDataTask sets it before creating this adapter.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ScenceListAcitivity.this)
						.inflate(R.layout.scen_list_item, null);
				viewHolder.mainImg = (ImageView) convertView
						.findViewById(R.id.scenlist_main_img);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.scenlist_name_text);
				viewHolder.addText = (TextView) convertView
						.findViewById(R.id.scenlist_adress_text);
				viewHolder.levelText = (TextView) convertView
						.findViewById(R.id.scenlist_level_text);
				viewHolder.haopingText = (TextView) convertView
						.findViewById(R.id.scenlist_haoping_text);
				viewHolder.colImg = (ImageView) convertView
						.findViewById(R.id.scenlist_favourite);
				// The rating text is made visible once, when the row is inflated.
				viewHolder.haopingText.setVisibility(View.VISIBLE);
				viewHolder.bookBtn = (Button) convertView
						.findViewById(R.id.scenlist_yuding_btn);
				viewHolder.callBtn = (Button) convertView
						.findViewById(R.id.scenlist_call_btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameText.setText((String) data.get(position).get("title"));
			viewHolder.addText.setText(String.format(getResources().getString(
					R.string.scenlist_adress_string), (String) data.get(position).get(
					"address")));

			viewHolder.levelText.setText((String) data.get(position).get("level"));
			// The template receives price and haoping, in that order, as its two arguments.
			viewHolder.haopingText.setText(String.format(getResources()
					.getString(R.string.scenlist_haoping_string), (String) data
					.get(position).get("price"), (String) data.get(position).get(
					"haoping")));
			// Every row needs a favorite value; only the string "1" shows the filled icon, and any
			// other value shows the plain one.
			if (data.get(position).get("favorite").equals("1")) {
				viewHolder.colImg.setImageResource(R.drawable.collect_smalla);
			} else {
				viewHolder.colImg.setImageResource(R.drawable.collect_small);
			}
			// Listeners are replaced on every bind, so a recycled row books or dials the item it
			// currently shows.
			final int p = position;
			viewHolder.bookBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ScenceListAcitivity.this,
							ScenBookActivity.class);
					intent.putExtra("title", (String) data.get(p).get("title"));
					intent.putExtra("price", (String) data.get(p).get("price"));
					startActivity(intent);
				}
			});
			viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in and places no call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + data.get(p).get("tel")));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
				}
			});
			String url = (String) data.get(position).get("imgurl");
			if (!mBusy) {// 如果不是忙的时候

				// ConstantData.OPTIONS supplies the display options; animateFirstListener fades
				// the image in the first time its URI completes.
				mImageLoader.displayImage(url, viewHolder.mainImg,
						ConstantData.OPTIONS,

						animateFirstListener);
			} else {

				mImageLoader.displayImage(url, viewHolder.mainImg,
						ConstantData.OPTIONS,

						animateFirstListener);

			}
			return convertView;
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and wrapped as synchronized; it holds every URI already shown and is emptied only
		 * in onBackPressed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms, only for a non-null bitmap whose URI has not been
					// recorded yet.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	// listview滑动监听
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A fling sets busy, while idle and touch-scroll clear it; every state change then
			// calls notifyDataSetChanged so visible rows rebind.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);
				break;
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	// 获取数据并加载到界面上
	private class GetDataTask extends
			AsyncTask<Integer, Integer, Map<String, Object>> {

		// AsyncTask实现类完成，界面数据填充
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (null != result) {
				CommonLoadingView.hindLoadingView(ScenceListAcitivity.this,
						R.id.loading_layout_scen_list_id,
						R.id.radio_group_scencelist);

				// Gson decodes the array under "zhihuijinshi" as a list of maps; row fields are
				// cast to String later, so the service must send them as JSON strings.
				data = (List<Map<String, Object>>) result.get("zhihuijinshi");
				// The ListView, adapter and listeners are set up only here, so each GetDataTask
				// run, tab 1 included, builds a fresh adapter.
				sceListView = (ListView) ScenceListAcitivity.this
						.findViewById(R.id.scence_listview);
				adapter = new ScenceAdapter(ScenceListAcitivity.this);
				sceListView.setAdapter(adapter);
				// 滑动监听
				sceListView.setOnScrollListener(mScrollListener);

				sceListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Reads data at tap time, so after a filter reload the tap maps to
								// a row of the new list.
								Intent intent = new Intent(
										ScenceListAcitivity.this,
										SceneDetailActivity.class);
								intent.putExtra("id",
										(String) data.get(position).get("id"));
								intent.putExtra("title",
										(String) data.get(position).get("title"));

								startActivity(intent);
							}
						});
			} else {
				CommonLoadingView.netError(ScenceListAcitivity.this,
						R.id.loading_layout_scen_list_id,
						R.id.radio_group_scencelist);
			}

		}

		// 从服务端获取数据并返回给AsyncTask
		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			// The SOAP action sent below is NAMESPACE followed by the method name.
			final String NAMESPACE = "http://tempuri.org/";
			final String URl = "https://www.scenic-service.example/dllvxhapp//attractionWebService.asmx";
			String methodName = "getAttractionInfoListRenqi";
			SoapObject request = new SoapObject(NAMESPACE, methodName);
			// The value is kept in the activity field for ChangeListData; it defaults to an empty
			// string when the key is missing.
			preferences = getSharedPreferences("autoLogin",
					Context.MODE_PRIVATE);
			 userName = preferences.getString("userName", "");
			request.addProperty("userCode", userName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);
			// dotNet makes ksoap2 encode the request in the form ASMX-style .NET services expect.
			envelope.dotNet = true;

			result = null; // a failed call must not hand back an earlier reply
			try {
				HttpTransportSE httpSE = new HttpTransportSE(URl);

				// Sets a JVM-wide system property, which affects every HTTP connection in the
				// process.
				System.setProperty("http.keepAlive", "false");

				String async_url = NAMESPACE + methodName;
				httpSE.call(async_url, envelope);

				// A null response surfaces as the NullPointerException caught below.
				Object response = envelope.getResponse();

				System.out.println("返回的数据为============>" + response.toString());
				Gson gSon = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				// With Map<String, Object>, Gson turns nested objects into maps, arrays into lists
				// and numbers into Double.
				result = gSon.fromJson(response.toString(), type);
				System.out.println("============================"
						+ result.toString());

			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// On any caught failure result stays null, so onPostExecute shows the network error
			// view.
			return result;
		}
	}

	private class ChangeListData extends
			AsyncTask<Integer, Integer, Map<String, Object>> {

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (null != result) {
				// Replaces the list the adapter reads, then only notifies; the ListView and
				// adapter are built once in GetDataTask, so there is nothing to notify while that
				// one has not set adapter (its load failed).
				data = (List<Map<String, Object>>) result.get("zhihuijinshi");
				if (adapter != null) adapter.notifyDataSetChanged();
			} else {
				CommonLoadingView.netError(ScenceListAcitivity.this,
						R.id.loading_layout_scen_list_id,
						R.id.radio_group_scencelist);
			}

		}

		@Override
		protected Map<String, Object> doInBackground(Integer... Num) {
			final String NAMESPACE = "http://tempuri.org/";
			final String URl = "https://www.scenic-service.example/dllvxhapp//attractionWebService.asmx";
			SoapObject request = null;
			// Accepts codes 0, 1, 2, 5 and 7; each picks a service method and takes its parameters
			// from the activity fields.
			switch (Num[0]) {
			case 0:
				request = new SoapObject(NAMESPACE,
						"getAttractionInfoListbyRange" + "");
				request.addProperty("startPrice", startPrice);
				request.addProperty("endPrice", endPrice);
				System.out.println("起始价格" + startPrice + "终止价格"
						+ endPrice);
				break;
			case 1:
				request = new SoapObject(NAMESPACE,
						"getAttractionInfoByLevel" + "");
				request.addProperty("level", level);
				break;
			case 2:
				request = new SoapObject(NAMESPACE,
						"getAttractionInfoByTicketType" + "");
				request.addProperty("ticketType", tType);
				break;
			case 5:
				request = new SoapObject(NAMESPACE,
						"getAttractionInfoListPrice" + "");
				break;
			case 7:
				request = new SoapObject(NAMESPACE,
						"getAttInfoListJuli" + "");
				// Uses the coordinates from the last fix.
				request.addProperty("longitude", geoLng);
				request.addProperty("latitude", geoLat);
				break;
			}

			// Every code adds userCode; its value is the one GetDataTask read from preferences.
			request.addProperty("userCode", userName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;

			result = null;
			try {
				HttpTransportSE httpSE = new HttpTransportSE(URl);

				System.setProperty("http.keepAlive", "false");

				String async_url = NAMESPACE;
				// The SOAP action repeats the method name chosen for the request above.
				switch (Num[0]) {
				case 0:
					async_url += "getAttractionInfoListbyRange";
					httpSE.call(async_url, envelope);
					break;
				case 1:
					async_url += "getAttractionInfoByLevel";
					httpSE.call(async_url, envelope);
					break;
				case 2:
					async_url += "getAttractionInfoByTicketType";
					httpSE.call(async_url, envelope);
					break;
				case 5:
					async_url += "getAttractionInfoListPrice";
					httpSE.call(async_url, envelope);
					break;
				case 7:
					async_url += "getAttInfoListJuli";
					httpSE.call(async_url, envelope);
					break;
				}
				Object response = envelope.getResponse();

				System.out.println("返回的数据为============>" + response.toString());
				Gson gSon = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				result = gSon.fromJson(response.toString(), type);
				System.out.println("============================"
						+ result.toString());

			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// Returns the shared activity field, cleared above, so a failed call shows the error
			// view rather than the old list.
			return result;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The MobclickAgent onResume/onPause pair brackets the time this screen is in the
		// foreground.
		MobclickAgent.onResume(ScenceListAcitivity.this);
	}

	@Override
	protected void onPause() {
		// Location is stopped before pausing so it does not keep running in the background.
		stopLocation();// 停止定位
		super.onPause();
		MobclickAgent.onPause(ScenceListAcitivity.this); // 统计时长

	}

	private void stopLocation() {
	}

}
