/*
 * Shows a paged list of places, with an advert banner above it and a radio group that picks the
 * sort order; the "type" extra picks scenic spots, food or hotels. Volley GET requests fetch the
 * data, and Gson parses each response into ScenceBean. onRefresh resets to page 1 and drops the
 * adapter; submit then hands the response to parseData, which replaces listBeans, rebuilds the
 * banner and installs a new adapter. Dragging the scroll view to its bottom calls submitMore,
 * which appends the next page only if that same adapter is still in place. Volley delivers
 * responses on the main thread, so page, adapter, listBeans and loadingMore are all read and
 * written there.
 */
package com.example.food.activity;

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

/**
 * Food---美食列表
 */
public class JFoodListActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
  private ListView traffic_listView;
  private RequestQueue mQueue;
  ScenceBean scenceBean;
  private List<ScenceBean.ZhihuijinshiBean> listBeans;
  private ScenceAdapter adapter;
  private String title;
  private int fragment_type = 1;
  private String kind;
  private ConvenientBanner jscence_convenientBanner; // 滚动条图片
  private List<ScenceBean.AdvertBean> adverList; // 广告列表
  /**
   * Sort choice from the radio group (0, 1 or 2), and kept in step with it. getTypeurl combines it
   * with kind to pick the request type.
   */
  int type = 1;
  private int page = 1;
  private int pageSize = 10;
  private boolean loadingMore;// a next page is on its way
  private MyScrollView traffic_mysl;
  private LinearLayout traffic_frag_head;
  private RadioGroup traffic_rg;
  private LinearLayout traffic_radio_linear;
  /**
   * Subtracted from the header height in the scroll listener; nothing in this class assigns it.
   */
  private int headOffset;
  private ImageLoader mImageLoader;
  private SharedPreferences sp;
  private String latitude;
  private String longitude;
  private String userCode;
  private SwipeRefreshLayout scence_refresh;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before intiView, because every findViewById here depends on it.
    setContentView(R.layout.activity_traffic_trip);
    mImageLoader = ImageLoader.getInstance();
    mQueue = Volley.newRequestQueue(this);
    title = getIntent().getStringExtra("title");
    kind = getIntent().getStringExtra("type");
    CommonTopView comTopView = (CommonTopView) findViewById(R.id.scence_list_topview);
    comTopView.setAppTitle(title);
    ImageView topBackImage = comTopView.getGoBack();
    topBackImage.setOnClickListener(this);
    sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    // Both default to "" when no location has been stored; they are passed unchanged into the
    // distance-sorted URLs.
    latitude = sp.getString("latitude", "");
    longitude = sp.getString("longitude", "");
    Log.e("response", "TabListActivity--latitude--" + latitude + "----longitude----" + longitude);
    // intiView checks rp2 before it adds the change listener, so that check fires no request. type
    // already starts at 1 to match rp2, and onRefresh then loads page 1.
    intiView();
    onRefresh();
    setupWidgets();
  }

  // 广告巡展
  public void rollView() {
    jscence_convenientBanner = (ConvenientBanner) findViewById(R.id.jscence_convenientBanner);
    if (adverList == null) {
      adverList = new ArrayList<>();
    }
    adverList.clear();
    if (scenceBean.getAdvert() != null) {
      adverList.addAll(scenceBean.getAdvert());
      jscence_convenientBanner.setPages(new CBViewHolderCreator<JScenceAcverImage>() {
        @Override
        public JScenceAcverImage createHolder() {
          JScenceAcverImage jscence_acver = new JScenceAcverImage();
          jscence_acver.setOnItemClickLitener(new JScenceAcverImage.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

            }
          });
          return jscence_acver;
        }
      }, adverList).setPageIndicator(new int[] {R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
      // Turns the banner to the next page every 5000 ms.
      jscence_convenientBanner.startTurning(5000);
      jscence_convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
      jscence_convenientBanner.isTurning();
    }
  }

  /**
   * Wires the pull-to-refresh, the scroll view's bottom detection and the sort radio group. Each
   * tab change sets type and page, then reloads through onRefresh.
   */
  private void intiView() {
    scence_refresh = (SwipeRefreshLayout) findViewById(R.id.scence_refresh);
    scence_refresh.setColorSchemeResources(R.color.blue, R.color.red, R.color.yellow);
    scence_refresh.setOnRefreshListener(this);

    traffic_frag_head = (LinearLayout) findViewById(R.id.traffic_frag_head);
    traffic_radio_linear = (LinearLayout) findViewById(R.id.traffic_radio_linear);
    traffic_mysl = (MyScrollView) findViewById(R.id.traffic_mysl);
    traffic_mysl.setOnTouchListener(new TouchListenerImpl());
    traffic_rg = (RadioGroup) findViewById(R.id.traffic_rg);
    traffic_rg.check(R.id.rp2);
    traffic_listView = (ListView) findViewById(R.id.traffic_listView);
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
        }
      }
    });
  }

  /**
   * Fetches the page now held in page, which the touch listener has just incremented, and appends
   * it to listBeans. Responses that arrive after a refresh or tab change are dropped, because that
   * replaced adapter.
   */
  private void submitMore(final int scence_type) {
    String url = getUrl(scence_type);
    final ScenceAdapter asked = adapter;// the list this page is for: a refresh or tab since makes a new one
    StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
      new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          // Cleared on success and on failure alike, so the next bottom-reach can ask for more.
          loadingMore = false;
          scenceBean = new Gson().fromJson(response.toString(), ScenceBean.class);
          // An empty page adds nothing, and page stays advanced. The next load-more therefore asks
          // for the page after it.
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
        // A stale failure leaves page alone, because a refresh has already reset it to 1.
        if (adapter == asked) page--;// the page did not come: the next load-more asks for it again
        Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
        Log.e("TAG", error.getMessage(), error);
      }
    });

    mQueue.add(stringRequest);
  }

  @Override
  public void onRefresh() {
    // Dropping the adapter here means a new one is created in parseData. Until that response
    // arrives, adapter stays null, and submitMore asks for and adds no page in that window.
    adapter = null;
    page = 1;
    submit(getTypeurl(type));
  }

  /**
   * Loads the first page for a refresh. parseData clears the refresh spinner on success; the error
   * listener below clears it on failure.
   */
  private void submit(final int scence_type) {
    String url = getUrl(scence_type);
    StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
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
        scence_refresh.setRefreshing(false);
        Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
      }
    });
    mQueue.add(stringRequest);

  }

  /**
   * Replaces the list rather than appending to it. The new adapter becomes the token that
   * submitMore compares against, so a load-more still in flight from before is ignored.
   */
  protected void parseData(String response) {
    scence_refresh.setRefreshing(false);
    scenceBean = new Gson().fromJson(response.toString(), ScenceBean.class);
    if (scenceBean != null) {
      if (listBeans == null) {
        listBeans = new ArrayList<>();
      }
      // Kept as one list object that is cleared and refilled, because the adapter and the item
      // click handler read listBeans directly.
      listBeans.clear();
      listBeans.addAll(scenceBean.getZhihuijinshi());
      Log.e("url", "listBeans" + listBeans.size());
      rollView();
      adapter = new ScenceAdapter(this);
      traffic_listView.setAdapter(adapter);
      traffic_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          Intent intent = new Intent(JFoodListActivity.this, JFoodDetailActivity.class);
          intent.putExtra("id", listBeans.get(position).getId());
          intent.putExtra("title", listBeans.get(position).getTitle());
          startActivity(intent);
        }
      });
    } else {
      Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Builds the URL from the current page, pageSize and location fields, so page must be set before
   * this is called. A type outside 0 to 8 yields an empty URL.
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
        url = Url.juli_hotelurl(page, pageSize, longitude, latitude, userCode);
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
   * Maps the sort choice and kind to a request type from 0 to 8. For example, listType 1 with kind
   * "cate" gives 4. When kind matches none of the three values, fragment_type keeps its previous
   * value, which starts at 1. The result is also stored in fragment_type, and submitMore reuses it
   * for the following pages.
   */
  private int getTypeurl(int listType) {
    switch (listType) {
      case 0:
        if (!TextUtils.isEmpty(kind) && kind.equals("scence")) {
          fragment_type = 0;
        } else if (!TextUtils.isEmpty(kind) && kind.equals("cate")) {
          fragment_type = 3;
        } else if (!TextUtils.isEmpty(kind) && kind.equals("hotel")) {
          fragment_type = 6;
        }
        break;
      case 1:
        if (!TextUtils.isEmpty(kind) && kind.equals("scence")) {
          fragment_type = 1;
        } else if (!TextUtils.isEmpty(kind) && kind.equals("cate")) {
          fragment_type = 4;
        } else if (!TextUtils.isEmpty(kind) && kind.equals("hotel")) {
          fragment_type = 7;
        }
        break;
      case 2:
        if (!TextUtils.isEmpty(kind) && kind.equals("scence")) {
          fragment_type = 2;
        } else if (!TextUtils.isEmpty(kind) && kind.equals("cate")) {
          fragment_type = 5;
        } else if (!TextUtils.isEmpty(kind) && kind.equals("hotel")) {
          fragment_type = 8;
        }
    }

    return fragment_type;
  }

  // 判断scroll位置
  private void setupWidgets() {
    // Keeps the radio bar from rising above the header. With a header 300 high and headOffset 0, a
    // scroll of 100 gives 300, so the bar stays under the header. A scroll of 450 gives 450, so
    // the bar moves down with the scroll and stays in view.
    traffic_mysl.setOnScrollListener(new MyScrollView.OnScrollListener() {

      @Override
      public void onScrollchanged(int l) {
        int translationY = Math.max(l, traffic_frag_head.getHeight() - headOffset);
        traffic_radio_linear.setTranslationY(translationY);
      }

      @Override
      public void onTouchUp() {
      }

      @Override
      public void onTouchDown() {
      }
    });
  }

  /**
   * Detects that the user has dragged the scroll view to its bottom. It returns false, so the
   * scroll view still handles every touch itself.
   */
  private class TouchListenerImpl implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
          int scrollY = v.getScrollY();
          int height = v.getHeight();
          // The scroll view's single child holds all the content, so its measured height is the
          // full scrollable height.
          int scrollViewMeasuredHeight = traffic_mysl.getChildAt(0).getMeasuredHeight();
          if (scrollY == 0) {
            System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
          }
          // Loads the next page only when the visible bottom exactly meets the content height.
          // Only one next page is asked for at a time, so further ACTION_MOVEs of the same drag
          // send nothing while it is on its way.
          if ((scrollY + height) == scrollViewMeasuredHeight && adapter != null && !loadingMore) {
            loadingMore = true;

            v.setVisibility(View.VISIBLE);
            page++;
            submitMore(fragment_type);
          }
          break;
        default:
          break;
      }
      return false;
    }
  }

  /**
   * Gaining focus comes after layout, so the header's measured height is known here. The radio bar
   * is placed directly below the header, and again each time focus returns.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      traffic_radio_linear.setY(traffic_frag_head.getMeasuredHeight());
    }
  }

  /**
   * Caches one row's views in the row's tag, so a recycled row skips findViewById.
   */
  private static class ViewHolder {
    private ImageView mainImg;
    private TextView nameText;
    private TextView levelText;
    private TextView addText;
    private TextView scence_list_oldprice;
    private TextView scence_list_price;
    private TextView qi;
  }

  /**
   * Reads listBeans live, so notifyDataSetChanged after an append is enough to show the new rows.
   * The constructor ignores its context.
   */
  private class ScenceAdapter extends BaseAdapter {
    public ScenceAdapter(Context mcon) {
    }

    @Override
    public int getCount() {
      return listBeans.size();
    }

    @Override
    public Object getItem(int position) {
      // Returns the position itself, not the bean; item clicks look up listBeans instead.
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(JFoodListActivity.this).inflate(R.layout.scence_list_item, null);
        viewHolder.mainImg = (ImageView) convertView.findViewById(R.id.scenlist_main_img);
        viewHolder.nameText = (TextView) convertView.findViewById(R.id.scenlist_name_text);
        viewHolder.scence_list_oldprice = (TextView) convertView.findViewById(R.id.scence_list_oldprice);
        viewHolder.scence_list_price = (TextView) convertView.findViewById(R.id.scence_list_price);
        viewHolder.addText = (TextView) convertView.findViewById(R.id.scenlist_adress_text);
        viewHolder.qi = (TextView) convertView.findViewById(R.id.qi);
        viewHolder.levelText = (TextView) convertView.findViewById(R.id.scenlist_level_text);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      viewHolder.nameText.setText(listBeans.get(position).getTitle());
      viewHolder.addText
        .setText(String.format(getResources().getString(R.string.scenlist_adress_string), listBeans.get(position).getAddress()));
      viewHolder.levelText.setText(listBeans.get(position).getLevel());
      String price = listBeans.get(position).getPrice();
      // An empty price, "0.00" or the literal string "null" all count as "cannot be booked": the
      // price and its suffix are hidden. Any other price is shown both as the current price and
      // struck through as the original price.
      if (!TextUtils.isEmpty(price)) {
        if ("0.00".equals(price)) {
          viewHolder.scence_list_oldprice.setText("暂不支持预定");
          viewHolder.scence_list_price.setVisibility(View.GONE);
          viewHolder.qi.setVisibility(View.GONE);
        } else if ("null".equals(price)) {
          viewHolder.scence_list_oldprice.setText("暂不支持预定");
          viewHolder.scence_list_price.setVisibility(View.GONE);
          viewHolder.qi.setVisibility(View.GONE);
        } else {
          viewHolder.scence_list_price.setText(price);
          viewHolder.scence_list_price.setVisibility(View.VISIBLE);
          viewHolder.scence_list_oldprice.setText("原价: " + price);
          viewHolder.scence_list_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

      } else {
        viewHolder.scence_list_oldprice.setText("暂不支持预定");
        viewHolder.scence_list_price.setVisibility(View.GONE);
        viewHolder.qi.setVisibility(View.GONE);
      }
      // Loads the row's image asynchronously into the recycled ImageView, using the rounded
      // display options.
      mImageLoader.displayImage(listBeans.get(position).getImgurl(), viewHolder.mainImg, ConstantData.OPTIONS_round2);
      return convertView;
    }
  }

  @Override
  public void onClick(View v) {
    // Only the top bar's back button is registered here, and it closes the screen.
    switch (v.getId()) {
      case R.id.goback:
        finish();
        break;
    }
  }

}
