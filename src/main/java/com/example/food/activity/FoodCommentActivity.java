/*
 * Lets a logged-in user rate a restaurant from one to five stars and submit a text comment.
 * onCreate reads "attId" and "title" from the intent. Star clicks record the rating in star and
 * redraw the icons, and submit is refused while star is 0. submitCommentTask reads the login name
 * from the "autoLogin" preferences and sends author, text, star and restaurant id to a SOAP
 * service. It then parses the JSON reply with Gson; on a "success" of "true" the activity
 * finishes.
 */
package com.example.food.activity;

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
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 评论页面
 */
public class FoodCommentActivity extends Activity implements View.OnClickListener {

	/**
	 * Five icons read left to right; a rating of n shows the filled image on the first n of them.
	 */
	private ImageView star1, star2, star3, star4, star5;
	private List<Map<String, Object>> data = null;
	private String attId = "";
	SharedPreferences preferences;
	String userName;
	private EditText context;
	private TextView titleText;
	/**
	 * 0 means no rating chosen yet; each star click sets it to that star's position, 1 to 5.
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

		ImageView submitImg = (ImageView) findViewById(R.id.comment_submit);
		submitImg.setOnClickListener(this);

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
		// The restaurant id sent with the comment; the launching intent must put it in extras.
		attId = getIntent().getExtras().getString("attId");
		context = (EditText) findViewById(R.id.comment_detail_context);
		titleText = (TextView) findViewById(R.id.comment_detail_title);
		// Calls toString on the "title" extra, so the intent must supply it.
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
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		// Each star case first resets all five icons, then fills stars 1 to n, so choosing 2 after
		// 4 leaves exactly two filled.
		case R.id.comment_detail_img1:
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
			// A comment cannot be sent without a rating, and the text itself is not checked, so an
			// empty comment is sent as an empty string.
			if (star == 0) {
				Toast.makeText(this, "请选择评价星级", Toast.LENGTH_SHORT).show();
			} else {
				new submitCommentTask().execute(attId);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Puts the empty-star image on all five icons so the case that called it can fill just the
	 * chosen prefix.
	 */
	private void setImage() {

		star1.setImageResource(R.drawable.pl_star2);
		star2.setImageResource(R.drawable.pl_star2);
		star3.setImageResource(R.drawable.pl_star2);
		star4.setImageResource(R.drawable.pl_star2);
		star5.setImageResource(R.drawable.pl_star2);

	}

	/**
	 * params[0] is the restaurant id; the author, text and rating are read from the activity when
	 * the task runs.
	 */
	private class submitCommentTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String serviceNameSpace = "http://tempuri.org/";
			String methodName = "saveCommentRestaurant";
			SoapObject soap = new SoapObject(serviceNameSpace, methodName);
			Map<String, Object> collectRes = null;
			// Read again at submit time; an empty string is sent as author when no login name is
			// stored.
			preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
			userName = preferences.getString("userName", "");
			System.out.println("author:" + userName + "content" + context.getText().toString() + "star" + star
					+ "attId"
					+ params[0]);
			soap.addProperty("author", userName);
			soap.addProperty("content", context.getText().toString());
			// The rating goes as an int property, from 1 to 5, because submit was refused while it
			// was 0.
			soap.addProperty("star", star);
			soap.addProperty("restaurantId", params[0]);

			SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			env.setOutputSoapObject(soap);
			env.dotNet = true;
			try {
				HttpTransportSE ht = new HttpTransportSE("http://www.app-service.example/app//commentRestaurantWebService.asmx");
				System.setProperty("http.keepAlive", "false");
				ht.call(serviceNameSpace + methodName, env);
				Object obj = env.getResponse();
				System.out.println("返回的数据为============>" + obj.toString());
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
				}.getType();
				collectRes = gson.fromJson(obj.toString(), type);
				System.out.println("============================" + collectRes.toString());

			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// collectRes is local and starts null, so any caught failure returns null and shows
			// the network-error toast.
			return collectRes;
		}

		@SuppressWarnings({ "unchecked" })
		protected void onPostExecute(Map<String, Object> result) {
			if (null != result) {
				// Only the string "true" counts as success; any other value keeps the screen open
				// so the user can retry.
				if (result.get("success").equals("true")) {
					Toast.makeText(FoodCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
					FoodCommentActivity.this.finish();
				} else {
					Toast.makeText(FoodCommentActivity.this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(FoodCommentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
