/*
 * Lists entertainment, shopping or service entries in a pull-to-refresh view. The int extra
 * "type_url" picks the URL, Volley fetches it, and Gson parses it into a ScenceBean whose list
 * feeds the adapter through the shared listBeans field. The first load and pull-down go through
 * submit and parseData, which replace the list. Pull-up raises page and goes through submitMore,
 * which appends. Rows offer a dial button when the item has a phone number. A tap opens
 * ServiceDetailActivity with the item's id, title and a type string chosen from type_url.
 */
package com.example.activity.refresh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.activity.ServiceDetailActivity;
import com.example.bean.ScenceBean;
import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonLoadingView;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.example.pullableview.PullToRefreshLayout;
import com.example.util.Url;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 游乐，购物
 */
@SuppressLint({ "ShowToast", "InflateParams" })
public class NoTabListActivity extends Activity implements OnClickListener {

	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	private PullToRefreshLayout ptrl;

	private String userCode;
	private JourAdapter jourAdapter;
	private ListView jourListView;
	private RequestQueue mQueue;
	// Page number read by getUrl when each URL is built. Refresh sets it to 1, and load-more
	// raises it by one before asking.
	private int page = 1;
	private int pageSize = 10;

	// Set once from the launching intent, defaulting to 0. Only 0, 1 and 2 have cases in getUrl
	// and in the row-tap switch.
	public int type_url;
	private final int type_yule = 0;
	private final int type_shopping = 1;
	private final int type_service = 2;
	private final int type_jieri = 3;
	private final int type_nongjiale = 4;
	private final int type_wenquan = 5;
	private final int type_quanwei = 6;
	private final int type_news = 7;
	private String title;
	private String categoryId;
	private ScenceBean scenceBean;
	// Rows shown by the adapter. parseData replaces it with a fresh list, and submitMore appends
	// to it.
	private List<ScenceBean.ZhihuijinshiBean> listBeans;
	private JourAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		type_url = getIntent().getIntExtra("type_url", 0);
		title = getIntent().getStringExtra("title");

		setContentView(R.layout.activity_scencelist_notab);
		CommonTopView titleTopView = (CommonTopView) findViewById(R.id.scence_list_topview);
		titleTopView.setAppTitle(title);
		ImageView goBackImageView = titleTopView.getGoBack();
		goBackImageView.setOnClickListener(this);
		findViewById(R.id.radio_group_scencelist2).setVisibility(View.GONE);

