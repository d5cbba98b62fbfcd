/*
 * Shows the signed-in user's favourites as a list loaded from a SOAP web service, and lets each
 * row be deleted or opened. initView starts CollectTask. In the background it reads the stored
 * user name, fetches the favourites as a JSON string and turns it into a map with Gson. Back on
 * the UI thread it stores the "favorites" list in the shared data field, then either shows an
 * empty-state picture or binds ShareAdapter. Each row's delete icon runs DeleteCollectTask, which
 * reuses the user name CollectTask stored and, on success, runs CollectTask again so the list is
 * rebuilt. Tapping a row opens a detail screen chosen by the row's type code.
 */
package com.example.myspace.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.activity.ServiceDetailActivity;
import com.example.activity.VideoDetailActivity;
import com.example.activity.refresh.BaseActivity;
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
 * 我的收藏界面
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Favourite rows from the latest load, replaced whole on every reload. The adapter and the
	 * click handlers read each map's "name", "favoriteId" and "type" entries straight from this
	 * field.
	 */
	private List<Map<String, Object>> data = null;
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	private ListView colListview;
	private SharedPreferences preferences;
	/**
	 * Assigned by CollectTask in the background before any row exists. DeleteCollectTask can only
	 * be started from a row, so it always finds this already set.
	 */
	private String userName;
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
		topView.setAppTitle("收藏列表");
		topView.setBackgroundResource(R.color.grey);
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);
		
		// Dismissed in both branches of CollectTask.onPostExecute, so each load shows and hides
		// the dialog once.
		alertLoading.showProgressDialog(this, R.string.common_data_loading, true);
		new CollectTask().execute("");
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.goback:
               finish();
               break;
        }
	
	}
	
	/*删除收藏*/
	private class DeleteCollectTask extends AsyncTask<String, Integer, Map<String, Object>>{
		
		
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// params[0] is the favourite id and params[1] the numeric type as text. If the type is
			// not an integer, parseInt throws NumberFormatException before any request is built.
			SoapObject request = new SoapObject("http://tempuri.org/","deleteFavorite");
			request.addProperty("userCode", userName);
			request.addProperty("attId", params[0]);
			request.addProperty("type", Integer.parseInt(params[1]));
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Makes ksoap2 encode the request the way .NET ASMX services expect.
			envelope.dotNet = true;
			HttpTransportSE transport;
			Map<String, Object> detcollectRes = null;
		try {
			transport = new HttpTransportSE("http://www.tourism-app.example/dllvxhapp//favoriteWebService.asmx");
			  // Process-wide JVM setting that turns off HTTP keep-alive, so each call opens a
			  // fresh connection.
			  System.setProperty("http.keepAlive", "false");
			    transport.call("http://tempuri.org/deleteFavorite", envelope);
			    // Only the response's string form is used, and it must be a JSON object. A null
			    // response throws NullPointerException on toString, which is caught below.
			    Object result = envelope.getResponse();
			    System.out.println("删除返回的数据为============>" + result.toString());
			    Gson gson = new Gson();
		        Type type = new TypeToken<Map<String, Object>>() {}.getType();
		        detcollectRes = gson.fromJson(result.toString(), type);
		        System.out.println("============================"+detcollectRes.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
				e.printStackTrace();
				}
			// Null after any caught failure; onPostExecute reports null as a network error.
			return detcollectRes;
	}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result != null){
				alertLoading.dissmissProgressDialog();
			// Matches only when the service sends success as the JSON string "true". Gson turns an
			// unquoted true into a Boolean, which is not equal to the string, so that case takes
			// the else branch.
			if(result.get("success").equals("true")){
				myToast.show(result.get("mesg").toString());
				// Reloads the whole list rather than removing the row locally, so the numbering
				// and the adapter are rebuilt from the server's answer.
				new CollectTask().execute("");
			}else{
				myToast.show(result.get("mesg").toString());
			}
		}else{
			alertLoading.dissmissProgressDialog();
			myToast.show("网络异常");
		}
	}
}
	/*collect数据加载*/
	private class CollectTask extends AsyncTask<String,Integer,Map<String, Object>>{

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			SoapObject request = new SoapObject("http://tempuri.org/","getAllFavoritesInfo");
			preferences = getSharedPreferences("autoLogin", MODE_PRIVATE);
			userName = preferences.getString("userName", "");
			request.addProperty("userCode", userName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE transport;
			Map<String, Object> collectRes = null;
		try {
			transport = new HttpTransportSE("http://www.tourism-app.example/dllvxhapp//favoriteWebService.asmx");
			  System.setProperty("http.keepAlive", "false");
			    transport.call("http://tempuri.org/getAllFavoritesInfo", envelope);
			    Object result = envelope.getResponse();
			    System.out.println("返回的数据为============>" + result.toString());
			    Gson gson = new Gson();
		        Type type = new TypeToken<Map<String, Object>>() {}.getType();
		        collectRes = gson.fromJson(result.toString(), type);
		        System.out.println("============================"+collectRes.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
				e.printStackTrace();
				}
			return collectRes;		
	}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result != null){
				alertLoading.dissmissProgressDialog();
			// Replaces the shared list; the adapter and the item listener created below read this
			// field on every call.
			data = (List<Map<String, Object>>) result.get("favorites");
			colListview = (ListView)findViewById(R.id.collect_listview);
			// Empty list: hide the ListView and fill the layout's empty-state image and text
			// instead.
			if(data.isEmpty()){
				colListview.setVisibility(View.GONE);
				ImageView img = (ImageView) findViewById(R.id.my_space_no_item_image);
				img.setImageResource(R.drawable.shouc_1);
				TextView textView = (TextView) findViewById(R.id.my_space_no_item_text);
				textView.setText("你还没有收藏哦~");
			}else{
				colListview.setVisibility(View.VISIBLE);
			ShareAdapter adapter = new ShareAdapter();
			colListview.setAdapter(adapter);
			colListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// type arrives as a JSON string, so it is cast to String and parsed. For
					// example "2" and "4" both open HotelActivity, and "12" opens the video
					// screen.
					switch(Integer.parseInt((String)(data.get(position).get("type")))){
					case 1:/*景点*/
						 Intent intent1 = new Intent(MyCollectionActivity.this,SceneDetailActivity.class);
				         intent1.putExtra("id", (String)data.get(position).get("favoriteId"));
				         intent1.putExtra("title", (String)data.get(position).get("name"));
				         startActivity(intent1);
						break;
					case 2:/*酒店*/
						Intent intent2 = new Intent(MyCollectionActivity.this,HotelActivity.class);
       		            intent2.putExtra("id", (String)data.get(position).get("favoriteId"));
       		            intent2.putExtra("title", (String)data.get(position).get("name"));
				        startActivity(intent2);
						break;
					case 3:/*美食*/
						Intent intent3 = new Intent(MyCollectionActivity.this,FoodActivity.class);
      		            intent3.putExtra("id", (String)data.get(position).get("favoriteId"));
      		            intent3.putExtra("title", (String)data.get(position).get("name"));
				        startActivity(intent3);
						break;
					case 4:/*宾馆*/
						    Intent hotelroom = new Intent(MyCollectionActivity.this,HotelActivity.class);
		         		    hotelroom.putExtra("id",(String)data.get(position).get("favoriteId"));
		         		    hotelroom.putExtra("title", (String)data.get(position).get("name"));
		         		    startActivity(hotelroom);
						break;
					case 12:/*视频*/
						Intent videointent = new Intent(MyCollectionActivity.this, VideoDetailActivity.class);
	                    videointent.putExtra("id",(String)data.get(position).get("favoriteId"));
	                    videointent.putExtra("title",(String)data.get(position).get("name"));
	                    startActivity(videointent);
						break;
					}
					/*类型8到11为服务详情*/
					if(Integer.parseInt(((String)data.get(position).get("type")))<12&&Integer.parseInt(((String)data.get(position).get("type")))>7){
		                            	Intent intent = new Intent(MyCollectionActivity.this,ServiceDetailActivity.class);
		          		                intent.putExtra("id", (String)data.get(position).get("favoriteId"));
		          		                intent.putExtra("title", (String)data.get(position).get("name"));
		          		                intent.putExtra("type", (String)data.get(position).get("type"));
		                                startActivity(intent);
		                            }
					
					
				}
			});
			}
		}else{
			alertLoading.dissmissProgressDialog();
			myToast.show("网络异常");
		}
		}


		
	}
	/**
	 * Caches a row's views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		private TextView nameText;
		private TextView numText;
		private ImageView mainImg;
       
	}
	/*收藏适配器*/
    private class ShareAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		// Sized from the shared data field, which holds the list stored by the most recent
		// successful CollectTask.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map.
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
			convertView=LayoutInflater.from(MyCollectionActivity.this).inflate(R.layout.collect_list_item, null);
	
			viewHolder.mainImg = (ImageView)convertView.findViewById(R.id.collect_delete_img);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.collect_title_text);
			viewHolder.numText = (TextView)convertView.findViewById(R.id.collect_num_text);
			convertView.setTag(viewHolder);
		}else{
			viewHolder= (ViewHolder) convertView.getTag();
		}
		
			viewHolder.nameText.setText((String)data.get(position).get("name"));
			// The int addition happens before the string concatenation, so position 0 shows "1.".
			viewHolder.numText.setText(position+1+".");
			// The listener is reattached on every bind because a recycled view may now show a
			// different row; p fixes the row for this bind.
			final int p = position;
			viewHolder.mainImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Non-cancelable dialog, dismissed in DeleteCollectTask.onPostExecute on
					// either outcome.
					alertLoading.showProgressDialog(MyCollectionActivity.this, R.string.common_request_loading, false);
					// Passes the id and the type as strings, in the order DeleteCollectTask reads
					// them.
					new DeleteCollectTask().execute(data.get(p).get("favoriteId").toString(),data.get(p).get("type").toString());
				}
			});

		return convertView;
	}
}

}
