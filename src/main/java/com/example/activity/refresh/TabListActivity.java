/*
 * Shows a paged list of scenic spots, food places or hotels, depending on the "type" extra, loaded
 * from a server with Volley and parsed with Gson into beans that an inner adapter binds to rows.
 * The current sort or filter is held as an integer code in scence_type. Sort tabs set it through
 * getTypeurl, and the filter popup sets it in onActivityResult after FilterListActivity returns
 * values. getUrl turns that code, the page counter and the stored user, location and filter values
 * into a request URL. submit starts a fresh list at page 1, parseData replaces the list and
 * adapter, and load-more raises page and appends through submitMore.
 */
package com.example.activity.refresh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;

import com.amap.api.location.AMapLocation;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.bean.ScenceBean;
import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.food.activity.JFoodDetailActivity;
import com.example.hotel.activity.JHotelDetailActivity;
import com.example.provider.ConstantData;
import com.example.pullableview.PullToRefreshLayout;
import com.example.scene.activity.FilterListActivity;
import com.example.scene.activity.ScenBookActivity;
import com.example.util.Url;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ShowToast", "InflateParams" })
public class TabListActivity extends Activity implements
		View.OnClickListener {
	// The array order gives the radio button ids 0, 1 and 2 that onClick switches on.
	private static String[] tabTitle = { "距离", "人气", "价格" };

	// The request code in use, read again by pull-to-refresh and load-more so they keep the same
	// sort or filter; it starts as 0, the first scene code.
	public int scence_type = 0;
	// Codes 0 to 5 are scene requests, 6 to 8 food, 9 to 13 hotel; being final ints with constant
	// values, they can serve as case labels in getUrl.
	public final int scence_type_renqi = 0;
	public final int scence_type_juli = 1;
	public final int scence_type_jiage = 2;
	public final int scence_type_qujia = 3;
	public final int scence_type_xingji = 4;
	public final int scence_type_leixing = 5;
	public final int cate_type_renqi = 6;
	public final int cate_type_juli = 7;
	public final int cate_type_jiage = 8;
	public final int hotel_type_renqi = 9;
	public final int hotel_type_juli = 10;
	public final int hotel_type_jiage = 11;
	public final int hotel_type_qujia = 12;
	public final int hotel_type_xingji = 13;
	private RequestQueue mQueue;

	private ImageView addView;
	private RadioGroup radioGroup;
	private PopupWindow pwMyPopWindow;// popupwindow：筛选
	private ListView lvPopupList;// popupwindow中的ListView
	private Handler handler = new Handler();
	private ListView sceListView;
	// Multiplier for the popup height set in iniPopupWindow.
	private int NUM_OF_VISIBLE_LIST_ROWS = 3;// popupwindow中ListView显示的行数
	private final int REQUEST_CODE = 20;

	private ScenceAdapter adapter; // 自定义的适配器--用于填充数据
	// 地点名称，地点位置 ，地点图片，地点级别，地点好评率
	private List<ScenceBean.ZhihuijinshiBean> listBeans; // 热点集合
	ScenceBean scenceBean;
	private String startPrice;
	private String endPrice;
	private String level;
	private String ticketType;
	// One map per filter row, keyed "share_key", which the popup's SimpleAdapter binds to its text
	// view.
	private List<Map<String, String>> moreList;// 筛选列表
	// Raw filter strings from the array resource picked by iniData.
	String[] ss;

	private int typeNum = 5;

	private PullToRefreshLayout refresh_view;
	private String title;
	private String type_url;
	// Shared loader instance used by every row to fetch its image by URL.
	private ImageLoader mImageLoader;
	private AMapLocation aMapLocation;
	// Kept as strings read from preferences and passed as they are to the distance URLs; when
	// absent they fall back to fixed default strings.
	private String latitude, longitude;
	SharedPreferences sp;
	// Read from a separate "autoLogin" preferences file and added to most request URLs.
	private String userCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = ImageLoader.getInstance();
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.activity_scencelist2);
		title = getIntent().getStringExtra("title");
		type_url = getIntent().getStringExtra("type");
		mQueue = Volley.newRequestQueue(this);

		CommonTopView topView = (CommonTopView) findViewById(R.id.scence_list_topview);
		topView.setAppTitle(title);

		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userCode = getSharedPreferences("autoLogin", Context.MODE_PRIVATE).getString("userName", "");
		latitude = sp.getString("latitude", "shayemeiyoulatitude");
		longitude = sp.getString("longitude", "shayemeiyoulongitude");
		Log.e("url", "TabListActivity--latitude--" + latitude + "----longitude----" + longitude);
		// 当是附近的美食时不显示筛选
		if (!TextUtils.isEmpty(type_url) && type_url.equals("cate")) {
			// Food lists hide the filter button, and no popup is built for them further down.
			topView.setRightButtonVisible(false);
		} else {
			topView.setRightButtonVisible(true);
		}

		addView = topView.getRightButton();
		addView.setOnClickListener(this);

		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.radio_group_scencelist2);

		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new MyListener());
		// Rows are bound to this list by parseData once the first response arrives.
		sceListView = (ListView) this.findViewById(R.id.content_view);

		// 加载动画
		CommonLoadingView.showLoadingView(this,
				R.id.loading_layout_scen_list_id2,
				R.id.radio_group_scencelist2);

		// Builds the three tab buttons, with ids 0 to 2 and this activity as their click handler.
		initNavigationHSV();// 加载上面的导航条
		// getTypeurl(0) stores the first-tab code for this type in scence_type and returns it, so
		// the first page loads before any tab is tapped.
		submit(getTypeurl(0));
		// Must run before iniPopupWindow, whose SimpleAdapter is built over the moreList filled
		// here.
		iniData();
		// 当是附近的美食时不显示筛选
		if (TextUtils.isEmpty(type_url) || !type_url.equals("cate")) {
			iniPopupWindow();// 加载popwindow
			getLocation();
		}
	}

	/** 提交数据上次: a new list, so from the first page */
	private void submit(int scence_type) {
		page = 1;
		// getUrl reads page, so the reset above has to come first.
		String url = getUrl(scence_type);

		// 定义请求
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("url", "response" + response);
						parseData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					@SuppressLint("ShowToast")
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(TabListActivity.this.getApplicationContext(),
								"网络连接错误", Toast.LENGTH_SHORT).show();
						// Shows the network-error state in the loading area instead of the
						// spinner.
						CommonLoadingView.netError(TabListActivity.this,
								R.id.loading_layout_scen_list_id2,
								R.id.radio_group_scencelist2);
					}
				});
		mQueue.add(stringRequest);

	}

	/** 解析从服务器获取的数据 */
	protected void parseData(String response) {

		// Gson returns null for an empty body, which falls to the toast in the else branch.
		scenceBean = new Gson().fromJson(response.toString(), ScenceBean.class);
		if (scenceBean != null) {
			// 结束动画
			CommonLoadingView.hindLoadingView(TabListActivity.this,
					R.id.loading_layout_scen_list_id2,
					R.id.radio_group_scencelist2);// 结束动画

			// A new list, not a cleared one, so rows from a previous sort or filter never mix with
			// the new results.
			listBeans = new ArrayList<ScenceBean.ZhihuijinshiBean>();
			listBeans.addAll(scenceBean.getZhihuijinshi());
			Log.e("url", "listBeans" + listBeans.size());
			adapter = new ScenceAdapter(TabListActivity.this);
			sceListView.setAdapter(adapter); // render listview
			// The listener reads listBeans when tapped, so rows appended later by load-more open
			// the right bean.
			sceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = null;
					if (!TextUtils.isEmpty(type_url) && type_url.equals("scence")) {
						intent = new Intent(TabListActivity.this,
								SceneDetailActivity2.class);
						// 地点列表的ID号
					} else if (!TextUtils.isEmpty(type_url)
							&& type_url.equals("cate")) {
						intent = new Intent(TabListActivity.this,
								JFoodDetailActivity.class);
					} else if (!TextUtils.isEmpty(type_url)
							&& type_url.equals("hotel")) {
						intent = new Intent(TabListActivity.this,
								JHotelDetailActivity.class);
					}
					// The detail screen gets the row's id and title, taken from the bean at the
					// tapped position.
					intent.putExtra("id", listBeans.get(position).getId());
					intent.putExtra("title", listBeans.get(position).getTitle());
					startActivity(intent);
				}
			});
		} else {
			Toast.makeText(this.getApplicationContext(), "网络连接错误",
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 提交数据上次 */
	private void submitMore(int scence_type) {
		String url = getUrl(scence_type);

		// 定义请求
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						scenceBean = new Gson().fromJson(response.toString(),
								ScenceBean.class);
						// An empty body or result list leaves listBeans unchanged and only shows a
						// toast. A non-empty one is appended to the current list (or shown through
						// parseData if no first page came), and the adapter is told to redraw.
						if (scenceBean != null && scenceBean.getZhihuijinshi().size() != 0) {
							if (listBeans == null) parseData(response);
							else listBeans.addAll(scenceBean.getZhihuijinshi());
							Log.e("url", "listBeans.size()" + listBeans.size());
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(
									TabListActivity.this.getApplicationContext(),
									"没有更多数据", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// the page did not come: the next load-more asks for it again
						page--;
						Toast.makeText(TabListActivity.this.getApplicationContext(),
								"网络连接错误", Toast.LENGTH_SHORT).show();
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);

	}

	@Override
	public void onBackPressed() {
		// The set is static and outlives this screen; clearing it makes images fade in again on
		// the next visit.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	private class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// The refresh runs after a one-second delay through a handler created on the UI
			// thread, which is also where the list is touched.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Refresh restarts paging and reuses the current code, so the active sort or
					// filter stays in force.
					page = 1;
					submit(scence_type);
					// The layout is told the refresh is finished once the request is queued,
					// before any response comes back.
					pullToRefreshLayout.refreshFinish(0);
				}
			};
			handler.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// From page 1 this asks for page 2, with pageSize 10 the rows after the first
					// ten; a failed request lowers it again.
					page = page + 1;
					submitMore(scence_type);
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			};
			handler.sendEmptyMessageDelayed(0, 1000);
		}

	}

	private void getLocation() {
	}

	@Override
	public void onClick(View v) {
		// The tab buttons' ids 0 to 2 come from initNavigationHSV; generated resource ids such as
		// R.id.goback are far larger, so the cases do not collide.
		switch (v.getId()) {
		// 当前位置排序
		case 0:
			// Tab 0 maps to getTypeurl(1), tab 1 to getTypeurl(0), so the numbers differ between
			// tab and code.
			submit(this.getTypeurl(1));
			break;
		// 按热门排序
		case 1:
			submit(this.getTypeurl(0));
			break;
		// 按价格排序
		case 2:
			// getTypeurl(3) overwrites this with the price code for the current type; the 2 stays
			// only when the type matches none of the three.
			scence_type = 2;
			submit(this.getTypeurl(3));
			break;
		case R.id.goback:
			this.finish();
			break;
		// 点击筛选时--popwindow
		case R.id.rightButton:
			// pwMyPopWindow is built only for non-food types, and the button is hidden for food.
			if (pwMyPopWindow.isShowing()) {
				pwMyPopWindow.dismiss();// 关闭
			} else {
				pwMyPopWindow.showAsDropDown(addView, 0, 18);// 显示
			}
			break;
		default:
			break;
		}
	}

	// 加载上面的导航条
	private void initNavigationHSV() {

		radioGroup.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			// Inflated with no parent, so the layout params are set explicitly further down.
			RadioButton rb = (RadioButton) ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.filter_radiobutton, null);
			rb.setId(i);
			rb.setOnClickListener(this);
			rb.setText(tabTitle[i]);
			rb.setSingleLine(true);
			// Tab 1 starts checked because the first load in onCreate uses getTypeurl(0), the same
			// call tab 1 makes.
			if (i == 1) {
				rb.setChecked(true);
			}

			// Equal weights of 1 spread the three buttons evenly across the group.
			rb.setLayoutParams(new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT, 1));
			radioGroup.addView(rb);
		}
	}

	// 加载数据
	private void iniData() {
		// Only scene and hotel types get filter rows, from different array resources; other types
		// leave moreList unset.
		if (!TextUtils.isEmpty(type_url) && type_url.equals("scence")) {
			ss = this.getResources().getStringArray(R.array.scenfilter);

			moreList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < ss.length; i++) {
				System.out.println("============>" + ss[i]);
				Map<String, String> map = new HashMap<String, String>();
				// The key must match the "share_key" from-array given to the popup adapter.
				map.put("share_key", ss[i]);
				moreList.add(map);
			}
		} else if (!TextUtils.isEmpty(type_url) && type_url.equals("hotel")) {
			ss = this.getResources().getStringArray(R.array.hotelfilter);

			moreList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < ss.length; i++) {
				System.out.println("============>" + ss[i]);
				Map<String, String> map = new HashMap<String, String>();
				map.put("share_key", ss[i]);
				moreList.add(map);
			}
		}

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every adapter instance shares one record of which URIs have
		 * already faded in.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI fades in over 500 ms only the first time it is shown; later binds of the
				// same URI show it at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/* 为listView填充数据 */
	private class ScenceAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private boolean mBusy = false;

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ScenceAdapter(Context context) {
		}

		@Override
		public int getCount() {
			// parseData fills listBeans before constructing the adapter, so the list exists when
			// the count is first asked.
			return listBeans.size();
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

			final ViewHolder viewHolder;
			// A recycled row reuses its holder from the tag; a new one is inflated and its views
			// looked up once.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(TabListActivity.this).inflate(
						R.layout.scen_list_item, null);
				viewHolder.mainImg = (ImageView) convertView
						.findViewById(R.id.scenlist_main_img);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.scenlist_name_text);
				viewHolder.addText = (TextView) convertView
						.findViewById(R.id.scenlist_adress_text);
				viewHolder.levelText = (TextView) convertView
						.findViewById(R.id.scenlist_level_text);
				viewHolder.haopingText = (TextView) convertView
						.findViewById(R.id.scenlist_haoping_text);
				viewHolder.colImg = (ImageView) convertView
						.findViewById(R.id.scenlist_favourite);
				//去掉价格，隐藏
				viewHolder.haopingText.setVisibility(View.GONE); 
				viewHolder.bookBtn = (Button) convertView.findViewById(R.id.scenlist_yuding_btn);
				viewHolder.callBtn = (Button) convertView.findViewById(R.id.scenlist_call_btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.nameText.setText(listBeans.get(position).getTitle());
			viewHolder.addText.setText(String.format(
					getResources().getString(R.string.scenlist_adress_string), listBeans.get(position).getAddress()));
			viewHolder.levelText.setText(listBeans.get(position).getLevel());
			// The text is still filled, though this view was hidden when the row was created and
			// nothing here shows it again.
			viewHolder.haopingText
					.setText(String.format(getResources().getString(
							R.string.scenlist_haoping_string), listBeans
							.get(position).getPrice(),listBeans
							.get(position).getHaoping()));
		   
			// A favourite value of "1" shows the filled icon; any other value shows the plain one.
			if(listBeans.get(position).getFavorite().equals("1")){
				viewHolder.colImg.setImageResource(R.drawable.collect_smalla);
			}else {
				viewHolder.colImg.setImageResource(R.drawable.collect_small);
			}
			

			// Listeners are set again on every bind because recycled rows still carry the
			// listeners of the row they showed before.
			final int p=position;
			viewHolder.bookBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(TabListActivity.this,ScenBookActivity.class);
					intent.putExtra("title", listBeans.get(p).getTitle());
					intent.putExtra("price", listBeans.get(p).getPrice());
					startActivity(intent);
				}
			});
			// Visibility is set both ways since a recycled row may keep the state of an earlier
			// row.
			if (TextUtils.isEmpty(listBeans.get(position).getTel())) {
				viewHolder.callBtn.setVisibility(View.GONE);
			} else {
				viewHolder.callBtn.setVisibility(View.VISIBLE);
			}
			viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + listBeans.get(p).getTel()));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
				}
			});
			
			// Both branches make the same call: the URL is loaded with the shared display options
			// and the first-display fade listener.
			String url = listBeans.get(position).getImgurl();
			if (mBusy) {
				mImageLoader.displayImage(url,viewHolder.mainImg, ConstantData.OPTIONS,
						animateFirstListener);
				} else {
					mImageLoader.displayImage(url,viewHolder.mainImg, ConstantData.OPTIONS,
						animateFirstListener);
				}
			return convertView;
		}

	}

	/* 传递显示listView的数据 */
	private static class ViewHolder {
		private ImageView mainImg;// 主图
		private TextView nameText;// 名称
		private TextView addText;// 地址
		private TextView levelText;// 级别
		private TextView haopingText;// 好评率
		private ImageView colImg;// 收藏图标
		private Button bookBtn;//预定按钮
		private Button callBtn;//电话按钮
	}

	// 设置popWindow
	private void iniPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popupwindow_list, null);// 这里自己写一个布局文件,就是ListView
		lvPopupList = (ListView) layout.findViewById(R.id.lv_popup_list);// 一定要找到布局文件中的ListView
		// The popup content is the inflated list layout; its size is set below after measuring.
		pwMyPopWindow = new PopupWindow(layout);
		pwMyPopWindow.setFocusable(true);// 加上这个popupwindow中的ListView才可以接收点击事件

		// 设置popupwindow中ListView的适配器
		SimpleAdapter adapter2 = new SimpleAdapter(TabListActivity.this,
				moreList, R.layout.list_item_popwindow,
				new String[] { "share_key" }, new int[] { R.id.tv_list_item });
		lvPopupList.setAdapter(adapter2);

		lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row index is sent as "arraynum" together with a key naming the list
				// type.
				Intent intent = new Intent(TabListActivity.this,
						FilterListActivity.class);
				if (!TextUtils.isEmpty(type_url) && type_url.equals("scence")) {
					intent.putExtra("filterkey", "scene");
					intent.putExtra("arraynum", position);
				} else if (!TextUtils.isEmpty(type_url)
						&& type_url.equals("hotel")) {
					intent.putExtra("filterkey", "hotel");
					intent.putExtra("arraynum", position);
				}
				// The result comes back to onActivityResult, which checks this request code.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		// 获得ListView中一个itemView的高度
		lvPopupList.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth()); // 设置popupwindow的宽是ListViewItem的宽度
		// Example: a measured height of 40 px gives (40 + 20) * 3 = 180 px of popup height.
		pwMyPopWindow.setHeight((lvPopupList.getMeasuredHeight() + 20)
				* NUM_OF_VISIBLE_LIST_ROWS); // 设置popupwindow的高是...这里设置为3个Item的高度
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popupwindow_bg)); // 设置好背景才能响应返回键和点击事件之外的地方
		pwMyPopWindow.setOutsideTouchable(true); // 设置点击事件之外的地方关闭popupwindow
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_CODE is what the filter popup passes to startActivityForResult, so only results
		// coming back from FilterListActivity are handled here.
		if (resultCode == RESULT_OK && REQUEST_CODE == requestCode) {
			if (!TextUtils.isEmpty(type_url) && type_url.equals("scence")) {

				// Each result type stores its own values, then builds a new first page for that
				// filter.
				switch (data.getExtras().getInt("type")) {
				case 0:
					startPrice = data.getExtras().getString("startPrice");
					endPrice = data.getExtras().getString("endPrice");
					System.out.println("起始价格" + startPrice + "终止价格" + endPrice);
					// The type codes checked in getUrl are stored in scence_type, so refresh and
					// load-more keep the filter; the price range, level and ticket type read just
					// above must be stored before the call builds the URL.
					submit(scence_type = scence_type_qujia);
					break;
				case 1:
					level = data.getExtras().getString("level");
					System.out.println("星级" + level);
					submit(scence_type = scence_type_xingji);
					break;
				case 2:
					ticketType = data.getExtras().getString("Ttype");
					submit(scence_type = scence_type_leixing);
					break;
				}
			} else if (!TextUtils.isEmpty(type_url)
					&& type_url.equals("hotel")) {
				switch (data.getExtras().getInt("type")) {
				case 1:
					startPrice = data.getExtras().getString("startPrice");
					endPrice = data.getExtras().getString("endPrice");
					System.out.println("起始价格" + startPrice + "终止价格" + endPrice);
					// The hotel result uses type 1 for the price range and type 2 for the level,
					// not 0 and 1 as the scene branch does.
					submit(scence_type = hotel_type_qujia);
					break;
				case 2:
					level = data.getExtras().getString("level");
					System.out.println("星级" + level);
					submit(scence_type = hotel_type_xingji);
					break;
				}
			}

		}
		// Always passed on to the superclass, whatever the request or result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// The 1-based page number read by getUrl; submit and refresh set it to 1, load-more raises it
	// and a load-more error lowers it.
	private int page = 1;
	// Rows asked for per page in every URL built by getUrl.
	private int pageSize = 10;

	@Override
	protected void onRestart() {
		super.onRestart();
		// 当是附近的美食时不显示筛选
		if (!TextUtils.isEmpty(type_url) && !type_url.equals("cate")) {
			// Hides the filter popup when coming back to this screen, for example from the filter
			// list or a detail page.
			pwMyPopWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The queue's dispatcher threads end with the screen.
		mQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics resume and pause calls are paired with the lifecycle calls below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// Marks the adapter busy only while the list is flinging, and after each state change redraws
	// the visible rows.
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
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	// Builds the request URL for a type code from page, pageSize, userCode and, by code, the
	// location or the stored filter values; for example code 9 on page 2 calls renqi_hotelurl(2,
	// 10, userCode).
	private String getUrl(int type) {
		String url = "";
		switch (type) {
		case scence_type_renqi:
			url = Url.renqi_jdurl(page, pageSize, userCode);
			break;
		case scence_type_juli:
			url = Url.juli_jdurl(page, pageSize, longitude, latitude, userCode);
			break;
		case scence_type_jiage:
			url = Url.jiage_jdurl(page, pageSize, userCode);
			break;
		case scence_type_qujia:
			url = Url.qujian_jdurl(page, pageSize, userCode, startPrice,
					endPrice);
			break;
		case scence_type_xingji:
			url = Url.xingji_jdurl(page, pageSize, userCode, level);
			break;
		case scence_type_leixing:
			// The ticket type is URL-encoded so it can travel inside the query string.
			url = Url.leixing_jdurl(page, pageSize, userCode, Uri.encode(ticketType));
			break;
		case cate_type_renqi:
			url = Url.renqi_msurl(page, pageSize, url);
			break;
		case cate_type_juli:
			url = Url.juli_msurl(page, pageSize, longitude, latitude, url);
			break;
		case cate_type_jiage:
			url = Url.jiage_msurl(page, pageSize, userCode);
			break;
		case hotel_type_renqi:
			url = Url.renqi_hotelurl(page, pageSize, userCode);
			break;
		case hotel_type_juli:
			url = Url.juli_hotelurl(page, pageSize, longitude, latitude,
					userCode);
			break;
		case hotel_type_jiage:
			url = Url.jiage_hotelurl(page, pageSize, userCode);
			break;
		case hotel_type_qujia:
			url = Url.qujian_hotelurl(page, pageSize, userCode, startPrice,
					endPrice);
			break;
		case hotel_type_xingji:
			url = Url.xingji_hotelurl(page, pageSize, userCode, level);
			break;

		// An unknown code leaves the URL as the empty string it started with.
		default:
			break;
		}
		Log.e("url", "url" + url);
		return url;
	}

	// Maps a tab value and the list type to a request code, stores it in scence_type and returns
	// it; for example "hotel" with 1 gives 10.
	private int getTypeurl(int what) {
		switch (what) {
		case 0:
			if (!TextUtils.isEmpty(type_url) && type_url.equals("scence")) {
				scence_type = scence_type_renqi;
			} else if (!TextUtils.isEmpty(type_url) && type_url.equals("cate")) {
				scence_type = cate_type_renqi;
			} else if (!TextUtils.isEmpty(type_url) && type_url.equals("hotel")) {
				scence_type = hotel_type_renqi;
			}
			break;

		case 1:
			if (!TextUtils.isEmpty(type_url) && type_url.equals("scence")) {
				scence_type = scence_type_juli;
			} else if (!TextUtils.isEmpty(type_url) && type_url.equals("cate")) {
				scence_type = cate_type_juli;
			} else if (!TextUtils.isEmpty(type_url) && type_url.equals("hotel")) {
				scence_type = hotel_type_juli;
			}
			break;
		case 3:
			if (!TextUtils.isEmpty(type_url) && type_url.equals("scence")) {
				scence_type = scence_type_jiage;
			} else if (!TextUtils.isEmpty(type_url) && type_url.equals("cate")) {
				scence_type = cate_type_jiage;
			} else if (!TextUtils.isEmpty(type_url) && type_url.equals("hotel")) {
				scence_type = hotel_type_jiage;
			}
			break;

		// Any other value, including 2, leaves scence_type as it was and returns it unchanged.
		default:
			break;
		}
		return scence_type;
	}
}
