/*
 * Shows the signed-in user's picture posts, loaded from a SOAP web service. initView reads the
 * stored user name and sets up the list, so it must run before GetDataTask, which sends that name.
 * GetDataTask fetches the JSON reply off the UI thread and, on the UI thread, stores its
 * "customerpics" list in data. PicAdapter and the row click handler both read data by position.
 * Each row holds a grid of thumbnails built from comma-separated URLs, and tapping one opens
 * MyBigPicActivity with the full-size URLs. An empty list swaps in a placeholder layout, and a
 * failed load shows a network-error view.
 */
package com.example.myspace.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.activity.PublishedActivity;
import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.photoutil.NoScrollGridView;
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

/*
 * 我的图集
 */
public class MyPicturesActivity extends Activity implements OnClickListener {

	// 图片下载器
	private ImageLoader mImageLoader;

	private ListView picListView;
	/**
	 * Stays null until GetDataTask finishes. After that it is the list of post maps that every
	 * adapter call and row click indexes by position.
	 */
	private List<Map<String, Object>> data = null;
	
	/**
	 * Shown in onCreate and dismissed on every branch of GetDataTask.onPostExecute, so the spinner
	 * covers the whole load.
	 */
	private CommonAlertLoading alertLoading = new CommonAlertLoading();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the task starts, because it sets userName, which doInBackground sends as
		// userCode.
		initView();
		
		alertLoading.showProgressDialog(this,
				R.string.common_data_loading, true);
		
		// The argument 0 is not read by doInBackground.
		new GetDataTask().execute(0);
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
	 * Replaces the whole content view, so picListView no longer appears on screen. The back button
	 * is wired again because the new layout has its own top view.
	 */
	private void initNullView(){
		setContentView(R.layout.my_space_no_item);
		CommonTopView commonTopView=(CommonTopView)findViewById(R.id.my_space_topview_common);
		commonTopView.setAppTitle("我的图集");
		ImageView backView=commonTopView.getGoBack();
		backView.setOnClickListener(this);
		
		ImageView image=(ImageView)findViewById(R.id.my_space_no_item_image);
		image.setImageResource(R.drawable.tuji);
		TextView text=(TextView)findViewById(R.id.my_space_no_item_text);
		text.setText("暂无图集哦，快去拍一张吧~");
	}
	
	SharedPreferences preferences;
	/**
	 * Empty text when no login has been stored, and it is sent to the service as is.
	 */
	String userName;
	
	private void initView() {
		preferences=getSharedPreferences("autoLogin", Activity.MODE_PRIVATE);
		userName=preferences.getString("userName", "");

		setContentView(R.layout.activity_mypictures);
		
		CommonTopView commonTopView=(CommonTopView)findViewById(R.id.mypictures_topview);
		commonTopView.setAppTitle("我的图集");
		ImageView backView=commonTopView.getGoBack();
		backView.setOnClickListener(this);
		
		// 下载图片要用
		mImageLoader = ImageLoader.getInstance();
		picListView = (ListView) findViewById(R.id.listview_mypictures);
	}
	
