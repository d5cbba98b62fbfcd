/*
 * Collects a booking's date and quantity and forwards them to ConfirmBookActivity. Tapping the
 * date opens a DatePickerDialog through the activity's managed-dialog mechanism, and its listener
 * writes the chosen date back into the date view. The plus and minus icons change the count held
 * in numStr, then post a CHANGENUM message so mHandler copies it into numText. Submitting sends
 * the count, the fixed unit price and the texts of the price and date views as string extras.
 */
package com.example.hotel.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonTopView;
import com.example.scene.activity.ConfirmBookActivity;

import java.util.Calendar;

public class HotelBookActivity extends Activity implements View.OnClickListener {

    // 定义对话框日期id常量
    private static final int DATE_DIALOG_ID = 0;

    private ImageView addImageView, minImageView;

    private TextView priceText;

    private TextView playTime;

    private TextView numText;

    /**
     * The count as text is the value that is edited and submitted. numText only mirrors it after
     * each CHANGENUM message.
     */
    private String numStr;

    private int singlePrice;

    /**
     * Date picker state, with mMonth zero-based as Calendar and DatePicker use it. It starts at
     * today and is updated on each pick.
     */
    private int mYear;

    private int mMonth;

    private int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_book);

        CommonTopView topView = (CommonTopView) findViewById(R.id.hotelbook_topview);
        topView.setAppTitle("预订信息");
        ImageView goBack = topView.getGoBack();
        goBack.setOnClickListener(this);

        playTime = (TextView) findViewById(R.id.hotelbook_playdate);
        playTime.setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        addImageView = (ImageView) findViewById(R.id.hotelbook_add);
        minImageView = (ImageView) findViewById(R.id.hotelbook_min);
        numText = (TextView) findViewById(R.id.hotelbook_number);
        priceText = (TextView) findViewById(R.id.hotelbook_final_price);
        Button submitBtn = (Button) findViewById(R.id.hotel_submit_order_btn);
        submitBtn.setOnClickListener(this);

        // The unit price is fixed at 120 here and is sent as the "single" extra.
        int perPrice = 120;
        singlePrice = perPrice;

        addImageView.setOnClickListener(this);
        minImageView.setOnClickListener(this);

        // Seeds the count from the layout's initial text, which must parse as an int for the plus
        // and minus handlers.
        numStr = numText.getText().toString();

    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hotelbook_playdate:
                // Managed dialog: the first call builds the picker via onCreateDialog, and later
                // calls reuse that instance.
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.hotelbook_min:

                // Decrement clamps at zero, so 0 stays 0. Increment below has no upper bound.
                int num = Integer.parseInt(numStr);
                num--;
                if (num < 0) {
                    num = 0;
                }
                numStr = "" + num;
                // The view is updated through the handler, not set directly here.
                mHandler.sendEmptyMessage(CHANGENUM);

                break;
            case R.id.hotelbook_add:
                int num2 = Integer.parseInt(numStr);
                num2++;
                numStr = "" + num2;
                mHandler.sendEmptyMessage(CHANGENUM);

                break;
            case R.id.hotel_submit_order_btn:
                // The total is whatever priceText displays, and this screen never changes it. The
                // date is sent as it is shown, including before any pick.
                Intent intent = new Intent(this, ConfirmBookActivity.class);
                intent.putExtra("number", numStr);
                intent.putExtra("single", singlePrice + "");
                intent.putExtra("total", priceText.getText().toString());
                intent.putExtra("playTime", playTime.getText().toString());
                startActivity(intent);
                break;
            case R.id.goback:
                finish();
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // The picker opens on mYear/mMonth/mDay, so it shows the last chosen date or
                // today.
                dialog = new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
                break;
        }
        return dialog;
    }

    private static final int CHANGENUM = 1;

    /**
     * Main-thread handler that copies numStr into numText on CHANGENUM. Other message ids are
     * ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGENUM:

                    numText.setText(numStr);
                    break;

            }
        }

    };

    /**
     * 刷新日期显示 设置变量
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            // monthOfYear arrives zero-based and is stored as is. The display adds one.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }

        // 内部类函数，更新显示
        private void updateDisplay() {
            // Formats year-month-day with the month one-based and padded to two digits:
            // monthOfYear 8 shows "09" and 10 shows "11". The day is not padded, so day 5 shows
            // "5".
            playTime.setText(new StringBuilder().append(mYear).append("-")
                    .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                    .append("-").append(mDay));
        }
    };

}
