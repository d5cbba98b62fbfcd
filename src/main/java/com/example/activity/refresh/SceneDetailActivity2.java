/*
 * Shows the details of one scenic spot. onCreate takes the product and agent IDs from the starting
 * Intent and the login token from the "autoLogin" preferences, then asks SceneService for the
 * detail. The reply comes back in OnRequestComplete, which parses the same JSON "result" into the
 * model, a Product, a comment list and a price list, and fills the header views and both lists.
 * Clicks on the header open photos, product information, a route map, a phone call or the home
 * screen. Each ticket row built by CustomListAdapter carries a MyListener that opens
 * ScenicOrderActivity for that row's price entry, so rows depend on the price list and model set
 * by the reply.
 */
package com.example.activity.refresh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.activity.MainActivity2;
import com.example.adapter.ScenicCommentAdapter;
import com.example.bean.Product;
import com.example.model.CommentModel;
import com.example.model.ScenicDeteil_ModleV27;
import com.example.provider.ConstantData;
import com.example.route.RouteActivity;
import com.example.update.MyApplication;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.SceneService;
import com.example.view.NoScrollListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

public class SceneDetailActivity2 extends Activity implements View.OnClickListener,OnRequestCompleteListener{
	private ImageView detailImage;
	private NoScrollListView ticketLv;
	private TextView titleTextView;
	private LinearLayout backLinearLayout;
	private TextView homeTextView;
	private TextView addressTextView;
	private TextView telTextView;
	private TextView contentTextView;

	private LinearLayout liner_map;
	private LinearLayout photoListLiner;
	private LinearLayout informationLinear;
	private ListView scenic_detail_listview;
	
