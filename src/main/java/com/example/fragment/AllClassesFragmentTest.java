/*
 * A home-screen fragment shows a grid of category tiles under a header with an advert banner and
 * weather labels, with a single advert image in the footer. onCreateView builds the views,
 * registers the grid click handler and asks CommonService for the page data, which comes back
 * through OnRequestComplete. That callback fills the banner list, footer image, tile image URLs
 * and the per-tile launch targets, and only then attaches the adapter. A tapped tile's position
 * indexes those targets to start an activity. submit and parseData fetch weather for a city and
 * write it into the header labels.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.activity.MipcaActivityCapture;
import com.example.activity.NewSearchActivity;
import com.example.activity.refresh.MessageDatailActivity;
import com.example.activity.refresh.NoTabListActivity2;
import com.example.activity.refresh.SceneDetailActivity2;
import com.example.activity.refresh.WenQuanActivity;
import com.example.bean.MainRollViewbean;
import com.example.bean.MyWeatherBean;
import com.example.bean.ToActivityBean;
import com.example.bus.BusActivity;
import com.example.hotel.activity.JHotelDetailActivity;
import com.example.hotel.activity.JHotelListActivity;
import com.example.scene.activity.JScenceListActivity;
import com.example.scene.activity.JSecnceDetailActivity;
import com.example.traffic.HcpSearchActivity;
import com.example.update.MyApplication;
import com.example.util.CommonService;
import com.example.util.MyToast;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.view.AdvertImage;
import com.example.view.GridViewWithHeaderAndFooter;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header icons and as the completion callback for CommonService
 * requests.
 */
