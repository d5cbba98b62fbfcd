/*
 * Shows a news list fetched with Volley. onCreate shows the loading view, creates a request queue
 * and calls submit, which sends a GET for one news category and parses the JSON reply into a
 * XinwenBean with Gson. In the main-thread success callback, a failed parse shows a network-error
 * toast; otherwise the callback hides the loading view, attaches JourAdapter and the scroll
 * listener, and makes item clicks open ServiceDetailActivity. The error callback shows the same
 * toast. The adapter and the click handler both read rows through
 * xinwenBean.getResult().getList(), so that field must be set before the adapter is attached.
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
import com.google.gson.JsonSyntaxException;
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

public class SiJiActivity2 extends Activity implements OnClickListener {

	private ListView jourListView;
	private JourAdapter adapter;
	SharedPreferences preferences;
	String userName;
	/**
	 * Created once in onCreate and filled by submit; Volley delivers both response callbacks on
	 * the main thread, so they can touch views directly.
	 */
	private RequestQueue mQueue;

	
	/**
	 * The parsed reply; null until the first parse succeeds, and set back to null when the body is
	 * not valid JSON.
	 */
	private XinwenBean xinwenBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scencelist);
		CommonTopView topView = (CommonTopView) findViewById(R.id.scence_list_topview);
		topView.setAppTitle("特色温泉");
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group_scencelist);
		radioGroup.setVisibility(View.GONE);

		CommonLoadingView.showLoadingView(this,
				R.id.loading_layout_scen_list_id);

		jourListView = (ListView) findViewById(R.id.scence_listview);
		
		 // The queue starts its worker threads when created, so it is ready when submit adds the
		 // request right after.
		 mQueue = Volley.newRequestQueue(this); 
		  
		 submit();  

	}


	private void submit() {  
	 
        // The category id is fixed in the query string, so this screen always requests the same
        // category.
        String url = "http://app.service.example/api/common.ashx?action=newsList&categoryId=175";  
  
        // Without a method argument, StringRequest sends a GET and hands the body to onResponse as
        // a String.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {  
                    @Override  
                    public void onResponse(String response) {  
                     
                     try {
                         // Gson fills XinwenBean's fields by name from the JSON and leaves any
                         // field that is absent as null.
                         xinwenBean = new Gson().fromJson(response.toString(), XinwenBean.class);
                     } catch (JsonSyntaxException e) {
                         xinwenBean = null; // not JSON, such as an error page: the error below
                     }
                     
                     // Only a non-null bean reaches the list; in the else branch the loading view
                     // stays up behind the toast.
                     if (xinwenBean != null) {
                     
        				CommonLoadingView.hindLoadingView(SiJiActivity2.this,
        						R.id.loading_layout_scen_list_id);

        				adapter = new JourAdapter(SiJiActivity2.this);
        				jourListView.setAdapter(adapter);
        				jourListView.setOnScrollListener(mScrollListener);
        				jourListView.setOnItemClickListener(new OnItemClickListener() {

        					@Override
        					public void onItemClick(AdapterView<?> parent, View view,
        							int position, long id) {
        						Intent intent = new Intent(SiJiActivity2.this,
        								ServiceDetailActivity.class);

        						// Extras are read from the bean's list at the clicked position,
        						// the same order in which the adapter shows the rows.
        						intent.putExtra("id", xinwenBean.getResult().getList().get(position).getNewsId());
        						intent.putExtra("title", xinwenBean.getResult().getList().get(position).getTitle());
        						intent.putExtra("type", "jour");

        						startActivity(intent);

        					}
        				});

        			} else {
        				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
        			}
                    
                    }
                    
                }, new Response.ErrorListener() {  
                    @Override  
                    public void onErrorResponse(VolleyError error) {  
                       
                    	 // Timeouts, HTTP error statuses and unreachable hosts arrive here instead
                    	 // of at onResponse.
                    	 Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
                        Log.e("TAG", error.getMessage(), error);  
                    }  
                });  
  
        //将StringRequest对象添加进RequestQueue消息队列中   
        mQueue.add(stringRequest);  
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
	 * Calls the SOAP service on a worker thread with the saved user name as userCode, and returns
	 * the parsed map, or null when an I/O, XML or null-pointer error is caught.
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
				// System properties are process-wide, so this keep-alive setting applies to every
				// later connection that reads it.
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
				// Gson turns nested arrays into lists, nested objects into maps and numbers into
				// Doubles for this Map<String, Object> target.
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
		}

	}

	/**
	 * Binds each news item of the parsed bean to a list row, recycling item views through the
	 * ViewHolder stored in each view's tag.
	 */
	private class JourAdapter extends BaseAdapter {
		public JourAdapter(Context context) {
		}

		private boolean mBusy = false;

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		private ImageLoader mImageLoader = ImageLoader.getInstance();

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			// Every adapter call walks xinwenBean.getResult().getList(), so the bean must hold a
			// non-null result and list from the moment the adapter is attached.
			return xinwenBean.getResult().getList().size();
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
				convertView = LayoutInflater.from(SiJiActivity2.this).inflate(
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
			
			// Recycled rows are reset to the plain favourite icon on every bind.
			viewHolder.colImg.setImageResource(R.drawable.collect_small);
			
			// The call button is hidden on each bind, and its click handler does nothing.
			viewHolder.callBtn.setVisibility(View.GONE);
			viewHolder.callBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

			String imgUrl = xinwenBean.getResult().getList().get(position).getImgUrl();
			if (!mBusy) {
				// No loading listener is passed, so nothing here tracks or animates finished
				// loads; display depends only on ConstantData.OPTIONS.
				mImageLoader.displayImage(imgUrl, viewHolder.mainImg,
						ConstantData.OPTIONS, null);
			} else {
				mImageLoader.displayImage(imgUrl, viewHolder.mainImg,
						ConstantData.OPTIONS, null);
			}
			// The news introduction is placed in the address line through the same
			// hotel_detail_add format string.
			viewHolder.addText.setText(String.format(
					getResources().getString(R.string.hotel_detail_add), xinwenBean.getResult().getList().get(position).getIntroduction()));

			viewHolder.nameText.setText(xinwenBean.getResult().getList().get(position).getTitle());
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
	 * Marks the adapter busy only during a fling. The listener is attached in onResponse only
	 * after adapter is assigned, so adapter is not null in these callbacks.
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