		mQueue = Volley.newRequestQueue(this);
		// Stays until parseData hides it or the error listener switches it to the network-error
		// state.
		CommonLoadingView.showLoadingView(this, R.id.loading_layout_scen_list_id2);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());
		jourListView = (ListView) findViewById(R.id.content_view);

		// First page, with page still at 1.
		submit(type_url);
	}

	// Fetches the current page and passes the body to parseData, which replaces the list. Used for
	// the first load and for pull-to-refresh.
	private void submit(int type) {
		String url = getUrl(type);
		StringRequest stringRequest = new StringRequest(Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("url", url + "response-----------------" + response);
				parseData(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonLoadingView.netError(NoTabListActivity.this, R.id.loading_layout_scen_list_id2);
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
				Log.e("TAG", error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest);
	}

	// Type 0 uses Url.yule, type 1 uses Url.shopping, and type 2 uses Url.fuwu with category "86".
	// Any other value returns an empty string. Each call reads page and pageSize at that moment.
	private String getUrl(int type) {
		String url = "";
		switch (type) {
		case type_yule:
			url = Url.yule(page, pageSize, userCode);
			break;
		case type_shopping:
			url = Url.shopping(page, pageSize, userCode);
			break;
		case type_service:
			url = Url.fuwu(page, pageSize, "86", userCode);
			break;
		default:
			break;
		}
		return url;
	}

	// Hides the loading view and replaces the list with the parsed items, so a refresh starts
	// over. The adapter and the row click listener are set again on each call.
	protected void parseData(String response) {
		CommonLoadingView.hindLoadingView(this, R.id.loading_layout_scen_list_id2);
		Log.e("response", "response---------------------" + response.toString());
		Gson gson = new Gson();
		scenceBean = gson.fromJson(response.toString(), ScenceBean.class);
		if (scenceBean != null) {
			// A new list each time, so earlier pages are dropped.
			listBeans = new ArrayList<>();
			listBeans.addAll(scenceBean.getZhihuijinshi());
			if (jourAdapter == null) {
				adapter = new JourAdapter(this);
			}
			jourListView.setAdapter(adapter);
			jourListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(NoTabListActivity.this, ServiceDetailActivity.class);
					// position is the index into listBeans, because the adapter maps rows one to
					// one onto it.
					intent.putExtra("id", listBeans.get(position).getId());
					intent.putExtra("title", listBeans.get(position).getTitle());
					// Type 0 gives "fun", 1 gives "shopping" and 2 gives "service". Any other type
					// adds no "type" extra.
					switch (type_url) {
					case type_yule:
						intent.putExtra("type", "fun");
						break;
					case type_shopping:
						intent.putExtra("type", "shopping");
						break;
					case type_service:
						intent.putExtra("type", "service");
						break;
					}
					startActivity(intent);
				}
			});
		} else {
			// Reached when Gson returns null, as it does for an empty body.
			Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
		}
	}

	// Fetches the page that onLoadMore has already advanced to and appends its items.
	private void submitMore(int type) {
		String url = getUrl(type);
		StringRequest stringRequest = new StringRequest(Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				scenceBean = gson.fromJson(response.toString(), ScenceBean.class);
				// An empty body or list only shows a toast, and page stays advanced. When no first
				// page has loaded yet, this page is shown through parseData.
				if (scenceBean != null && scenceBean.getZhihuijinshi().size() != 0) {
					if (listBeans == null) parseData(response);
					else listBeans.addAll(scenceBean.getZhihuijinshi());
					// The adapter exists by now, either from an earlier parseData or from the call
					// just above.
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// the page did not come: the next load-more asks for it again
				NoTabListActivity.this.page--;
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
				Log.e("TAG", error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest);
	}

	// The queue's dispatcher threads end with the screen.
	@Override
	protected void onDestroy() {
		mQueue.stop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session timing, paired with the onPause call below.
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
		// Only the title bar's back image uses this listener.
		case R.id.goback:
			finish();
			break;
		}
	}

	// Holds a row's child views in the row's tag, so recycled rows skip findViewById.
	private static class ViewHolder {
		private ImageView mainImg;
		private TextView nameText;
		private TextView addText;
		private ImageView colImg;
		private Button callBtn;
	}

	// Draws rows from the activity's listBeans. Changes to that list show after
	// notifyDataSetChanged or a new setAdapter.
	private class JourAdapter extends BaseAdapter {

		private boolean mBusy = false;
		private ImageLoader mImageLoader;

		public JourAdapter(Context context) {
			super();
			mImageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(NoTabListActivity.this).inflate(R.layout.all_class_list_item, null);
				viewHolder.mainImg = (ImageView) convertView.findViewById(R.id.alllist_main_img);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.alllist_name_text);
				viewHolder.addText = (TextView) convertView.findViewById(R.id.alllist_adress_text);
				viewHolder.callBtn = (Button) convertView.findViewById(R.id.alllist_call_btn);
				viewHolder.colImg = (ImageView) convertView.findViewById(R.id.alllist_favourite);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.colImg.setImageResource(R.drawable.collect_small);
			// The dial button shows only for items with a non-empty phone number. Both branches
			// set visibility because the row may be recycled.
			if (TextUtils.isEmpty(listBeans.get(position).getTel())) {
				viewHolder.callBtn.setVisibility(View.GONE);
			} else {
				viewHolder.callBtn.setVisibility(View.VISIBLE);
			}
			// A new listener is made on each bind and captures this row's position, so a recycled
			// button dials the current item.
			viewHolder.callBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in. The call is not
					// placed until the user confirms.
					Intent callIntent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + listBeans.get(position).getTel()));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
				}
			});
			// There is no empty check here; the URL goes to the image loader as it is.
			String url = listBeans.get(position).getImgurl();
			if (!mBusy) {
				mImageLoader.displayImage(url, viewHolder.mainImg, ConstantData.OPTIONS, null);
			} else {
				mImageLoader.displayImage(url, viewHolder.mainImg, ConstantData.OPTIONS, null);
			}
			// The resource format string takes the item's address as its argument.
			viewHolder.addText.setText(String.format(getResources().getString(R.string.hotel_detail_add),
					listBeans.get(position).getAddress()));
			viewHolder.nameText.setText(listBeans.get(position).getTitle());
			return convertView;
		}
	}

	// Each callback waits one second through a main-thread Handler, then queues its request. It
	// closes the pull state at once, without waiting for the response.
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Reset before submit, so getUrl builds the first-page URL.
					page = 1;
					submit(type_url);
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Raised before submitMore reads it. For example, after the first page it
					// becomes 2. A failed request steps it back to 1, so the next pull asks for
					// page 2 again.
					page++;
					submitMore(type_url);
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

}
