/*
 * Shows the service list, fetched once when the screen opens. GetDataTask calls
 * getAllJSServicesInfo with the stored login name and parses the JSON reply with Gson. On success
 * it fills data from the jinshiServices list and attaches a ServiceAdapter, which binds each row's
 * title, address, image, favorite star and call button. Tapping a row opens ServiceDetailActivity
 * with that row's id and title and the type "service". AnimateFirstDisplayListener fades in each
 * image URL the first time it loads, keeping the URLs in a static list that is cleared on back
 * press.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;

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

/**
 * 服务中心
 */
public class ServiceListActivity extends Activity implements View.OnClickListener {
	private ListView serListView; // 列表视图控件
	private ServiceAdapter adapter; // 列表的适配器
	/**
	 * Filled by GetDataTask on its background thread and returned to onPostExecute; it stays null
	 * if the call fails.
	 */
	private Map<String, Object> result = null;
	/**
	 * Rows of the jinshiServices list, read by the adapter, the item-click listener and the call
	 * buttons; it is set before the adapter is created.
	 */
	private List<Map<String, Object>> data = null;
	/**
	 * Both fields are assigned inside GetDataTask.doInBackground, not in onCreate.
	 */
	SharedPreferences preferences;
	String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scencelist);
		CommonTopView topView = (CommonTopView) findViewById(R.id.scence_list_topview);
		topView.setAppTitle("服务中心");
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		RadioGroup group = (RadioGroup) findViewById(R.id.radio_group_scencelist);
		// The radio group in the shared list layout is hidden, so this screen shows a single list.
		group.setVisibility(View.GONE);
		CommonLoadingView.showLoadingView(this,
				R.id.loading_layout_scen_list_id);
		serListView = (ListView) findViewById(R.id.scence_listview);
		new GetDataTask().execute(0);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 返回逻辑
	 */
	@Override
	public void onBackPressed() {
		// Clears the static first-display record, so images fade in again the next time this list
		// is shown.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	/**
	 * 异步请求数据
	 * 
	 */

	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Integer... param) {
			SoapObject request = new SoapObject( "http://tempuri.org/",
					"getAllJSServicesInfo");
			// The login name is read on the background thread right before the request, and an
			// empty string is sent when no one is logged in.
			preferences = getSharedPreferences("autoLogin",
					Context.MODE_PRIVATE);
			userName = preferences.getString("userName", "");
			request.addProperty("userCode",userName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			// Each failure only prints its stack trace; result then stays null, so onPostExecute
			// shows the network-error state.
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.app-host.example/dllvxhapp//jsServicesWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				ht.call("http://tempuri.org/getAllJSServicesInfo", envelope);
				Object obj = envelope.getResponse();
				System.out.println("返回的数据为============>" + obj.toString());
				Gson gson = new Gson();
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

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// On success the loading view is hidden and the list is bound; on null, netError is
			// shown on the same loading layout.
			if (result != null) {
				CommonLoadingView.hindLoadingView(ServiceListActivity.this,
						R.id.loading_layout_scen_list_id);
				// data must be set before the adapter is created, because getCount reads
				// data.size().
				data = (List<Map<String, Object>>) result.get("jinshiServices");
				adapter = new ServiceAdapter(ServiceListActivity.this);
				serListView.setAdapter(adapter);
				serListView.setOnScrollListener(mScrollListener);
				serListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// position indexes data directly, and the type "service" makes
						// ServiceDetailActivity use the services endpoint and category code 8.
						Intent intent=new Intent(ServiceListActivity.this,ServiceDetailActivity.class);
						intent.putExtra("id", (String)data.get(position).get("id"));
						intent.putExtra("title", (String)data.get(position).get("title"));
						intent.putExtra("type", "service");
						startActivity(intent);
					}
				});
			} else {
				CommonLoadingView.netError(ServiceListActivity.this,
						R.id.loading_layout_scen_list_id);
			}
		}
	}

	/**
	 * 自定义Adapter
	 */
	private class ServiceAdapter extends BaseAdapter {

		// 图片加载
		private ImageLoader mImageLoader;

		// 忙状态标识
		private boolean mBusy = false;

		/**
		 * One listener serves every row, and its record of shown URLs is static.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public ServiceAdapter(Context context) {
			mImageLoader = ImageLoader.getInstance();
		}

		/**
		 * Set by mScrollListener: true while flinging, false when touched or idle.
		 */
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
			// Returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and looked up only for new rows; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ServiceListActivity.this)
						.inflate(R.layout.all_class_list_item, null);
				holder.mainImg = (ImageView) convertView
						.findViewById(R.id.alllist_main_img);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.alllist_name_text);
				holder.addText = (TextView) convertView
						.findViewById(R.id.alllist_adress_text);

				holder.callBtn = (Button) convertView
						.findViewById(R.id.alllist_call_btn);
				holder.colImg = (ImageView) convertView.findViewById(R.id.alllist_favourite);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Both branches set the image, because a recycled row still shows the star of the row
			// it last held.
			if(data.get(position).get("favorite").equals("1")){
				holder.colImg.setImageResource(R.drawable.collect_smalla);
			}else{
				holder.colImg.setImageResource(R.drawable.collect_small);
			}
			
			// The listener is replaced on each bind so a recycled row dials its current position's
			// number; a tel value of 12345 gives the URI tel:12345.
			holder.callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:"
									+ data.get(position).get("tel")));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
				}
			});
			String url = (String)data.get(position).get("imgurl");
			if (!mBusy) {
				mImageLoader.displayImage(url, holder.mainImg,
						ConstantData.OPTIONS, animateFirstListener);
			} else {
				mImageLoader.displayImage(url, holder.mainImg,
						ConstantData.OPTIONS, animateFirstListener);
			}
			
			// The hotel_detail_add string is used as a format pattern, with the row's address as
			// its argument.
			holder.addText.setText(String.format(
					ServiceListActivity.this.getResources().getString(
							R.string.hotel_detail_add),(String)data.get(position).get("address")));
			holder.nameText.setText((String)data.get(position).get("title"));
			return convertView;
		}
	}

	/**
	 * ListView滚动监听器
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fling marks the adapter busy; touch-scroll and idle clear the flag.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);
				break;
			}
			// Every scroll-state change ends here, rebinding the visible rows.
			adapter.notifyDataSetChanged();
		}

	};

	/**
	 * ViewHolder
	 */
	private static class ViewHolder {
		private ImageView mainImg;
		private TextView addText;
		private TextView nameText;
		private Button callBtn;
		private ImageView colImg;

	}

	/**
	 * Fades each image in over 500 ms, but only on the first completed load of its URI; later
	 * loads of the same URI, such as when a row is rebound, show without the fade.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * The list is static, so every listener instance shares it and it outlives the adapter;
		 * the synchronizedList wrapper makes each call on it synchronized.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is neither animated nor recorded, so that URI can still fade in on a
			// later load.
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

}
