/*
 * Shows a booking form for one scenic spot: the title and unit price arrive as intent extras, the
 * visitor picks a play date and adjusts the head count, and the submit button forwards these to
 * ConfirmBookActivity. Count changes are written to numStr in onClick and then applied to the
 * views through mHandler, which recomputes the total from singlePrice. The date picker is built
 * through the legacy showDialog and onCreateDialog pair and writes its choice back through
 * mDateSetListener.
 */
package com.example.scene.activity;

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

import cn.sharesdk.analysis.MobclickAgent;

import com.example.customview.CommonTopView;

import java.util.Calendar;

/**
 * 景点预定界面
 */

public class ScenBookActivity extends Activity implements View.OnClickListener{

	
	/**
	 * playTime shows the chosen date and also opens the date picker when tapped; its text is sent
	 * unchanged on submit.
	 */
	private TextView titleTxt,playTime;
	
	private ImageView addImageView,minImageView;
	//景点单价
	private int singlePrice;
	//用于判断是改变之后的价格
	private static final int CHANGENUM = 0x1;
	//记录用户选择的人数
	private String numStr;
	
	private TextView numText;
	
	//设置总的价格
	private TextView priceText;
	
	//设置景点单价
	private TextView singleTxt;
	
	/**
	 * Formatted total price string sent as the total extra; the handler keeps it in step with
	 * priceText.
	 */
	private String total;
	
	/**
	 * Bound to the thread that created the activity, so the views are updated only after the click
	 * that posted CHANGENUM returns, using numStr as it is at that moment.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHANGENUM:
				numText.setText(numStr);
				// Example: a unit price of 80 and a count of 3 put 240 into the
				// scendetail_book_string format, both for total and for priceText.
				int n = Integer.parseInt(numStr);
				total = String.format(getResources().getString(R.string.scendetail_book_string), singlePrice*n+"");

				priceText.setText(String.format(getResources().getString(R.string.scendetail_book_string), singlePrice*n+""));
				break;

			default:
				break;
			}
		}
		
	};
	//定义常量用于显示对话框
	private static final int DATE_DIALOG_ID = 0;
	//当前选择的日期
	private int mYear,mMonth,mDay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scen_book);
		CommonTopView topView = (CommonTopView) findViewById(R.id.scenbook_topview);
		topView.setAppTitle("预订信息");
		ImageView goBack = topView.getGoBack();
		//设置返回
		goBack.setOnClickListener(this);
		titleTxt = (TextView) findViewById(R.id.scenbook_scetext);
		playTime = (TextView) findViewById(R.id.scenbook_playdate);
		playTime.setOnClickListener(this);
		//获取系统时间
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		//添加添加和减少的按钮
		addImageView = (ImageView) findViewById(R.id.scenbook_add);
		minImageView = (ImageView) findViewById(R.id.scenbook_min);
		//设置预定的人数
		numText =(TextView) findViewById(R.id.scenbook_number);
		//获取预定之后的价格
		priceText = (TextView) findViewById(R.id.scenbook_final_price);
		//设置景点单价
		singleTxt = (TextView) findViewById(R.id.scenbook_price_textview);
		Button submitBtn = (Button) findViewById(R.id.submit_order_btn);		
		submitBtn.setOnClickListener(this);
		
		//获取景点不同的单价
		titleTxt.setText(getIntent().getExtras().getString("title"));
		singleTxt.setText(String.format(getResources().getString(R.string.scendetail_book_string), getIntent().getExtras().getString("price")+""));

		priceText.setText(String.format(getResources().getString(R.string.scendetail_book_string), getIntent().getExtras().getString("price")+""));
		//未改变人数时的总价
		total = String.format(getResources().getString(R.string.scendetail_book_string), getIntent().getExtras().getString("price")+"");
		// The extras must be present and price must hold a plain integer string, otherwise
		// parseInt throws NumberFormatException and onCreate fails.
		singlePrice = Integer.parseInt(getIntent().getExtras().getString("price"));
		addImageView.setOnClickListener(this);
		minImageView.setOnClickListener(this);
		//初始化人数为一个人
		numStr = "1";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause of this screen to the analytics agent as a matched pair.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.scenbook_playdate:
			// The first call builds the dialog through onCreateDialog; Android keeps that instance
			// and reuses it on later calls.
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.scenbook_min:
			// numStr starts at 1 from onCreate and the clamp below stops it going under 1, so
			// pressing minus at 1 keeps 1 and just redraws.
			int num1 = Integer.parseInt(numStr);
			num1--;
			if(num1 < 1){
				num1 = 1;
			}
			numStr = num1 + "";
			mHandler.sendEmptyMessage(CHANGENUM);
			break;
		case R.id.scenbook_add:
			int num = Integer.parseInt(numStr);
			num++;
			numStr = num+"";
			mHandler.sendEmptyMessage(CHANGENUM);
			break;
		case R.id.submit_order_btn:
			// Passes the count, unit price, formatted total, title and displayed date text on;
			// this screen stays on the back stack.
			intent = new Intent(this,ConfirmBookActivity.class);
			intent.putExtra("number", numStr);
			intent.putExtra("single", singlePrice +"" );
			//传递总的金额
			intent.putExtra("total", total);
			intent.putExtra("title", getIntent().getExtras().getString("title"));
			intent.putExtra("playTime", playTime.getText().toString());
			startActivity(intent);
			break;
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}
	//创建弹出时间选择框
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
		private void updateDisplay(){
			// monthOfYear is zero-based, so it is shifted by one and padded to two digits, while
			// the day is not padded: month index 2 and day 5 print as 03 and 5.
			playTime.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1):(mMonth + 1)).append("-").append(mDay));
		}
	};
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// Seeds the picker with mYear, mMonth and mDay, which hold today's date from onCreate
			// when this first runs.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		default:
			break;
		}
		return dialog;
	}
}
