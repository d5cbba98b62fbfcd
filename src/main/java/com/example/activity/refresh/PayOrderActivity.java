/*
 * Shows the order extras, then on a button tap sends the order number and the application's token
 * through UserService.PostWXPay. The reply decides what happens next. A failure marker toasts a
 * network error. A status of "0" passes the result's amount, description and trade number to
 * getString. Any other status toasts the server's msg. getString, the PayCallBack method, hands
 * these values to PayService and writes the outcome into the state text.
 */
package com.example.activity.refresh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.interfaces.PayCallBack;
import com.example.update.MyApplication;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.UserService;

import payment.PayService;

/**
 * Pays an order: shows the order it is handed (number under "title", description, price, name, phone), asks the
 * server for the order that payment is asked for, and hands that order to the payment service.
 */
public class PayOrderActivity extends Activity implements View.OnClickListener, PayCallBack {
    /**
     * The "title" extra. It is both shown as the order number and sent when paying.
     */
    private String orderNo;
    private TextView pay_order_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay_order);
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.pay_order_number)).setText(orderNo);
        ((TextView) findViewById(R.id.pay_order_describe)).setText(intent.getStringExtra("miaoshu"));
        ((TextView) findViewById(R.id.pay_order_price)).setText(intent.getStringExtra("price"));
        ((TextView) findViewById(R.id.pay_order_name)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.pay_order_tel)).setText(intent.getStringExtra("tel"));
        pay_order_state = (TextView) findViewById(R.id.pay_order_state);
        findViewById(R.id.pay_order_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        new UserService().PostWXPay(orderNo, MyApplication.getInstance().getToken(), new OnRequestCompleteListener() {
            @Override
            public void OnRequestComplete(RequestID requestID, Object[] object) {
                // "-1" and "TimeOut" stand in for a reply body when the request failed, so they
                // are checked before any JSON parsing.
                if (object[0].equals("-1") || object[0].equals("TimeOut")) {
                    Toast.makeText(getBaseContext(), "请求失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject json = JSONObject.parseObject(object[0].toString());
                // A status of "0" means success, and the order to pay is under result.
                if ("0".equals(json.getString("status"))) {
                    JSONObject order = json.getJSONObject("result");
                    // The arguments go in the order amount, description, trade number, matching
                    // getString's parameters.
                    getString(order.getString("totalAmount"), order.getString("description"), order.getString("outTradeNo"));
                } else {
                    Toast.makeText(getBaseContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The order the server asks payment for: the payment service's answer is shown. */
    @Override
    public void getString(String totalAmount, String description, String outTraceNo) {
        // Shows 支付成功 when pay returns true, otherwise 未支付 with the amount. For example, an amount
        // of "12.50" shows "未支付 12.50元".
        pay_order_state.setText(PayService.pay(outTraceNo, totalAmount, description) ? "支付成功" : "未支付 " + totalAmount + "元");
    }
}
