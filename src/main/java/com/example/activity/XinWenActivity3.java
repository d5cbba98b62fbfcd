/*
 * Shows a paged list of news items, fetched with Volley as JSON and parsed by Gson into
 * XinwenBean. onCreate sets up the title bar and the pull-to-refresh layout, then asks for page 1
 * through submit. parseData binds a new JourAdapter, which reads its rows straight from
 * xinwenBean. Pulling down resets page to 1 and calls submit again, which replaces xinwenBean;
 * pulling up calls submitMore, which appends the next page to the list inside xinwenBean. Both
 * paths share the page field, and a failed load-more steps it back.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.bean.XinwenBean;
import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
import com.example.pullableview.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XinWenActivity3 extends Activity implements OnClickListener {

	private LinearLayout ly_netab;
	private ListView jourListView;
	private int item_position;
	private JourAdapter jourAdapter;
	private List<Map<String, Object>> data = null;
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	private RequestQueue mQueue;
	private XinwenBean xinwenBean;
	private List<XinwenBean.ResultBean.ListBean> listBeans;
	private JourAdapter adapter;
	private PullToRefreshLayout ptrl;
	/**
	 * 1-based number of the last page asked for; onLoadMore raises it before each submitMore, and
	 * the failure paths of submitMore lower it again.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scencelist_notab);
		
		CommonTopView topView = (CommonTopView) findViewById(R.id.scence_list_topview);
		topView.setAppTitle("新闻动态");
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);

		((RadioGroup) findViewById(R.id.radio_group_scencelist2)).setVisibility(View.GONE);
		// One request queue serves submit and submitMore alike, and Volley runs their listeners
		// back on the main thread, so they can touch views directly.
		mQueue = Volley.newRequestQueue(this);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());
		jourListView = (ListView) findViewById(R.id.content_view);
		// The first load; the list stays empty until this response reaches parseData.
		submit(page);
	}

	/**
	 * 联网请求
	 */
	private void submit(int page) {
		// 封装参数和URL
		StringRequest stringRequest = new StringRequest(Method.GET, "http://www.tourism-portal.example/dllvxhapp/common.ashx?action=newsList&categoryId=162&page=" + page,
				new Response.Listener<String>() {
					// Every successful response, whatever its content, goes to parseData, which
					// replaces the current list rather than adding to it.
					public void onResponse(String response) {
						Log.e("url", "response" + response);
						parseData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(XinWenActivity3.this.getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
						Log.e("TAG", error.getMessage(), error);
					}
				});

		// The request runs asynchronously, so submit returns before any response and callers such
		// as onRefresh cannot wait on it.
		mQueue.add(stringRequest);
	}

	/**
	 * 解析数据
	 */
	protected void parseData(String response) {
		// Gson returns null for an empty or blank body, which lands in the else branch; a body
		// without "result" still passes the check and fails on getResult(). A body that is not
		// JSON, such as an error page, keeps the rows shown and gives the error.
		try {
			xinwenBean = new Gson().fromJson(response.toString(), XinwenBean.class);
		} catch (JsonSyntaxException e) {
			Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
			return;
		}
		if (xinwenBean != null) {
			// listBeans takes a copy of this page's rows, but the adapter reads xinwenBean, not
			// listBeans.
			listBeans = new ArrayList<>();
			listBeans.addAll(xinwenBean.getResult().getList());
			// jourAdapter is never assigned in this class, so this test always passes and each
			// parsed response builds a fresh adapter into the adapter field; that is how a refresh
			// drops pages added by earlier load-mores.
			if (jourAdapter == null) {
				adapter = new JourAdapter(this);
			}
			// Setting an adapter rebuilds the list from row 0, with getCount reading the new
			// xinwenBean.
			jourListView.setAdapter(adapter);
			jourListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(XinWenActivity3.this, ServiceDetailActivity.class);
					// position indexes xinwenBean's list as it stands at click time, appended
					// pages included, so it matches the row the adapter showed.
					intent.putExtra("id", xinwenBean.getResult().getList().get(position).getNewsId());
					intent.putExtra("title", xinwenBean.getResult().getList().get(position).getTitle());
					// The detail screen gets the news id, its title and the fixed type "jour".
					intent.putExtra("type", "jour");
					startActivity(intent);
				}
			});
		} else {
			Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Works like submit for pages after the first, but merges the response into the current
	 * xinwenBean instead of replacing it.
	 */
	private void submitMore(int page) {
		// 封装参数和URL
		StringRequest stringRequest = new StringRequest(Method.GET, "http://www.tourism-portal.example/dllvxhapp/common.ashx?action=newsList&categoryId=162&page=" + page,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						XinwenBean more = null;
						try {
							more = new Gson().fromJson(response.toString(), XinwenBean.class);
						} catch (JsonSyntaxException e) {
							// not JSON, such as an error page: the error below
						}
						if (more != null) {
							// The new page is appended to the rows shown; adapter must already exist
							// from a first submit response or this line throws.
							xinwenBean.getResult().getList().addAll(more.getResult().getList());
							adapter.notifyDataSetChanged();
						} else {
							// the page did not come: the next load-more asks for it again
							XinWenActivity3.this.page--;
							Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure also rolls the page back: if page 2 was asked for and
						// failed, page returns to 1, and the next pull-up asks for page 2 again.
						XinWenActivity3.this.page--;
						Toast.makeText(XinWenActivity3.this.getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
						Log.e("TAG", error.getMessage(), error);
					}
				});

		mQueue.add(stringRequest);
	}

	/**
	 * 刷新加载操作监听器
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {

		/**
		 * Pull-down handler: after a 1000 ms delay it resets page to 1 and resubmits.
		 * refreshFinish is called right after the request is queued, so the indicator stops before
		 * the new data arrives.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					page = 1;
					submit(page);
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				// Pull-up handler, also delayed by 1000 ms: with page at 1 and an adapter bound,
				// ++page asks for page 2. loadmoreFinish is likewise called before that response
				// comes back.
				@Override
				public void handleMessage(Message msg) {
					// with no page shown yet (the first request failed) the first page is asked again
					if (adapter == null) submit(page); else submitMore(++page);
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Only the back arrow is registered with this listener in onCreate; any other id falls
	 * through.
	 */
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
	 * Keeps no list of its own: every call reads xinwenBean's current result list, so xinwenBean
	 * must be set before the adapter is used. Appended pages show up once notifyDataSetChanged is
	 * called.
	 */
	private class JourAdapter extends BaseAdapter {
		private boolean mBusy = false;
		private ImageLoader mImageLoader = ImageLoader.getInstance();

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public JourAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return xinwenBean.getResult().getList().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean, so a caller that wants the item must
			// index xinwenBean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated once and its views are cached in a ViewHolder tag; a recycled
			// row reuses that holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(XinWenActivity3.this).inflate(R.layout.all_class_list_item, null);
				viewHolder.mainImg = (ImageView) convertView.findViewById(R.id.alllist_main_img);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.alllist_name_text);
				viewHolder.addText = (TextView) convertView.findViewById(R.id.alllist_adress_text);
				viewHolder.callBtn = (Button) convertView.findViewById(R.id.alllist_call_btn);
				viewHolder.colImg = (ImageView) convertView.findViewById(R.id.alllist_favourite);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every bound row gets the same favourite icon and a hidden call button, so a recycled
			// row carries no state from another position.
			viewHolder.colImg.setImageResource(R.drawable.collect_small);
			viewHolder.callBtn.setVisibility(View.GONE);
			viewHolder.callBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// Each bind reads the bean at position for its image URL, its introduction (wrapped in
			// the hotel_detail_add format string) and its title.
			String url = xinwenBean.getResult().getList().get(position).getImgUrl();
			// Both branches make the same call, so images load through the shared ImageLoader with
			// ConstantData.OPTIONS whatever mBusy holds.
			if (!mBusy) {
				mImageLoader.displayImage(url, viewHolder.mainImg, ConstantData.OPTIONS, null);
			} else {
				mImageLoader.displayImage(url, viewHolder.mainImg, ConstantData.OPTIONS, null);
			}
			// 具体内容
			viewHolder.addText.setText(String.format(getResources().getString(R.string.hotel_detail_add), xinwenBean.getResult().getList().get(position).getIntroduction()));
			viewHolder.nameText.setText(xinwenBean.getResult().getList().get(position).getTitle());
			return convertView;
		}
	}

	/**
	 * Static holder for one row's views, stored as that row's tag.
	 */
	private static class ViewHolder {
		private ImageView mainImg, colImg;
		private Button callBtn;
		private TextView nameText, addText;
	}

}
