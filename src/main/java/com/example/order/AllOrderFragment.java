/*
 * Shows pages of order entries fetched through UserService.MyOrderList in a pull-to-refresh
 * ListView, and opens OrderDetailActivity for a tapped row. onCreateView wires the views and, when
 * the application already holds a token, requests page 1, whose answer comes back to
 * OnRequestComplete and rebuilds list and adapter. Pulling down waits one second and reloads page
 * 1 the same way. Pulling up waits one second and calls loadDataMore for page + 1, whose own
 * callback appends to list. Both callbacks share list, page, orderList_modle and the adapter, and
 * type goes unchanged with every request.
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
 * 类的介绍：这是一个界面全部订单
 */
public class AllOrderFragment extends Fragment implements OnRequestCompleteListener {
    private ListView listView;
    private View view;
    /**
     * Current page number, starting at 1; pull-to-refresh resets it to 1 and load-more moves it on
     * once the next page has arrived.
     */
    private int page=1;
    /**
     * Sent unchanged as the second argument of every MyOrderList call; the three order fragments
     * in this package have the same code apart from this value and their class names.
     */
    private String type="";
    /**
     * Holds the most recently parsed response; both callbacks overwrite it, so it reflects
     * whichever request answered last.
     */
    private OrderList_Modle orderList_modle;
    /**
     * Stays null until the first successful response (first page or load-more), and there are no
     * rows to tap before then.
     */
    private List<OrderList_Modle.ResultBean.ListBean> list;
    /**
     * Static, so all instances share it; it is assigned in onCreateView and must be set before
     * loadData or loadDataMore run, since both read the token through it.
     */
    private static MyApplication myApplication;
    private String token;
    /**
     * Replaced by a fresh adapter on every first-page answer; load-more creates one only when none
     * exists yet.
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
        // If there is no token yet no request is sent now; each refresh or load-more reads it again.
        myApplication= (MyApplication) getActivity().getApplication();
        if (myApplication.getToken()!=null){
            token=myApplication.getToken();
            loadData(page);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),OrderDetailActivity.class);
                // position is used directly as the index into list, so row order must match list
                // order.
                intent.putExtra("id",list.get(position).getIdStr());
                startActivity(intent);
            }
        });
        return view;
    }
    /**
     * Sends page as a decimal string (page 1 becomes "1") and passes this fragment as the
     * listener, so the answer lands in OnRequestComplete.
     */
    private  void loadData(int page){
        token=myApplication.getToken();
        UserService userService=new UserService();
        userService.MyOrderList(token,type,page+"",this);
    }
    /**
     * Handles first-page answers: it returns at once if the fragment is no longer attached, and it
     * silently ignores an answer whose first element is "-1" or "TimeOut", showing no toast.
     * Otherwise it parses the answer with Gson, and only a result whose msg equals the expected
     * success text replaces the rows; any other result shows a short failure toast.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        if (getActivity() == null) return;
        if (!object[0].equals("-1") && !object[0].equals("TimeOut")) {
            Log.e("UID","这边是返回的数据"+object.toString());
            // Elements are joined in order with no separator, so a two-element answer ["{\"a\":",
            // "1}"] becomes {"a":1} before parsing.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < object.length; i++) {
                sb.append(object[i].toString());
            }
           String json=sb.toString();
            Log.e("UID","此处应该是JSON字符串："+json);
            Gson gson=new Gson();
            orderList_modle=gson.fromJson(json,OrderList_Modle.class);
            if (orderList_modle!=null&&orderList_modle.getMsg().equals("请求成功")){
                // A new list is made each time, so a refresh drops every page appended by
                // load-more and shows only the rows of page 1.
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
     * Like loadData, but its callback appends to the list (made here if no first page came) and keeps
     * the adapter, so the list keeps its place.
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
                        // page moves on only after a successful answer: if page 2 fails, page
                        // stays 1, and the next pull-up asks for page 2 again.
                        AllOrderFragment.this.page = page;
                        if (list == null) list = new ArrayList<OrderList_Modle.ResultBean.ListBean>();
                        list.addAll(orderList_modle.getResult().getList());
                        // An adapter is created here only if no first page ever loaded; otherwise
                        // notifyDataSetChanged redraws the rows just appended.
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
     * Each handler defers its work by 1000 ms through a Handler tied to the calling thread's
     * looper, then sends the request and at once tells the layout it is done, without waiting for
     * the response.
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
                    // page is reset before the request goes out, so a pull-up made before the
                    // answer arrives asks for page 2.
                    loadData(page);
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler(){
                // Asks for page + 1 but leaves page unchanged; the load-more callback stores the
                // new number only on success, e.g. with page at 2 it requests 3.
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
