/*
 * Collects a trip plan: an attraction picked on another screen, a travel date from a date dialog
 * and a free-text remark, then posts them as form fields to the itinerary endpoint. The attraction
 * comes back through onActivityResult and sets attId, and the date listener sets dateFlag. The
 * create button submits only when both are non-zero. Submission runs in the CreatePath task behind
 * a loading dialog. A non-empty reply closes the screen, and an empty one leaves it open with a
 * retry toast.
 */
package com.example.myspace.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.activity.ChoseAddActivity;
import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonTopView;
import com.example.util.HttpRequester;
import com.example.util.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建行程：选择景点和出游日期后提交
 */
public class CreatePathActivity extends Activity implements View.OnClickListener{

	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView scenTextView;
	private TextView playtimeTextView;
	private EditText remarkText;
	/**
	 * Matched in onActivityResult to recognise the attraction picker's reply.
	 */
	private final int REQUEST_CODE = 10;
	static final private int DATE_DIALOG_ID = 0;
	/**
	 * Taken from the launching intent's extras; 0 means absent, and then no "id" field is posted.
	 */
	private int id;
	/**
	 * Stays 0 until the picker returns an id, which is how onClick knows no attraction was chosen.
	 */
	private int attId = 0;
	SharedPreferences preferences;
	String userName;
	private CommonAlertLoading alertLoading = new CommonAlertLoading();
	/**
	 * mYear/mMonth/mDay are prefilled with today, so this flag, not those fields, tells whether
	 * the user actually picked a date; it becomes 1 in updateDisplay.
	 */
	private int dateFlag = 0;

	public CreatePathActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createpath);
		init();

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void init(){
		CommonTopView topView = (CommonTopView) findViewById(R.id.createpath_topview);
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);
		preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
		userName = preferences.getString("userName", "");
		topView.setAppTitle("创建行程");
		scenTextView = (TextView) findViewById(R.id.createpath_choose_scen);
		scenTextView.setOnClickListener(this);
		playtimeTextView = (TextView) findViewById(R.id.createpath_choose_time);
		playtimeTextView.setOnClickListener(this);
		remarkText = (EditText) findViewById(R.id.create_mypath_edit);
		// Seeds the date dialog with today's date so it opens on the current day.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		Button createBtn = (Button) findViewById(R.id.btn_create_mypath);
		createBtn.setOnClickListener(this);
		// The launching intent must carry an extras bundle, because getExtras() is dereferenced
		// directly.
		id = this.getIntent().getExtras().getInt("id",0);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.createpath_choose_scen:
				Intent intent = new Intent(CreatePathActivity.this,ChoseAddActivity.class);
				intent.putExtra("path",1);
				startActivityForResult(intent,REQUEST_CODE);
				break;
			case R.id.createpath_choose_time:
				showDialog(DATE_DIALOG_ID);
				break;
			case R.id.btn_create_mypath:
				if(attId == 0){
					ToastUtil.show(this,"您还没有选择景点");
				}else if(dateFlag == 0){
					ToastUtil.show(this,"您还没有选择出游日期");
				}else{
					// The dialog shown here is dismissed in CreatePath.onPostExecute, whichever
					// way the request ends.
					alertLoading.showProgressDialog(this,R.string.common_request_loading,false);
					new CreatePath().execute(0);
				}
				break;
			case R.id.goback:
				finish();
				break;
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					updateDisplay();
				}
				private void updateDisplay() {
					dateFlag = 1;
					playtimeTextView.setTextColor(getResources().getColor(R.color.black));
					// DatePicker months are zero-based, so one is added and padded to two digits,
					// while the day is not padded: mMonth 2, mDay 5 gives "-03-5". This text is
					// later posted verbatim as playDate.
					playtimeTextView.setText(new StringBuilder()
									.append(mYear).append("-")
									.append((mMonth + 1)<10?"0"+(mMonth + 1):(mMonth + 1)).append("-")
									.append(mDay));
				}
			};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE:
						System.out.println("走这里了吗？"+data.getStringExtra("title")+"111-----"+data.getStringExtra("id"));
						Bundle bundle = data.getExtras();
						scenTextView.setTextColor(getResources().getColor(R.color.black));
						scenTextView.setText(bundle.getString("title"));
						// The picker returns the id as a string that may be in decimal form, so it
						// goes through Double and is truncated: "12.0" gives 12. A non-numeric
						// string throws NumberFormatException.
						attId = Double.valueOf(bundle.getString("id")).intValue();
					break;
			}
		}
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			// Called by showDialog the first time only; the Activity keeps the dialog and reuses
			// it, so the initial date is applied just once.
			case DATE_DIALOG_ID:
				dialog = new DatePickerDialog(this,
						mDateSetListener,
						mYear, mMonth, mDay);
				break;
		}
		return dialog;
	}

	private class CreatePath extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params) {
			// Form fields for the post; playDate is whatever text the date view shows.
			Map<String,String> map = new HashMap<String, String>();
			map.put("usercode",userName);
			map.put("remark",remarkText.getText().toString());
			if(id != 0){
				map.put("id",id+"");
			}
			map.put("playDate",playtimeTextView.getText().toString());
			map.put("attId",attId+"");
			String result = "";
			try {
				// If the post throws, the exception is printed and result stays "", which
				// onPostExecute treats as failure.
				result = HttpRequester.post("http://www.tourism-service.example/dllvxhapp//myitineraryadd.aspx",map,null);
				System.out.println("有结果么"+result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			alertLoading.dissmissProgressDialog();
			// Any non-empty reply counts as success; the body is not parsed.
			if(result != null && !result.equals("")){
				//创建完成后直接关闭页面
				finish();
			}else{
				ToastUtil.show(CreatePathActivity.this,"创建失败，请重试");
			}
		}
	}
}
