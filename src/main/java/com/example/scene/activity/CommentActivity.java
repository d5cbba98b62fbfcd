/*
 * Lets the user rate an attraction with one to five stars and write a comment, then submits it to
 * a SOAP web service. Star clicks update the star field and the star images; the submit click
 * checks that a rating was chosen, shows a progress dialog and starts submitCommentTask with the
 * attraction id. The task sends author, text, star and id in the background, decodes the JSON
 * reply into a map, and on the main thread dismisses the dialog, then shows the result and closes
 * the screen on success.
 */
package com.example.scene.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.analysis.MobclickAgent;

import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonTopView;
import com.example.provider.ConstantData;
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

public class CommentActivity extends Activity implements OnClickListener {
	private List<Map<String, Object>> data = null;
	private ImageView star1, star2, star3, star4, star5;
	private EditText context;
	private TextView titleText;
	private String attId = "";
	SharedPreferences preferences;
	String userName;
	/**
	 * Zero means no rating chosen and blocks submission; each star click sets a value from 1 to 5.
	 */
	private int star = 0;
	/**
	 * Shown by onClick before the task starts and dismissed in onPostExecute, so both must use
	 * this same instance.
	 */
	private CommonAlertLoading alertLoading = new CommonAlertLoading();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment_detail);
		// 设置topview
		CommonTopView topview = (CommonTopView) findViewById(R.id.comment_detail_topview);
		topview.setAppTitle("评论");
		ImageView goback_top = topview.getGoBack();
		goback_top.setOnClickListener(this);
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

		// The launching intent must carry both "attId" and "title"; missing extras or a null title
		// throw here or on the next statement.
		attId = this.getIntent().getExtras().getString("attId");
		context = (EditText) findViewById(R.id.comment_detail_context);
		titleText = (TextView) findViewById(R.id.comment_detail_title);
		titleText.setText(this.getIntent().getExtras().getString("title")
				.toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below to report this screen to the analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Each star case first resets all five images through setImage, then fills every star up
		// to the clicked one; clicking the third star, for example, fills stars 1 to 3, clears 4
		// and 5, and sets star to 3.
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

			if (star == 0) {
				Toast.makeText(this, "请选择评价星级", Toast.LENGTH_SHORT).show();
			} else {
				alertLoading.showProgressDialog(CommentActivity.this,
						R.string.common_request_loading, false);
				// The attraction id becomes params[0] inside doInBackground.
				new submitCommentTask().execute(this.attId);
			}
			break;

		// Matches the back image that the top view returns from getGoBack.
		case R.id.goback:
			finish();
			break;
		}

	}

	/**
	 * 异步提交评论
	 */
	private class submitCommentTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			SoapObject request = new SoapObject(ConstantData.NAMESPACE, "saveCommentAtt");
			Map<String, Object> commentRes = null;
			preferences = getSharedPreferences("autoLogin", Context.MODE_PRIVATE);

			userName = preferences.getString("userName", "");

			System.out.println("author:" + userName + "content"
							+ context.getText().toString() + "star" + star
							+ "attId" + params[0]);

			request.addProperty("author", userName);
			request.addProperty("content", context.getText().toString());
			request.addProperty("star", star);
			request.addProperty("attId", params[0]);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true; // .net开发的WS
			try {
				HttpTransportSE transport = new HttpTransportSE(ConstantData.IPCONFIGNET
						+ "/commentAttWebService.asmx");
				// Disables persistent HTTP connections for the whole process before the call is
				// made.
				System.setProperty("http.keepAlive", "false");  
				transport.call(ConstantData.NAMESPACE + "saveCommentAtt",
						envelope);

				// The response string is JSON; Gson decodes it into a map whose JSON strings
				// become String and JSON numbers become Double.
				Object response = envelope.getResponse();
				System.out.println("返回的数据为============>"
						+ response.toString());
				Gson gson = new Gson();
				Type decodeType = new TypeToken<Map<String, Object>>() {
				}.getType();
				commentRes = gson.fromJson(response.toString(), decodeType);
				System.out.println("============================"
						+ commentRes.toString());
				return commentRes;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return commentRes;

		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			alertLoading.dissmissProgressDialog();
			if (result != null) {
				// Counts as success only when the "success" value decodes to the string "true";
				// any other value shows the retry message.
				if (result.get("success").equals("true")) {
					Toast.makeText(CommentActivity.this, "评论成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(CommentActivity.this, "评论失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CommentActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Resets all five stars to pl_star2 so that choosing a lower rating after a higher one clears
	 * the extra stars.
	 */
	private void setImage() {
		star1.setImageResource(R.drawable.pl_star2);
		star2.setImageResource(R.drawable.pl_star2);
		star3.setImageResource(R.drawable.pl_star2);
		star4.setImageResource(R.drawable.pl_star2);
		star5.setImageResource(R.drawable.pl_star2);
	}
}
