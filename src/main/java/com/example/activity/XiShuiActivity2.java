/*
 * Shows a news list for one category. onCreate hides the radio filter, shows a loading view and
 * calls submit, which fetches the list as JSON through a Volley queue and parses it into a
 * XinwenBean. On a parsed reply the loading view is hidden, JourAdapter renders each entry's
 * image, title and introduction straight from that bean, and a tap opens ServiceDetailActivity
 * with the entry's news id, title and type "jour". The scroll listener sets the adapter's busy
 * flag while the list flings and redraws the rows on every scroll-state change.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.bean.XinwenBean;
import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class XiShuiActivity2 extends Activity implements View.OnClickListener{

	private ListView jourListView;
	/**
	 * Null until the first parsed reply; the scroll listener that dereferences it is registered
	 * only after it is created.
	 */
	private JourAdapter adapter;
	/**
	 * The parsed reply; the adapter and the click handler read rows from it on every call, so it
	 * is the single source of row data.
	 */
	private XinwenBean xinwenBean;
	private RequestQueue mQueue;
	SharedPreferences preferences;
	String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scencelist);
		CommonTopView topView = (CommonTopView) findViewById(R.id.scence_list_topview);
		topView.setAppTitle("权威发布");
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		RadioGroup rg=(RadioGroup)findViewById(R.id.radio_group_scencelist);
		rg.setVisibility(View.GONE);
		CommonLoadingView.showLoadingView(this,
				R.id.loading_layout_scen_list_id);
		jourListView = (ListView) findViewById(R.id.scence_listview);
	
		// A queue owned by this activity; submit adds its one request to it.
		mQueue= Volley.newRequestQueue(this);
		submit();

	}
	/**
	 * Volley delivers both listeners on the main thread, so they can update views directly.
	 */
	private void submit(){
		String url = "http://www.travel-association.example/dllvxhapp/common.ashx?action=newsList&categoryId=174";
		// 请求json数据
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Gson returns null for an empty body, which is the case the else branch
						// reports as a connection error.
						xinwenBean=new Gson().fromJson(response.toString(), XinwenBean.class);
						if(xinwenBean!=null) {
							CommonLoadingView.hindLoadingView(
									XiShuiActivity2.this,
									R.id.loading_layout_scen_list_id);
							adapter = new JourAdapter(XiShuiActivity2.this);
							jourListView.setAdapter(adapter);
							// Registered only now because the listener calls methods on adapter,
							// which is null before this point.
							jourListView.setOnScrollListener(mScrollListener);
							jourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									Intent intent = new Intent(XiShuiActivity2.this, ServiceDetailActivity.class);
									// The row position indexes the bean's list directly, because
									// the list view has no header rows.
									intent.putExtra("id",xinwenBean.getResult().getList().get(position).getNewsId());
									intent.putExtra("title", xinwenBean.getResult().getList().get(position).getTitle());
									intent.putExtra("type", "jour");
									startActivity(intent);
								}
							});
						}else{
							Toast.makeText(getApplicationContext(),"网络连接错误", Toast.LENGTH_SHORT).show();
						}
			}
			},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(),"网络连接错误", Toast.LENGTH_SHORT).show();

						Log.e("TAG", error.getMessage(), error);
					}
				});

		mQueue.add(stringRequest);

	}

	/**
	 * Reads the stored login name into the activity's fields on the worker thread, sends it as
	 * userCode to a SOAP service and returns the reply parsed as a map, or null when the call or
	 * parse throws.
	 */
	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			String SOAP_ACTION = "http://tempuri.org/getAllJSEcologyInfo";
			String WEB_SERVER_URL = "http://www.travel-association.example/dllvxhapp//jsEcologyWebService.asmx";
			String NAMESPACE = "http://tempuri.org/";
			String METHOD_NAME = "getAllJSEcologyInfo";
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			preferences = getSharedPreferences(
					"autoLogin",
					Context.MODE_PRIVATE);
			userName = preferences.getString(
					"userName",
					"");
			request.addProperty("userCode", userName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			// A local result, so each run starts from null and a failed call cannot return an
			// earlier reply.
			Map<String, Object> result = null;
			try {
				HttpTransportSE httpTranstation = new HttpTransportSE(
						WEB_SERVER_URL);
				System.setProperty("http.keepAlive", "false");
				httpTranstation.call(SOAP_ACTION, envelope);
				// 获取返回的数据
				Object object = envelope.getResponse();
				System.out.println("返回的数据为============>"
						+ object.toString());

				// 解析返回的数据
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				result = gson.fromJson(object.toString(), type);
				System.out
						.println("============================" + result.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
		}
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
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		private TextView nameText;
		private TextView addText;
		private ImageView mainImg;
		private ImageView colImg;
		private Button callBtn;
	}
	/**
	 * Row count and row content are read from xinwenBean at call time; nothing is copied into the
	 * adapter.
	 */
	private class JourAdapter extends BaseAdapter {
		/**
		 * Set by the scroll listener: true only while the list is flinging.
		 */
		private boolean mBusy = false;
		private ImageLoader mImageLoader= ImageLoader.getInstance();

		public JourAdapter(Context context) {
		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			// Needs xinwenBean to be non-null; the adapter is only created after the reply has
			// been checked.
			return xinwenBean.getResult().getList().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the news entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated once and tagged with its holder; a recycled row gets its
			// holder back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(XiShuiActivity2.this);
				convertView = inflater.inflate(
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

			// Reset on every bind because a recycled row keeps whatever state the previous
			// position left on it.
			viewHolder.colImg.setImageResource(R.drawable.collect_small);
			viewHolder.callBtn.setVisibility(View.GONE);
			viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			String url=xinwenBean.getResult().getList().get(position).getImgUrl();
			if (!mBusy) {
				mImageLoader.displayImage(url,
						viewHolder.mainImg, ConstantData.OPTIONS, null);
			} else {
				mImageLoader.displayImage(
						url,
						viewHolder.mainImg, ConstantData.OPTIONS, null);

			}
			// The entry's introduction is shown in the address text, filled into the hotel address
			// format string.
			viewHolder.addText.setText(String.format(getResources().getString(R.string.hotel_detail_add),
					xinwenBean.getResult().getList().get(position).getIntroduction()));
			viewHolder.nameText.setText( xinwenBean.getResult().getList().get(position).getTitle());

			return convertView;
		}

	}

	/**
	 * Touch scrolling and idle clear the busy flag, and a fling sets it; every state change then
	 * rebinds the visible rows. Example: a fling sets busy to true and rebinds, and when the list
	 * settles to idle busy returns to false and the rows are rebound again.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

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
}
