/*
 * Lists the signed-in user's travel logs from a SOAP web service and lets each one be opened or
 * deleted, or a new one written. initView starts GetLogTask. In the background it reads the stored
 * user name, fetches the logs as a JSON string and parses it with Gson. Back on the UI thread it
 * keeps the "travellog" list in the shared data field, then either shows an empty state or binds
 * DiaryAdapter. Each row's delete icon runs DeleteLogTask, which reuses that user name and reloads
 * through GetLogTask on success. The top-right button opens the diary editor and closes this
 * screen.
 */
package com.example.myspace.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonTopView;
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
 * 我的日志界面
 */
public class MyDiaryActivity extends Activity implements View.OnClickListener{
	/**
	 * Log rows from the latest load. The adapter and listeners read "title", "subtitle",
	 * "insertDate", "viewCnt" and "id" from each map.
	 */
	private List<Map<String, Object>> data = null;
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	private LinearLayout linearLayout;
	SharedPreferences preferences;
	/**
	 * Assigned by GetLogTask before any row is bound. DeleteLogTask is started only from a row, so
	 * it sends the same user code.
	 */
	String userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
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
		setContentView(R.layout.my_space_no_item);
		/*初始化titls*/
		CommonTopView topView = (CommonTopView)findViewById(R.id.my_space_topview_common);
		topView.setAppTitle("我的旅游日志");
		ImageView goBack = topView.getGoBack();
		ImageView rightBtn = topView.getRightButton();
		rightBtn.setImageResource(R.drawable.rizhi_1);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		goBack.setOnClickListener(this);
		
