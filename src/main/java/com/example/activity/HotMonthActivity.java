/*
 * Shows a list of this month's hot items fetched from a SOAP web service. onCreate shows a loading
 * view and starts GetDataTask, which calls the service with the saved user name and parses the
 * JSON reply with Gson into a map. In onPostExecute it either hides the loader and binds the
 * "hotForMonthInfo" list to MonthAdapter, or shows a network error. Tapping a row opens a scene,
 * food or hotel detail page chosen by the row's "type", and each row's button opens the dialer. A
 * scroll listener toggles the adapter's busy flag, and a static list of shown image URIs limits
 * the fade-in to the first display.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.food.activity.JFoodDetailActivity;
import com.example.hotel.activity.JHotelDetailActivity;
import com.example.provider.ConstantData;
import com.example.scene.activity.SceneDetailActivity;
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

/**
 * 本月最热列表
 */
public class HotMonthActivity extends Activity implements View.OnClickListener{

	/**
	 * Written by the background task and handed to onPostExecute. It stays null when the call or
	 * the parse fails, and that null is what brings up the network-error view.
	 */
	private Map<String, Object> result = null;
	private MonthAdapter adapter;
	private ListView sceListView;
	/**
	 * Row maps taken from the service's "hotForMonthInfo" array. The adapter, the row click
	 * handler and the call buttons all read it, and it is assigned only after the task succeeds.
	 */
	private List<Map<String, Object>> data = null;

