/*
 * Shows a list of entries fetched from a SOAP web service. onCreate shows a loading view and
 * starts GetDataTask, whose background step reads the saved user name from the "autoLogin"
 * preferences, calls the service and parses the reply's text into a map with Gson. Back on the
 * main thread, onPostExecute either shows the network-error view or stores the "jinshiEcology"
 * rows in the shared data field, attaches JourAdapter and the scroll listener, and makes item
 * clicks open ServiceDetailActivity. JourAdapter reads every row from data, so data must be set
 * before the adapter is attached. AnimateFirstDisplayListener keeps a static list of image URIs
 * that have already faded in, and onBackPressed clears it.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class SiJiActivity extends Activity implements OnClickListener {

	private ListView jourListView;
	private JourAdapter adapter;
	/**
	 * Rows from the service, each a map read by keys such as "id", "title", "tel", "imgurl",
	 * "address" and "favorite". It is null until onPostExecute sets it, and is then read by the
	 * adapter, the item click and the call button.
	 */
	private List<Map<String, Object>> data = null;
	/**
	 * Both are assigned inside doInBackground on the worker thread rather than in onCreate.
	 */
	SharedPreferences preferences;
	String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scencelist);
		CommonTopView topView = (CommonTopView) findViewById(R.id.scence_list_topview);
		topView.setAppTitle("四季攻略");
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group_scencelist);
		radioGroup.setVisibility(View.GONE);

		// The loading view stays up until onPostExecute either hides it on success or replaces it
		// with the network-error view.
		CommonLoadingView.showLoadingView(this,
				R.id.loading_layout_scen_list_id);

		jourListView = (ListView) findViewById(R.id.scence_listview);
		// doInBackground never reads the Integer argument; the request is built only from the
		// saved preferences.
		new GetDataTask().execute(0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can measure the time this screen
		// spends in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the top bar's back image registers this listener, so any other id falls through to
		// the default branch.
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// The set is static and outlives this activity, so clearing it makes images fade in again
		// on the next visit and stops it growing across visits.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	/**
	 * Runs the SOAP call off the main thread and returns the parsed map, or null when an I/O, XML
	 * or null-pointer error is caught, which onPostExecute turns into the error view.
	 */
	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Integer... params) {

			Map<String, Object> resultMap = null;
			// 1.创建SoapObject对象
			String serviceName = "getAllJSEcologyInfo";
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					serviceName);
			// 将用户名添加进去
			preferences = getSharedPreferences("autoLogin",
					MODE_PRIVATE);
			userName = preferences.getString("userName", "");
			// Toasts must be shown from the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getBaseContext(), "userName", Toast.LENGTH_SHORT)
							.show();
				}
			});
			// The stored user name goes to the service as userCode; when nobody has logged in, the
			// preference default of an empty string is sent.
			soapObject.addProperty("userCode", userName);

			// 2.创建SoapSerializationEnvelope对象，同时指定soap版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// 把创建的soapObject对象赋值给SoapSerializationEnvelope对象
			envelope.setOutputSoapObject(soapObject);
			envelope.dotNet = true;// 设置是否调用的是.Net开发的WebService
			// 3.为了能发出可识别的SOAP消息请求，必须通过HttpTransportSE，这里将
			// SoapSerializationEnvelope对象作为参数传入HttpTransportSE然后使用call
			// 向endpoint发出请求
			HttpTransportSE httpTransportSE;
			try {
				httpTransportSE = new HttpTransportSE("http://app.service.example/api//jsEcologyWebService.asmx");
				// System properties are process-wide, so this keep-alive setting stays in effect
				// for every later connection that reads it, not just this call.
				System.setProperty("http.keepAlive", "false");// 设置是否保持连接
				httpTransportSE.call("http://tempuri.org/" + serviceName,
						envelope);// 调用

				// 接收返回数据,服务端返回的Map类型，需要对其进行解析
				Object result = envelope.getResponse();
				// If getResponse returns null, this toString throws NullPointerException, which
				// the last catch absorbs, so resultMap stays null.
				System.out.println("返回的数据为============>" + result.toString());
				// 使用gson解析数据
				Gson gson = new Gson();
				Type resultMapType = new TypeToken<Map<String, Object>>() {
				}.getType();
				// With a Map<String, Object> target, Gson turns nested JSON arrays into lists,
				// nested objects into maps and every number into a Double, which is why the rows
				// come back as List<Map<String, Object>>.
				resultMap = gson.fromJson(result.toString(), resultMapType);
				System.out.println("============================"
						+ resultMap.toString());

			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			// A null map means the call failed or no usable reply came back.
			if (resultMap != null) {
				CommonLoadingView.hindLoadingView(SiJiActivity.this,
						R.id.loading_layout_scen_list_id);
				// 获取到的数据
				data = (List<Map<String, Object>>) resultMap.get("jinshiEcology");

				adapter = new JourAdapter(SiJiActivity.this);
				jourListView.setAdapter(adapter);
				// The scroll listener calls into the adapter, so it is attached only after adapter
				// is assigned on the line above.
				jourListView.setOnScrollListener(mScrollListener);
				jourListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(SiJiActivity.this,
								ServiceDetailActivity.class);

						// The String casts need "id" and "title" to arrive as JSON strings; a JSON
						// number would have become a Double and fail the cast.
						intent.putExtra("id", (String) data.get(position).get("id"));
						intent.putExtra("title", (String) data.get(position).get("title"));
						intent.putExtra("type", "jour");

						startActivity(intent);

					}
				});

			} else {
				CommonLoadingView.netError(SiJiActivity.this,
						R.id.loading_layout_scen_list_id);
			}

		}

	}

	/**
	 * Binds each row of data to a list item, recycling item views through the ViewHolder stored in
	 * each view's tag; getItem and getItemId both just return the position.
	 */
	private class JourAdapter extends BaseAdapter {
		public JourAdapter(Context context) {
		}

		/**
		 * Set by mScrollListener; true only while the list is flinging.
		 */
		private boolean mBusy = false;

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		/**
		 * A single listener instance serves every row, so all fade-in bookkeeping goes through the
		 * static displayedImages list.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		/**
		 * ImageLoader is a process-wide singleton and must be initialised before getView first
		 * calls displayImage.
		 */
		private ImageLoader mImageLoader = ImageLoader.getInstance();

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Only a new view is inflated and searched with findViewById; a recycled view brings
			// its holder back through getTag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(SiJiActivity.this).inflate(
						R.layout.all_class_list_item, null);
				viewHolder.mainImg = (ImageView) convertView
						.findViewById(R.id.alllist_main_img);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.alllist_name_text);
				viewHolder.addText = (TextView) convertView
						.findViewById(R.id.alllist_adress_text);
				viewHolder.callBtn = (Button) convertView
						.findViewById(R.id.alllist_call_btn);
				viewHolder.colImg = (ImageView) convertView
						.findViewById(R.id.alllist_favourite);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each bind must reset the icon, because a recycled view keeps the previous row's
			// icon. For example, a "favorite" of "1" gives the filled icon, while a JSON number 1
			// is parsed by Gson as 1.0 and takes the plain-icon branch.
			if (data.get(position).get("favorite").equals("1")) {
				viewHolder.colImg.setImageResource(R.drawable.collect_smalla);
			} else {

				viewHolder.colImg.setImageResource(R.drawable.collect_small);
			}

			// A new listener is set on every bind, so a recycled button dials the number of the
			// row it shows now, not the row it was created for.
			final int itemPosition = position;
			viewHolder.callBtn.setOnClickListener(new OnClickListener() {// 拨打电话事件

						@Override
						public void onClick(View v) {
							// ACTION_DIAL opens the dialer with the number filled in but does not
							// place the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:" + data.get(itemPosition)
											.get("tel")));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});

			String imgUrl = (String) data.get(position).get("imgurl");
			if (!mBusy) {
				mImageLoader.displayImage(imgUrl, viewHolder.mainImg,
						ConstantData.OPTIONS, animateFirstListener);
			} else {
				mImageLoader.displayImage(imgUrl, viewHolder.mainImg,
						ConstantData.OPTIONS, animateFirstListener);
			}
			// The address appears wherever the format specifier sits in the hotel_detail_add
			// string resource.
			viewHolder.addText.setText(String.format(
					getResources().getString(R.string.hotel_detail_add),
					(String) data.get(position).get("address")));

			viewHolder.nameText.setText((String) data.get(position).get("title"));
			return convertView;
		}

	}

	private static class ViewHolder {
		private ImageView mainImg;
		private ImageView colImg;
		private TextView nameText;
		private TextView addText;
		private Button callBtn;
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
	 * the same URI, for example after scrolling back, show at once. The list is static, so all
	 * instances share it until onBackPressed clears it, and contains scans it in full, so the cost
	 * grows with the number of distinct images.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
	 * Marks the adapter busy only during a fling and clears the flag when the list is idle or
	 * touch-scrolled. It is attached only after adapter is assigned, so adapter is not null here.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);
				break;
			// 当滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);
				break;
			}

			// Each scroll-state change rebinds the visible rows, so getView runs again with the
			// new mBusy value.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// nothing
		}
	};

}
