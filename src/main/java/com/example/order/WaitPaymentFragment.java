/*
 * Lists the user's orders of type "2" in a pull-to-refresh ListView and opens OrderDetailActivity
 * for a tapped row, passing that row's id. A first-page request from loadData is answered in this
 * fragment's OnRequestComplete, which replaces the list and the adapter. A load-more request from
 * loadDataMore has its own listener, which appends to the same list and advances page. Both
 * listeners drop a reply once the fragment has no activity, and both request paths read the token
 * from the shared MyApplication just before sending.
 */
package com.example.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.adapter.OrderAllBaseAdapte;
import com.example.bean.OrderList_Modle;
import com.example.pullableview.PullToRefreshLayout;
import com.example.update.MyApplication;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.UserService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 待支付
 * */
public class WaitPaymentFragment extends Fragment implements OnRequestCompleteListener {
    private View view;
    private ListView listView;
    private PullToRefreshLayout refresh_view;
    /**
     * Static, so it is shared by every instance of this fragment; it is set in onCreateView and
     * read again before each request.
     */
    private static MyApplication myApplication;
    private String token;
    private OrderList_Modle orderList_modle;
    private OrderAllBaseAdapte orderAllBaseAdapte;
    /**
     * Rows shown by the adapter; the item click reads from it by position, so it must be the same
     * list the adapter holds.
     */
    private List<OrderList_Modle.ResultBean.ListBean> list;
    /**
     * Page numbers start at 1; refresh resets the count and load-more increases it once the next
     * page has arrived.
     */
    private int page=1;
    /**
     * Order type sent with every list request; it is fixed at "2" here.
     */
    private String type="2";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_allorder, container, false);
        listView=(ListView)view.findViewById(R.id.content_view);
        refresh_view=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);
        refresh_view=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new MyListener());
        myApplication = (MyApplication) getActivity().getApplication();
        // Without a token no first page is requested, and the list stays empty until a refresh or
        // load-more, which read the token again.
        if (myApplication.getToken() != null) {
            token = myApplication.getToken();
            loadData(page);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only "id" is passed, so the detail screen sends its request with a null orderNo.
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("id", list.get(position).getIdStr());
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     *下拉刷新与上拉加载更多
     **/
    private class MyListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    page=1;
                    // Runs after a 1000 ms delay; refreshFinish(0) is called right after the
                    // request is sent, so the control stops before the reply arrives.
                    loadData(page);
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
                    loadDataMore(page + 1);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

    }
    private void loadData(int page) {
        // Reads the token again, so a token set after the view was created is used on the next
        // request.
        token=myApplication.getToken();
        new UserService().MyOrderList(token,type,page+"",this);
    }
    public void OnRequestComplete(RequestID req, Object[] obj) {
        // A reply that arrives after the fragment is detached is dropped, since the Toast and the
        // adapter need the activity.
        if (getActivity() == null) return;
        // Failures give no message here, and the list keeps its rows.
        if (obj[0].equals("-1") || obj[0].equals("TimeOut")) {
            // 如果为-1,或是超时，表示获取数据失败

        } else {
            Log.e("UID", "这边是返回的数据" + obj.toString());
            StringBuffer str = new StringBuffer();
            for (int i = 0; i < obj.length; i++) {
                str.append(obj[i].toString());
            }
            String jsonString = str.toString();
            Log.e("UID", "此处应该是JSON字符串：" + jsonString);
            Gson gson = new Gson();

            orderList_modle= gson.fromJson(jsonString, OrderList_Modle.class);
            // Only msg is checked, not status; a null result from Gson, as for empty text, goes to
            // the toast branch.
            if(orderList_modle!=null&& orderList_modle.getMsg().equals("请求成功")){

                // A fresh list and adapter replace the old ones, so a refresh discards any
                // appended pages; page itself is reset by the refresh handler, not here.
                list=new ArrayList<>();
                list.addAll(orderList_modle.getResult().getList());
                orderAllBaseAdapte=new OrderAllBaseAdapte(getActivity(),list);
                listView.setAdapter(orderAllBaseAdapte);
            }else{
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /*******
     * 加载更多
     */
    private void loadDataMore(int page) {
        token=myApplication.getToken();
        new UserService().MyOrderList(token,type,page+"",new OnRequestCompleteListener() {
            public void OnRequestComplete(RequestID req, Object[] obj) {
                if (getActivity() == null) return;
                if (obj[0].equals("-1") || obj[0].equals("TimeOut")) {
                    // 如果为-1,或是超时，表示获取数据失败

                } else {
                    Log.e("UID", "这边是返回的数据" + obj.toString());
                    StringBuffer str = new StringBuffer();
                    for (int i = 0; i < obj.length; i++) {
                        str.append(obj[i].toString());
                    }
                    String jsonString = str.toString();
                    Log.e("UID", "此处应该是JSON字符串：" + jsonString);
                    Gson gson = new Gson();

                    orderList_modle= gson.fromJson(jsonString, OrderList_Modle.class);
                    if(orderList_modle!=null&& orderList_modle.getMsg().equals("请求成功")){


                        // Appends to the list built by the first-page reply (or made here if
                        // none came); the adapter is kept, so the list keeps its place.
                        WaitPaymentFragment.this.page = page;
                        if (list == null) list = new ArrayList<>();
                        list.addAll(orderList_modle.getResult().getList());
                        if (orderAllBaseAdapte == null) {
                            orderAllBaseAdapte=new OrderAllBaseAdapte(getActivity(),list);
                            listView.setAdapter(orderAllBaseAdapte);
                        }
                        // Needed even when the adapter is reused, because the list it holds was
                        // changed in place.
                        orderAllBaseAdapte.notifyDataSetChanged();
                    }else{
                        Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

}
