/*
 * Displays an order summary for the user to confirm. init reads the title, play time, unit price,
 * quantity and total from the launching intent's extras as strings and puts each into its text
 * view, with the total shown in both the total field and the final-price field. The top view's
 * back button finishes the activity, and onResume and onPause report to MobclickAgent.
 */
package com.example.scene.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;

import com.example.customview.CommonTopView;

public class ConfirmBookActivity extends Activity implements View.OnClickListener{
	
	private TextView playTime = null;
	private TextView numText = null;
	private TextView totelpriceText = null;
	private TextView finalPText = null;
	private TextView titleTxt = null;
	private TextView  singleTxt = null;
	private int finalPrice;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_book);
		// init must run after setContentView because it looks up views in that layout; every extra
		// is read with getString, so a missing key yields null and its view shows no text.
		init();
		
		CommonTopView topView = (CommonTopView) this.findViewById(R.id.scen_confirmbook_topview);
		topView.setAppTitle("确认订单");
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init(){
		
		this.playTime = (TextView) this.findViewById(R.id.scen_confirmbook_playdate);
		
		this.numText = (TextView) this.findViewById(R.id.scen_confirmbook_number);
		this.totelpriceText = (TextView) this.findViewById(R.id.scen_confirmbook_totel);
		this.finalPText = (TextView) this.findViewById(R.id.scen_confirmbook_final_price);
		this.titleTxt = (TextView) this.findViewById(R.id.scen_confirmbook_scetext);
		this.singleTxt = (TextView) this.findViewById(R.id.scen_confirmbook_oneprice);
		
		titleTxt.setText(getIntent().getExtras().getString("title"));
		playTime.setText(getIntent().getExtras().getString("playTime"));
		singleTxt.setText(getIntent().getExtras().getString("single"));
		numText.setText(getIntent().getExtras().getString("number"));
		finalPText.setText(getIntent().getExtras().getString("total"));
		// The same total string fills both price fields; no price is computed on this screen.
		totelpriceText.setText(getIntent().getExtras().getString("total"));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		}
		
	}

}
