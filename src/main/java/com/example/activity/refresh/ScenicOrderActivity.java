/*
 * Shows a ticket order form for one scenic product and passes a created order on to
 * PayOrderActivity. onCreate reads the product, price and agent ids from the intent, and initView
 * shows a loading dialog and requests the bookable dates for the spinner. The price detail is then
 * requested either as a guest, when no token is stored, into scenicOrder_modle2, or with the token
 * into scenicOrder_modle; that reply sets the unit price and dismisses the dialog. The plus and
 * minus buttons change count and the shown total. Submitting picks SubmitPay2 or SubmitPay by the
 * same token test and reads the model filled by the matching detail reply, so it expects that
 * reply to have arrived first.
 */
package com.example.activity.refresh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.model.ScenicOrder_Modle;
import com.example.model.ScenicOrder_Modle2;
import com.example.update.MyApplication;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.SceneService;
import com.example.util.UserService;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.math.BigDecimal;

/**
 * Acts as its own click handler for the back area, the quantity buttons and the submit button, and
 * as the callback for the logged-in detail request started in onCreate.
 */
public class ScenicOrderActivity extends Activity implements View.OnClickListener,OnRequestCompleteListener {

    private LinearLayout scenic_detail_back;
    /**
     * Scenic_order_cut shows the quantity, and its text is also what submit and submit2 send and
     * check as the quantity; scenic_order_price shows the unit price and scenic_order_allprice the
     * total.
     */
    private TextView Scenic_order_del, Scenic_order_cut, Scenic_order_add, Scenic_order_title, Scenic_order_ticket, scenic_order_allprice, scenic_order_price;

    private Button Scenic_order_btn;
    private String productId;
    /**
     * Filled from the same "productId" extra as productId; this copy is the one sent with every
     * request.
     */
    private String id;
    /**
     * Comes from the "pid" intent extra and picks the price tier that is requested and ordered.
     */
    private String priceId;
    private EditText Scenic_order_edName, Scenic_order_edTel;

