/*
 * Shows a paged list of entries fetched as JSON from a URL built by Url.wenquan, with pull-down
 * refresh and pull-up loading. onCreate sets up the views and calls submit, whose response goes to
 * parseData; parseData builds listBeans from the first page and binds JourAdapter, which reads
 * listBeans directly. Loading more increments page and calls submitMore, which appends the next
 * page to the same listBeans and notifies the adapter. Because page and listBeans are shared
 * across these calls, submitMore relies on parseData having created listBeans and adapter first.
 * Tapping a row opens SceneDetailActivity2, and the row's call button opens the dialer.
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
import com.example.bean.WenquanBean;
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
 * 景点列表
 */
@SuppressLint({ "ShowToast", "InflateParams" })
public class WenQuanActivity extends Activity implements View.OnClickListener {
	private String title;
	private ListView jourListView;
	private RequestQueue mQueue;
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	private JourAdapter jourAdapter;
	// 1-based page index passed to Url.wenquan; refresh resets it to 1 and load-more increments it
	// before each request.
	private int page = 1;
	private int pageSize = 10;
	// Rows read by the adapter; parseData swaps in a new list, submitMore appends to it.
	private List<WenquanBean.ResultBean.ListBean> listBeans;
	private WenquanBean wenquanBean;
	private JourAdapter adapter;
	private String categoryId;
	private PullToRefreshLayout ptrl;
	private String userCode;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传过来的值
		Intent intent = getIntent();
		// The "title" extra becomes the text of the custom top bar.
		title = intent.getStringExtra("title");
		setContentView(R.layout.activity_scencelist_notab);
		// The layout's CommonTopView supplies the header and the back button wired to onClick.
		getActionBar().hide();
		// 初始化当前页view
		CommonTopView topView = (CommonTopView) findViewById(R.id.scence_list_topview);
		topView.setAppTitle(title);
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		/**
		 * 隐藏分类按钮
		 */
		RadioGroup group = (RadioGroup) findViewById(R.id.radio_group_scencelist2);
		// The category radio buttons in the shared layout are not used on this screen.
		group.setVisibility(View.GONE);

