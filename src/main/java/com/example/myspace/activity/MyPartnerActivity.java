/*
 * Shows the signed-in user's itineraries, each with its count of travel companions. initView loads
 * the list layout and reads the saved user name, and onCreate then starts GetDataTask behind a
 * progress dialog. GetDataTask calls a SOAP web service on a background thread and parses the
 * reply's text as JSON with Gson. Back on the UI thread it stores the reply's "myitinerary" list
 * in the shared data field. An empty list swaps in a no-itinerary layout that links to
 * MyPathActivity; otherwise MyPartnerAdapter renders data, and tapping a row with companions opens
 * PartnerListActivity.
 */
package com.example.myspace.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyPartnerActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private ImageLoader mImageLoader;
	/**
	 * One dialog helper is shared, so every outcome of GetDataTask must dismiss the dialog that
	 * onCreate shows.
	 */
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	private MyPartnerAdapter adapter;
	/**
	 * Stays null until GetDataTask succeeds; the adapter and the row click listener both read rows
	 * from it by position.
	 */
	private List<Map<String, Object>> data = null;
	SharedPreferences preferences;
	/**
	 * Falls back to an empty string when nothing was saved under "userName", and is sent as the
	 * userCode parameter.
	 */
	String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because onPostExecute uses listView and the loading dialog is
		// shown over this layout.
		initView();
		
		alertLoading.showProgressDialog(this,
				R.string.common_data_loading, true);
		// doInBackground never reads the 0 argument.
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

	private void initView() {
		setContentView(R.layout.activity_mypartner_list);
		preferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
		userName = preferences.getString("userName", "");
		CommonTopView topView = (CommonTopView)findViewById(R.id.my_partner_topview);
		topView.setAppTitle("同行人");
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);

		mImageLoader = ImageLoader.getInstance();
		listView = (ListView) findViewById(R.id.my_partner_listview);
	}

	// Layout shown when the user has no itinerary yet
	private void init(){
		// Replaces the whole content view, so the ListView found in initView is no longer on
		// screen; the top view and button ids here belong to this second layout.
		setContentView(R.layout.activity_partner_nopath);
		CommonTopView topView = (CommonTopView)findViewById(R.id.my_partner_notopview);
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);
		topView.setAppTitle("同行人");
		Button button = (Button)findViewById(R.id.my_partner_to_mypath);
		button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Clicks from both layouts land here; the itinerary button exists only in the no-itinerary
		// layout.
		switch (v.getId()) {
		case R.id.goback:
			MyPartnerActivity.this.finish();
			break;
		case R.id.my_partner_to_mypath:
			Intent intent = new Intent(MyPartnerActivity.this, MyPathActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * The row count is data.size(), and both getItem and getItemId just return the position.
	 */
	private class MyPartnerAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates and looks up the row's views only when no recycled view is given, then
			// caches them in a ViewHolder kept as the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MyPartnerActivity.this)
						.inflate(R.layout.item_listview_mypartner, null);
				viewHolder.mainImg = (ImageView) convertView
						.findViewById(R.id.partnerlist_main_img);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.partnerlist_name_text);
				viewHolder.addText = (TextView) convertView
						.findViewById(R.id.partnerlist_adress_text);
				viewHolder.levelText = (TextView) convertView
						.findViewById(R.id.partnerlist_level_text);
				viewHolder.playtimeText = (TextView) convertView
						.findViewById(R.id.partnerlist_playtime_text);
				viewHolder.partnerText = (TextView) convertView
						.findViewById(R.id.partnerlist_partner_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String url;
			url = (String) data.get(position).get("imgurl");

			// The image loads asynchronously; animateFirstListener fades it in only the first time
			// that URL finishes loading.
			mImageLoader.displayImage(url, viewHolder.mainImg,
					ConstantData.OPTIONS, animateFirstListener);

			// Every field is cast to String, so the service must send these values as JSON
			// strings, since Gson turns a JSON number into a Double.
			viewHolder.addText.setText(String.format(getResources()
					.getString(R.string.hotel_detail_add), (String) MyPartnerActivity.this
					.data.get(position).get("address")));
			viewHolder.nameText.setText((String) MyPartnerActivity.this.data
					.get(position).get("title"));
			viewHolder.levelText.setText((String) MyPartnerActivity.this.data
					.get(position).get("levelname"));
			viewHolder.playtimeText.setText(String.format(getResources()
					.getString(R.string.mypath_list_playtime),
					(String) MyPartnerActivity.this.data.get(position).get(
							"playdate")));

			viewHolder.partnerText.setText(String.format(getResources()
					.getString(R.string.mypartner_list_partner),
					(String) MyPartnerActivity.this.data.get(position).get(
							"togethercnt")));
			return convertView;
		}

	}

	private static class ViewHolder {
		private ImageView mainImg;
		private TextView addText, nameText, levelText, playtimeText,
				partnerText;
	}

	/**
	 * Fades an image in only on the first successful load of its URI and records the URI so later
	 * loads show it without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The list is static, so it outlives the adapter and the activity instance; the
		 * synchronized wrapper allows access from any thread.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first load of URI u runs a 500 ms fade and adds u; when a recycled
				// row shows u again, contains is true and no fade runs.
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
		// Clearing makes images fade in again the next time the screen opens; leaving through the
		// top bar's back icon calls finish and skips this.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	private class GetDataTask extends
			AsyncTask<Integer, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			SoapObject request = new SoapObject("http://tempuri.org/",
					"getTravelTogetherCnt");
			System.out.println(userName+"sssssssss");
			request.addProperty("userCode", userName);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Matches the message encoding that .NET ASMX services expect.
			envelope.dotNet = true;
			Map<String, Object> result = null;
			try {
				HttpTransportSE httpTransport = new HttpTransportSE(
						"http://www.service.example/dllvxhapp//myitineraryWebService.asmx");
				// This system property applies to the whole process, not just this call.
				System.setProperty("http.keepAlive", "false");
				httpTransport.call("http://tempuri.org/getTravelTogetherCnt", envelope);
				// The response's string form is expected to be one JSON object.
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
			if (result != null) {
				// Gson parses a JSON array of objects as a List of Maps, so this cast holds when
				// the key holds such an array.
				data = (List<Map<String, Object>>) result.get("myitinerary");
				// An empty list swaps in the no-itinerary layout; each branch dismisses the dialog
				// itself.
				if(data.size() == 0){
					init();
					alertLoading.dissmissProgressDialog();
				}else{
				adapter = new MyPartnerAdapter();
				listView.setAdapter(adapter);
				alertLoading.dissmissProgressDialog();

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// togethercnt is parsed as an int: 0 shows a toast, a positive count opens
						// the partner list, and a negative count does nothing.
						if(Integer.parseInt((String) data.get(position).get("togethercnt")) == 0 ){
							ToastUtil.show(MyPartnerActivity.this, "好可惜啊，该行程没有同行人哦");
						}else if(Integer.parseInt((String) data.get(position).get("togethercnt")) > 0 ){
							Intent intent = new Intent(MyPartnerActivity.this,
								PartnerListActivity.class);
							// The itinerary's id string is parsed and passed under
							// "myItineraryId".
							intent.putExtra("myItineraryId", Integer.parseInt((String) data.get(position).get(
								"id")));
							
						startActivity(intent);
						}
						
					}
				});
				}

			} else {
				alertLoading.dissmissProgressDialog();
				ToastUtil.show(MyPartnerActivity.this, "网络异常");
			}
		}
	}

}