	/**
	 * Filled only by a successful detail reply; the map click and the ticket-row buttons read it,
	 * and the map click does nothing while it is still null.
	 */
	private ScenicDeteil_ModleV27 scenicDeteil_modle;
	private String productId;
	/**
	 * Phone number taken from the reply and used by the call click.
	 */
	private String tel;
	private String agentId;
	private ImageLoader mImageLoader; 
	/**
	 * Set from the reply's "priceList"; CustomListAdapter reads it for its count and for every
	 * row.
	 */
	List<ScenicDeteil_ModleV27.ResultBean.PriceListBean> priceList;
	private String token;
	private MyApplication application;
	private SharedPreferences preferences;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_detail2);
		mImageLoader=ImageLoader.getInstance();
		application = (MyApplication) getApplication();
		productId=getIntent().getStringExtra("id");
		agentId = getIntent().getStringExtra("agentId");
		detailImage=(ImageView) findViewById(R.id.scenic_detail_img);
		ticketLv=(NoScrollListView) findViewById(R.id.scenic_detail_ticket_type_lv);
		titleTextView=(TextView) findViewById(R.id.scenic_detail_title);
		backLinearLayout=(LinearLayout) findViewById(R.id.scenic_detail_back);
		liner_map=(LinearLayout) findViewById(R.id.liner_map);
		photoListLiner=(LinearLayout) findViewById(R.id.liner_photo_list);
		informationLinear=(LinearLayout) findViewById(R.id.information_linear);
		homeTextView=(TextView) findViewById(R.id.scenic_detail_backhome);
		addressTextView=(TextView) findViewById(R.id.scenic_detail_address_tv);
		telTextView=(TextView) findViewById(R.id.scenic_detail_tel);
		contentTextView=(TextView) findViewById(R.id.scenic_detail_shopping_intro_tv);
		scenic_detail_listview=(ListView) findViewById(R.id.scenic_detail_listview);
		backLinearLayout.setOnClickListener(this);
		homeTextView.setOnClickListener(this);
		backLinearLayout.setOnClickListener(this);
		detailImage.setOnClickListener(this);
		telTextView.setOnClickListener(this);
		photoListLiner.setOnClickListener(this);
		informationLinear.setOnClickListener(this);
		liner_map.setOnClickListener(this);
	// "userinfo" holds the user's stored latitude and longitude, read later as the route's start
	// point.
	sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		// Started last, after every view is bound, because the reply writes into these views.
		new SceneService().GetScenicDetail(productId,agentId,token, this);
	}
	List<CommentModel> commentList;
	/**
	 * Sets the comment list's height to the sum of its rows so every comment shows at once without
	 * the list scrolling on its own; for 3 rows of 100 px and a 2 px divider this gives 300 + 180
	 * + 2 × 2 = 484 px, with the extra 180 px added whatever the row count.
	 */
	private void setListViewHeight(){
		ListAdapter listAdapter = scenic_detail_listview.getAdapter();
		if(listAdapter==null){
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for(int i=0;i<len;i++){
			// Each row is built and measured with unspecified size (0, 0), so it reports its
			// natural height.
			View listItem = listAdapter.getView(i, null, scenic_detail_listview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = scenic_detail_listview.getLayoutParams();
		params.height = totalHeight+180+(scenic_detail_listview.getDividerHeight() * (listAdapter.getCount() -1));
		scenic_detail_listview.setLayoutParams(params);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	SharedPreferences sp;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenic_detail_back:
			finish();
			break;
		case R.id.scenic_detail_backhome:
			Intent intent2 = new Intent(SceneDetailActivity2.this,MainActivity2.class);
			// CLEAR_TOP closes the screens above an existing MainActivity2 instead of stacking
			// another one on top.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			
			break;
		case R.id.scenic_detail_img:
			Intent intent5=new Intent(SceneDetailActivity2.this,LookPhotoActivity.class);
			intent5.putExtra("productId", productId);
			startActivity(intent5);
			
			break;
		case R.id.liner_photo_list://图地点的点击事件
			Intent intent = new Intent(SceneDetailActivity2.this,LookPhotoActivity.class);
			intent.putExtra("productId", productId);
			startActivity(intent);
			
			break;
		case R.id.information_linear:
			
			Intent intent1 = new Intent(SceneDetailActivity2.this,ProductInformatioinActivity.class);
			intent1.putExtra("productId", productId);
			startActivity(intent1);
			break;
		case R.id.liner_map://地图信息的点击添加
			if (scenicDeteil_modle == null) break;
			// A missing or empty coordinate shows a notice instead of opening the route.
			if (scenicDeteil_modle.getResult().getLatitude() == null || scenicDeteil_modle.getResult().getLongitude() == null || scenicDeteil_modle.getResult().getLatitude().equals("")
					|| scenicDeteil_modle.getResult().getLongitude().equals("")) {
				Toast.makeText(SceneDetailActivity2.this, "暂无相关信息。", Toast.LENGTH_LONG).show();

			}else{
				Intent intent3 = new Intent(SceneDetailActivity2.this, RouteActivity.class);
				double latitude=Double.parseDouble(scenicDeteil_modle.getResult().getLatitude());
				double longitude=Double.parseDouble(scenicDeteil_modle.getResult().getLongitude());
				String name=scenicDeteil_modle.getResult().getProductName();
				// The start point comes from the stored preferences; if none was saved, the
				// default "0" gives 0.0 for both.
				double startLatitude = Double.parseDouble(sp.getString("latitude", "0"));
				double startLongitude = Double.parseDouble(sp.getString("longitude", "0"));
				intent3.putExtra("latitude", latitude);
				intent3.putExtra("longitude", longitude);
				intent3.putExtra("mapName", name);
				intent3.putExtra("startLatitude", startLatitude);
				intent3.putExtra("startLongitude", startLongitude);
				startActivity(intent3);
			}
			
			break;
		case R.id.scenic_detail_tel:
			// ACTION_CALL dials directly, using the number the reply stored in tel.
			Intent intent4 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ tel));
			intent4.putExtra("productId", productId);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void OnRequestComplete(RequestID requestID, Object[] object) {
		// "-1" and "TimeOut" in the first element mean the request failed.
		if(object[0]=="-1"||object[0]=="TimeOut"){
			Toast.makeText(getBaseContext(), "请求失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
		}else{
		// Otherwise the first element is parsed as JSON, unless it is the GETSCENICDETAIL_ID
		// object itself, which gets the retry message.
		if (object[0]!=SceneService.GETSCENICDETAIL_ID) {
				JSONObject tempresultObject = JSONObject.parseObject(object[0].toString());
				// A "status" of "0" marks success; any other or missing status shows the
				// server-error message.
				if(tempresultObject.getString("status")!=null&&tempresultObject.getString("status").equals("0")){
					scenicDeteil_modle= new Gson().fromJson(tempresultObject.toString(), ScenicDeteil_ModleV27.class);

					Type type = new TypeToken<Product>(){}.getType();    
					// The "result" object is read three times: whole into a Product for the
					// header, then again for its "commentList" and "priceList" arrays.
					Product products = new Gson().fromJson(tempresultObject.getString("result"), type);
					Type commenttype = new TypeToken<List<CommentModel>>() {}.getType();
					JSONObject tempresultObject1 = JSONObject.parseObject(tempresultObject.getString("result"));
					commentList=new Gson().fromJson(tempresultObject1.getString("commentList"), commenttype);
					// Adapters are set only for non-empty lists, so an empty or absent list leaves
					// that view as it was, and the height is adjusted only after the comment
					// adapter is in place.
					if (commentList!=null && commentList.size()>0) {
						scenic_detail_listview.setAdapter(new ScenicCommentAdapter(SceneDetailActivity2.this, commentList));
						setListViewHeight();
						scenic_detail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	                        @Override
	                        public void onItemClick(AdapterView<?> parent, final View view,
	                                                final int position, long id) {
	                        }
						});
					}
					
					Type type2 = new TypeToken<List<ScenicDeteil_ModleV27.ResultBean.PriceListBean>>() {}.getType();
					JSONObject tem2 = JSONObject.parseObject(tempresultObject.getString("result"));
					priceList = new Gson().fromJson(tem2.getString("priceList"), type2);
					if(priceList!=null && priceList.size()>0){
						ticketLv.setAdapter(new CustomListAdapter(SceneDetailActivity2.this));
						}
					Log.e("url", "imgurl--------------->"+products.getImgUrl());
					mImageLoader.displayImage(products.getImgUrl(), detailImage,ConstantData.OPTIONS);
					titleTextView.setText(products.getProductName());
					addressTextView.setText("地址:    "+products.getAddress());
					tel = products.getTel();
					telTextView.setText("电话:    "+products.getTel());
					contentTextView.setText(products.getIntroduction());
				}else {
				Toast.makeText(getBaseContext(), "请求失败，服务器有误", Toast.LENGTH_SHORT).show();}
		}else {
			Toast.makeText(getBaseContext(), "请求失败，请重试", Toast.LENGTH_SHORT).show();
		}
		}
	}
	/**
	 * Remembers which row its button belongs to, and on click passes that price entry's id as
	 * "productId", the spot's id as "pid" and the agent ID to the order screen; it indexes the
	 * model's price list, which was parsed from the same "priceList" array as the adapter's list,
	 * so positions line up.
	 */
	private class MyListener implements View.OnClickListener{
		int mPosition;
		public MyListener(int inPosition){
			mPosition = inPosition;
		}
		@Override
		public void onClick(View v) {//购票的点击事件
			Intent intent=new Intent(SceneDetailActivity2.this,ScenicOrderActivity.class);
			intent.putExtra("productId", scenicDeteil_modle.getResult().getPriceList().get(mPosition).getId());
			intent.putExtra("pid", scenicDeteil_modle.getResult().getProductId());
			intent.putExtra("agentId", agentId);
			startActivity(intent);
		}
	}
	/**
	 * Builds one ticket row per price entry, showing the title and the original, discount and
	 * member prices.
	 */
	class CustomListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context mContext = null;
		public CustomListAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}
		@Override
		public Object getItem(int position) {
			return priceList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getCount() {
			return priceList.size();
		}

		// 这个方法就是数据适配器的灵魂，
		// getView()方法返回的View的内容和多少，ListView中每行的数据的内容和多少就由这个方法说了算！！！
		//这个方法一直会被调用
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int i = 0;
			// A recycled row view is reused, and a new one is inflated only when none is passed
			// in.
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.activity_scenic_detail_ticket, null);
			}
			MyListener listener = null;
			// i is always 0 here, so each call makes a new listener bound to the current position,
			// and a recycled row's pay button therefore orders the ticket that row now shows.
			if (i==0) {
				listener = new MyListener(position);
			}
			TextView title = (TextView) convertView.findViewById(R.id.ticket_title);
			TextView price = (TextView) convertView.findViewById(R.id.ticket_price);
			TextView sellPrice = (TextView) convertView.findViewById(R.id.ticket_sellprice);
			TextView VipPrice = (TextView) convertView.findViewById(R.id.ticket_vipprice);
			Button payButton = (Button) convertView.findViewById(R.id.ticket_pay);
			title.setText(priceList.get(position).getTitle());	
			// Prices are shown as returned, with a label and the yen sign in front and no further
			// formatting.
			price.setText("原价:¥"+priceList.get(position).getPrice()+"");
			sellPrice.setText("折扣价:¥"+priceList.get(position).getSell_price()+"");
			VipPrice.setText("携票价:¥"+priceList.get(position).getVip_price()+"");
			payButton.setOnClickListener(listener);
			return convertView;
		}
	}


	
}