	// 处理点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.goback:
			finish();
			break;
		}
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public void onBackPressed() {
		// The list is static, so it outlives this activity. Clearing it here makes the next visit
		// fade images in again. Leaving through the top-bar back button calls finish() and does
		// not clear it.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	/**
	 * 加载图片渐出效果
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every GridAdapter and by later instances of this activity.
		 * The wrapper synchronizes each single add and contains call.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first time a given URL loads it fades in over 500 ms and is
				// recorded, so later rebinds of the same URL show without animation. A null bitmap
				// is never recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Caches the child views of one inflated row and is stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	private static class ViewHolder {
		private ImageView delImg;
		private NoScrollGridView gridView;
		private TextView uploadTime;
		private TextView contextTextView;
	}

	private static class GridViewHolder {
		private ImageView mainImg;
	}

	private PicAdapter adapter;

	/**
	 * Returns the parsed reply map, or null on any caught failure, which onPostExecute treats as a
	 * network error.
	 */
	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			// 创建SoapObject对象
			SoapObject request = new SoapObject("http://tempuri.org/",
					"getAllCustomerPic");
			System.out.println(userName+"sssssssss");
			request.addProperty("userCode", userName);
			// 创建SoapSerializationEnvelope对象，同时指定soap版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// 设置与.NET提供的Web Service保持较好的兼容性
			envelope.dotNet = true;
			Map<String, Object> loadRes = null;
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.app-server.example/app//usersWebService.asmx");
				// Sets a process-wide system property before the call, so it affects other HTTP
				// connections in the app as well.
				System.setProperty("http.keepAlive", "false");
				ht.call("http://tempuri.org/getAllCustomerPic",
						envelope);
				// The response's toString is expected to be JSON text. Gson maps JSON objects to
				// maps, arrays to lists and numbers to Double.
				Object object = envelope.getResponse();
				System.out.println("返回的数据为============>" + object.toString());
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				loadRes = gson.fromJson(object.toString(), type);
				System.out.println("============================"
						+ loadRes.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return loadRes;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result!=null){
				// Gson builds a JSON array of objects as a List of Maps, which is what this cast
				// relies on.
				data=(List<Map<String,Object>>)result.get("customerpics");
				
				if(data.size()==0){
					initNullView();
					alertLoading.dissmissProgressDialog();
				}else{
					adapter = new PicAdapter();
					picListView.setAdapter(adapter);
					alertLoading.dissmissProgressDialog();
					picListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent=new Intent(MyPicturesActivity.this, PublishedActivity.class);
							// Uses toString because a numeric id arrives as a Double. For example,
							// 5 is sent as "5.0".
							intent.putExtra("id", data.get(position).get("id").toString());
							startActivity(intent);
						}
					});
				}
			}else{
				alertLoading.dissmissProgressDialog();
				CommonLoadingView.netError(MyPicturesActivity.this, R.id.loading_layout_mypictures_list_id);
			}
		}
	}

	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the post map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyPicturesActivity.this)
						.inflate(R.layout.list_item_mypic, null);
				holder.delImg = (ImageView) convertView
						.findViewById(R.id.mypic_delete_img);
				holder.gridView = (NoScrollGridView) convertView
						.findViewById(R.id.gridview_mypic);
				holder.uploadTime = (TextView) convertView
						.findViewById(R.id.mypic_upload_time);
				holder.contextTextView = (TextView) convertView
						.findViewById(R.id.mypic_content_textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The casts expect these fields to be JSON strings.
			holder.uploadTime.setText((String)data.get(position).get(
					"insertdate"));
			holder.contextTextView.setText((String)data.get(position).get("content"));
			if (holder.gridView != null) {
				// For example, "a.jpg,b.jpg" gives two thumbnails. bigPath is split the same way,
				// and MyBigPicActivity gets the index into it, so both lists must be in the same
				// order.
				String[] smallImgs=((String)data.get(position).get("imgurl")).split(",");
				String[] bigPath=((String)data.get(position).get("srcimgurl")).split(",");
				// A new grid adapter is built on every bind, because a recycled row would
				// otherwise keep another post's images.
				GridAdapter gridAdapter=new GridAdapter(smallImgs,bigPath);
				holder.gridView.setAdapter(gridAdapter);
			}
			return convertView;
		}
	}

	// 图片列表适配器
	private class GridAdapter extends BaseAdapter {
		// 用来放图片
		private String[] imgArray = null;
		private String[] bigimgArray = null;
		// 图片加载监听器
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public GridAdapter(String[] imgArray,String[] bigimgArray) {
			this.imgArray = imgArray;
			this.bigimgArray=bigimgArray;
		}

		@Override
		public int getCount() {
			return imgArray.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GridViewHolder gridViewHolder;
			if (convertView == null) {
				gridViewHolder = new GridViewHolder();
				convertView = LayoutInflater.from(MyPicturesActivity.this).inflate(
						R.layout.item_mypic_grid, null);
				gridViewHolder.mainImg = (ImageView) convertView
						.findViewById(R.id.mypic_grid_list);
				convertView.setTag(gridViewHolder);
			} else {
				gridViewHolder = (GridViewHolder) convertView.getTag();
			}
			String url = imgArray[position];
			
			// The listener is set again on every bind, so a recycled cell opens its current
			// position rather than an old one.
			gridViewHolder.mainImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MyPicturesActivity.this, MyBigPicActivity.class);
					// Passes the index of the tapped thumbnail together with the whole full-size
					// array, not just one URL.
					intent.putExtra("img_position", position);
					intent.putExtra("srcPath", bigimgArray);
					startActivity(intent);
				}
			});
			
			// Thumbnails use the shared ConstantData.OPTIONS, and the listener fades in only
			// first-time URLs.
			mImageLoader.displayImage(url, gridViewHolder.mainImg,
					ConstantData.OPTIONS, animateFirstListener);
			
			return convertView;
		}
	}
}