public class AllClassesFragmentTest extends Fragment implements View.OnClickListener,
		OnRequestCompleteListener {
	private GridViewWithHeaderAndFooter gridView;
	SharedPreferences sp;
	private TextView city_tv;//城市
	private TextView air_regime;//空气质量
	private TextView temperature;//温度
	private TextView weather;//天气状况
	ImageView gv_footer_one;
	/**
	 * Tile labels, taken by grid position. The adapter never shows more tiles than this array
	 * holds, so titles[position] stays in range.
	 */
	private String[] titles = { "智慧旅游", "酒店住宿", "特色美食", "休闲娱乐", "购物广场",
			"服务中心", "缤纷节日", "农家乐", "新闻动态", "火车票查询", "公交查询", "扫一扫" };
	/**
	 * Volley queue created in onCreateView and used by submit; Volley delivers responses on the
	 * main thread, so the callbacks may touch views.
	 */
	private RequestQueue mQueue;
	/**
	 * Backing list handed to the banner in rollView; the banner reads this same list object.
	 */
	private List<MainRollViewbean.AdvertBean> adverList;
	ConvenientBanner head_convenientBanner;

	private List<String> title;//分类名称
	/**
	 * Tile image URLs, appended in mainPage order, so entry i belongs to mainPage item i and to
	 * toActivity entry i.
	 */
	private List<String> imgIdList;	
	private MainRollViewbean mainRollViewbean;
	/**
	 * Launch targets built by setdata, indexed by grid position; launchActivity reads it, so it
	 * must be filled before a tile can be opened.
	 */
	List<ToActivityBean> toActivity;
	ImageLoader imageLoader;
	MyToast myToast;
	MyWeatherBean myWeatherBean;
	List<String> paramsList;
	Intent intent;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh queue is made each time the view is built.
		mQueue = Volley.newRequestQueue(getActivity());
		imageLoader = ImageLoader.getInstance();
		View rootView = inflater.inflate(
				R.layout.fragment_selection_all_classes, container, false);
		ImageView main_logn = (ImageView) rootView.findViewById(R.id.main_logn);
		main_logn.setOnClickListener(this);
		sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.home_page_gridview);
		ImageView searchImg = (ImageView) rootView.findViewById(R.id.main_search_img); 
		searchImg.setOnClickListener(this);

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		
		//以下是头部和底部布局
		View headerView = layoutInflater.inflate(R.layout.gridview_header_view, null);
		View footerView = layoutInflater.inflate(R.layout.gridview_footer_view, null);
		head_convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.head_convenientBanner);
		gv_footer_one = (ImageView) footerView.findViewById(R.id.gv_footer_one);
		city_tv = (TextView) headerView.findViewById(R.id.city);
		air_regime = (TextView) headerView.findViewById(R.id.air_regime);
		temperature = (TextView) headerView.findViewById(R.id.temperature);
		weather = (TextView) headerView.findViewById(R.id.weather);
		
		
		// Header and footer are attached now, but the adapter is set only once the page data
		// arrives, so until then the grid shows no tiles.
		gridView.addHeaderView(headerView);
		gridView.addFooterView(footerView);
		
		myToast = new MyToast(getActivity());
		title = new ArrayList<String>();
		imgIdList = new ArrayList<String>();//icon图片地址
		
		// Must run after gridView is assigned, because setListener registers on it.
		setListener();
		
		city = sp.getString("city", "大连");
		CommonService commonService = new CommonService();
		// Asynchronous; the result arrives later in OnRequestComplete with this fragment as
		// listener.
		commonService.GetMainRollView(this);
		return rootView;
	}

	/**
	 * 提交请求
	 * */
	String city;
	/**
	 * Base weather endpoint; submit appends the city name and key as query parameters.
	 */
	String url = "http://op.juhe.cn/onebox/weather/query";

	private void submit(String city) {

	    StringRequest stringRequest = new StringRequest(
	            Request.Method.GET,
	            url+"?cityname=" +city+"&key=YOUR_JUHE_API_KEY",
	            new Response.Listener<String>() {
	                @Override
	                public void onResponse(String response) {
	                	Log.e("url", "response"+response);
	                	// Reads error_code with fastjson before the full Gson parse; only a code
	                	// of 0 reaches parseData, and any other code is ignored without feedback.
	                	Integer code = (Integer) JSONObject.parseObject(response).get("error_code");

	                	if(code==0){
		                	parseData(response);
		                }

	                }
	            },
	            new Response.ErrorListener() {
	                @SuppressLint("ShowToast")
					@Override
	                public void onErrorResponse(VolleyError error) {
	                    // Any Volley failure shows a short network-error toast and leaves the
	                    // weather labels unchanged.
	                    Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();
	                }
	            }
	    );
	    mQueue.add(stringRequest);
	}

	/**
	 * 解析数据
	 * */
	protected void parseData(String response) {
		// Parses the whole response into MyWeatherBean and reads nested result.data fields; the
		// label uses the city field, not the city name inside the response.
		myWeatherBean = new Gson().fromJson(response, MyWeatherBean.class);
		city_tv.setText(city);
    	// Shows only the first entry of the wuran list.
    	air_regime.setText("空气质量:"+myWeatherBean.getResult().getData().getLife().getInfo().getWuran().get(0));
    	temperature.setText("温度:"+myWeatherBean.getResult().getData().getRealtime().getWeather().getTemperature()+"℃");
    	weather.setText(myWeatherBean.getResult().getData().getRealtime().getWeather().getInfo());
	}

	
	@Override
	public void OnRequestComplete(RequestID requestID, Object[] object) {
        Log.e("UID","UID"+object.length+object[0].toString());
        // The first element carries the response body, or one of the markers "-1" and "TimeOut"
        // from the request helper; on a marker the grid stays without an adapter.
        if(object[0] == "-1" || object[0] == "TimeOut"){//判断网络连接是否正常
        	myToast.show("请求失败，请检查您的网络连接");
        }else{
        	Gson gson = new Gson();
        	mainRollViewbean = gson.fromJson(object[0].toString(), MainRollViewbean.class);
        	// Created lazily and refilled, so a response for a recreated view replaces the adverts
        	// already in the banner list.
        	if(adverList == null) //初始化数据
    			adverList = new ArrayList<MainRollViewbean.AdvertBean>();
        	adverList.clear();
        	adverList.addAll(mainRollViewbean.getAdvert());
		    
		    // The footer shows the first footerAdvert entry, loaded directly from its URL through
		    // setImageURI.
		    Uri imgUri = Uri.parse(mainRollViewbean.getFooterAdvert().get(0).getImgUrl());
		    gv_footer_one.setImageURI(imgUri);//加载底部单张图片
      
		    // rollView reads adverList, so the adverts must be copied in first.
		    rollView();//滚动试图
		    for(int i=0;i<mainRollViewbean.getMainPage().size();i++){
		    	title.add(mainRollViewbean.getMainPage().get(i).getTitle());
		    }
		    // Builds the launch targets before the adapter is set, so every visible tile already
		    // has an entry in toActivity.
		    setdata();//添加点击效果相对应的标题
		    for(int i=0;i<mainRollViewbean.getMainPage().size();i++){
		    	imgIdList.add(mainRollViewbean.getMainPage().get(i).getImg_url());
		    }
		  
		    // Created after imgIdList is filled, because getCount and getView read it.
		    AllClassesAdapter adapter = new AllClassesAdapter();
        	gridView.setAdapter(adapter);
        }
	}

	/**
	 * Points the banner at adverList, with one AdvertImage holder per page, a two-image dot
	 * indicator centred at the bottom and the default page transition, then starts automatic
	 * paging.
	 */
	private void rollView() {
		
		head_convenientBanner.setPages(
		        new CBViewHolderCreator<AdvertImage>() {
		            @Override
		            public AdvertImage createHolder() {
		                AdvertImage img = new AdvertImage();
		                img.setOnItemClickLitener(new AdvertImage.OnItemClickLitener() {
							
							@Override
							public void onItemClick(View view, int poisition) {
								
							}
						});
		                return img;
		            }
		        },adverList)
		        //设置两个点图片作为翻页指示器
		        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
		        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
		        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);    //设置切换效果
		              
		        // Moves to the next page every 5000 milliseconds.
		        head_convenientBanner.startTurning(5000);
		        head_convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
		        head_convenientBanner.isTurning();

	}

	/**
	 * Holds the views of one grid cell, so recycled cells skip repeated findViewById calls.
	 */
	private static class ViewHolder {
		private TextView titleTextView;
		ImageView img;
		RelativeLayout rala;
	}

	private class AllClassesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Shows two fewer tiles than there are image URLs, and no more than the 12 entries of
			// titles. For example, 14 mainPage entries give 12 tiles.
			return Math.min(imgIdList.size() - 2, titles.length);
		}

		@Override
		public Object getItem(int position) {
			// Item objects and ids are unused; the click handler works from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// A cell is inflated only when there is no recycled view; a recycled view brings its
			// holder back through the tag.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.test_all_classes_gridview_item, null);
				mHolder.img = (ImageView) convertView
						.findViewById(R.id.gridItemImage);
				mHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.gridItemTitle);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			// Image and title come from the same position, so tile i pairs mainPage i's image with
			// titles[i] rather than the server title.
			imageLoader.displayImage(imgIdList.get(position), mHolder.img);
			mHolder.titleTextView.setText(titles[position]);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the search icon starts an activity; other ids fall through to default.
		switch (v.getId()) {
		case R.id.main_search_img:
			Intent intent = new Intent();
			intent.setClass(getActivity(), NewSearchActivity.class);
			AllClassesFragmentTest.this.startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
    private void setListener(){
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		Intent intent;
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
					//activity跳转，传递（分类id，标题名称，列表类型)
					if(position!=12){ 
						launchActivity(position);
					}
			}

			
		});
	}
	/**
	 * Builds an intent for entry i's class with four extras: "title", "type" from params,
	 * "tadailtype" from datilparams and "categoryId" from the server id. An entry without a class
	 * shows a "under development" toast instead.
	 */
	private void launchActivity(int i){
		if(toActivity.get(i).className!=null){
			Class<?> cls =toActivity.get(i).className;
			intent = new Intent(getActivity(),cls);
			intent.putExtra("title",toActivity.get(i).title);

			String params=toActivity.get(i).params;
			intent.putExtra("type",params);
			intent.putExtra("tadailtype",toActivity.get(i).datilparams);

			String categoryId=toActivity.get(i).type;
			intent.putExtra("categoryId",categoryId);
			startActivity(intent);
		}else{
			MyToast myToast = new MyToast(getActivity());
			myToast.show("正在努力研发中,敬请期待");
		}
		
	}
	
	
	/*
	 * 设置各分类的跳转目标
	 */

	private void setdata(){
		// Rebuilt from scratch on each call, so the list always matches the latest mainPage.
		toActivity=new ArrayList<ToActivityBean>();
		paramsList = new ArrayList<String>();
		// One "0" per mainPage entry beyond the first 12; for example, 14 entries give two. With
		// 12 or fewer, size()-12 is zero or negative and the loop adds nothing.
		for(int i=0;i<mainRollViewbean.getMainPage().size()-12;i++){
			paramsList.add("0");
		}
		// The first twelve entries map mainPage items 0 to 11 to fixed activities by position, so
		// mainPage must hold at least 12 items or get(11) throws.
		ToActivityBean to1 = new ToActivityBean();
		to1.className = JScenceListActivity.class;
		to1.datilClass = JSecnceDetailActivity.class;
		to1.type = mainRollViewbean.getMainPage().get(0).getId();
		to1.title = mainRollViewbean.getMainPage().get(0).getTitle();
		to1.params="scence";
		toActivity.add(to1);
		
		ToActivityBean to2 = new ToActivityBean();
		to2.className = JHotelListActivity.class;
		to2.datilClass = JHotelDetailActivity.class;
		to2.type = mainRollViewbean.getMainPage().get(1).getId();
		to2.title = mainRollViewbean.getMainPage().get(1).getTitle();
		to2.params="hotel";
		toActivity.add(to2);
		
		ToActivityBean to3 = new ToActivityBean();
		// The hotel list activity also serves this entry; params "cate" is what sets it apart from
		// the "hotel" entry.
		to3.className = JHotelListActivity.class;
		to3.datilClass = JHotelDetailActivity.class;
		to3.type = mainRollViewbean.getMainPage().get(2).getId();
		to3.title = mainRollViewbean.getMainPage().get(2).getTitle();
		to3.params="cate";
		toActivity.add(to3);
		
		ToActivityBean to4 = new ToActivityBean();
		to4.className = WenQuanActivity.class;
		to4.datilClass = SceneDetailActivity2.class;
		to4.type = mainRollViewbean.getMainPage().get(3).getId();
		to4.title = mainRollViewbean.getMainPage().get(3).getTitle();
		to4.params="0";
		// Entries 3 to 6 also pass "jour" as the detail type; entries 7 and 8 leave datilparams
		// unset.
		to4.datilparams="jour";
		toActivity.add(to4);
		
		ToActivityBean to5 = new ToActivityBean();
		to5.className = NoTabListActivity2.class;
		to5.datilClass = MessageDatailActivity.class;
		to5.type = mainRollViewbean.getMainPage().get(4).getId();
		to5.title = mainRollViewbean.getMainPage().get(4).getTitle();
		to5.params="0";
		to5.datilparams="jour";
		toActivity.add(to5);
		
		ToActivityBean to6 = new ToActivityBean();
		to6.className = NoTabListActivity2.class;
		to6.datilClass = MessageDatailActivity.class;
		to6.type = mainRollViewbean.getMainPage().get(5).getId();
		to6.title = mainRollViewbean.getMainPage().get(5).getTitle();
		to6.params="0";
		to6.datilparams="jour";
		toActivity.add(to6);
		
		ToActivityBean to7 = new ToActivityBean();
		to7.className = NoTabListActivity2.class;
		to7.datilClass = MessageDatailActivity.class;
		to7.type = mainRollViewbean.getMainPage().get(6).getId();
		to7.title = mainRollViewbean.getMainPage().get(6).getTitle();
		to7.params="0";
		to7.datilparams="jour";
		toActivity.add(to7);
		
		ToActivityBean to8 = new ToActivityBean();
		to8.className = NoTabListActivity2.class;
		to8.datilClass = MessageDatailActivity.class;
		to8.type = mainRollViewbean.getMainPage().get(7).getId();
		to8.title = mainRollViewbean.getMainPage().get(7).getTitle();
		to8.params="0";
		toActivity.add(to8);
		
		ToActivityBean to9 = new ToActivityBean();
		to9.className = NoTabListActivity2.class;
		to9.datilClass = MessageDatailActivity.class;
		to9.type = mainRollViewbean.getMainPage().get(8).getId();
		to9.title = mainRollViewbean.getMainPage().get(8).getTitle();
		to9.params="0";
		toActivity.add(to9);
		
		ToActivityBean to12 = new ToActivityBean();
		// Entries 9 to 11 open standalone screens with empty params and no detail class.
		to12.className = HcpSearchActivity.class;
		to12.datilClass = null;
		to12.type = mainRollViewbean.getMainPage().get(9).getId();
		to12.title = mainRollViewbean.getMainPage().get(9).getTitle();
		to12.params="";
		toActivity.add(to12);
		
		ToActivityBean to13 = new ToActivityBean();
		to13.className = BusActivity.class;
		to13.datilClass = null;
		to13.type = mainRollViewbean.getMainPage().get(10).getId();
		to13.title = mainRollViewbean.getMainPage().get(10).getTitle();
		to13.params="";
		toActivity.add(to13);
		
		ToActivityBean to14 = new ToActivityBean();
		to14.className = MipcaActivityCapture.class;
		to14.datilClass = null;
		to14.type = mainRollViewbean.getMainPage().get(11).getId();
		to14.title = mainRollViewbean.getMainPage().get(11).getTitle();
		to14.params="";
		toActivity.add(to14);
		
		// Any items beyond the first twelve become list entries at index i+12, so toActivity stays
		// aligned with mainPage index for index.
		for(int i=0;i<(mainRollViewbean.getMainPage().size()-12);i++){
			ToActivityBean to01 = new ToActivityBean();
			to01.className = NoTabListActivity2.class;
			to01.datilClass = MessageDatailActivity.class;
			to01.type = mainRollViewbean.getMainPage().get(i+12).getId();
			to01.title = mainRollViewbean.getMainPage().get(i+12).getTitle();
			to01.params=paramsList.get(i);
			toActivity.add(to01);
			
		}
		MyApplication myApplication=MyApplication.getInstance();
		// Publishes the same list through the application singleton so other screens can read the
		// targets.
		myApplication.setToActivityBeanList(toActivity);
	}

}
