/*
 * Shows a server-backed, paged list whose rows carry a title, address, level, price and image,
 * plus an advert banner on top. The intent's "type" extra picks one of three URL families, and a
 * three-button sort bar picks the order within it. Pull-to-refresh, sort changes and onCreate all
 * go through onRefresh. onRefresh drops the adapter and fetches page 1, and parseData then
 * rebuilds listBeans, the banner and a new adapter. Dragging the scroll view to its bottom fetches
 * the next page through submitMore, which appends to the same listBeans only while that adapter is
 * still current.
 */
package com.example.hotel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.android.volley.Request;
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
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JHotelListActivity extends Activity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private ImageLoader mImageLoader;
	private RequestQueue mQueue;
	private SwipeRefreshLayout scence_refresh;
	private LinearLayout traffic_frag_head;
	/**
	 * Subtracted from the header height when the sort bar is pinned in onScrollchanged.
	 */
	private int stickyTopOffset;
	private MyScrollView traffic_mysl;
	private RadioGroup traffic_rg;
	private ListView traffic_listview;
	private LinearLayout traffic_radio_linear;
	private ScenceAdapter adapter;
	/**
	 * URL type 0 to 8 last chosen by getTypeurl, which load-more reuses so that later pages come
	 * from the same URL family as page 1.
	 */
	private int fragment_type = 1;
	/**
	 * Sort order from the radio group: 0, 1 or 2, starting at 1 to match the button checked in
	 * intiView.
	 */
	int type = 1;
	/**
	 * One-based page number that getUrl puts into every request; set back to 1 by onRefresh and
	 * raised by one before each load-more.
	 */
	private int page = 1;
	private int pageSize = 10;
	private boolean loadingMore;// a next page is on its way
	ScenceBean scenceBean;
	/**
	 * Shared by the adapter, its row views and the item click handler; cleared on each full load
	 * and appended to by load-more.
	 */
	private List<ScenceBean.ZhihuijinshiBean> listBeans;
	private ConvenientBanner jscence_convenientBanner;
	private List<ScenceBean.AdvertBean> adverList;
	private String userCode;
	/**
	 * Read from preferences, or the empty string when absent; only the distance URLs (types 0, 3
	 * and 6) send them.
	 */
	private String longitude;
	private String latitude;
	private SharedPreferences sp;
	private String title;
	private String kind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_trip);
		mImageLoader = ImageLoader.getInstance();
		mQueue = Volley.newRequestQueue(this);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		kind = intent.getStringExtra("type");
		CommonTopView topView = (CommonTopView) this
				.findViewById(R.id.scence_list_topview);
		topView.setAppTitle(title);
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		longitude = sp.getString("longitude", "");
		latitude = sp.getString("latitude", "");

		Log.e("response", "TabListActivity--latitude--" + latitude
				+ "----longitude----" + longitude);
		// Views must be bound before onRefresh, because the request callbacks use scence_refresh
		// and traffic_listview, and before setupWidgets, which needs traffic_mysl.
		intiView();
		onRefresh();
		setupWidgets();
	}

	public void rollView() {
		jscence_convenientBanner = (ConvenientBanner) this
				.findViewById(R.id.jscence_convenientBanner);
		// Created once and then refilled in place, so the banner keeps the same list object across
		// refreshes.
		if (adverList == null) {
			adverList = new ArrayList<>();
		}
		adverList.clear();
		// With no adverts in the response, the banner keeps whatever pages and turning it already
		// had.
		if (scenceBean.getAdvert() != null) {
			adverList.addAll(scenceBean.getAdvert());

			jscence_convenientBanner
					.setPages(new CBViewHolderCreator<JScenceAcverImage>() {
						@Override
						public JScenceAcverImage createHolder() {
							JScenceAcverImage image = new JScenceAcverImage();
							image.setOnItemClickLitener(new JScenceAcverImage.OnItemClickLitener() {

								@Override
								public void onItemClick(View view, int position) {
								}
							});
							return image;
						}
					}, adverList)
					.setPageIndicator(
							new int[] { R.drawable.ic_page_indicator,
									R.drawable.ic_page_indicator_focused })
					.setPageIndicatorAlign(
							ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
					.setPageTransformer(
							ConvenientBanner.Transformer.DefaultTransformer);

			// Pages advance automatically every 5000 ms.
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
		traffic_mysl.setOnTouchListener(new TouchListenerImpl());
		traffic_rg = (RadioGroup) findViewById(R.id.traffic_rg);
		// Checked before the listener is set, so this does not fire an extra refresh; onCreate
		// makes the first one.
		traffic_rg.check(R.id.rp2);
		traffic_listview = (ListView) findViewById(R.id.traffic_listView);

		traffic_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each button sets the sort order and restarts at page 1; onRefresh sets
						// the page to 1 again and maps the order to a URL type.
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
	 * This appends the next page to listBeans and refreshes the current adapter. A page that
	 * arrives after a refresh or tab change has replaced the list it was asked for is dropped.
	 */
	private void submitMore(int scence_type) {

		String url = getUrl(scence_type);
		final ScenceAdapter asked = adapter;// the list this page is for: a refresh or tab since makes a new one
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadingMore = false;
						// Overwrites the shared scenceBean with this page's response, so
						// scenceBean always holds the latest response, not only page 1.
						scenceBean = new Gson().fromJson(response.toString(),
								ScenceBean.class);

						// A stale page is dropped here, as is a page with no rows.
						if (adapter == asked && scenceBean.getZhihuijinshi().size() != 0) {

							listBeans.addAll(scenceBean.getZhihuijinshi());
							Log.e("url", "listBeans.size()" + listBeans.size());
							Log.e("url", "response=============" + response);
							adapter.notifyDataSetChanged();

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingMore = false;
						if (adapter == asked) page--;// the page did not come: the next load-more asks for it again
						Toast.makeText(getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef",
								Toast.LENGTH_SHORT).show();
						Log.e("TAG", error.getMessage(), error);
					}

				});
		mQueue.add(stringRequest);

	}

	@Override
	public void onRefresh() {
		// A null adapter blocks load-more in the touch listener until parseData sets a new one. It
		// also makes any page still in flight fail the adapter == asked test, so that page is
		// dropped.
		adapter = null;
		page = 1;
		// getTypeurl also stores its result in fragment_type, which later load-more calls read.
		submit(getTypeurl(type));
	}

	private void submit(int scence_type) {

		String url = getUrl(scence_type);
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("url", "response" + response);
						if (response != null) {
							parseData(response);
						}
					}
				}, new Response.ErrorListener() {

					@SuppressLint("ShowToast")
					@Override
					public void onErrorResponse(VolleyError error) {
						// Stops the spinner here; on success parseData stops it instead.
						scence_refresh.setRefreshing(false);
						Toast.makeText(getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef",
								Toast.LENGTH_SHORT).show();

					}

				});
		mQueue.add(stringRequest);

	}

	protected void parseData(String response) {
		// Cleared before parsing, so the spinner stops even when the toast below is shown.
		scence_refresh.setRefreshing(false);
		scenceBean = new Gson().fromJson(response.toString(),
				ScenceBean.class);

		if (scenceBean != null) {
			if (listBeans == null) {
				listBeans = new ArrayList<>();
			}
			// Cleared rather than replaced, so the same list object stays shared with the click
			// handler and any adapter.
			listBeans.clear();
			listBeans.addAll(scenceBean.getZhihuijinshi());
			Log.e("url", "listBeans" + listBeans.size());
			rollView();

			// A new adapter on every full load gives submitMore's identity check a new value, so
			// an older load-more cannot append to this list.
			adapter = new ScenceAdapter(
					this);
			traffic_listview.setAdapter(adapter);
			traffic_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Opens the detail screen for the row's bean, passing its id and
							// title.
							Intent intent = new Intent(
									JHotelListActivity.this,
									JHotelDetailActivity.class);
							intent.putExtra("id", listBeans.get(position)
									.getId());
							intent.putExtra("title", listBeans.get(position)
									.getTitle());
							startActivity(intent);
						}
					});
		} else {
			Toast.makeText(getApplicationContext(), "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds the request URL for URL types 0 to 8 with the current page and pageSize. Each group
	 * of three (0 to 2, 3 to 5, 6 to 8) is ordered distance, popularity, price, and only distance
	 * URLs take coordinates. Any other type leaves url as initialised.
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
		default:
			break;
		}
		Log.e("jiaotong", "url___________" + url);
		return url;
	}

	// Maps the sort order (0 distance, 1 popularity, 2 price) and the list kind to a URL type
	private int getTypeurl(int listType) {
		// With kind "hotel" and listType 2, case 2 matches its third branch, so it returns 8. A
		// null, empty or unmatched kind leaves fragment_type at its previous value, which starts
		// at 1.
		switch (listType) {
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
		default:
			break;
		}
		return fragment_type;
	}

	/**
	 * Holds a row's looked-up views in the row's tag, so a recycled row skips findViewById.
	 */
	private static class ViewHolder {

		private ImageView mainImg;
		private TextView nameText;
		private TextView qi;
		private TextView scence_list_price;
		private TextView scence_list_oldprice;
		private TextView addText;
		private TextView levelText;
	}
	/**
	 * Reads rows directly from listBeans, so an update needs notifyDataSetChanged. It is only
	 * built after parseData has filled the list, so getCount never sees a null list.
	 */
	private class ScenceAdapter extends BaseAdapter {

		public ScenceAdapter(Context context) {

		}

		@Override
		public int getCount() {
			return listBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the bean; row data is read from listBeans by
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(JHotelListActivity.this)
						.inflate(R.layout.scence_list_item, null);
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
				viewHolder.qi = (TextView) convertView.findViewById(R.id.qi);
				viewHolder.levelText = (TextView) convertView
						.findViewById(R.id.scenlist_level_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameText.setText(listBeans.get(position).getTitle());
			viewHolder.addText.setText(String.format(getResources().getString(
					R.string.scenlist_adress_string), listBeans.get(position)
					.getAddress()));

			viewHolder.levelText.setText(listBeans.get(position).getLevel());
			String price = listBeans.get(position).getPrice();
			// Empty, "0.00" and "null" prices all hide the price and its extra label and put a
			// fixed notice in the old-price field.
			if(!TextUtils.isEmpty(price)){
				if("0.00".equals(price)){
					viewHolder.scence_list_oldprice.setText("\u6682\u4e0d\u652f\u6301\u9884\u5b9a");
					viewHolder.scence_list_price.setVisibility(View.GONE);
					viewHolder.qi.setVisibility(View.GONE);
				}else if("null".equals(price)){
					viewHolder.scence_list_oldprice.setText("\u6682\u4e0d\u652f\u6301\u9884\u5b9a");
					viewHolder.scence_list_price.setVisibility(View.GONE);
					viewHolder.qi.setVisibility(View.GONE);
				}else{
					viewHolder.scence_list_price.setVisibility(View.VISIBLE);
					viewHolder.qi.setVisibility(View.VISIBLE);
					viewHolder.scence_list_price.setText(price);
					viewHolder.scence_list_oldprice.setText("\u539f\u4ef7: "+price);
					viewHolder.scence_list_oldprice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				}
			}else{
				viewHolder.scence_list_oldprice.setText("\u6682\u4e0d\u652f\u6301\u9884\u5b9a");
				viewHolder.scence_list_price.setVisibility(View.GONE);
				viewHolder.qi.setVisibility(View.GONE);
			}
			
			// ConstantData.OPTIONS_round2 supplies the display options for the row image.
			mImageLoader.displayImage(listBeans.get(position).getImgurl(),
					viewHolder.mainImg, ConstantData.OPTIONS_round2);
			return convertView;
		}
	}

	// Loads the next page once the scroll view has been dragged to its bottom
	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				// The view is the scroll view, so scrollY is how far its content has moved up.
				int scrollY = view.getScrollY();
				int height = view.getHeight();
				@SuppressWarnings("deprecation")
				int scrollViewMeasuredHeight = traffic_mysl.getChildAt(0)
						.getMeasuredHeight();
				if (scrollY == 0) {
					System.out.println("\u6ed1\u52a8\u5230\u4e86\u9876\u7aef view.getScrollY()=" + scrollY);
				}
				// The bottom is reached when the visible top plus the view height equals the
				// content height. With scrollY 1200, height 800 and content 2000, the next page
				// loads. Only one next page is asked for at a time, and none before the first
				// page stands.
				if ((scrollY + height) == scrollViewMeasuredHeight && adapter != null && !loadingMore) {
					loadingMore = true;
					view.setVisibility(View.VISIBLE);
					page++;
					submitMore(fragment_type);

				}
				break;
			}
			// Returning false leaves the event to the scroll view, so scrolling itself goes on
			// normally.
			return false;
		}
	}

	private void setupWidgets() {
		traffic_mysl.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			public void onTouchUp() {
			}

			@Override
			public void onTouchDown() {
			}

			@Override
			public void onScrollchanged(int t) {
				// Keeps the sort bar pinned below the header while scrolling
				int translationY = Math
						.max(t, traffic_frag_head.getHeight() - stickyTopOffset);
				traffic_radio_linear.setTranslationY(translationY);
				
			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Measured heights are only known after layout, so the bar is placed just below the
			// header once the window gains focus.
			traffic_radio_linear.setY(traffic_frag_head.getMeasuredHeight());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the view with id goback is handled; it closes this activity.
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}
}
