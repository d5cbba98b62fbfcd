/*
 * Lets the user pick one filter value for a hotel, food or scene listing and returns it to the
 * caller. initNavigationHSV chooses the tab titles by the "filterkey" extra and builds one radio
 * button per title, giving each button an id equal to its index. It checks the tab named by
 * "arraynum" and starts a GetDataTask for it; later tab changes start further tasks through the
 * group listener. Each task calls a SOAP method chosen by the tab index minus offset, parses the
 * JSON reply and lists its ranges. Tapping a row puts the type and the chosen bounds or level in
 * an intent and finishes with RESULT_OK.
 */
package com.example.scene.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;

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

public class FilterListActivity extends Activity implements View.OnClickListener {

	private RadioGroup mRadioGroup;
	private LayoutInflater mInflater;
	private static String[] tabTitle=null;
	private ListView listView = null;
	/**
	 * Rows from the most recently finished task; the item-click listener reads the clicked row
	 * from here.
	 */
	private List<Map<String, Object>> data = null;
	private Map<String, Object> result = null;
	private SimpleAdapter adapter;
	private int filterNum = 0;
	// hotelfilter begins with "附近酒店", no filter: its price and level tabs are 1 and 2, the types the hotel lists read back
	private int offset = 0;
	//不同分类携带的筛选数据不同
	//hotel arrays==hotelfilter
	//food arrays==foodfilter
	//scene arrays==scenfilter
	SharedPreferences preferences = null;
	String userName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_list);

		CommonTopView topView = (CommonTopView) this
				.findViewById(R.id.filter_topview);
		topView.setAppTitle("筛选");
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);

		mRadioGroup = (RadioGroup) findViewById(R.id.filtergroup);
		listView = (ListView) findViewById(R.id.filter_listview);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.initNavigationHSV();

		// The listener is attached after initNavigationHSV, so the initial setChecked there does
		// not fire it; that is why the first fetch is started explicitly inside that loop.
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId equals the tab index because each button's id was set to its
						// position; the -1 sent when the check is cleared gives a null child and
						// is ignored.
						if (mRadioGroup.getChildAt(checkedId) != null) {
							if (!CommonLoadingView.getFlag()) {
								CommonLoadingView.showLoadingView(FilterListActivity.this,
										R.id.loading_layout_scen_filter_id, R.id.filter_listview);
							}
							
							new GetDataTask().execute(checkedId);
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initNavigationHSV() {
		String classStr = this.getIntent().getExtras().getString("filterkey");
		int arraynum = this.getIntent().getExtras().getInt("arraynum");
		// For hotels the first tab is hidden and every tab index is shifted by one. With arraynum
		// 0 the clamp raises it to 1, so tab 1 is checked and its task requests the price range (1
		// - 1 = 0).
		if(classStr.equals("hotel")){
			tabTitle = this.getResources().getStringArray(R.array.hotelfilter);
			offset = 1;
			arraynum = Math.max(arraynum, offset);
		}else if(classStr.equals("food")){
			tabTitle = this.getResources().getStringArray(R.array.foodfilter);
		}else if(classStr.equals("scene")){
			tabTitle = this.getResources().getStringArray(R.array.scenfilter);
		}
		// Any buttons the layout already holds are removed, so that ids 0..n-1 match child
		// positions, which the listener's getChildAt check relies on.
		mRadioGroup.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.filter_radiogroup_item, null);
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setSingleLine(true);
			// Tabs below offset are hidden but still added, which keeps each child's position
			// equal to its id.
			rb.setVisibility(i < offset ? View.GONE : View.VISIBLE);
			rb.setLayoutParams(new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT));
			if (i == arraynum) {
				rb.setChecked(true);
				CommonLoadingView.showLoadingView(this,
						R.id.loading_layout_scen_filter_id, R.id.filter_listview);
				// Only the tab matching arraynum starts a fetch here.
				new GetDataTask().execute(i);
			}
			mRadioGroup.addView(rb);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		}
	}
	
	/**
	 * Runs one filter request. The tab id comes in as the single parameter, and the parsed reply,
	 * or null on failure, goes to onPostExecute on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>>{
		private int filterNum = 0;// each task keeps its own tab, which a later tab's task cannot change

		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			SoapObject soapObject = null;
			// The tab index minus offset selects the service method: 0 for the price range, 1 for
			// the level range, 2 for the ticket range. The same mapping picks the SOAP action
			// below and the reply key in onPostExecute.
			switch (params[0] - offset) {
			case 0:
				filterNum = 0;
				soapObject = new SoapObject("http://tempuri.org/",
							"getAttractionPriceRange");
				break;
			case 1:
				filterNum = 1;
				soapObject = new SoapObject("http://tempuri.org/",
							"getAttractionLevelRange");
				break;
			case 2:
				filterNum = 2;
				soapObject = new SoapObject("http://tempuri.org/",
							"getAttractionTicketRange");
				break;
			
			}
			// The stored login name is sent as userCode; with no saved login it is an empty
			// string.
			preferences = FilterListActivity.this.getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
			userName = preferences.getString("userName", "");
			
			soapObject.addProperty("userCode", userName);
			SoapSerializationEnvelope evelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			evelope.setOutputSoapObject(soapObject);
			evelope.dotNet = true;
			
			// a failed request must not hand back the previous tab's response
			result = null;
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.service.example/dllvxhapp//attractionWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				// The action string has to match the method chosen above, so both switches use the
				// same shifted index.
				switch (params[0] - offset) {
				case 0:
					ht.call("http://tempuri.org/getAttractionPriceRange", evelope);
					break;
				case 1:
					ht.call("http://tempuri.org/getAttractionLevelRange", evelope);
					break;
				case 2:
					ht.call("http://tempuri.org/getAttractionTicketRange", evelope);
					break;
				}
				Object response = evelope.getResponse();
				System.out.println("返回的数据为============>" + response.toString());
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				result = gson.fromJson(response.toString(), type);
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
			// The loading view is hidden for success and failure alike, before the result is
			// checked.
			CommonLoadingView.hindLoadingView(FilterListActivity.this, R.id.loading_layout_scen_filter_id, R.id.filter_listview);
			if (result != null) {
				// filterNum, set in doInBackground, tells which key of the reply holds the list:
				// for hotels, tab 2 gives filterNum 1 and reads levelRange.
				switch (filterNum) {
				case 0:
					data = (List<Map<String, Object>>) result.get("priceRange");
					break;
				case 1:
					data = (List<Map<String, Object>>) result.get("levelRange");
					break;
				case 2:
					data = (List<Map<String, Object>>) result.get("ticketTypeRange");
					break;
				}
				// Each row shows only the entry's name value; the other fields stay in data for
				// the click handler.
				adapter = new SimpleAdapter(FilterListActivity.this,
							data, R.layout.filter_simple_list,
							new String[] { "name" },
							new int[] { R.id.filter_simple_textview });
				listView.setAdapter(adapter);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
						Intent intent = new Intent();
						// Adding offset back restores the tab index, so a hotel price pick returns
						// type 1 and a food price pick returns type 0.
						intent.putExtra("type", filterNum + offset);
						// A price row returns both bounds, a level row returns its level, and a
						// ticket row returns its type under the key Ttype.
						switch (filterNum) {
						case 0:
							intent.putExtra("startPrice", (String)data.get(position).get("startPrice"));
							intent.putExtra("endPrice", (String)data.get(position).get("endPrice"));
							System.out.println("起始价格"+(String)data.get(position).get("startPrice")+"终止价格"+ (String)data.get(position).get("endPrice"));
							break;
						case 1:
							intent.putExtra("level", (String)data.get(position).get("level"));
							System.out.println("星级"+(String)data.get(position).get("level"));
							break;
						case 2:
							intent.putExtra("Ttype", (String)data.get(position).get("type"));
							break;
						}
						// The chosen filter goes back to the caller as the RESULT_OK result, and
						// this screen closes.
						FilterListActivity.this.setResult(RESULT_OK, intent);
						FilterListActivity.this.finish();
					}
				});
			} else {
				Toast.makeText(FilterListActivity.this,
							"网络异常", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
