/*
 * Lets the user give a 1–5 star rating and comment text for the hotel whose id arrives in the
 * launching intent, then submits them to a SOAP web service. onCreate reads the "attId" and
 * "title" extras and routes clicks on the five stars, the submit button and the back button to
 * onClick. onClick keeps the chosen rating in the star field and redraws the stars. Submit is
 * refused while star is 0; otherwise submitCommentTask sends author, text, rating and hotel id in
 * the background, and onPostExecute closes the screen when the reply reports success.
 */
package com.example.hotel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.customview.CommonTopView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 评论界面
 *
 */
public class HotelCommentActivity extends Activity implements View.OnClickListener{
	
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private EditText context;
	private TextView titleText;
	
	private List<Map<String, Object>> data = null;
	/**
	 * Hotel id from the "attId" extra; it is handed to submitCommentTask as its single parameter
	 * and sent as hotelId.
	 */
	private String attId = "";
	String userName; // 用户名
	SharedPreferences preferences; // 轻量级存储

	/**
	 * 0 means no rating has been chosen yet, and submit is blocked while it stays 0; a star click
	 * sets it to that star's position from 1 to 5.
	 */
	private int star = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);
		CommonTopView topView = (CommonTopView) findViewById(R.id.comment_detail_topview);
		topView.setAppTitle("评论");
		ImageView goBack = topView.getGoBack();
		goBack.setOnClickListener(this);
		
		 ImageView submit = (ImageView) findViewById(R.id.comment_submit);
		 submit.setOnClickListener(this);
		
		 star1 = (ImageView) findViewById(R.id.comment_detail_img1);
		 star2 = (ImageView) findViewById(R.id.comment_detail_img2);
		 star3 = (ImageView) findViewById(R.id.comment_detail_img3);
		 star4 = (ImageView) findViewById(R.id.comment_detail_img4);
		 star5 = (ImageView) findViewById(R.id.comment_detail_img5);
		 star1.setOnClickListener(this);
		 star2.setOnClickListener(this);
		 star3.setOnClickListener(this);
		 star4.setOnClickListener(this);
		 star5.setOnClickListener(this);
		 
		 // HotelCommentList puts both "attId" and "title" into the intent it starts this screen
		 // with.
		 attId = getIntent().getExtras().getString("attId");
		 context = (EditText) findViewById(R.id.comment_detail_context);
		 titleText = (TextView) findViewById(R.id.comment_detail_title);
		 titleText.setText(getIntent().getExtras().getString("title").toString());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.comment_detail_img1:
			// Every star case first resets all five stars to the empty image and then fills stars
			// 1..n, so lowering the rating clears the higher stars; for example, tapping star 2
			// after star 4 leaves stars 3 and 4 empty.
			setImage();
			star1.setImageResource(R.drawable.pl_star1);
			star = 1;
			break;
		case R.id.comment_detail_img2:
			setImage();
			star1.setImageResource(R.drawable.pl_star1);
			star2.setImageResource(R.drawable.pl_star1);
			star = 2;
			break;
		case R.id.comment_detail_img3:
			setImage();
			star1.setImageResource(R.drawable.pl_star1);
			star2.setImageResource(R.drawable.pl_star1);
			star3.setImageResource(R.drawable.pl_star1);
			star = 3;
			break;
		case R.id.comment_detail_img4:
			setImage();
			star1.setImageResource(R.drawable.pl_star1);
			star2.setImageResource(R.drawable.pl_star1);
			star3.setImageResource(R.drawable.pl_star1);
			star4.setImageResource(R.drawable.pl_star1);
			star = 4;
			break;
		case R.id.comment_detail_img5:
			setImage();
			star1.setImageResource(R.drawable.pl_star1);
			star2.setImageResource(R.drawable.pl_star1);
			star3.setImageResource(R.drawable.pl_star1);
			star4.setImageResource(R.drawable.pl_star1);
			star5.setImageResource(R.drawable.pl_star1);
			star = 5;
			break;
		case R.id.comment_submit:
			// Without a rating, a toast asks the user to choose one and no request is sent.
			if(star == 0) {
				Toast.makeText(HotelCommentActivity.this, "请选择评价星级", 100).show();
				break;
			}
			new submitCommentTask().execute(attId);
			break;
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Draws all five stars with the pl_star2 image, the empty state that onClick fills from.
	 */
	private void setImage() {
		star1.setImageResource(R.drawable.pl_star2);
		star2.setImageResource(R.drawable.pl_star2);
		star3.setImageResource(R.drawable.pl_star2);
		star4.setImageResource(R.drawable.pl_star2);
		star5.setImageResource(R.drawable.pl_star2);
	}
		
	/**
	 * 保存评论
	 *
	 */
	private class submitCommentTask extends AsyncTask<String, Integer, Map<String, Object>> {
		protected Map<String, Object> doInBackground(String ...datas) {
			String method = "saveCommentHotel";
			
			// The SOAP action passed to transport.call is this same namespace followed by the
			// method name, so the two must change together.
			SoapObject request = new SoapObject("http://tempuri.org/", method);
			
			// The author is the name saved under "userName" in the "autoLogin" preferences, or an
			// empty string when none is saved.
			preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE); // 获取保存数据
    		userName = preferences.getString("userName", ""); // 获取用户名
    		
    		System.out.println("author:"+userName + "content"+ context.getText().toString()
    				+"star"+ star +"attId" + datas[0]);
			request.addProperty("author", userName);
			request.addProperty("content", context.getText().toString());
			request.addProperty("star", star);
			request.addProperty("hotelId", datas[0]);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Switches ksoap2 into its .NET compatibility mode, which matches the .asmx endpoint
			// called below.
			envelope.dotNet = true;
			
			Map<String, Object> collectRes = null; // 用于保存返回值
			try {
				HttpTransportSE transport = new HttpTransportSE("http://www.tourism-service.example/dllvxhapp//commentHotelWebService.asmx");
				// Turns off HTTP keep-alive for the whole process before the call.
				System.setProperty("http.keepAlive", "false");
				transport.call("http://tempuri.org/" + method, envelope); 
				// 获取返回值
				Object response=envelope.getResponse();  
				System.out.println("返回的数据为============>"+response.toString());
				
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>(){}.getType();
				// The SOAP result is a JSON string; Gson turns it into a map in which JSON strings
				// become String values and JSON numbers become Double values.
				collectRes = gson.fromJson(response.toString(), type);
				
				System.out.println("============================" + collectRes.toString());
			} catch(IOException e) {
				e.printStackTrace();
			} catch(XmlPullParserException e) {
				e.printStackTrace();
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
			// Null whenever one of the caught exceptions occurred; onPostExecute treats null as a
			// network error.
			return collectRes;
		}
		
		protected void onPostExecute(Map<String, Object> result) {
			if(result != null) {
				// Only a "success" value equal to the string "true" counts as success; the screen
				// then shows a toast and closes so the user returns to the list.
				if(result.get("success").equals("true")) {
					Toast.makeText(HotelCommentActivity.this, "评论成功", 100).show();
					finish();
				} else {
					Toast.makeText(HotelCommentActivity.this, "评论失败，请重试", 100).show();
				}
			} else {
				// A null result from doInBackground lands here and is reported as a network error.
				Toast.makeText(HotelCommentActivity.this, "网络异常", 100).show();
			}
		}
	}
}
