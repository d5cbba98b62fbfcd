/*
 * Shows a paged news list for the category picked by the "type" intent extra, with pull-to-refresh
 * and load-more. onCreate reads the extras and shows a loading view, then calls submit to fetch
 * the first page through a Volley queue. parseData parses the JSON into a XinwenBean with Gson,
 * rebuilds listBeans and binds a JourAdapter, which draws each row from listBeans. The page field
 * is state shared across these calls: MyListener resets it before a refresh or increments it
 * before submitMore, and getUrl reads it when it builds each URL. Tapping a row opens
 * MessageDatailActivity with that item's news id and title.
 */
package com.example.activity.refresh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.bean.XinwenBean;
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

@SuppressLint({ "ShowToast", "InflateParams" })
public class NoTabListActivity2 extends Activity implements View.OnClickListener {
	// One Volley queue serves this screen; submit and submitMore both add to it, and onDestroy
	// stops it.
	private RequestQueue mQueue;
	// Rows drawn by JourAdapter and read by the item-click handler; parseData replaces it with a
	// new list, and submitMore appends to it.
	private List<XinwenBean.ResultBean.ListBean> listBeans;
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	private ListView jourListView;
	// One-based page number that getUrl reads when it builds a request; MyListener sets or
	// increments it first, and a failed load-more steps it back by one.
	private int page = 1;
	private int pageSize = 10;
	private JourAdapter jourAdapter;
	private XinwenBean xinwenBean;
	private JourAdapter adapter;
	private PullToRefreshLayout ptrl;
	private String title;
	private String categoryId;
	private String userCode;
	public int type_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "type" extra must be a decimal integer string, or parseInt throws and the screen
		// does not open; getUrl uses its value to pick the category.
		type_url = Integer.parseInt(getIntent().getStringExtra("type"));
		title = getIntent().getStringExtra("title");
		categoryId = getIntent().getStringExtra("categoryId");
		setContentView(R.layout.activity_scencelist_notab);
		Log.e("type", "type_url" + type_url);
		CommonTopView topView = (CommonTopView) findViewById(R.id.scence_list_topview);
		topView.setAppTitle(title);
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		RadioGroup group = (RadioGroup) findViewById(R.id.radio_group_scencelist2);
		// The layout's tab group is hidden, because this screen shows a single list.
		group.setVisibility(View.GONE);
		mQueue = Volley.newRequestQueue(this);
		// The loading view stays up until parseData hides it or submit's error listener switches
		// it to the network-error state.
		CommonLoadingView.showLoadingView(this,
				R.id.loading_layout_scen_list_id2);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());
		jourListView = (ListView) findViewById(R.id.content_view);

		submit(type_url);
	}

	// Fetches the current page and hands the body to parseData, which replaces the whole list; it
	// serves the first load and pull-to-refresh. On failure the loading area shows its
	// network-error state and a toast appears.
	private void submit(final int type) {
		final String url = getUrl(type);
		Log.e("url", "url-----------------" + url);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("url", url + "response-----------------"+ response);
						parseData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonLoadingView.netError(NoTabListActivity2.this,
								R.id.loading_layout_scen_list_id2);
						Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}

	// Maps the screen type to a category for Url.all: type 0 uses the categoryId extra, types 1 to
	// 5, 7 and 8 use fixed ids, and any other type, such as 6, leaves the URL as an empty string.
	// For example, type 2 on page 3 calls Url.all(3, 10, "175", userCode).
	private String getUrl(int type) {
		String url = "";
		switch (type) {
		case 0:
			url = Url.all(page, pageSize, categoryId, userCode);
			break;
		case 1:
			url = Url.all(page, pageSize, "174", userCode);
			break;
		case 2:
			url = Url.all(page, pageSize, "175", userCode);
			break;
		case 3:
			url = Url.all(page, pageSize, "178", userCode);
			break;
		case 4:
			url = Url.all(page, pageSize, "193", userCode);
			break;
		case 5:
			url = Url.all(page, pageSize, "192", userCode);
			break;
		case 7:
			url = Url.all(page, pageSize, "129", userCode);
			break;
		case 8:
			url = Url.all(page, pageSize, "130", userCode);
			break;
		default:
			break;
		}
		return url;
	}

	// Replaces the shown list with the parsed page: a fresh listBeans gets this page's items and
	// an adapter is bound to the ListView, so a refresh drops earlier pages and starts again from
	// page 1. Gson returns null for an empty body, and that case takes the toast branch.
	protected void parseData(String response) {
		CommonLoadingView.hindLoadingView(this,
				R.id.loading_layout_scen_list_id2);
		xinwenBean = new Gson().fromJson(response.toString(), XinwenBean.class);
		if (xinwenBean != null) {
			listBeans = new ArrayList<XinwenBean.ResultBean.ListBean>();
			listBeans.addAll(xinwenBean.getResult().getList());
			if (jourAdapter == null) {
				adapter = new JourAdapter(this);
			}
			jourListView.setAdapter(adapter);
			// The listener reads the listBeans field at click time, so rows that submitMore
			// appended later can also be opened by position.
			jourListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(NoTabListActivity2.this,
							MessageDatailActivity.class);
					intent.putExtra("id", listBeans.get(position).getNewsId());
					intent.putExtra("title", listBeans.get(position).getTitle());
					startActivity(intent);

				}
			});
		} else {
			Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
		}
	}

	// Appends the next page to listBeans; when parseData has not set listBeans and adapter yet, it
	// shows this page through parseData. The URL is built from the page field, which onLoadMore has already incremented.
	private void submitMore(final int type) {
		final String url = getUrl(type);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						xinwenBean = new Gson().fromJson(response.toString(),
								XinwenBean.class);
						// An empty page or body means the end of the data. The list is left as it
						// is and only a toast is shown.
						if (xinwenBean != null && xinwenBean.getResult().getList().size() != 0) {
							if (listBeans == null) parseData(response);
							else listBeans.addAll(xinwenBean.getResult().getList());
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getApplicationContext(), "没有更多内容",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// the page did not come: the next load-more asks for it again
						NoTabListActivity2.this.page--;
						Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT)
								.show();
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
		// Reported together with onPause so the analytics library can mark when this screen starts
		// and stops.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only the top bar's back image is registered with this listener, and its id closes the
		// screen.
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}

	// Keeps a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	private static class ViewHolder {
		private ImageView mainImg;
		private TextView nameText;
		private TextView addText;
		private ImageView colImg;
		private Button callBtn;
	}

	private class JourAdapter extends BaseAdapter {
		private boolean mBusy = false;
		private ImageLoader mImageLoader;

		public JourAdapter(Context context) {
			super();
			// 初始化 universalimageloader
			this.mImageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			// The row count follows listBeans; the adapter is bound only after parseData has
			// filled that list.
			return listBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean; callers read listBeans directly.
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
			// A null convertView means a new row, which is inflated and given a holder; otherwise
			// the recycled row's holder is reused, and every field below is set again so no values
			// from the old row remain.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(NoTabListActivity2.this)
						.inflate(R.layout.all_class_list_item, null);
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
			viewHolder.colImg.setImageResource(R.drawable.collect_small);
			// 隐藏电话按钮
			viewHolder.callBtn.setVisibility(View.GONE);
			viewHolder.callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			String url = listBeans.get(position).getImgUrl();
			if (!mBusy) {
				mImageLoader.displayImage(url, viewHolder.mainImg,
						ConstantData.OPTIONS, null);
			} else {
				mImageLoader.displayImage(url, viewHolder.mainImg,
						ConstantData.OPTIONS, null);
			}
			// The resource string is a format pattern, and the item's introduction is inserted
			// into it.
			viewHolder.addText.setText(String.format(getResources()
					.getString(R.string.hotel_detail_add), listBeans.get(
					position).getIntroduction()));
			viewHolder.nameText.setText(listBeans.get(position).getTitle());

			return convertView;
		}
	}

	// Each callback waits 1000 ms on a Handler bound to the looper of the thread that called it.
	// It then updates page and sends the request, and closes the control's indicator at once
	// without waiting for the response.
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					page = 1;
					submit(type_url);
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					page += 1;
					submitMore(type_url);
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
}
