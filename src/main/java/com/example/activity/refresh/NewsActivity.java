/*
 * Shows one category of items in a pull-to-refresh list. The int extra "type_url" picks a request
 * URL, Volley fetches it as a string, and Gson turns it into a XinwenBean whose list feeds the
 * inner adapter through the shared listBeans field. onCreate loads the first page. Pulling down
 * resets page to 1 and reloads through submit and parseData, which replace the list. Pulling up
 * raises page and appends through submitMore. getUrl reads page when it builds each URL, so page
 * must be set before every request. Tapping a row opens ServiceDetailActivity with the item's id,
 * title and a type string chosen from type_url.
 */
package com.example.activity.refresh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
public class NewsActivity extends Activity implements OnClickListener {
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	private PullToRefreshLayout ptrl;

	private String userCode;
	private JourAdapter jourAdapter;
	private ListView jourListView;
	private RequestQueue mQueue;
	// Page number sent with each request. getUrl reads it when the URL is built, so refresh sets
	// it to 1 and load-more raises it by one before asking.
	private int page = 1;
	private int pageSize = 10;

	// Set once from the launching intent. It chooses the URL in getUrl and the "type" extra on a
	// row tap. Values 8 to 11 have no named constant and are matched by number in both switches.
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
	private XinwenBean xinwenBean;
	// Rows shown by the adapter. parseData replaces it with a fresh list, and submitMore appends
	// to it.
	private List<XinwenBean.ResultBean.ListBean> listBeans;
	private JourAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives 0.
		type_url = getIntent().getIntExtra("type_url", 0);
		title = getIntent().getStringExtra("title");

		setContentView(R.layout.activity_scencelist_notab);
		CommonTopView titleTopView = (CommonTopView) findViewById(R.id.scence_list_topview);
		titleTopView.setAppTitle(title);
		ImageView goBackImageView = titleTopView.getGoBack();
		goBackImageView.setOnClickListener(this);
		// The layout's radio group is not used on this screen and is hidden.
		findViewById(R.id.radio_group_scencelist2).setVisibility(View.GONE);

