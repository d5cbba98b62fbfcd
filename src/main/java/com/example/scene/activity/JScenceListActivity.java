/*
 * Shows a paged list of places fetched as JSON with Volley. An ad banner sits above the list, and
 * a radio bar offers three options; the "type" intent extra is one of "scence", "cate" or "hotel".
 * onRefresh combines the radio index with that kind into a request type from 0 to 8 through
 * getTypeurl and fetches page 1. parseData then replaces listBeans, rebuilds the banner and
 * installs a new adapter. Scrolling to the bottom raises page and calls submitMore, which appends
 * to the same list. The adapter's identity marks which list a response belongs to, and page, type,
 * fragment_type and loadingMore are shared by all these paths.
 */
package com.example.scene.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.bean.ScenceBean;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.example.util.Url;
import com.example.view.JScenceAcverImage;
import com.example.view.MyScrollView;
import com.example.view.NoScrollListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JScenceListActivity extends Activity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * One queue serves both submit and submitMore.
	 */
	private RequestQueue mQueue;

	private ImageLoader mImageLoader;
	private SwipeRefreshLayout scence_refresh;
	private MyScrollView traffic_mysl;
	private NoScrollListView traffic_listview;
	
	private LinearLayout traffic_frag_head,traffic_radio_linear;
	private RadioGroup traffic_rg;
	/**
	 * Combined with the radio index in getTypeurl; a value other than the three known kinds leaves
	 * fragment_type unchanged.
	 */
	private String kind;
	private ConvenientBanner jscence_convenientBanner;
	private ScenceAdapter adapter;
	private List<ScenceBean.AdvertBean> adverList;
	/**
	 * Overwritten by every response, load-more pages included; rollView reads whichever one
	 * parseData just stored.
	 */
	ScenceBean scenceBean;
	private List<ScenceBean.ZhihuijinshiBean> listBeans;
	private String title;
	
	private SharedPreferences sp;
	/**
	 * Passed to every URL builder in getUrl.
	 */
	private String userCode;
	private String longitude;// 经度
	private String latitude;// 纬度
	/**
	 * fragment_type is the last request type from getTypeurl, and submitMore reuses it so appended
	 * pages match the last refresh. type is the radio index 0 to 2 and starts at 1 to match rp2,
	 * which intiView checks.
	 */
	private int fragment_type = 1;int type = 1;
	/**
	 * 1-based. Refresh and tab changes reset it, and the touch listener raises it before each
	 * load-more.
	 */
	private int page = 1;
	private int pageSize = 10;
	private boolean loadingMore;// a next page is on its way
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_trip);
		mImageLoader = ImageLoader.getInstance();
		mQueue = Volley.newRequestQueue(this);
		title = getIntent().getStringExtra("title");
		kind = getIntent().getStringExtra("type");
		CommonTopView topView = (CommonTopView)findViewById(R.id.scence_list_topview);
		topView.setAppTitle(title);
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Empty when no location is stored; these values only feed request types 0, 3 and 6.
		latitude = sp.getString("latitude", "");
		longitude = sp.getString("longitude", "");
		Log.e("response", "TabListActivity--latitude--" + latitude
				+ "----longitude----" + longitude);
		// intiView must come before onRefresh, because parseData and the error path use
		// scence_refresh and traffic_listview.
		intiView();
		onRefresh();
		setupWidgets();
	}

	public void rollView() {
		jscence_convenientBanner = (ConvenientBanner) findViewById(R.id.jscence_convenientBanner);
		// The same list object is reused and cleared, so the banner shows only the adverts of the
		// latest response.
		if (adverList == null) {
			adverList = new ArrayList<ScenceBean.AdvertBean>();
		}
		adverList.clear();
		// With no adverts in the response, setPages is skipped and the banner keeps whatever pages
		// it had.
		if (scenceBean.getAdvert() != null) {
			adverList.addAll(scenceBean.getAdvert());
			
			jscence_convenientBanner
			.setPages(
					new CBViewHolderCreator<JScenceAcverImage>() {
						
						@Override
						public JScenceAcverImage createHolder() {
							JScenceAcverImage jAcverImage =new JScenceAcverImage();;
							
							jAcverImage.setOnItemClickLitener(new JScenceAcverImage.OnItemClickLitener() {
								
								@Override
								public void onItemClick(View view, int position) {
								}
							});
							return jAcverImage;
						}
					}, adverList)
			// 设置两个点图片作为翻页指示器，不设置则没有指示器
			.setPageIndicator(
					new int[] { R.drawable.ic_page_indicator,
							R.drawable.ic_page_indicator_focused })
			// 设置指示器的方向
			.setPageIndicatorAlign(
					ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
					.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer); // 设置翻页的效果，不需要翻页效果可用不设
			// Auto-turns pages every 5000 ms.
			jscence_convenientBanner.startTurning(5000);
			jscence_convenientBanner
			.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
			jscence_convenientBanner.isTurning();
		} 
		
	}
	private void intiView() {
		scence_refresh = (SwipeRefreshLayout) findViewById(R.id.scence_refresh);
		scence_refresh.setColorSchemeResources(R.color.blue, R.color.red,
				R.color.yellow);
		scence_refresh.setOnRefreshListener(this);
		traffic_frag_head = (LinearLayout) findViewById(R.id.traffic_frag_head);
		traffic_radio_linear = (LinearLayout) findViewById(R.id.traffic_radio_linear);
		traffic_mysl = (MyScrollView) findViewById(R.id.traffic_mysl);
		// This touch listener, not the scroll listener, triggers load-more.
		traffic_mysl.setOnTouchListener(new TouchListenerImpl());
		traffic_rg = (RadioGroup) findViewById(R.id.traffic_rg);
		// Checked before the change listener is attached, so this first check fires no request;
		// onCreate's onRefresh does the first load.
		traffic_rg.check(R.id.rp2);
		traffic_listview = (NoScrollListView) findViewById(R.id.traffic_listView);
		// Each option sets the radio index, restarts at page 1 and refetches the whole list.
		traffic_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rp1:
					type = 0;
					page = 1;
					onRefresh();
					break;
				case R.id.rp2:
					type = 1;
					page = 1;
					onRefresh();
					break; 
				case R.id.rp3:
					type = 2;
					page = 1;
					onRefresh();
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Appends the next page to the existing list and notifies the current adapter instead of
	 * rebuilding it. A page that arrives after a refresh or tab change has replaced the list
	 * it was asked for is dropped. An empty page adds nothing and leaves page advanced.
	 */
	private void submitMore(int scence_type) {
		String url = getUrl(scence_type);
		final ScenceAdapter asked = adapter;// the list this page is for: a refresh or tab since makes a new one
		StringRequest stringRequest = new StringRequest(Method.GET,
				url, new Response.Listener<String>() {
					public void onResponse(String response) {
						loadingMore = false;
						// Also replaces scenceBean, even when the page is then dropped.
						scenceBean = new Gson().fromJson(
								response, ScenceBean.class);
						// Both a stale page (a newer adapter) and an empty page add nothing.
						if(adapter == asked && scenceBean.getZhihuijinshi().size() != 0){
							listBeans.addAll(scenceBean.getZhihuijinshi());
							Log.e("url", "listBeans.size()" +listBeans.size());
							Log.e("url", "response=============" +response); 
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingMore = false;
						if (adapter == asked) page--;// the page did not come: the next load-more asks for it again
						Toast.makeText(getApplicationContext(), "网络连接错误",
								Toast.LENGTH_SHORT).show();
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}
	@Override
	public void onRefresh() {
		// Clearing adapter makes any in-flight submitMore response stale. It also blocks new
		// load-more until parseData installs the next adapter, because the touch listener requires
		// adapter != null.
		adapter = null;
		page = 1;
		// getTypeurl also stores the result in fragment_type. For example, kind "cate" with type 2
		// gives 5.
		submit(getTypeurl(type));
	}
	 private void submit(int scence_type) {
	        String url = getUrl(scence_type);
	        // 字符串请求
	        StringRequest stringRequest = new StringRequest(Method.GET, url, new Response.Listener<String>() {
	            @Override
	            public void onResponse(String response) {
	            	Log.e("url", "response" +response);
	            	if(response != null){
	            		parseData(response);
	            	}
	            }
	        }, new Response.ErrorListener() {
	            @SuppressLint("ShowToast")
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                // The spinner is stopped here on failure; on success, parseData stops it.
	                scence_refresh.setRefreshing(false);
	                Toast.makeText(getApplicationContext(),"网络连接错误", Toast.LENGTH_SHORT).show();
	            }
	        });
	        // 将字符串请求对象加入到请求队列中
	        mQueue.add(stringRequest);
	    }
	    protected void parseData(String response) {
	    	// Gson returns null for an empty body, which lands in the else branch below.
	    	scence_refresh.setRefreshing(false);
	    	scenceBean = new Gson()
					.fromJson(response, ScenceBean.class);
			if (scenceBean != null) {
				if (listBeans == null) {
					listBeans = new ArrayList<ScenceBean.ZhihuijinshiBean>();
				}
				// Refilling the same list, rather than replacing it, keeps the adapter and the
				// click listener reading one shared list.
				listBeans.clear();
				listBeans.addAll(scenceBean.getZhihuijinshi());
				Log.e("url", "listBeans" +listBeans.size());
				rollView();
				// A new instance each time, so any earlier submitMore compares unequal to it and
				// discards its page.
				adapter = new ScenceAdapter(this);
				traffic_listview.setAdapter(adapter); 
				traffic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(JScenceListActivity.this,JSecnceDetailActivity.class);
						// position indexes listBeans, which includes rows appended by submitMore.
						intent.putExtra("id",listBeans.get(position).getId());
						intent.putExtra("title",listBeans.get(position).getTitle());
						startActivity(intent);
					}
				});
			} else {
				Toast.makeText(getApplicationContext(),"网络连接错误", Toast.LENGTH_SHORT).show();
			}
		}
	/**
	 * Reads listBeans directly, so every change to that list needs notifyDataSetChanged or a new
	 * adapter.
	 */
	private class ScenceAdapter extends BaseAdapter {
		private boolean mBusy = false;


		public ScenceAdapter(Context context) {
		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		@Override
		public int getCount() {
			return listBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; callers look up listBeans themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered; the holder kept in the tag
			// avoids repeated findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(JScenceListActivity.this).inflate(
						R.layout.scence_list_item, null);
				viewHolder.mainImg = (ImageView) convertView
						.findViewById(R.id.scenlist_main_img);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.scenlist_name_text);
				viewHolder.scence_list_oldprice = (TextView) convertView
						.findViewById(R.id.scence_list_oldprice);
				viewHolder.scence_list_price = (TextView) convertView
						.findViewById(R.id.scence_list_price);
				viewHolder.addText = (TextView) convertView
						.findViewById(R.id.scenlist_adress_text);
				viewHolder.qi = (TextView) convertView
						.findViewById(R.id.qi);
				viewHolder.levelText = (TextView) convertView
						.findViewById(R.id.scenlist_level_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameText.setText(listBeans.get(position).getTitle());
			// The address is inserted into the scenlist_adress_string format resource.
			viewHolder.addText
					.setText(String.format(getResources().getString(
							R.string.scenlist_adress_string), listBeans.get(
							position).getAddress()));
			viewHolder.levelText.setText(listBeans.get(position).getLevel()); 
			// An empty price, the literal "0.00" or the string "null" all show "无门票" and hide the
			// price and "qi" views.
			final String price = listBeans.get(position).getPrice();
			if (!TextUtils.isEmpty(price)) {
				if ("0.00".equals(price)) {
					viewHolder.scence_list_oldprice.setText("无门票");
				viewHolder.scence_list_price.setVisibility(View.GONE);
				viewHolder.qi.setVisibility(View.GONE);
				} else  if ("null".equals(price)) {
					viewHolder.scence_list_oldprice.setText("无门票");
					viewHolder.scence_list_price.setVisibility(View.GONE);
					viewHolder.qi.setVisibility(View.GONE);
				}else {
					// Visibility is set back explicitly because a recycled row may have been
					// hidden by an earlier no-ticket row.
					viewHolder.scence_list_price.setVisibility(View.VISIBLE);
					viewHolder.qi.setVisibility(View.VISIBLE);
					viewHolder.scence_list_price.setText(price);
					viewHolder.scence_list_oldprice.setText("原价: " + price);
				}
			} else {
				viewHolder.scence_list_oldprice.setText("无门票");
				viewHolder.scence_list_price.setVisibility(View.GONE);
				viewHolder.qi.setVisibility(View.GONE);
				
			}
			
			// Loaded with the shared rounded display options.
			mImageLoader.displayImage(listBeans.get(position).getImgurl(), viewHolder.mainImg
					, ConstantData.OPTIONS_round2);

			return convertView;
		}

	}

	private static class ViewHolder {
		private ImageView mainImg;
		private TextView nameText;
		private TextView scence_list_oldprice;
		private TextView scence_list_price;
		private TextView addText;
		private TextView qi ,levelText;
	}
	/**
	 * Maps a request type to a URL using the current page and pageSize. Types 0 to 2, 3 to 5 and 6
	 * to 8 form three groups of three, and 0, 3 and 6 also send longitude and latitude. Any other
	 * value leaves the URL empty.
	 */
	private String getUrl(int type) {
		String url = "";
		switch (type) {
		case 0:
			url = Url.juli_jdurl(page, pageSize, longitude, latitude, userCode);
			break;
		case 1:
			url = Url.renqi_jdurl(page, pageSize, userCode);
			break;
		case 2:
			url = Url.jiage_jdurl(page, pageSize, userCode);
			break;
		case 3:
			url = Url.juli_msurl(page, pageSize, longitude, latitude, userCode);
			break;
		case 4:
			url = Url.renqi_msurl(page, pageSize, userCode);
			break;
		case 5:
			url = Url.jiage_msurl(page, pageSize, userCode);
			break;
		case 6:
			url = Url.juli_hotelurl(page, pageSize, longitude, latitude,
					userCode);
			break;
		case 7:
			url = Url.renqi_hotelurl(page, pageSize, userCode);
			break;
		case 8:
			url = Url.jiage_hotelurl(page, pageSize, userCode);
			break;
		}
		Log.e("jiaotong", "url___________" + url);
		return url;
	}


	/**
	 * Computes radio index plus 0, 3 or 6 for kind "scence", "cate" or "hotel". For example,
	 * "hotel" with what 1 gives 7. If kind matches none of them or what is outside 0 to 2, the
	 * previous fragment_type (initially 1) is returned.
	 */
	private int getTypeurl(int what) {
		switch (what) {
		case 0:
			if (!TextUtils.isEmpty(kind)&&kind.equals("scence")) {
				fragment_type = 0;
			} else if (!TextUtils.isEmpty(kind)&&kind.equals("cate")) {
				fragment_type = 3;
			} else if (!TextUtils.isEmpty(kind)&&kind.equals("hotel")) {
				fragment_type = 6;
			}
			break;
		case 1:
			if (!TextUtils.isEmpty(kind)&&kind.equals("scence")) {
				fragment_type = 1;
			} else if (!TextUtils.isEmpty(kind)&&kind.equals("cate")) {
				fragment_type = 4;
			} else if (!TextUtils.isEmpty(kind)&&kind.equals("hotel")) {
				fragment_type = 7;
			}
			break;
		case 2:
			if (!TextUtils.isEmpty(kind)&&kind.equals("scence")) {
				fragment_type = 2;
			} else if (!TextUtils.isEmpty(kind)&&kind.equals("cate")) {
				fragment_type = 5;
			} else if (!TextUtils.isEmpty(kind)&&kind.equals("hotel")) {
				fragment_type = 8;
			}
			break;
		}
		return fragment_type;
	}

	private int pinOffset;

	private void setupWidgets() {
		
		traffic_mysl.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			public void onTouchUp() {

			}

			@Override
			public void onTouchDown() {
			}

			// Pins the radio bar at the header's bottom edge until the scroll offset passes it,
			// then moves it with the scroll. pinOffset is never assigned here, so it stays 0. For
			// example, with a 300 px header, t = 120 gives 300, and t = 450 gives 450.
			@Override
			public void onScrollchanged(int t) {

				 int k=Math.max(t, traffic_frag_head.getHeight()-pinOffset);

				traffic_radio_linear.setTranslationY(k);

			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Once the window has focus the header has been measured, so the radio bar can start
			// right below it.
			traffic_radio_linear.setY(traffic_frag_head.getMeasuredHeight());
		}
	}
	private class TouchListenerImpl implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// scrollY is the view's current scroll offset, and height is its visible height.
				int scrollY = v.getScrollY();
				int height = v.getHeight();
				int scrollViewMeasuredHeight = traffic_mysl.getChildAt(0)
						.getMeasuredHeight();
				if (scrollY == 0) {
					System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
				}
				// 滑动到底部时加载下一页
				if (scrollY + height == scrollViewMeasuredHeight && adapter != null && !loadingMore) {
					loadingMore = true;
					v.setVisibility(View.VISIBLE);
					// Raised before the request because getUrl reads page; the error path lowers
					// it again.
					page++;
					submitMore(fragment_type);
				}
				break;
			}

			// Returning false lets the scroll view still handle the touch and scroll.
			return false;
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// onCreate registers this listener only on the top view's back image.
		case R.id.goback:
			finish();
			break;

		default:
			break;
		}
	}
}
