/*
 * Lists the signed-in user's shares, lets the user open each one by type, and deletes them through
 * a SOAP web service. onCreate shows the placeholder layout and a spinner and starts ShareTask.
 * ShareTask reads the stored user name, fetches the JSON share list off the UI thread, and on the
 * UI thread either shows the placeholder or fills the list through ColAdapter. ColAdapter's delete
 * icon starts DeleteShareTask with the share id and type, and a successful delete runs ShareTask
 * again to reload. userName is written by ShareTask and read by DeleteShareTask, so a delete
 * depends on a completed load.
 */
package com.example.myspace.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.activity.ServiceDetailActivity;
import com.example.activity.VideoDetailActivity;
import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonTopView;
import com.example.food.activity.FoodActivity;
import com.example.hotel.activity.HotelActivity;
import com.example.scene.activity.SceneDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 我的分享
 *
 */
public class MyShareActivity extends Activity implements OnClickListener{

	private ProgressDialog progDialog = null;
	
	/**
	 * One spinner serves the load, the delete and the reload. Every onPostExecute branch dismisses
	 * it.
	 */
	private CommonAlertLoading alertLoading = new CommonAlertLoading();

	/**
	 * Replaced by each ShareTask completion, including the reload after a delete. Adapter calls
	 * and click handlers read it by position.
	 */
	private List<Map<String, Object>> data = null;

	private ListView shareList;
	
	SharedPreferences preferences;
	/**
	 * Written on ShareTask's background thread and then sent as userCode by DeleteShareTask.
	 */
	String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		// The placeholder layout also contains collect_listview, which onPostExecute shows or
		// hides over the placeholder image and text.
		setContentView(R.layout.my_space_no_item);
		CommonTopView commonTopView=(CommonTopView)findViewById(R.id.my_space_topview_common);
		commonTopView.setAppTitle("我的分享");
		ImageView backView=commonTopView.getGoBack();
		backView.setOnClickListener(this);
		
		alertLoading.showProgressDialog(this,
				R.string.common_data_loading, true);
		// The empty-string argument is not read by doInBackground.
		new ShareTask().execute("");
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
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * 从服务器获取分享列表
	 * 
	 */
	private class ShareTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// 创建SoapObject对象
			SoapObject request = new SoapObject("http://tempuri.org/",
					"getAllSharesInfo");
			// The stored login is read again on every run, so each reload sends the current user
			// name. It is empty text if no name is stored.
			preferences=getSharedPreferences("autoLogin", Activity.MODE_PRIVATE);
			userName=preferences.getString("userName", "");
			request.addProperty("userCode", userName);

