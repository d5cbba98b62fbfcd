/*
 * Shows a list of news items from one category and opens a detail screen when a row is tapped.
 * onCreate shows a loading view and calls submit(), which sends a Volley GET request. The response
 * is parsed with Gson into the shared xinwenBean field. JourAdapter and the click listener both
 * read rows straight from that field. The scroll listener flips the adapter's busy flag by scroll
 * state and redraws the rows. GetDataTask is a separate SOAP request for a map keyed by the saved
 * user name, and its onPostExecute does nothing with the result.
 */
package com.example.activity;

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

import association.tourism.com.dl.daliantourismassociation.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.activity.refresh.BaseActivity;
import com.example.bean.XinwenBean;
import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.example.provider.MySharedPreference;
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

public class ChiHuoActivity2 extends BaseActivity implements View.OnClickListener{
	private ListView jourListView;
	private JourAdapter adapter;
 /**
  * Set only by a successful parse in onResponse; every row, count and click lookup reads this one
  * object, so replacing it changes what the list shows on the next redraw.
  */
 private XinwenBean xinwenBean;
 private RequestQueue mQueue;
 SharedPreferences preferences;
 String userName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scencelist);
        // The user name saved under "autoLogin" defaults to the empty string when absent; in this
        // class it is sent only as the userCode of the SOAP request in GetDataTask.
        preferences=getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
        userName=preferences.getString("userName", "");	
		CommonTopView topView=(CommonTopView)findViewById(R.id.scence_list_topview);	
		topView.setAppTitle("农家乐 ");
        ImageView backImageView=topView.getGoBack();
        backImageView.setOnClickListener(this);
        
        
    
        RadioGroup groupRadioGroup=(RadioGroup)findViewById(R.id.radio_group_scencelist);
        // The radio group belongs to the shared layout but has no role on this screen, so it is
        // hidden.
        groupRadioGroup.setVisibility(View.GONE);
        // The loading view stays up until a parse succeeds; on either failure path only a toast
        // appears and the loading view is not hidden.
        CommonLoadingView.showLoadingView(this, R.id.loading_layout_scen_list_id);
        jourListView = (ListView) findViewById(R.id.scence_listview);
        // The queue belongs to this activity and is used only for the single request sent from
        // submit().
        mQueue=Volley.newRequestQueue(this);
        submit();
    
    
    }
    private void submit(){
    	   // The category is fixed in the query string, so this screen always lists the same
    	   // category.
    	   String url="http://www.tourism-service.example/dllvxhapp/common.ashx?action=newsList&categoryId=178";
    	   StringRequest stringRequest = new StringRequest(url,    
    		        new Response.Listener<String>() {                     
    		            @Override    
    		            public void onResponse(String response) {   
    		            	
    		            	// Gson returns null for an empty body, which leads to the error branch
    		            	// below; so does a body that is not valid JSON, such as an error page.
    		            	try {
    		            		// response is already a String, so toString() returns it
    		            		// unchanged.
    		            		xinwenBean=new Gson().fromJson(response.toString(), XinwenBean.class);
    		            	} catch (JsonSyntaxException e) {
    		            		xinwenBean=null;
    		            	}
    		            	
    		                if(xinwenBean!=null){
    		                	   CommonLoadingView.hindLoadingView(ChiHuoActivity2.this, R.id.loading_layout_scen_list_id);
    		                	   // The adapter is built only after xinwenBean is non-null, since
    		                	   // getCount and getView read it directly.
    		                	   adapter=new JourAdapter(ChiHuoActivity2.this);
    		                       jourListView.setAdapter(adapter);
    		                       //滑动ListView加载数据
    		                       jourListView.setOnScrollListener(mScrollListener);
    		                       //列表点击事件
    		                       jourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		    					@Override
    		    					public void onItemClick(AdapterView<?> parent, View view,
    		    							int position, long id) {
    		    						Intent intent=new Intent(ChiHuoActivity2.this, ServiceDetailActivity.class);
    		    						// position indexes the same list the adapter shows, so the
    		    						// detail screen gets the id and title of the row that was
    		    						// tapped.
    		    						intent.putExtra("id", xinwenBean.getResult().getList().get(position).getNewsId());
    		    						intent.putExtra("title", xinwenBean.getResult().getList().get(position).getTitle());
    		    						// "jour" tells ServiceDetailActivity which kind of item
    		    						// the id refers to.
    		    						intent.putExtra("type", "jour");
    		    						startActivity(intent);
    		    					}
    		                       });	
    		                	
    		                }else {
    		                	myToast.show("网络连接错误");
    						}
    		            }    
    		        }, new Response.ErrorListener() {    
    		            @Override    
    		            public void onErrorResponse(VolleyError error) {    
    		                // Network or HTTP failures land here instead of in onResponse, so the
    		                // loading view stays visible behind the toast.
    		                myToast.show("网络连接错误");
    		                Log.e("TAG", error.getMessage(), error);    
    		            }    
    		        }) ;    
    		         
    		    // add() only queues the request; Volley runs it off the main thread and delivers
    		    // both callbacks on the main thread, where touching views is allowed.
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

	/**
	 * Runs a SOAP 1.1 call in the background and turns the reply string into a Map; any caught
	 * failure gives a null result.
	 */
	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>>{

		@Override
		protected Map<String, Object> doInBackground(Integer... params) {
			  
			String methodName = "getAllJSEcologyInfo";
			
			String SOAP_ACTION = "http://tempuri.org/" + methodName;// 指定WebService的命名空间和调用的方法名
			
			SoapObject soapObject = new SoapObject("http://tempuri.org/", methodName);  //实例化SoapObject对象
			
			MySharedPreference preference = new MySharedPreference(ChiHuoActivity2.this);
			
			// userName is read from preferences in onCreate, so a user who never logged in sends
			// an empty userCode.
			soapObject.addProperty("userCode", userName);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  //创建SoapSerializationEnvelope，并指定SOAP协议版本号
			
			envelope.setOutputSoapObject(soapObject);   //设置envelope的soapObject属性

			envelope.dotNet = true;  //.net必须设置为true
			String url = "http://www.tourism-service.example/dllvxhapp//jsEcologyWebService.asmx";
			Object response = null;
			Map<String, Object> retMap = null;
			try {		
				HttpTransportSE httpTransportSE = new HttpTransportSE(url);
				// This system property applies to the whole process, not only this transport, so
				// later HTTP connections also stop reusing sockets.
				System.setProperty("http.keepAlive", "false");
				httpTransportSE.call(SOAP_ACTION,envelope);
				 // A missing reply leaves response null, so toString() throws a
				 // NullPointerException, which is caught and gives a null result.
				 response = envelope.getResponse();
				 System.out.println("返回的数据为============>"+response.toString());
				 Gson gson = new Gson();       
				 // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
				 // Map<String, Object>; nested JSON objects become maps, arrays become lists and
				 // numbers become Double.
				 Type type = new TypeToken<Map<String, Object>>(){}.getType();     
			     retMap = gson.fromJson(response.toString(), type);      
				 System.out.println("============================"+retMap.toString());
				
			} catch (IOException e) {
				
				e.printStackTrace();
			} catch (XmlPullParserException e) {		
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// retMap is still null when any of the three caught exceptions is thrown.
			return retMap;
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
					
					
					}
	}


	/**
	 * Binds each row of all_class_list_item to one entry of xinwenBean's list, by position.
	 */
	private class JourAdapter extends BaseAdapter
	{
		//滑动ListView时加载图片
			 private boolean mBusy = false;
			 public void setFlagBusy(boolean busy) 
			 {
				 this.mBusy = busy;
			 }
		
	    private ImageLoader mImageLoader = ImageLoader.getInstance();
	    
		public ImageLoader getImageLoader() {
			return mImageLoader;
		}
	    
	    public JourAdapter(Context context) 
	    {}
	    
		@Override
		public int getCount() {
			// The count is read on every call, so it follows whatever list xinwenBean holds at
			// that moment.
			return xinwenBean.getResult().getList().size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the bean entry; callers that need the data
			// must index xinwenBean's list.
			return position;
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			 ViewHolder viewHolder = null;
				// A new row is inflated only when there is no view to recycle; the holder stored
				// in the tag saves repeating the findViewById lookups on recycled rows.
				if(convertView==null)
				{
					viewHolder=new ViewHolder();
					convertView=LayoutInflater.from(ChiHuoActivity2.this).inflate(R.layout.all_class_list_item, null);
					viewHolder.mainImg = (ImageView) convertView.findViewById(R.id.alllist_main_img);
					viewHolder.nameText = (TextView) convertView.findViewById(R.id.alllist_name_text);
					viewHolder.addText = (TextView) convertView.findViewById(R.id.alllist_adress_text);
					viewHolder.callBtn = (Button) convertView.findViewById(R.id.alllist_call_btn);
					viewHolder.colImg = (ImageView) convertView.findViewById(R.id.alllist_favourite);
					convertView.setTag(viewHolder);
				}
				else{
					viewHolder=(ViewHolder) convertView.getTag();
				}
				// Recycled rows keep whatever state they last had, so the favourite icon and the
				// hidden call button are reset on every bind.
				viewHolder.colImg.setImageResource(R.drawable.collect_small);
				viewHolder.callBtn.setVisibility(View.GONE);
				viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {	
						}
					});
				// For example, position 3 loads the image URL of the fourth entry into that row's
				// main image.
				String uri = xinwenBean.getResult().getList().get(position).getImgUrl();
			
			if (!mBusy) 
			{
				mImageLoader.displayImage(uri, viewHolder.mainImg,ConstantData.OPTIONS, null);
			} else {
				mImageLoader.displayImage(uri, viewHolder.mainImg,ConstantData.OPTIONS, null);
			}

				// The introduction text is the argument to the hotel_detail_add format string, so
				// that resource must hold one placeholder that takes it.
				viewHolder.addText.setText(String.format(getResources().getString(R.string.hotel_detail_add), xinwenBean.getResult().getList().get(position).getIntroduction()));
				viewHolder.nameText.setText(xinwenBean.getResult().getList().get(position).getTitle());
				
   		return convertView;
			
		}

		}
	
//	滑动ListView停止时加载数据
		 AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() 
		 {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch (scrollState) 
				{
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					adapter.setFlagBusy(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					adapter.setFlagBusy(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					adapter.setFlagBusy(true);
					break;
				}
				 adapter.notifyDataSetChanged();
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
			{}
		 };
		
    //绘制listview内容
	    private static class ViewHolder
	    {   
	        private ImageView mainImg,colImg;
	        private TextView nameText,addText;
	        private Button callBtn;
	    }

		@Override
		public void onClick(View view) {
			// Only the back arrow in the top view is handled; any other id is ignored.
			switch (view.getId()) {
			case R.id.goback:
				finish();
				break;
			default:
				break;
			}
		}
}