		// One queue for this screen, stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		// The loading view stays until parseData hides it or the error listener switches it to the
		// network-error state.
		CommonLoadingView.showLoadingView(this, R.id.loading_layout_scen_list_id2);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());
		jourListView = (ListView) findViewById(R.id.content_view);

		// First page, with page still at its initial value of 1.
		submit(type_url);
	}

	// Used for the first load and for pull-to-refresh. It fetches the current page and hands the
	// body to parseData, which replaces the whole list.
	private void submit(int type) {
		String url = getUrl(type);
		Log.e("url", "url-----------------" + url);
		// Volley delivers both listeners on the main thread, so they may touch views directly.
		StringRequest stringRequest = new StringRequest(Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("url", url + "response-----------------" + response);
				parseData(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonLoadingView.netError(NewsActivity.this, R.id.loading_layout_scen_list_id2);
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
				Log.e("TAG", error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest);
	}

	// Builds the URL from the current page and pageSize. Types 1, 3, 4 and 6 to 11 use Url.all
	// with a category string (type 3 gives "173", type 7 gives "180"). Type 2 uses Url.fuwu and
	// type 5 uses Url.wenquan. Any other value, including 0, returns an empty string.
	private String getUrl(int type) {
		String url = "";
		switch (type) {
		case type_shopping:
			url = Url.all(page, pageSize,"187", userCode);
			break;
		case type_service:
			url = Url.fuwu(page, pageSize, "86", userCode);
			break;
		case type_jieri:
			url = Url.all(page, pageSize, "173",userCode);
			break;
		case type_nongjiale:
			url = Url.all(page, pageSize, "178",userCode);
			break;
		case type_wenquan:
			url = Url.wenquan(page, pageSize, userCode);
			break;
		case type_quanwei:
			url = Url.all(page, pageSize, "186",userCode);
			break;
		case type_news:
			url = Url.all(page, pageSize, "180",userCode);
			break;
		case 8:
			url = Url.all(page, pageSize, "182",userCode);
			break;
		case 9:
			url = Url.all(page, pageSize, "183",userCode);
			break;
		case 10:
			url = Url.all(page, pageSize, "184",userCode);
			break;
		case 11:
			url = Url.all(page, pageSize, "185",userCode);
			break;
		default:
			break;
		}
		return url;
	}

	// Hides the loading view and replaces the list with the parsed items instead of appending,
	// which is what lets a refresh start over from page 1. The adapter and the row click listener
	// are set again on each call.
	protected void parseData(String response) {
		CommonLoadingView.hindLoadingView(this, R.id.loading_layout_scen_list_id2);
		Gson gson = new Gson();
		xinwenBean = gson.fromJson(response.toString(), XinwenBean.class);
		if (xinwenBean != null) {
			// A new list each time, so items from earlier pages are dropped.
			listBeans = new ArrayList<>();
			listBeans.addAll(xinwenBean.getResult().getList());
			if (jourAdapter == null) {
				adapter = new JourAdapter(this);
			}
			// Setting the adapter again makes the list redraw from the new listBeans.
			jourListView.setAdapter(adapter);
			jourListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(NewsActivity.this, ServiceDetailActivity.class);
					// position indexes listBeans directly, because the adapter maps rows one to
					// one onto that list.
					intent.putExtra("id", listBeans.get(position).getNewsId());
					intent.putExtra("title", listBeans.get(position).getTitle());
					// Type 1 opens the detail page as "shopping", type 2 as "service". Types 3 to 11
					// open it as "jour". Any other type sends no "type" extra.
					switch (type_url) {
					case type_shopping:
						intent.putExtra("type", "shopping");
						break;
					case type_service:
						intent.putExtra("type", "service");
						break;
					case type_jieri:
						intent.putExtra("type", "jour");
						break;
					case type_nongjiale:
						intent.putExtra("type", "jour");
						break;
					case type_wenquan:
						intent.putExtra("type", "jour");
						break;
					case type_quanwei:
						intent.putExtra("type", "jour");
						break;
					case type_news:
						intent.putExtra("type", "jour");
						break;
					case 8:
						intent.putExtra("type", "jour");
						break;
					case 9:
						intent.putExtra("type", "jour");
						break;
					case 10:
						intent.putExtra("type", "jour");
						break;
					case 11:
						intent.putExtra("type", "jour");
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

	// Fetches the page that onLoadMore has already advanced to and appends its items to listBeans.
	// On failure it steps page back by one.
	private void submitMore(int type) {
		String url = getUrl(type);
		StringRequest stringRequest = new StringRequest(Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				xinwenBean = gson.fromJson(response.toString(), XinwenBean.class);
				Log.e("response", "response---------------" + response.toString());
				// An empty body or list leaves page already incremented. When no first page has
				// loaded yet, this page is shown through parseData.
				if (xinwenBean != null && xinwenBean.getResult().getList().size() != 0) {
					if (listBeans == null) parseData(response);
					else listBeans.addAll(xinwenBean.getResult().getList());
					// By now adapter has been set, either by an earlier parseData or by the call
					// just above, so the list redraws with the appended rows.
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "没有更过数据", Toast.LENGTH_SHORT).show();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike submit, this path leaves the loading view as it is, because it was
				// already hidden by the first load. The page did not come: the next load-more asks
				// for it again.
				NewsActivity.this.page--;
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
		// Analytics session timing; each onResume here is paired with the onPause call below.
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
		// Only the title bar's back image is registered with this listener.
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
		private TextView alllist_favourite_text;
		private ImageView colImg;
		private Button callBtn;
	}

	// Draws rows straight from the activity's listBeans. Any change to that list shows only after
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
			// The adapter is attached only in parseData, after listBeans has been filled.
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
				// Inflating with a null parent is why InflateParams is suppressed on the class.
				convertView = LayoutInflater.from(NewsActivity.this).inflate(R.layout.all_class_list_item, null);
				viewHolder.mainImg = (ImageView) convertView.findViewById(R.id.alllist_main_img);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.alllist_name_text);
				viewHolder.addText = (TextView) convertView.findViewById(R.id.alllist_adress_text);
				viewHolder.alllist_favourite_text = (TextView) convertView.findViewById(R.id.alllist_favourite_text);
				viewHolder.callBtn = (Button) convertView.findViewById(R.id.alllist_call_btn);
				viewHolder.colImg = (ImageView) convertView.findViewById(R.id.alllist_favourite);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.colImg.setImageResource(R.drawable.collect_small);

			// The call button, the favourite icon and its text are hidden on every bind, whatever
			// a recycled row showed before.
			viewHolder.callBtn.setVisibility(View.GONE);
			viewHolder.colImg.setVisibility(View.GONE);
			viewHolder.alllist_favourite_text.setVisibility(View.GONE);

			String url = listBeans.get(position).getImgUrl();
			if (!TextUtils.isEmpty(url)) {
				// a recycled row may have hidden the image for an earlier item
				viewHolder.mainImg.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(url, viewHolder.mainImg, ConstantData.OPTIONS, null);
			} else {
				viewHolder.mainImg.setVisibility(View.GONE);
			}

			// The resource format string takes the item's introduction as its argument.
			viewHolder.addText.setText(String.format(getResources().getString(R.string.hotel_detail_add),
					listBeans.get(position).getIntroduction()));
			viewHolder.nameText.setText(listBeans.get(position).getTitle());
			return convertView;
		}
	}

	// Each callback waits one second, then queues its request. It closes the pull state right
	// away, without waiting for the response.
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// A Handler built without a Looper uses the calling thread's Looper. The empty message
			// runs handleMessage after 1000 ms.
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
					// becomes 2 and the request asks for page 2. If that request fails, the error
					// listener returns it to 1.
					page++;
					submitMore(type_url);
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

}