			// 创建SoapSerializationEnvelope对象，同时指定soap版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// 设置与.NET提供的Web Service保持较好的兼容性
			envelope.dotNet = true;
			Map<String, Object> shareRes = null;
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.app-server.example/app//sharesWebService.asmx");
				// Sets a process-wide system property before the call, so it also affects other
				// HTTP connections in the app.
				System.setProperty("http.keepAlive", "false");
				ht.call("http://tempuri.org/getAllSharesInfo",
						envelope);
				// The response text is parsed as a JSON object. Gson gives lists of maps for
				// arrays and Double for numbers.
				Object object = envelope.getResponse();
				System.out.println("返回的数据为============>" + object.toString());
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				shareRes = gson.fromJson(object.toString(), type);
				System.out.println("============================"
						+ shareRes.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				// Catches, for example, a null response or a JSON null, which leaves shareRes null
				// so onPostExecute shows the network toast.
				e.printStackTrace();
			}
			return shareRes;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result!=null){
				alertLoading.dissmissProgressDialog();
				data = (List<Map<String, Object>>) result
						.get("shares");
				shareList = (ListView) findViewById(R.id.collect_listview);
				// For an empty list the list view is hidden and the placeholder gets the share
				// image and message.
				if (data.isEmpty()) {
					shareList.setVisibility(View.GONE);
					ImageView image = (ImageView) findViewById(R.id.my_space_no_item_image);
					image.setImageResource(R.drawable.myfx_1);
					TextView text = (TextView) findViewById(R.id.my_space_no_item_text);
					text.setText("你还没有分享哦~");
				} else {
					// Set explicitly because the same view is reused across reloads and may have
					// been hidden by an earlier empty result.
					shareList.setVisibility(View.VISIBLE);
					// A new adapter on each reload replaces the old one, rather than refreshing
					// it.
					ColAdapter adapter = new ColAdapter();
					shareList.setAdapter(adapter);
					shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The type arrives as text such as "3". Types 1, 2, 3, 4 and 12 open
							// scene, hotel, food, hotel and video detail screens. Other types fall
							// through to the check below or open nothing.
							switch (Integer.parseInt((String) data.get(position).get("type"))) {
							case 1:
								Intent intent1 = new Intent(MyShareActivity.this,
										SceneDetailActivity.class);
								intent1.putExtra("id", (String)data.get(position).get(
										"shareId"));
								intent1.putExtra("title", (String) data.get(position).get("name"));
								startActivity(intent1);
								break;
							case 2:
								Intent intent2 = new Intent(MyShareActivity.this,
										HotelActivity.class);
								intent2.putExtra("id", (String)data.get(position).get(
										"shareId"));
								intent2.putExtra("title", (String) data.get(position).get("name"));
								startActivity(intent2);
								break;
							case 3:
								Intent intent3 = new Intent(MyShareActivity.this,
										FoodActivity.class);
								intent3.putExtra("id", (String)data.get(position).get(
										"shareId"));
								intent3.putExtra("title", (String) data.get(position).get("name"));
								startActivity(intent3);
								break;
							case 4:
								Intent intent4 = new Intent(MyShareActivity.this,
										HotelActivity.class);
								intent4.putExtra("id", (String)data.get(position).get(
										"shareId"));
								intent4.putExtra("title", (String) data.get(position).get("name"));
								startActivity(intent4);
								break;
							case 12:
								Intent videoIntent = new Intent(MyShareActivity.this,
										VideoDetailActivity.class);
								videoIntent.putExtra("id", (String)data.get(position).get(
										"shareId"));
								videoIntent.putExtra("title", (String) data.get(position).get("name"));
								startActivity(videoIntent);
								break;
							default:
								break;
							}
							
							// 类型8到11进入服务详情
							if(Integer.parseInt((String)data.get(position).get("type"))<12&&Integer.parseInt((String)data.get(position).get("type"))>7){
								Intent intent = new Intent(MyShareActivity.this,
										ServiceDetailActivity.class);
								intent.putExtra("id", (String)data.get(position).get(
										"shareId"));
								intent.putExtra("title", (String) data.get(position).get("name"));
								intent.putExtra("type", (String) data.get(position).get("type"));
								startActivity(intent);
							}
						}

					});
				}
			}else{
				alertLoading.dissmissProgressDialog();
				Toast.makeText(MyShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * params[0] is the share id and params[1] is its type as text. It reuses userName from the
	 * last ShareTask.
	 */
	private class DeleteShareTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// 创建SoapObject对象
			SoapObject request = new SoapObject("http://tempuri.org/",
					"deleteShare");
			request.addProperty("userCode", userName);
			request.addProperty("attId", params[0]);
			// The type is sent to the service as an integer, so params[1] must be integer text.
			request.addProperty("type", Integer.parseInt(params[1]));
			// 创建SoapSerializationEnvelope对象，同时指定soap版本号
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// 设置与.NET提供的Web Service保持较好的兼容性
			envelope.dotNet = true;
			Map<String, Object> deleteRes = null;
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.app-server.example/app//sharesWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				ht.call("http://tempuri.org/deleteShare",
						envelope);
				Object object = envelope.getResponse();
				System.out.println("删除返回的数据为============>" + object.toString());
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				deleteRes = gson.fromJson(object.toString(), type);
				System.out.println("============================"
						+ deleteRes.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// Null on any caught failure, which onPostExecute reports as a network problem.
			return deleteRes;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result!=null){
				alertLoading.dissmissProgressDialog();
				// Compares with the string "true", so the reply's success field must be a JSON
				// string. A JSON boolean true would be a Boolean and not match.
				if (result.get("success").equals("true")) {
					Toast.makeText(MyShareActivity.this, result.get("mesg").toString(),
							Toast.LENGTH_SHORT).show();
					// On success the whole list is fetched again instead of removing the row
					// locally. That reload's onPostExecute dismisses the spinner once more.
					new ShareTask().execute("");
				} else {
					Toast.makeText(MyShareActivity.this, result.get("mesg").toString(),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				alertLoading.dissmissProgressDialog();
				Toast.makeText(MyShareActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * mainImg holds the row's delete icon, and numText holds its 1-based index.
	 */
	private static class ViewHolder {
		private ImageView mainImg;
		private TextView nameText;
		private TextView numText;
	}

	//自定义适配器
	private class ColAdapter extends BaseAdapter {

		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyShareActivity.this).inflate(
						R.layout.collect_list_item, null);
				holder.mainImg = (ImageView) convertView
						.findViewById(R.id.collect_delete_img);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.collect_title_text);
				holder.numText = (TextView) convertView
						.findViewById(R.id.collect_num_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			holder.nameText.setText((String)data.get(position).get("name"));
			// For example, position 0 shows "1.".
			holder.numText.setText(position + 1 + ".");
			
			final int p=position;
			holder.mainImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertLoading.showProgressDialog(MyShareActivity.this,
							R.string.common_request_loading, false);
					// Reads data when the icon is tapped, so it uses the list as it stands then.
					// Both values are sent as text, and the type is parsed back to an integer in
					// doInBackground.
					new DeleteShareTask().execute(data.get(p).get(
							"shareId").toString(),data.get(p).get(
									"type").toString());
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the share map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
