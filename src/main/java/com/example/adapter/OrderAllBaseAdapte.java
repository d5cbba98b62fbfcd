/*
 * Binds a list of order records to rows, labelling each by its status and paymentStatus codes and
 * showing the actions that fit. Orders with status 2 or 4 get a view button that opens
 * OrderDetailActivity; every other order counts as awaiting payment and gets cancel and pay
 * buttons instead. Cancel calls UserService.MyOrderCancel with the token read from MyApplication
 * at construction, and on a "0" reply marks the item cancelled in the shared list and redraws. Pay
 * hands the order's fields to PayOrderActivity. Images load through the shared ImageLoader and
 * fade in the first time a URI is shown.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.activity.refresh.OrderDetailActivity;
import com.example.activity.refresh.PayOrderActivity;
import com.example.bean.OrderList_Modle;
import com.example.provider.ConstantData;
import com.example.update.MyApplication;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.UserService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class OrderAllBaseAdapte extends BaseAdapter {
    private int pt;
    /**
     * Overwritten on every getView call; it only holds the row being built at that moment.
     */
    private ViewHolder holder;
    private Context context;
    /**
     * Kept by reference, so setting an item's status during cancel changes the caller's list too.
     */
    private List<OrderList_Modle.ResultBean.ListBean> list;
    private String token;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ImageLoader mImageLoader;

    public OrderAllBaseAdapte(Context context, List<OrderList_Modle.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
        mImageLoader = ImageLoader.getInstance();
        MyApplication myapp = (MyApplication)context.getApplicationContext();
        // The token is read once here and used for every cancel request from this adapter.
        token = myapp.getToken();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the order bean at that position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so each returned view
        // carries only the listeners set below.
        holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.orderall_item,null);
        holder.imageView = (ImageView) view.findViewById(R.id.order_item_img);
        holder.order_item_payhao = (TextView) view.findViewById(R.id.order_item_payhao);
        holder.order_item_type = (TextView) view.findViewById(R.id.order_item_type);
        holder.order_item_title = (TextView) view.findViewById(R.id.order_item_title);
        holder.order_item_price = (TextView) view.findViewById(R.id.order_item_price);
        holder.order_item_time = (TextView) view.findViewById(R.id.order_item_time);

        holder.order_chakan = (TextView) view.findViewById(R.id.order_chakan);
        holder.order_quxiao = (TextView) view.findViewById(R.id.order_quxiao);
        holder.order_zhifubao = (TextView) view.findViewById(R.id.order_zhifubao);

        holder.order_item_payhao.setText(""+list.get(position).getOrderNo());

        // Codes arrive as strings and Integer.parseInt throws NumberFormatException on null or
        // non-numeric values. Checks run in order: status 2 with paymentStatus not 2 is 已支付,
        // status 4 is 已取消, status 2 with paymentStatus 2 is 未使用, anything else is 待支付; e.g. status
        // "2" and paymentStatus "2" fails the first test and matches the third.
        if(Integer.parseInt(list.get(position).getStatus()) == 2 &&  Integer.parseInt(list.get(position).getPaymentStatus()) != 2){
            holder.order_item_type.setText("已支付");
            // Finished orders keep only the view button.
            holder.order_quxiao.setVisibility(View.GONE);
            holder.order_zhifubao.setVisibility(View.GONE);
            holder.order_chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Tag", "点击了查看按钮");
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id",list.get(position).getIdStr());
                    context.startActivity(intent);
                }
            });
        }else if(Integer.parseInt(list.get(position).getStatus()) == 4){
            holder.order_item_type.setText("已取消");
            holder.order_quxiao.setVisibility(View.GONE);
            holder.order_zhifubao.setVisibility(View.GONE);
            holder.order_chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Tag", "点击了查看按钮");
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id",list.get(position).getIdStr());
                    context.startActivity(intent);
                }
            });
        }else if(Integer.parseInt(list.get(position).getStatus()) == 2 &&  Integer.parseInt(list.get(position).getPaymentStatus()) == 2){
            holder.order_item_type.setText("未使用");
            holder.order_quxiao.setVisibility(View.GONE);
            holder.order_zhifubao.setVisibility(View.GONE);
            holder.order_chakan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Tag", "点击了查看按钮");
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id",list.get(position).getIdStr());
                    context.startActivity(intent);
                }
            });
        } else {
            // Orders awaiting payment hide the view button and keep cancel and pay.
            holder.order_item_type.setText("待支付");
            holder.order_chakan.setVisibility(View.GONE);
            holder.order_quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 只禁用被点击那一行的取消按钮
                    v.setClickable(false);
                    UserService userService = new UserService();
                    // Cancels by the order's idStr using the stored token; the callback receives
                    // the reply in object.
                    userService.MyOrderCancel(token, list.get(position).getIdStr(),new OnRequestCompleteListener() {
                        @Override
                        public void OnRequestComplete(RequestID requestID, Object[] object) {
                            // object[0] holds the reply; "-1" and "TimeOut" mark failure and show
                            // the failure toast, anything else is parsed with fastjson.
                            if(!object[0].equals("-1") && !object[0].equals("TimeOut")){
                                Log.e("UID", "这边是返回的数据" + object.toString());
                                StringBuffer sb = new StringBuffer();
                                // The joined string is only written to the log.
                                for (int i = 0; i < object.length; i++) {
                                    sb.append(object[i].toString());
                                }
                                String str = sb.toString();
                                Log.e("UID", "此处应该是JSON字符串：" + str);
                                JSONObject json = JSONObject.parseObject((String) object[0]);
                                String status = json.getString("status");
                                // Only status "0" counts as success; any other status leaves the
                                // row and list unchanged and shows nothing.
                                if (status.equals("0")) {
                                    Log.e("Tag","进入这里土司了");
                                    // The row now shows the order as cancelled (status 4).
                                    list.get(position).setStatus("4");
                                    // Redraw re-runs getView, which with status "4" takes the
                                    // cancelled branch and hides cancel and pay.
                                    notifyDataSetChanged();
                                    Toast.makeText(context,"订单取消成功",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(context,"订单取消失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            holder.order_zhifubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Tag","点击了支付按钮");
                    Intent intent = new Intent(context, PayOrderActivity.class);
                    // The order number is sent as both "title" and "id"; the amount becomes a
                    // string by concatenation and the product name goes as "miaoshu".
                    intent.putExtra("title",list.get(position).getOrderNo());
                    intent.putExtra("miaoshu",list.get(position).getProduct().getProductName());
                    intent.putExtra("price",list.get(position).getOrderAmount()+"");
                    intent.putExtra("id",list.get(position).getOrderNo());
                    intent.putExtra("tel",list.get(position).getMobile());
                    intent.putExtra("name",list.get(position).getAcceptName());
                    context.startActivity(intent);
                }
            });
        }
        // Fields common to all statuses are bound after the branch; getProduct() must be non-null
        // here and in the image call below.
        holder.order_item_title.setText(""+list.get(position).getProduct().getProductName());
        holder.order_item_price.setText(""+list.get(position).getOrderAmount());
        holder.order_item_time.setText(""+list.get(position).getAddTime());
        // animateFirstListener fades the image in on its first successful load.
        mImageLoader.displayImage(list.get(position).getProduct().getImgUrl(),holder.imageView, ConstantData.OPTIONS,animateFirstListener);

        return view;
    }
    /**
     * The list is static, so it is shared by all instances of this listener;
     * Collections.synchronizedList locks each add and contains call.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load gives no bitmap and skips the fade.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI fades in over 500 ms only on its first completed load; later loads of the
                // same URI appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Non-static inner class, so each holder also refers to its adapter.
     */
    class ViewHolder{
        ImageView imageView;
        TextView order_item_payhao;
        TextView order_item_type;
        TextView order_item_title;
        TextView order_item_price;
        TextView order_item_time;
        TextView order_chakan;
        TextView order_quxiao;
        TextView order_zhifubao;
    }
}