    /**
     * Filled only by the logged-in detail reply and read by submit.
     */
    private ScenicOrder_Modle scenicOrder_modle;
    /**
     * Filled only by the guest detail reply and read by submit2.
     */
    private ScenicOrder_Modle2 scenicOrder_modle2;
    /**
     * Unit sell price parsed from the detail reply; it stays 0.0 until that reply arrives, so
     * totals worked out before then are 0.
     */
    private double price;
    // 时间
    private Spinner scenic_order_sp;
    /**
     * Dates from the time request, indexed by spinner position; null until that reply has been
     * parsed.
     */
    private String[] time;
    /**
     * The date sent with the order; it stays null until the spinner reports a selection.
     */
    private String timeOne;
    /**
     * An empty or null token selects the guest request and submit paths.
     */
    private String token;
    private String agentId;
    private MyApplication application;
    /**
     * Shown in initView and dismissed only by the price detail callbacks.
     */
    private ProgressDialog dialog;
    private AlertDialog.Builder alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scenic_order);
        getActionBar().hide();

        productId = getIntent().getStringExtra("productId");

        Intent intent = getIntent();
        id = intent.getStringExtra("productId");
        agentId = intent.getStringExtra("agentId");
        priceId = intent.getStringExtra("pid");
        android.util.Log.e("Tag", id + "----" + priceId);
        application = (MyApplication) getApplication();
        token = application.getToken();
        android.util.Log.e("Tag", token + "订单token");

        initView();
        // Both branches fetch the same price detail; only the guest one uses an inline callback,
        // and it parses the reply into ScenicOrder_Modle2 rather than ScenicOrder_Modle.
        if (TextUtils.isEmpty(token)) {
            Log.e("JTAG", "没登陆==========" + priceId + "id" + id);
            new UserService().AliPay(priceId, id, agentId, new OnRequestCompleteListener() {
                @Override
                public void OnRequestComplete(RequestID requestID, Object[] object) {
                    // The first element is checked against the "-1" and "TimeOut" markers;
                    // anything else is taken as a server reply.
                    if (object[0] != "-1" && object[0] != "TimeOut") {
                        // A first element equal to SceneService.GETSCENICDETAIL_ID is ignored, and
                        // the dialog is still dismissed below.
                        if (object[0] != SceneService.GETSCENICDETAIL_ID) {
                            JSONObject resultJson = JSONObject.parseObject(object[0].toString());
                            // Status "0" marks a usable detail reply; any other status, or none,
                            // shows the server error toast.
                            if (resultJson.getString("status") != null && resultJson.getString("status").equals("0")) {
                                Gson gson2 = new Gson();
                                scenicOrder_modle2 = gson2.fromJson(resultJson.toString(), ScenicOrder_Modle2.class);
                                if (scenicOrder_modle2 != null) {
                                    Log.e("JTAG", "scenicOrder_modle2==========成功");
                                    Scenic_order_title.setText(scenicOrder_modle2.getResult().getTitle());
                                    Scenic_order_ticket.setText(scenicOrder_modle2.getResult()
                                            .getPrice_info().getTitle());
                                    // The sell price arrives as text, e.g. "45.5" parses to 45.5
                                    // and is shown as "45.5", while "45" is shown as "45.0"; text
                                    // that does not parse throws here.
                                    double sellPrice = Double.parseDouble(scenicOrder_modle2.getResult()
                                            .getPrice_info().getSell_price());
                                    price = sellPrice;

                                    scenic_order_price.setText(price + "");

                                    // The total starts equal to the unit price because count
                                    // starts at 1.
                                    scenic_order_allprice.setText(price + "");
                                }
                            } else {
                                Toast.makeText(getBaseContext(), "请求失败，服务器有误", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(getBaseContext(), "请求失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    }
                    // Reached on success, server error and network failure alike.
                    dialog.dismiss();
                }
            });
        } else {
            Log.e("JTAG", "已经登陆==========");
            // Passes this activity as the listener, so the reply is handled by OnRequestComplete
            // at the end of the class.
            new UserService().AliPay(token, priceId, id, agentId, this);
        }
    }

    private void initView() {
        scenic_detail_back = (LinearLayout) findViewById(R.id.scenic_detail_back);
        scenic_detail_back.setOnClickListener(this);
        Scenic_order_add = (TextView) findViewById(R.id.Scenic_order_add);
        Scenic_order_del = (TextView) findViewById(R.id.Scenic_order_del);
        Scenic_order_cut = (TextView) findViewById(R.id.Scenic_order_cut);
        Scenic_order_title = (TextView) findViewById(R.id.Scenic_order_title);
        Scenic_order_ticket = (TextView) findViewById(R.id.Scenic_order_ticket);
        scenic_order_price = (TextView) findViewById(R.id.scenic_order_price);
        scenic_order_allprice = (TextView) findViewById(R.id.scenic_order_allprice);
        dialog = new ProgressDialog(this);
        dialog.setIcon(R.drawable.ic120_01);
        dialog.setTitle("提示：");
        dialog.setMessage("正在加载...");
        // The dialog is shown before either request starts; the date request below never closes
        // it.
        dialog.show();
        Scenic_order_btn = (Button) findViewById(R.id.Scenic_order_btn);
        Scenic_order_btn.setOnClickListener(this);

        Scenic_order_edName = (EditText) findViewById(R.id.Scenic_order_edName);
        Scenic_order_edTel = (EditText) findViewById(R.id.Scenic_order_edTel);


        // 购买的日期
        scenic_order_sp = (Spinner) findViewById(R.id.scenic_order_sp);

        // Runs alongside the price detail request, and neither waits for the other.
        new SceneService().GetSceneTime(id, agentId, new OnRequestCompleteListener() {

            @Override
            public void OnRequestComplete(RequestID requestID, Object[] object) {
                if (object[0] != "-1" && object[0] != "TimeOut") {
                    if (object[0] != SceneService.GETSCENICDETAIL_ID) {
                        // All reply elements are joined into one string before parsing, so a reply
                        // split across several elements still forms one JSON text.
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < object.length; i++) {
                            sb.append(object[i].toString());
                        }
                        try {
                            // Expects an array of objects, each with a "Date" string; a parse
                            // error or a missing key is only printed, which leaves the spinner
                            // without an adapter.
                            JSONArray array = new JSONArray(sb.toString());
                            time = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                org.json.JSONObject obj = array.getJSONObject(i);
                                time[i] = obj.getString("Date");
                            }
                            ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(ScenicOrderActivity.this,
                                    android.R.layout.simple_list_item_1, time);
                            scenic_order_sp.setAdapter(timeAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        scenic_order_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same time array that backs the adapter.
                timeOne = time[position].toString();
                Log.e("timeOne", timeOne + "");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Scenic_order_add.setOnClickListener(this);
        Scenic_order_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scenic_detail_back:
                // Leaving needs confirmation; setCancelable(false) means only the two buttons
                // close the dialog, and only the positive one ends the activity.
                alertDialog = new AlertDialog.Builder(this).setMessage("确定离开订单填写页？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCancelable(false);
                alertDialog.create().show();
                break;
            case R.id.scenic_detail_layout:
                // 获取InputMethodManager，隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Flag 0 hides the keyboard without extra conditions.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;

            case R.id.Scenic_order_del:
                // Count can drop to 0 but never below; from 1, one tap shows quantity 0 and total
                // 0.
                if (count > 0) {
                    count--;
                    Log.d("count", count + "-----");
                    Scenic_order_cut.setText(String.valueOf(count));
                    // The total is quantity times unit price, for example 3 × 45.5 = 136.5, worked
                    // out in decimal so that no binary rounding shows (3 × 19.9 = 59.7).
                    scenic_order_allprice.setText(BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(count)).toPlainString());
                }
                break;
            case R.id.Scenic_order_add:
                // Count is never negative, so this test always passes and each tap adds one.
                if (count >= 0) {
                    count++;
                    Log.d("count", count + "++++++");
                    Scenic_order_cut.setText(String.valueOf(count));
                    scenic_order_allprice.setText(BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(count)).toPlainString());
                }
                break;
            case R.id.Scenic_order_btn:
                // The name must be non-blank and the phone exactly 11 characters after trimming;
                // e.g. " 12345678901 " passes, "1234567890" fails and shows the input error toast.
                if (Scenic_order_edName.getText() != null && Scenic_order_edName.getText().toString().trim().length() > 0 && Scenic_order_edTel != null && Scenic_order_edTel.getText().toString().trim().length() == 11) {
                    // Uses the same token test as onCreate, so each submit path reads the model
                    // that its detail request filled.
                    if (TextUtils.isEmpty(token)) {
                        submit2();
                    } else {
                        submit();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "姓名或手机号输入有误", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    private void submit2() {
        // Sends the price tier, product, chosen date, quantity text, name, phone and agent without
        // a token; timeOne is null if no date was selected.
        new UserService().SubmitPay2(priceId, id, timeOne, Scenic_order_cut.getText() + "",
                Scenic_order_edName.getText().toString().trim(),
                Scenic_order_edTel.getText().toString().trim(), agentId, new OnRequestCompleteListener() {

                    @Override
                    public void OnRequestComplete(RequestID requestID, Object[] object) {
                        if (object[0] != "-1" && object[0] != "TimeOut") {
                            if (object[0] != SceneService.GETSCENICDETAIL_ID) {
                                JSONObject resultJson = JSONObject.parseObject(object[0].toString());
                                if (resultJson.getString("status") != null) {
                                    // Status "1" means the order was created; any other status
                                    // ends here with no message.
                                    if (resultJson.getString("status").equals("1")) {
                                        // The quantity is checked only after the server has
                                        // answered; a quantity of 0 shows the quantity toast and
                                        // no payment screen opens.
                                        if (Integer.parseInt(Scenic_order_cut.getText() + "") > 0) {

                                            String orderNum = resultJson.getString("order_number");

                                            Intent i = new Intent(ScenicOrderActivity.this, PayOrderActivity.class);
                                            // The payment screen gets the order number as "title",
                                            // the tier title as "miaoshu" and the total text
                                            // exactly as shown on screen as "price".
                                            i.putExtra("title", orderNum);
                                            i.putExtra("miaoshu", scenicOrder_modle2.getResult().getPrice_info()
                                                    .getTitle());
                                            i.putExtra("price", scenic_order_allprice.getText() + "");
                                            i.putExtra("id", scenicOrder_modle2.getResult().getId());
                                            i.putExtra("tel", Scenic_order_edTel.getText().toString().trim());
                                            i.putExtra("name", Scenic_order_edName.getText().toString().trim());

                                            startActivity(i);
                                            // finish closes the order form, so going back from the
                                            // payment screen does not return here.
                                            finish();
                                        } else {
                                            Toast.makeText(getBaseContext(), "选择数量有误请重新选择数量", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void submit() {
        // Same flow as submit2 with the token added, and it reads scenicOrder_modle from the
        // logged-in detail reply instead.
        new UserService().SubmitPay(token, priceId, id, timeOne, Scenic_order_cut.getText() + "",
                Scenic_order_edName.getText().toString().trim(),
                Scenic_order_edTel.getText().toString().trim(), agentId, new OnRequestCompleteListener() {

                    @Override
                    public void OnRequestComplete(RequestID requestID, Object[] object) {
                        if (object[0] != "-1" && object[0] != "TimeOut") {
                            if (object[0] != SceneService.GETSCENICDETAIL_ID) {
                                JSONObject resultJson = JSONObject.parseObject(object[0].toString());
                                if (resultJson.getString("status") != null) {
                                    if (resultJson.getString("status").equals("1")) {
                                        // Same quantity check as in submit2: a zero quantity shows
                                        // the toast after the server has already replied.
                                        if (Integer.parseInt(Scenic_order_cut.getText() + "") > 0) {
                                            String orderNum = resultJson.getString("order_number");
                                            Intent i = new Intent(ScenicOrderActivity.this, PayOrderActivity.class);
                                            i.putExtra("title", orderNum);
                                            i.putExtra("miaoshu", scenicOrder_modle.getResult().getPrice_info()
                                                    .getTitle());
                                            i.putExtra("price", scenic_order_allprice.getText() + "");
                                            i.putExtra("id", scenicOrder_modle.getResult().getId());
                                            i.putExtra("tel", Scenic_order_edTel.getText().toString().trim());
                                            i.putExtra("name", Scenic_order_edName.getText().toString().trim());

                                            startActivity(i);
                                            finish();
                                        } else {
                                            Toast.makeText(getBaseContext(), "选择数量有误请重新选择数量", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    // 数量
    private int count = 1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same confirmation as the back area in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            alertDialog = new AlertDialog.Builder(this).setMessage("确定离开订单填写页？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false);
            alertDialog.create().show();
            // Returning true consumes the key, so the activity is not closed before the user
            // confirms.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the logged-in detail reply with the same checks as the guest callback in onCreate,
     * and also prefills the name and phone fields from the returned user info.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        if (object[0] != "-1" && object[0] != "TimeOut") {
            if (object[0] != SceneService.GETSCENICDETAIL_ID) {
                JSONObject resultJson = JSONObject.parseObject(object[0].toString());
                if (resultJson.getString("status") != null && resultJson.getString("status").equals("0")) {
                    Gson gson2 = new Gson();
                    scenicOrder_modle = gson2.fromJson(resultJson.toString(), ScenicOrder_Modle.class);
                    if (scenicOrder_modle != null) {
                        Scenic_order_title.setText(scenicOrder_modle.getResult().getTitle());
                        Scenic_order_ticket.setText(scenicOrder_modle.getResult().getPrice_info().getTitle());
                        double sellPrice = Double.parseDouble(scenicOrder_modle.getResult().getPrice_info()
                                .getSell_price());
                        price = sellPrice;

                        scenic_order_price.setText(price + "");

                        scenic_order_allprice.setText(price + "");
                        // The prefilled name and phone can be edited and are validated again in
                        // onClick before submitting.
                        Scenic_order_edName.setText(scenicOrder_modle.getResult().getUser_info().getReal_name()
                                + "");
                        Scenic_order_edTel.setText(scenicOrder_modle.getResult().getUser_info().getMobile() + "");
                    }
                } else {
                    Toast.makeText(getBaseContext(), "请求失败，服务器有误", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getBaseContext(), "请求失败，请检查您的网络连接", Toast.LENGTH_SHORT).show();
        }
        // Runs on every outcome, so the loading dialog always closes.
        dialog.dismiss();
    }
}