		mQueue = Volley.newRequestQueue(this);
		// The loading view stays up until parseData hides it or the error listener switches it to
		// the network-error state.
		CommonLoadingView
				.showLoadingView(this, R.id.loading_layout_scen_list_id2);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());
		jourListView = (ListView) findViewById(R.id.content_view);
		// First request, with page still 1.
		submit();
	}

	private void submit() {
		// 创建一个请求
		String url = getUrl();
		Log.e("url","url-----------------"+url);
		// On success the raw body goes to parseData; on failure the loading area shows the
		// network-error state and a toast appears, and the list is left as it was.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.e("url",url+"response-----------------"+response);

						/**
						 * 解析数据
						 */

						parseData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonLoadingView.netError(WenQuanActivity.this,
								R.id.loading_layout_scen_list_id2);
						Toast.makeText(getApplicationContext(), "网络连接错误",
								Toast.LENGTH_SHORT).show();
						Log.e("TAG", error.getMessage(), error);
					}
				});
		// 加入一个请求队列中
		mQueue.add(stringRequest);
	}
	// Combines the current page, pageSize (10) and userCode; for example, after two load-mores
	// page is 3, so the third block of ten is requested.
	private String getUrl() {
		String url=Url.wenquan(page, pageSize, userCode);

		return url;
	}

	/**
	 * 解析返回的数据
	 *
	 * @param response
	 */
	protected void parseData(String response) {

		CommonLoadingView
				.hindLoadingView(WenQuanActivity.this, R.id.loading_layout_scen_list_id2);
		// Gson returns null for an empty body, which takes the else branch and only shows a toast.
		wenquanBean = new Gson().fromJson(response.toString(), WenquanBean.class);
		if (wenquanBean != null) {
			// A fresh list rather than a cleared one, so after a refresh only the first page's
			// rows remain.
			listBeans = new ArrayList<>();
			listBeans.addAll(wenquanBean.getResult().getList());
			if (null == jourAdapter) {
				adapter = new JourAdapter(this);
			}
			// Setting the adapter again makes the ListView redraw from the new listBeans.
			jourListView.setAdapter(adapter);
			/**
			 * 点击跳转景点详的情
			 */
			jourListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							Intent intent = new Intent(WenQuanActivity.this,
									SceneDetailActivity2.class);
							// position indexes listBeans directly; the "title" extra sent is the
							// item's address.
							intent.putExtra("id", listBeans.get(position).getProductId());
							intent.putExtra("title", listBeans.get(position).getAddress());
							startActivity(intent);
						}
					});


		} else {
			Toast.makeText(getApplicationContext(), "网络连接错误",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 加载更多数据
	 */
	private void submitMore() {
		// 创建一个请求
		String url = getUrl();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						/**
						 * 解析数据
						 */
						wenquanBean = new Gson().fromJson(response.toString(), WenquanBean.class);

						Log.e("response","response---------------"+response);

						// An empty page shows a toast and leaves listBeans unchanged; otherwise
						// the rows are appended and the adapter is told to redraw.
						if(wenquanBean.getResult().getList().size() != 0){
							// 追加新一页数据
							listBeans.addAll(wenquanBean.getResult().getList());
							adapter.notifyDataSetChanged();
						}else {
							Toast.makeText(getApplicationContext(), "没有更过数据",
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), "网络连接错误",
								Toast.LENGTH_SHORT).show();
						Log.e("TAG", error.getMessage(), error);
					}
				});
		// 加入一个请求队列中
		mQueue.add(stringRequest);
	}
	/**
	 * 支持上拉加载更多和刷新的监听器
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// The Handler runs the work 1000 ms later on the main thread.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					// Resetting page first makes getUrl ask for the first page again.
					page=1;
					submit();

					// The indicator is closed once the request is queued; the response is handled
					// later by submit's listener.
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 上拉加载操作

			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					// Incremented before submitMore so getUrl asks for the next page; from page 1
					// the request is for page 2.
					page++;
					submitMore();

					pullToRefreshLayout.loadmoreFinish(0);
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

	public void onClick(View v) {
		switch (v.getId()) {
			// Only the top bar's back image is registered with this listener, so it just closes
			// the screen.
			case R.id.goback:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * listView适配器
	 */
	private class JourAdapter extends BaseAdapter {
		private ImageLoader mImageLoader;
		private boolean mBusy = false;
		public JourAdapter(Context context) {
			mImageLoader = ImageLoader.getInstance();

		}

		/**
		 * Reads the activity's listBeans, so the count follows whichever list parseData last built
		 * and submitMore extended.
		 */
		public int getCount() {
			return listBeans.size();
		}

		public Object getItem(int position) {
			// Returns the position itself rather than the bean.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses its ViewHolder from the tag, so inflating and findViewById run
			// only for new rows.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(WenQuanActivity.this).inflate(R.layout.all_class_list_item, null);
				holder.mainImg = (ImageView) convertView.findViewById(R.id.alllist_main_img);
				holder.nameText = (TextView) convertView.findViewById(R.id.alllist_name_text);
				holder.addText = (TextView) convertView.findViewById(R.id.alllist_adress_text);
				holder.callBtn = (Button) convertView.findViewById(R.id.alllist_call_btn);
				holder.colImg = (ImageView) convertView.findViewById(R.id.alllist_favourite);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The favourite icon is reset on every bind so a recycled row starts from the same
			// image.
			holder.colImg.setImageResource(R.drawable.collect_small);
			// Captured as final so the click listener dials this row's number.
			final int currentPosition = position;
			// 没有电话时隐藏拨号按钮
			if (TextUtils.isEmpty(listBeans.get(position).getTel())) {
				// Visibility is set in both branches because a recycled row may carry the previous
				// row's state.
				holder.callBtn.setVisibility(View.GONE);
			} else {
				holder.callBtn.setVisibility(View.VISIBLE);
			}
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			holder.callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent callIntent = new Intent(
							Intent.ACTION_DIAL, Uri.parse("tel:"
							+ listBeans.get(currentPosition).getTel()));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(callIntent);
				}
			});
			String url = listBeans.get(position).getImgUrl();
			if (!mBusy) {
				mImageLoader.displayImage(url, holder.mainImg, ConstantData.OPTIONS,
						null);
			} else {
				mImageLoader.displayImage(url, holder.mainImg, ConstantData.OPTIONS,
						null);
			}
			// The address is formatted into the hotel_detail_add string resource.
			holder.addText.setText(String.format(
					getResources().getString(
							R.string.hotel_detail_add), listBeans.get(position).getAddress()));
			holder.nameText.setText(listBeans.get(position).getProductName());
			return convertView;
		}
	}

	// Caches a row's child views; stored as the row view's tag by getView.
	private static class ViewHolder {
		private ImageView mainImg;
		private TextView nameText;
		private TextView addText;
		private ImageView colImg;
		private Button callBtn;
	}

}
