/*
 * Shows a festival list fetched from a SOAP web service, reusing the scene-list layout with its
 * radio group hidden. onCreate reads the saved user name, shows a loading view and starts
 * GetDataTask. The task parses the JSON reply with Gson and on success binds the "jinshiEcology"
 * list to JourAdapter; otherwise it shows a network error. Tapping a row opens
 * ServiceDetailActivity, each row's button opens the dialer, and resume and pause are reported to
 * MobclickAgent.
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
 * 缤纷节日列表展示页面
 */
public class JourListActivity extends Activity implements View.OnClickListener{

	private JourAdapter adapter;
	private ListView jourListView;
	/**
	 * Row maps from the reply's "jinshiEcology" array, read by the adapter, the click handler and
	 * the call buttons; assigned only when the task succeeds.
	 */
	private List<Map<String, Object>> data = null;
	
	SharedPreferences preferences;
	String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user name is read here on the main thread, before the task starts, and
		// doInBackground then sends it as "userCode".
		preferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
		userName = preferences.getString("userName", "");
		setContentView(R.layout.activity_scencelist);
		
		CommonTopView topView = (CommonTopView)findViewById(R.id.scence_list_topview);
		topView.setAppTitle("缤纷节日");
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radio_group_scencelist);
		// The shared layout has a filter radio group that this list does not use, so it is hidden.
		radioGroup.setVisibility(View.GONE);
		
		//加载进度条
		CommonLoadingView.showLoadingView(JourListActivity.this, R.id.loading_layout_scen_list_id);
		
		jourListView = (ListView)findViewById(R.id.scence_listview);
		new GetDataTask().execute(0);
		
	}
	
	
	/**滑动加载图片*/
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		// Marks the adapter busy only while flinging, then rebinds the visible rows. The adapter
		// is never null here because the listener is attached right after the adapter is created.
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
	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>>{
		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			SoapObject request = new SoapObject("http://tempuri.org/","getAllJSEcologyInfo");
			request.addProperty("userCode", userName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);  
			// ksoap2's .NET mode with a SOAP 1.1 envelope, matching the ASMX endpoint.
			envelope.dotNet=true;
			// Local to this call; it stays null on any caught failure, which makes onPostExecute
			// show the error view.
			Map<String, Object> result = null;
			try {
				HttpTransportSE ht = new HttpTransportSE("http://app.example/tourapp//jsEcologyWebService.asmx");
				// Disables HTTP keep-alive for the whole process before the request.
				System.setProperty("http.keepAlive", "false");
				ht.call("http://tempuri.org/getAllJSEcologyInfo",envelope);
				// The string form of the response must be a JSON object; a null response throws in
				// toString and is caught below.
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
				CommonLoadingView.hindLoadingView(JourListActivity.this, R.id.loading_layout_scen_list_id);
				// The reply must contain a "jinshiEcology" list, since getCount calls data.size()
				// without a null check.
				data = (List<Map<String, Object>>) result.get("jinshiEcology");
				adapter = new JourAdapter(JourListActivity.this);
				jourListView.setAdapter(adapter);
				jourListView.setOnScrollListener(mScrollListener);
				jourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						// Every row opens the same detail page. The extra "type" = "jour" is sent
						// with the row's "id" and "title" as String extras.
						Intent intent = new Intent(JourListActivity.this, ServiceDetailActivity.class);
						intent.putExtra("id", (String)data.get(position).get("id"));
						intent.putExtra("title", (String)data.get(position).get("title"));
						intent.putExtra("type", "jour");
						JourListActivity.this.startActivity(intent);
					}
				});
			}else{
				CommonLoadingView.netError(JourListActivity.this, R.id.loading_layout_scen_list_id);
			}
		}
	}
	
	protected void onResume() {
		super.onResume();
		// Reported to MobclickAgent in pairs with onPause below.
		MobclickAgent.onResume(this);
	};
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	// 渐显式显示图片
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so recorded URIs outlive a single instance of this activity until onBackPressed
		 * clears the list.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a URI's first successful load fades in over 500 ms; a null bitmap is not
				// recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

	}
	// ListView适配器
	private class JourAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		private boolean mBusy = false;
		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public JourAdapter(Context context) {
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
		 * Recycles rows through the tagged ViewHolder. Each bind resets the icon, call listener,
		 * image and texts, because a reused row still shows the previous item.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(JourListActivity.this).inflate(R.layout.all_class_list_item, null);
				holder.mainImg = (ImageView)convertView.findViewById(R.id.alllist_main_img);
				holder.nameText = (TextView)convertView.findViewById(R.id.alllist_name_text);
				holder.addText = (TextView)convertView.findViewById(R.id.alllist_adress_text);
				holder.callBtn = (Button)convertView.findViewById(R.id.alllist_call_btn);
				holder.colImg = (ImageView)convertView.findViewById(R.id.alllist_favourite);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row map must carry a "favorite" value: "1" selects the filled icon and anything
			// else the plain one.
			if(data.get(position).get("favorite").equals("1")){
				holder.colImg.setImageResource(R.drawable.collect_smalla);
			}else{
				holder.colImg.setImageResource(R.drawable.collect_small);
			}
			//拨打电话
			final int itemPosition = position;
			// Rebound on every call with this position captured, so a recycled button dials the
			// current row. The dialer only opens with the number filled in, and a missing "tel"
			// becomes "tel:null".
			holder.callBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+data.get(itemPosition).get("tel")));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					JourListActivity.this.startActivity(callIntent);
				}
			});
			String url = (String) data.get(position).get("imgurl");
			if (!mBusy) {
				mImageLoader.displayImage(url, holder.mainImg, ConstantData.OPTIONS, animateFirstListener);
			} else {
				mImageLoader.displayImage(url, holder.mainImg, ConstantData.OPTIONS, animateFirstListener);
			}
			// The address is placed into the hotel_detail_add string resource with String.format
			// rather than shown raw.
			holder.addText.setText(String.format(getResources().getString(R.string.hotel_detail_add), (String) data.get(position).get("address")));
			holder.nameText.setText((String) data.get(position).get("title"));
			return convertView;
		}
	}

	
	private static class ViewHolder {
		private ImageView mainImg;
		private TextView nameText;
		private TextView addText;
		private Button callBtn;
		private ImageView colImg;
	}

	@Override
	public void onClick(View v) {
		// Only the id goback finishes the activity; other ids are ignored.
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
		// Clears the fade-in record so a later instance fades its images in again.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	};
}