	/**
	 * Filled on the background thread in doInBackground from the "userName" key of the "autoLogin"
	 * preferences, with an empty string when that key is absent.
	 */
	SharedPreferences preferences;
	String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotmonth_list);
		
		CommonTopView topView = (CommonTopView)findViewById(R.id.hotmonth_list_topview);
		topView.setAppTitle("本月最热");
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		
		sceListView = (ListView)findViewById(R.id.hotmonth_listview);
		
		// The loading view stays up until onPostExecute replaces it with either the list or the
		// error view.
		CommonLoadingView.showLoadingView(HotMonthActivity.this, R.id.loading_layout_hot_month_id);
		new GetDataTask().execute(0);
		
	}
	
	
	/**滑动加载图片*/
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		// Marks the adapter busy only while flinging, then rebinds the visible rows so getView
		// runs again with the new flag. The adapter is never null here because this listener is
		// attached only after the adapter is set.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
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
			default:
				break;
			}
			adapter.notifyDataSetChanged();
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	/**
	 * Runs the SOAP request off the main thread; the Integer argument passed to execute is not
	 * read.
	 */
	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>>{
		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			SoapObject request = new SoapObject("http://tempuri.org/","getAllHotForMonthData");
			preferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
			userName = preferences.getString("userName", "");
			request.addProperty("userCode", userName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);  
			// ksoap2's .NET mode with a SOAP 1.1 envelope, as the ASMX endpoint below expects.
			envelope.dotNet=true;
			
			try {
				HttpTransportSE ht = new HttpTransportSE("http://app.example/tourapp//mainInfoWebService.asmx");
				// Turns off HTTP keep-alive for the whole process before the call, so connections
				// are not reused.
				System.setProperty("http.keepAlive", "false");
				
				ht.call("http://tempuri.org/getAllHotForMonthData",envelope);
				// The string form of the response must be a JSON object. Gson turns its nested
				// arrays into lists of maps, and the cast of "hotForMonthInfo" in onPostExecute
				// relies on that.
				Object object = envelope.getResponse();
				System.out.println("返回的数据为============>"+object.toString());
				Gson gson = new Gson();
				Type type = new TypeToken< Map<String, Object>>(){}.getType();
				result = gson.fromJson(object.toString(), type);
				System.out.println("============================"+result.toString());
			
				
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			
			return result;
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result!=null){
				CommonLoadingView.hindLoadingView(HotMonthActivity.this, R.id.loading_layout_hot_month_id);
				// The reply must hold a "hotForMonthInfo" list, because the adapter's getCount
				// reads data.size() without a null check.
				data = (List<Map<String, Object>>) result.get("hotForMonthInfo");
				adapter = new MonthAdapter(HotMonthActivity.this);
				sceListView.setAdapter(adapter);
				sceListView.setOnScrollListener(mScrollListener);
				sceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// The string form of the row's "type" decides the target: "1" opens the scene
					// page, "3" the food page, and any other value the hotel page. Each page gets
					// the row's "id" and "title" as String extras.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						//根据不同的类型跳到不同的详情页面
						if(data.get(position).get("type").toString().equals("1")){
							//景点的跳法
							Intent intent = new Intent(HotMonthActivity.this, SceneDetailActivity.class);
							intent.putExtra("id", (String)data.get(position).get("id"));
							intent.putExtra("title", (String)data.get(position).get("title"));
							HotMonthActivity.this.startActivity(intent);
						}else if(data.get(position).get("type").toString().equals("3")){
							//餐馆的跳法
							Intent   intent   =   new   Intent(HotMonthActivity.this,JFoodDetailActivity.class);
							intent.putExtra("id", (String)data.get(position).get("id"));
							intent.putExtra("title", (String)data.get(position).get("title"));
							HotMonthActivity.this.startActivity(intent);
						}else{
							//酒店的跳法
							Intent   intent   =   new   Intent(HotMonthActivity.this,JHotelDetailActivity.class);
							intent.putExtra("id", (String)data.get(position).get("id"));
							intent.putExtra("title", (String)data.get(position).get("title"));
							HotMonthActivity.this.startActivity(intent);
						}
					}
				});
			}else{
				CommonLoadingView.netError(HotMonthActivity.this, R.id.loading_layout_hot_month_id);
			}
			
		}
	}

	protected void onResume() {
		super.onResume();
	};
	protected void onPause() {
		super.onPause();
	};
	// 渐显式显示图片
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so URIs recorded here persist across instances of this activity until
		 * onBackPressed clears the list.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A null bitmap skips this block, so a failed load is not recorded and can still
				// fade in on a later success. Only the first completed load of a URI fades in over
				// 500 ms; later loads of the same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

	}
	// ListView适配器
	private class MonthAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		/**
		 * Set by the scroll listener; true only during a fling.
		 */
		private boolean mBusy = false;
		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public MonthAdapter(Context context) {
			mImageLoader = ImageLoader.getInstance();
		}
		public ImageLoader getImageLoader(){
			return mImageLoader;
		}
		public int getCount() {
			return data.size();
		}
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through the ViewHolder stored as the view's tag, so findViewById runs once
		 * per inflated row. Each bind resets the icon, listener, image and texts, because a
		 * recycled row still shows the previous item.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(HotMonthActivity.this).inflate(R.layout.all_class_list_item, null);
				holder.mainImg = (ImageView)convertView.findViewById(R.id.alllist_main_img);
				holder.nameText = (TextView)convertView.findViewById(R.id.alllist_name_text);
				holder.addText = (TextView)convertView.findViewById(R.id.alllist_adress_text);
				holder.callBtn = (Button)convertView.findViewById(R.id.alllist_call_btn);
				holder.colImg = (ImageView)convertView.findViewById(R.id.alllist_favourite);
				holder.levelText = (TextView)convertView.findViewById(R.id.alllist_level_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row map must carry a "favorite" value: "1" shows the filled icon and anything
			// else shows the plain one.
			if(data.get(position).get("favorite").equals("1")){
				holder.colImg.setImageResource(R.drawable.collect_smalla);
			}else{
				holder.colImg.setImageResource(R.drawable.collect_small);
			}
			//拨打电话
			final int itemPosition = position;
			// A fresh listener on each bind captures this position, so a recycled button dials the
			// current row. ACTION_DIAL only opens the dialer with the number filled in; a missing
			// "tel" yields "tel:null".
			holder.callBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+data.get(itemPosition).get("tel")));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					HotMonthActivity.this.startActivity(callIntent);
				}
			});
			// Every row uses the shared ConstantData.OPTIONS and the one fade listener held by
			// this adapter.
			String url = (String) data.get(position).get("imgurl");
			if (!mBusy) {
				mImageLoader.displayImage(url, holder.mainImg, ConstantData.OPTIONS, animateFirstListener);
			} else {
				mImageLoader.displayImage(url, holder.mainImg, ConstantData.OPTIONS, animateFirstListener);
			}
			holder.addText.setText((String) data.get(position).get("address"));
			holder.nameText.setText((String) data.get(position).get("title"));
			holder.levelText.setText((String) data.get(position).get("level"));
			holder.levelText.setVisibility(View.VISIBLE);
			return convertView;
		}
	}

	
	private static class ViewHolder {
		private ImageView mainImg;
		private TextView nameText;
		private TextView addText;
		private Button callBtn;
		private ImageView colImg;
		private TextView levelText;
	}

	/**
	 * Finishes the activity only for the id goback. In onCreate the top view's back image is
	 * registered with this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 退出前清除缓存
	 */
	public void onBackPressed() {
		// Forgets which URIs have already faded in, so a later instance fades them in again.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	};
}
