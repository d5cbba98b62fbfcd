/*
 * Lists restaurants under three sort tabs, each ordering fetched from a SOAP web service, with
 * rows showing an image, name, address, level, favourite mark, a booking button and a dial button.
 * onCreate builds the tabs and starts GetDataTask for the popularity ordering. That task reads the
 * saved user name, calls the service, and on success sets the shared data list, creates the
 * FoodAdapter and attaches the scroll and item-click listeners. The distance and price tabs run
 * ChangeListData, which sends userName and pushes its list into the existing adapter, so it
 * depends on GetDataTask having finished first. Location callbacks store the coordinates that the
 * distance request sends, and the tasks and the adapter all share the result, data, userName,
 * geoLat and geoLng fields.
 */
package com.example.food.activity;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.example.scene.activity.ScenBookActivity;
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

public class FoodListActivity extends Activity implements View.OnClickListener,AMapLocationListener, Runnable{
	private ListView foodListView;
	/**
	 * Last parsed reply, shared by both tasks; each task sets it to null before its call so the
	 * returned value comes only from that call.
	 */
	private Map<String,Object> result = null;
	/**
	 * Restaurant rows that the adapter reads on every getCount and getView, so replacing this
	 * field and notifying the adapter is enough to show a new ordering.
	 */
	private List<Map<String,Object>> data = null;
	private FoodAdapter adapter;
	/**
	 * Tab order fixes the radio button ids 0, 1 and 2 that onClick switches on: distance,
	 * popularity, price.
	 */
	private static String [] tabTitle = new String[]{"距离","人气","价格"};
	private RadioGroup radioGroup;
	SharedPreferences preferences;
	/**
	 * Filled only inside GetDataTask, from the "autoLogin" preferences; it is null until that task
	 * has run.
	 */
	String userName;
	private  Handler handler = new Handler();
	/**
	 * Coordinates as decimal strings, null until the first location fix; ChangeListData sends them
	 * as longitude and latitude.
	 */
	private String geoLat;
	private String geoLng;
	/**
	 * Set by the first non-null fix; run() uses it to tell whether any fix has arrived.
	 */
	private AMapLocation aMapLocation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scencelist);
		
		CommonTopView topView=(CommonTopView)findViewById(R.id.scence_list_topview);
		topView.setAppTitle("美食旅游");
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		
		foodListView = (ListView) findViewById(R.id.scence_listview);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group_scencelist);
		initNavigationHSV();
		
		getLocation();
		CommonLoadingView.showLoadingView(FoodListActivity.this, R.id.loading_layout_scen_list_id,R.id.radio_group_scencelist);
		new GetDataTask().execute(0);
	}
	@Override
	public void onBackPressed() {
		// The fade-in record is static and outlives the activity, so it is cleared here and images
		// fade in again the next time this screen opens.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	private void initNavigationHSV() {
		// Clearing first keeps repeated calls from adding a second set of tabs.
		radioGroup.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.filter_radiobutton, null);
			// Using the loop index as the id lets onClick map each tab straight to its sort order.
			rb.setId(i);
			rb.setOnClickListener(this);
			rb.setText(tabTitle[i]);
			rb.setSingleLine(true);
			// The middle tab starts checked because onCreate loads the popularity ordering first.
			if (i == 1) {
				rb.setChecked(true);
			}	
			// A weight of 1 on each button shares the group's width equally among the three tabs.
			rb.setLayoutParams(new RadioGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			radioGroup.addView(rb);
		}
	}
	private void getLocation() {
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goback:
			this.finish();
			break;
		// Distance and price reuse the existing adapter through ChangeListData with codes 7 and 5,
		// while popularity reruns GetDataTask, which builds a fresh adapter.
		case 0:
			new ChangeListData().execute(7);
			break;
		case 1:
			new GetDataTask().execute(0);
			break;
		case 2:
			new ChangeListData().execute(5);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			aMapLocation = location;
			// String concatenation yields the plain decimal form, for example 38.91 becomes
			// "38.91".
			geoLat = "" + location.getLatitude();
			geoLng = "" + location.getLongitude();
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				locBundle.getString("citycode");
				locBundle.getString("desc");
			}
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"+ location.getAccuracy() + "米"+ "\n定位方式:" + location.getProvider());
			System.out.println(str);
			// Location updates stop once the first usable fix has been recorded.
			stopLocation();
		}
		
	}
	@Override
	public void run() {
		// Stops location only when no fix has been received by the time this runs.
		if (aMapLocation == null) {
			stopLocation();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private void stopLocation() {
	}
	/**
	 * Fades an image in over 500 ms only the first time its URL is displayed; URLs already shown
	 * are drawn without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so a single record is shared by all adapters; contains walks
		 * the linked list, so each lookup takes time that grows with the number of images shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * params[0] picks the request: 5 asks for the price ordering, and 7 asks for the distance
	 * ordering with the stored coordinates.
	 */
	private class ChangeListData extends AsyncTask<Integer, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			String nameSpace = "http://tempuri.org/";
			String getRestaurantInfoListJuliMethod = "getRestaurantInfoListJuli";
			String getRestaurantInfoListPriceMethod = "getRestaurantInfoListPrice";
			SoapObject rpc =null;
			switch (params[0]) {
				case 5:
					rpc = new SoapObject(nameSpace, getRestaurantInfoListPriceMethod);
					break;
				case 7:
					rpc = new SoapObject(nameSpace, getRestaurantInfoListJuliMethod);
					rpc.addProperty("longitude", geoLng);
					rpc.addProperty("latitude", geoLat);
					break;
			}
			// The user name comes from the last GetDataTask run; no preferences are read here.
			rpc.addProperty("userCode", userName);
			SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			env.setOutputSoapObject(rpc);
			env.dotNet = true;
			
			HttpTransportSE se = null;
			result = null; // a failed call must not hand back an earlier reply
			try {
				se = new HttpTransportSE("http://www.app-service.example/dllvxhapp//restaurantWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				// The same code chooses the SOAP action that matches the request object built
				// above.
				switch (params[0]) {
					case 5:
						se.call(nameSpace + getRestaurantInfoListPriceMethod, env);
						break;
					case 7:
						se.call(nameSpace + getRestaurantInfoListJuliMethod, env);
						break;
				}
				Object res = env.getResponse();
				System.out.println("返回的数据为============>" + res.toString());
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				result = gson.fromJson(res.toString(), type);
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
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// On failure nothing changes and the list keeps its previous order; this task never
			// shows or hides the loading view.
			if (result != null) {
				data = (List<Map<String, Object>>) result.get("restaurantInfo");
				adapter.notifyDataSetChanged();

			}
		}
		
	}
	/**
	 * Loads the popularity ordering and is the only place the adapter, the scroll listener and the
	 * item-click listener are created.
	 */
	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			String nameSpace = "http://tempuri.org/"; 
			String getAllRestaurantInfoListMethod = "getRestaurantInfoListRenqi"; 
			SoapObject rpc = new SoapObject(nameSpace,getAllRestaurantInfoListMethod);
			preferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
			// If no user name has been saved, an empty string is sent as userCode.
			userName = preferences.getString("userName", "");
			rpc.addProperty("userCode", userName);
			SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			env.dotNet = true;
			env.setOutputSoapObject(rpc);
			
			HttpTransportSE se = null;
			result = null;
			try {
				se = new HttpTransportSE("http://www.app-service.example/dllvxhapp//restaurantWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				se.call(nameSpace + getAllRestaurantInfoListMethod, env);
				Object res = env.getResponse();
				System.out.println("返回的数据为============>" + res.toString());
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {}.getType();
				result = gson.fromJson(res.toString(), type);
				System.out.println("============================" + result.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				// The loading view is hidden only on success; on failure netError takes its place.
				CommonLoadingView.hindLoadingView(FoodListActivity.this, R.id.loading_layout_scen_list_id,R.id.radio_group_scencelist);
				data = (List<Map<String, Object>>) result.get("restaurantInfo");
				// A new adapter is built on every popularity load, and the scroll listener always
				// reaches the current one through the adapter field.
				adapter = new FoodAdapter(FoodListActivity.this);
				foodListView.setAdapter(adapter);
				foodListView.setOnScrollListener(mScrollListener);
				foodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(FoodListActivity.this,JFoodDetailActivity.class);
						// The click reads data at click time, so after a re-sort it opens
						// whichever restaurant now sits at that position.
						intent.putExtra("id", (String) data.get(position).get("id"));
						intent.putExtra("title", (String) data.get(position).get("title"));
						startActivity(intent);
						
					}
				});
			} else {
				CommonLoadingView.netError(FoodListActivity.this, R.id.loading_layout_scen_list_id,R.id.radio_group_scencelist);
			}
		}

	}

	private static class ViewHolder{
		private ImageView mainImg;
		private TextView  nameText;
		private TextView  addText;
		private TextView levelText;
		private Button  bookBtn;
		private Button  callBtn;
		private ImageView colImg;
	}
	/*
	 * 设置适配器
	 */
	private class FoodAdapter extends BaseAdapter {

		/**
		 * Each adapter gets its own listener instance, but they all share the static record of
		 * displayed URLs.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		/**
		 * Set by the scroll listener: true while the list flings, false when idle or dragged by
		 * touch.
		 */
		private boolean mBusy = false;
		private ImageLoader mImageLoader;

		public FoodAdapter(Context context) {
			mImageLoader = ImageLoader.getInstance();
		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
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
			// Returns the position itself rather than the row map.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ; 
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(FoodListActivity.this).inflate(R.layout.scen_list_item, null);
				viewHolder.mainImg = (ImageView) convertView.findViewById(R.id.scenlist_main_img);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.scenlist_name_text);
				viewHolder.addText = (TextView) convertView.findViewById(R.id.scenlist_adress_text);
				viewHolder.levelText = (TextView) convertView.findViewById(R.id.scenlist_level_text);
				viewHolder.bookBtn = (Button) convertView.findViewById(R.id.scenlist_yuding_btn);
				viewHolder.callBtn = (Button) convertView.findViewById(R.id.scenlist_call_btn);
				viewHolder.colImg = (ImageView) convertView.findViewById(R.id.scenlist_favourite);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameText.setText((String)data.get(position).get("title"));
			// The address is inserted into the scenlist_adress_string format resource.
			viewHolder.addText.setText(String.format(getResources().getString(R.string.scenlist_adress_string), (String)data.get(position).get("address")));
			viewHolder.levelText.setText((String)data.get(position).get("level"));
			// Only the string "1" shows the filled favourite icon; any other value shows the plain
			// one.
			if(data.get(position).get("favorite").equals("1")){
				viewHolder.colImg.setImageResource(R.drawable.collect_smalla);
			}else{
				viewHolder.colImg.setImageResource(R.drawable.collect_small);
			}
			// Listeners are set again on every getView so a recycled row acts on its current
			// position, which the final parameter captures.
			viewHolder.bookBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FoodListActivity.this, ScenBookActivity.class);
					intent.putExtra("title", (String) data.get(position).get("title"));
					intent.putExtra("price", (String) data.get(position).get("price"));
					startActivity(intent);
				}
			});
			viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in; the call is not
					// placed until the user confirms.
					Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + data.get(position).get("tel")));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
				}
			});
			// Images are loaded through the shared ImageLoader with the app-wide
			// ConstantData.OPTIONS and the fade-in listener.
			String  url = (String)data.get(position).get("imgurl");
			if (!mBusy) {
				mImageLoader.displayImage(url,viewHolder.mainImg,ConstantData.OPTIONS,animateFirstListener);
			} else {
				mImageLoader.displayImage(url,viewHolder.mainImg,ConstantData.OPTIONS,animateFirstListener);
			}
			return convertView;
		}
		
	}
	/**
	 * Updates the adapter's busy flag as the scroll state changes, then refreshes the visible rows
	 * on every state change.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_FLING: // 2
				adapter.setFlagBusy(true);
				break;
			case SCROLL_STATE_IDLE: // 0 空闲 启动图片加载
				adapter.setFlagBusy(false);
				break;
			case SCROLL_STATE_TOUCH_SCROLL: // 1
				adapter.setFlagBusy(false);
				break;
			}
			adapter.notifyDataSetChanged();
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

		}
	};
}
