/*
 * Lists the order entries returned by UserService.MyOrderList for type "5" in a pull-to-refresh
 * ListView, and a tapped row opens OrderDetailActivity with that entry's id. onCreateView wires
 * the views and loads page 1 if a token is present, and OnRequestComplete turns that answer into a
 * new list and adapter. A pull-down reloads page 1 after a one-second delay. A pull-up calls
 * loadDataMore for the next page, whose callback appends to the same list. list, page,
 * orderList_modle and the adapter are shared by both callbacks.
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

public class CancelFragment extends Fragment implements OnRequestCompleteListener{
    private ListView listView;
    private View view;
    private int page=1;
    /**
     * Passed unchanged as the second argument of each MyOrderList call.
     */
    private String type="5";
    /**
     * Last parsed response, written by whichever of the two callbacks answered most recently.
     */
    private OrderList_Modle orderList_modle;
    /**
     * Remains null until the first successful response (first page or load-more); no row is shown before that.
     */
    private List<OrderList_Modle.ResultBean.ListBean> list;
    /**
     * Static and so shared across instances; set in onCreateView, and both load methods read the
     * token through it, so it must be assigned before they run.
     */
    private static MyApplication myApplication;
    private String token;
    /**
     * Each first-page answer replaces it; load-more builds one only if it is still null.
     */
    private OrderAllBaseAdapte orderAllBaseAdapte;
    private PullToRefreshLayout refresh_view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_allorder,container,false);
        listView= (ListView) view.findViewById(R.id.content_view);
        refresh_view= (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refresh_view= (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new MyListener());
        // With no token yet the first load is skipped; each refresh or load-more reads it again.
        myApplication= (MyApplication) getActivity().getApplication();
        if (myApplication.getToken()!=null){
            token=myApplication.getToken();
            loadData(page);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),OrderDetailActivity.class);
                // The clicked position indexes list directly, so rows must follow list order.
                intent.putExtra("id",list.get(position).getIdStr());
                startActivity(intent);
            }
        });
        return view;
    }
    /**
     * Converts page to a string (2 becomes "2") and registers this fragment as the listener, so
     * the reply goes to OnRequestComplete.
     */
    private  void loadData(int page){
        token=myApplication.getToken();
        UserService userService=new UserService();
        userService.MyOrderList(token,type,page+"",this);
    }
    /**
     * Skips everything once the fragment is detached, and ignores without a toast any reply whose
     * first element is "-1" or "TimeOut". Other replies are parsed with Gson; only a msg equal to
     * the expected success text replaces the rows, and any other outcome shows a short failure
     * toast.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        if (getActivity() == null) return;
        if (!object[0].equals("-1") && !object[0].equals("TimeOut")) {
            Log.e("UID","这边是返回的数据"+object.toString());
            // The elements are concatenated in order with nothing between them, e.g. ["{\"a\":",
            // "1}"] yields {"a":1} for Gson.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < object.length; i++) {
                sb.append(object[i].toString());
            }
            String json=sb.toString();
            Log.e("UID","此处应该是JSON字符串："+json);
            Gson gson=new Gson();
            orderList_modle=gson.fromJson(json,OrderList_Modle.class);
            if (orderList_modle!=null&&orderList_modle.getMsg().equals("请求成功")){
                // Building a new list here means a refresh discards any pages appended by
                // load-more.
                list=new ArrayList<OrderList_Modle.ResultBean.ListBean>();
                list.addAll(orderList_modle.getResult().getList());
                orderAllBaseAdapte=new OrderAllBaseAdapte(getActivity(),list);
                listView.setAdapter(orderAllBaseAdapte);
            }else {
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Appends the next page to list (made here if no first page came), keeping the adapter and the list's place.
     */
    private void loadDataMore(int page){
        token=myApplication.getToken();
        UserService userService=new UserService();
        userService.MyOrderList(token,type, "" + page, new OnRequestCompleteListener() {
            @Override
            public void OnRequestComplete(RequestID requestID, Object[] object) {
                if (getActivity() == null) return;
                if (!object[0].equals("-1") && !object[0].equals("TimeOut")) {
                    Log.e("UID","这边是返回的数据"+object.toString());
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < object.length; i++) {
                        sb.append(object[i].toString());
                    }
                    String json=sb.toString();
                    Log.e("UID","此处应该是JSON字符串："+json);
                    Gson gson=new Gson();
                    orderList_modle=gson.fromJson(json,OrderList_Modle.class);
                    if (orderList_modle!=null&&orderList_modle.getMsg().equals("请求成功")){
                        // page is updated only on success; after a failed request for page 3, page
                        // stays 2 and the next pull-up asks for 3 again.
                        CancelFragment.this.page = page;
                        if (list == null) list = new ArrayList<OrderList_Modle.ResultBean.ListBean>();
                        list.addAll(orderList_modle.getResult().getList());
                        // Only when no first page has ever loaded is the adapter created here;
                        // otherwise notifyDataSetChanged shows the appended rows.
                        if (orderAllBaseAdapte == null) {
                            orderAllBaseAdapte=new OrderAllBaseAdapte(getActivity(),list);
                            listView.setAdapter(orderAllBaseAdapte);
                        }
                        orderAllBaseAdapte.notifyDataSetChanged();
                    }else {
                        Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Both callbacks post a delayed message of 1000 ms to a Handler on the calling thread's
     * looper, send the request, and immediately mark the pull as finished instead of waiting for
     * the reply.
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    page = 1;
                    // page was set to 1 just before this request, so a pull-up made before the
                    // reply arrives requests page 2.
                    loadData(page);
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler(){
                // Requests page + 1 without touching page; the load-more callback records it once
                // the reply succeeds, e.g. page 1 leads to a request for 2.
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件加载完毕了哦！
                    loadDataMore(page + 1);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

    }
}