		// Its background switches between transparent and white depending on whether the loaded
		// list is empty.
		linearLayout = (LinearLayout)findViewById(R.id.diary_list_layout);
		alertLoading.showProgressDialog(this, R.string.common_data_loading, true);
		new GetLogTask().execute("");
	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.goback:
               finish();
               break;
        // Because this screen finishes, leaving the editor does not return to this list.
        case R.id.rightButton:
        	   Intent intent = new Intent(MyDiaryActivity.this,DiaryEditActivity.class);
        	   startActivity(intent);
        	   finish();
        	   break;
        }
	}
	
	/*删除日志*/
	private class DeleteLogTask extends AsyncTask<String, Integer, Map<String, Object>>{
		
		
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Sends only the user code and the log id given as params[0].
			SoapObject request = new SoapObject("http://tempuri.org/","deleteTravelLog");
			request.addProperty("userCode", userName);
			request.addProperty("id", params[0]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Makes ksoap2 encode the request the way .NET ASMX services expect.
			envelope.dotNet = true;
			HttpTransportSE transport;
			Map<String, Object> deleteRes = null;
		try {
			transport = new HttpTransportSE("http://www.tourism-app.example/dllvxhapp//travelLogWebService.asmx");
			  // Process-wide JVM setting that turns off HTTP keep-alive for every later
			  // connection.
			  System.setProperty("http.keepAlive", "false");
			    transport.call("http://tempuri.org/deleteTravelLog", envelope);
			    // Only the response's string form is used, and it must be a JSON object. A null
			    // response throws NullPointerException, which is caught below and leaves deleteRes
			    // null.
			    Object result = envelope.getResponse();
			    System.out.println("删除返回的数据为============>" + result.toString());
			    Gson gson = new Gson();
		        Type type = new TypeToken<Map<String, Object>>() {}.getType();
		        deleteRes = gson.fromJson(result.toString(), type);
		        System.out.println("============================"+deleteRes.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
				e.printStackTrace();
				}
			return deleteRes;
	}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result != null){
				alertLoading.dissmissProgressDialog();
			// Matches only if success is the JSON string "true"; an unquoted JSON true becomes a
			// Boolean and takes the else branch.
			if(result.get("success").equals("true")){
				Toast.makeText(MyDiaryActivity.this, result.get("mesg").toString(), 100).show();
				// On success the whole list is fetched again and a fresh adapter is bound.
				new GetLogTask().execute("");
			}else{
				Toast.makeText(MyDiaryActivity.this, result.get("mesg").toString(), 100).show();
			}
		}else{
			alertLoading.dissmissProgressDialog();
			// A null result means one of the caught exceptions occurred in doInBackground.
			Toast.makeText(MyDiaryActivity.this, "网络异常", 100).show();
		}
	}
}
	
	/*旅游日志的内容读取*/
	private class GetLogTask extends AsyncTask<String, Integer, Map<String, Object>>{
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			SoapObject request = new SoapObject("http://tempuri.org/","getAllTravelLog");
			// Reads the same "autoLogin" preferences as the other screens and falls back to an
			// empty user code if no name is stored.
			preferences=getSharedPreferences("autoLogin", MODE_PRIVATE);
			userName=preferences.getString("userName", "");
			request.addProperty("userCode", userName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE transport;
			Map<String, Object> logRes = null;
		try {
			transport = new HttpTransportSE("http://www.tourism-app.example/dllvxhapp//travelLogWebService.asmx");
			  System.setProperty("http.keepAlive", "false");
			    transport.call("http://tempuri.org/getAllTravelLog", envelope);
			    Object result = envelope.getResponse();
			    System.out.println("删除返回的数据为============>" + result.toString());
			    Gson gson = new Gson();
		        Type type = new TypeToken<Map<String, Object>>() {}.getType();
		        logRes = gson.fromJson(result.toString(), type);
		        System.out.println("============================"+logRes.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
 	    }
			return logRes;		
	}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result != null){
				alertLoading.dissmissProgressDialog();
				// Replaces the shared list that DiaryAdapter and the click listener below read.
				data = (List<Map<String, Object>>) result.get("travellog");
				ListView listView = (ListView)findViewById(R.id.collect_listview);
			// Empty list: hide the ListView and fill the layout's empty-state image and text
			// instead.
			if(data.isEmpty()){
				linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
				listView.setVisibility(View.GONE);
				ImageView img = (ImageView) findViewById(R.id.my_space_no_item_image);
				img.setImageResource(R.drawable.rizhi_4);
				TextView textView = (TextView) findViewById(R.id.my_space_no_item_text);
				textView.setText("暂无旅游日志哦，快去写一篇吧~");
			}else{
				linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
				listView.setVisibility(View.VISIBLE);
			DiaryAdapter adapter=new DiaryAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(MyDiaryActivity.this,DiaryDetailActivity.class);
					// The id must be a JSON string, because Gson maps JSON numbers to Double and
					// this cast expects String.
					intent.putExtra("id", (String)data.get(position).get("id"));
					startActivity(intent);
				}
			});
		}
		}else{
			alertLoading.dissmissProgressDialog();
			Toast.makeText(MyDiaryActivity.this, "网络异常", 100).show();
		}
		}

	}
	                    
	/**
	 * Holds a row's six views in its tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		private TextView titleText,subText,uploadText,viewText;
		private ImageView colImg,delImg;
       
	}
	
	/*旅游日志适配器*/
    private class DiaryAdapter extends BaseAdapter{
		
		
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView=LayoutInflater.from(MyDiaryActivity.this).inflate(R.layout.diary_list_item, null);
				viewHolder.colImg = (ImageView)convertView.findViewById(R.id.diary_collect_img);
				viewHolder.delImg = (ImageView)convertView.findViewById(R.id.diary_delete_img);
				viewHolder.titleText = (TextView)convertView.findViewById(R.id.diary_list_title);
				viewHolder.subText = (TextView)convertView.findViewById(R.id.diary_list_subtitle);
				viewHolder.uploadText = (TextView)convertView.findViewById(R.id.diary_upload_time1);
				viewHolder.viewText = (TextView)convertView.findViewById(R.id.diary_list_viewcount1);
				
				// Hidden only when a row is first inflated. Recycled rows were all created on this
				// same path, so the view stays hidden.
				viewHolder.colImg.setVisibility(View.GONE);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder= (ViewHolder) convertView.getTag();
			}
			
				/*日志的内容*/
				viewHolder.titleText.setText((String)data.get(position).get("title"));
				viewHolder.subText.setText((String)data.get(position).get("subtitle"));
				viewHolder.uploadText.setText((String)data.get(position).get("insertDate"));
				// viewCnt is cast to String, so the service must send it quoted; an unquoted count
				// would arrive as a Double.
				viewHolder.viewText.setText((String)data.get(position).get("viewCnt"));
					/*删除点击事件*/
						  final int p = position;
						  viewHolder.delImg.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Non-cancelable dialog, dismissed in DeleteLogTask.onPostExecute
								// on either outcome.
								alertLoading.showProgressDialog(MyDiaryActivity.this, R.string.common_request_loading, false);
								new DeleteLogTask().execute(data.get(p).get("id").toString());
							}
						});
			return convertView;
		}


	}

}
