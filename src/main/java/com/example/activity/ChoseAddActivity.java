/*
 * Lets the user pick an attraction from a list loaded through a SOAP call. onCreate shows a
 * loading view and starts GetDataTask. In the background the task fetches the attraction names and
 * parses the reply string into a Map with Gson. onPostExecute then either shows the
 * "attractionsNameInfo" list or switches the loading view to a network error. The "path" extra
 * chooses what a tap does: 0 opens PublishedActivity with the chosen id, and 1 returns the id and
 * title to the caller as a result.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonLoadingView;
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

public class ChoseAddActivity extends Activity implements View.OnClickListener{
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Holds the rows shown by the adapter; item clicks index into this same list by position.
	 */
	private List<Map<String, Object>> data = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_add_list);
		CommonTopView topView=(CommonTopView)findViewById(R.id.chose_add_topview);
		topView.setAppTitle("请选择景点");
		ImageView goback=topView.getGoBack();
		goback.setOnClickListener(this);
		CommonLoadingView.showLoadingView(this , R.id.loading_layout_choseadd_id);
		// Network work runs in doInBackground; its result reaches onPostExecute on the main
		// thread, where the views are changed.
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
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>>{

		@Override
		protected Map<String, Object> doInBackground(Integer... params) { 
			String methodName = "getAttractionsName";		
			String SOAP_ACTION = "http://tempuri.org/" + methodName;
			SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);  //实例化SoapObject对象
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  //创建SoapSerializationEnvelope，并指定SOAP协议版本号
			envelope.setOutputSoapObject(soapObject);   //设置envelope的soapObject属性
			envelope.dotNet = true;  //.net必须设置为true
			String url = "http://www.tourism-service.example/dllvxhapp//attractionWebService.asmx";
			Object response = null;
			Map<String, Object> retMap = null;
			try {		
				HttpTransportSE httpTransportSE = new HttpTransportSE(url);
				// Disables connection reuse for the whole process before the call, not just for
				// this transport.
				System.setProperty("http.keepAlive", "false");
				httpTransportSE.call(SOAP_ACTION,envelope);
				 response = envelope.getResponse();
				 System.out.println("返回的数据为============>"+response.toString());
				 Gson gson = new Gson();       
				 Type type = new TypeToken<Map<String, Object>>(){}.getType();     
			     // Nested JSON arrays and objects come back as lists and maps, so the value under
			     // "attractionsNameInfo" can be cast to a list of maps.
			     retMap = gson.fromJson(response.toString(), type);      
				 System.out.println("============================"+retMap.toString());
				
			} catch (IOException e) {
				
				e.printStackTrace();
			} catch (XmlPullParserException e) {		
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// null on any caught failure, which sends onPostExecute to the network-error branch.
			return retMap;
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				CommonLoadingView.hindLoadingView(ChoseAddActivity.this , R.id.loading_layout_choseadd_id);
				data=(List<Map<String, Object>>) result.get("attractionsNameInfo");
				listView = (ListView)findViewById(R.id.chose_add_list);		
				// Each row shows only the "title" value of its map in search_item_text.
				String[] from = { "title"};
				int[] to = {R.id.search_item_text};
				adapter = new SimpleAdapter(ChoseAddActivity.this, data, R.layout.item_list_search, from, to);
				listView.setAdapter(adapter);
				// getExtras() needs the launching intent to carry at least one extra; when "path"
				// is missing among them it counts as 0.
				final int activity_flag = getIntent().getExtras().getInt("path", 0);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Path values other than 0 and 1 make a tap do nothing.
						if (activity_flag == 0) {
							Intent intent=new Intent(ChoseAddActivity.this, PublishedActivity.class);
							// If "id" is a JSON number, Gson stored it as a Double, so toString()
							// gives a form such as "12.0" rather than "12".
							intent.putExtra("id",data.get(position).get("id").toString());
							startActivity(intent);
						}else if (activity_flag == 1) {
							Intent intent=new Intent();
							intent.putExtra("id",data.get(position).get("id").toString());
							intent.putExtra("title",data.get(position).get("title").toString());
							// The id and title reach the caller only if it started this screen for
							// a result.
							setResult(RESULT_OK, intent);
							finish();
						}
						
					
					}
				});
			}else {
				CommonLoadingView.netError(ChoseAddActivity.this, R.id.loading_layout_choseadd_id);
			}
		}
	}
}
