/*
 * Lists the signed-in user's itineraries and lets the user delete or re-plan each one, or create a
 * new one. GetDataTask fetches the list from a SOAP web service on onCreate and again on every
 * onRestart, so the list refreshes after the user returns from CreatePathActivity. Each row's
 * delete button runs DeletePathTask, which posts a form request and then reloads through
 * GetDataTask when the reply is not empty. The re-plan button passes the row's id to
 * CreatePathActivity, while the list footer passes id 0. footFlag makes sure the footer is added
 * only once across reloads.
 */
package com.example.myspace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.example.util.HttpRequester;
import com.example.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.lang.reflect.Type;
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

public class MyPathActivity extends Activity implements View.OnClickListener {
	private List<Map<String, Object>> data = null;
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	/**
	 * True only from init until the first successful load, which adds the footer and then clears
	 * the flag.
	 */
	private Boolean footFlag = false;
	SharedPreferences preferences;
	String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up the top view by id.
		setContentView(R.layout.activity_mypath);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private void init() {
		CommonTopView topView = (CommonTopView) findViewById(R.id.mypath_topview);
		topView.setAppTitle("我的行程");
		preferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
		userName = preferences.getString("userName", "");
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);
		alertLoading.showProgressDialog(this,
				R.string.common_data_loading, true);
		// Set before the task starts, because the task's onPostExecute reads and clears it.
		footFlag = true;
		new GetDataTask().execute(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			MyPathActivity.this.finish();
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		alertLoading.showProgressDialog(this,
				R.string.common_data_loading, true);
		new GetDataTask().execute(0);
	}

	private class MyPathAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private ImageLoader mImageLoader;
		private boolean mBusy = false;

		/**
		 * Marks every row as disabled, so the list does not treat a tap on a row as an item click;
		 * only the buttons inside each row respond.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		/**
		 * Uses the shared ImageLoader singleton; the context argument is not read.
		 */
		public MyPathAdapter(Context context) {
			mImageLoader = ImageLoader.getInstance();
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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MyPathActivity.this)
						.inflate(R.layout.item_listview_mypath, null);
				viewHolder.mainImg = (ImageView) convertView
						.findViewById(R.id.pathlist_main_img);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.pathlist_name_text);
				viewHolder.addText = (TextView) convertView
						.findViewById(R.id.pathlist_adress_text);
				viewHolder.levelText = (TextView) convertView
						.findViewById(R.id.pathlist_level_text);
				viewHolder.playtimeText = (TextView) convertView
						.findViewById(R.id.pathlist_haoping_text);
				viewHolder.delBtn = (Button) convertView
						.findViewById(R.id.pathlist_delete_btn);
				viewHolder.rechooseBtn = (Button) convertView
						.findViewById(R.id.pathlist_choose_btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The listeners are set again on every call, so a recycled row's buttons act on the
			// row now in that position, not the one the view first showed.
			final int index = position;
			viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertLoading.showProgressDialog(MyPathActivity.this,
							R.string.common_request_loading, false);
					// Parses the row's id string and hands it to DeletePathTask; the list reloads
					// only after the delete reply arrives.
					new DeletePathTask().execute(Integer.parseInt((String) data
							.get(index).get("id")));
				}
			});
			viewHolder.rechooseBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyPathActivity.this,
							CreatePathActivity.class);
					// Passes the existing itinerary's id; the footer button passes 0 instead.
					intent.putExtra("id",
							Integer.parseInt((String) data.get(index).get("id")));
					startActivity(intent);
				}
			});
			String url;
			url = (String) data.get(position).get("imgurl");

			mImageLoader.displayImage(url, viewHolder.mainImg,
					ConstantData.OPTIONS, animateFirstListener);

			viewHolder.addText.setText(String.format(getResources()
					.getString(R.string.hotel_detail_add),
					(String) data.get(position).get("address")));
			viewHolder.nameText.setText((String) data.get(position).get("title"));
			viewHolder.levelText.setText((String) data.get(position).get(
					"levelname"));
			// The playdate is shown in the view with the haoping id, which this holder calls
			// playtimeText.
			viewHolder.playtimeText.setText(String.format(getResources()
					.getString(R.string.mypath_list_playtime),
					(String) data.get(position).get("playdate")));
			return convertView;
		}
	}

	private static class ViewHolder {
		private ImageView mainImg;
		private TextView addText, nameText, levelText, playtimeText;
		private Button delBtn, rechooseBtn;
	}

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

	@Override
	public void onBackPressed() {
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	// 获取行程列表接口
	private class GetDataTask extends
			AsyncTask<Integer, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			SoapObject request = new SoapObject("http://tempuri.org/",
					"getAllMyItinerary");
			request.addProperty("userCode", userName);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			Map<String, Object> result = null;
			try {
				HttpTransportSE httpTransport = new HttpTransportSE(
						"http://www.service.example/dllvxhapp//myitineraryWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				httpTransport.call("http://tempuri.org/getAllMyItinerary",
						envelope);
				Object object = envelope.getResponse();
				System.out.println("返回的数据为============>" + object.toString());
				Gson gson = new Gson();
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

		@Override
		protected void onPostExecute(final Map<String, Object> result) {
			// Dismissed before the result is checked, so the dialog closes on success and on
			// failure alike.
			alertLoading.dissmissProgressDialog();
			if (result != null) {
				data = (List<Map<String, Object>>) result.get("myitinerary");
				// Each successful load builds a new adapter and footer button, replacing the
				// previous adapter.
				final ListView listView = (ListView) findViewById(R.id.listview_mypath);
				MyPathAdapter adapter = new MyPathAdapter(MyPathActivity.this);
				Button buttonFooter = new Button(MyPathActivity.this);
				buttonFooter.setText(R.string.create_mypath_btn_add);
				buttonFooter.setBackgroundResource(R.drawable.btn_yellow_common);
				buttonFooter.setTextColor(getResources().getColor(R.color.white));
				buttonFooter.setTextSize(16);
				buttonFooter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyPathActivity.this,
									CreatePathActivity.class);
							intent.putExtra("id", 0);
							startActivity(intent);
						}
					});
				// The footer is added only on the first load
				if(footFlag){
					// addFooterView runs before setAdapter, an order that older Android versions
					// require.
					listView.addFooterView(buttonFooter);
				}
				footFlag = false;
				listView.setAdapter(adapter);
			} else {
				// On failure the previous data and adapter stay in place, so the list still shows
				// the last successful load.
				ToastUtil.show(MyPathActivity.this, "网络异常");
			}
		}
	}

	/**
	 * Posts the user name and an itinerary id as a form to the delete page and returns the
	 * response body.
	 */
	private class DeletePathTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("usercode", userName);
			// The Integer id is sent as its decimal string, for example 42 becomes "42".
			map.put("id", params[0] + "");
			// Stays empty if the post throws, which onPostExecute treats as a failure.
			String result = "";
			try {
				result = HttpRequester.post(
						"http://www.service.example/dllvxhapp//myitinerarydel.aspx",
						map, null);
				System.out.println("有结果么" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			alertLoading.dissmissProgressDialog();
			// Any non-empty reply counts as success and triggers a reload without a loading
			// dialog; a null or empty reply shows the retry toast.
			if (result != null && !result.equals("")) {

				new GetDataTask().execute(0);
			} else {
				ToastUtil.show(MyPathActivity.this, "删除失败，请重试");
			}

		}

	}

}
