/*
 * Shows one page in a WebView, chosen by the id extra, and titles the screen with a channel name
 * fetched for the same id. onCreate starts the title request through gettitle and then loads the
 * page. The two run independently: a failed title request only shows a toast, and the page still
 * loads.
 */
package com.example.activity.refresh;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.customview.CommonTopView;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDatailActivity extends Activity implements OnClickListener {

	private WebView message_detail_web;
	private CommonTopView topView;
	private String id;
	private RequestQueue mQueue;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this);
		getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		setContentView(R.layout.activity_my_message);
		// topView is assigned before gettitle runs because parseData writes the title into it when
		// the response arrives.
		topView = (CommonTopView) findViewById(R.id.scence_list_topview);
		topView.getAppTitle().setTextColor(getResources().getColor(R.color.black));
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		// 联网请求
		gettitle();
		message_detail_web = (WebView) findViewById(R.id.message_detail_web);
		// A wide viewport with overview mode makes the page's layout width fit the screen;
		// JavaScript is enabled for the page.
		message_detail_web.getSettings().setUseWideViewPort(true);
		message_detail_web.getSettings().setLoadWithOverviewMode(true);
		message_detail_web.getSettings().setJavaScriptEnabled(true);
		message_detail_web.loadUrl("http://tourist.tourism-portal.example/webview/block.aspx?id=" + id);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
	/**
	 * Asks for the channel name of id; string concatenation turns a missing id into the text
	 * "null" in the URL.
	 */
	public void gettitle() {
		url = "http://tourist.tourism-portal.example/common.ashx?action=channelName&id=";

		StringRequest stringRequest = new StringRequest(Method.GET, url + id, new Response.Listener<String>() {
			public void onResponse(String response) {
				Log.e("url", url + "response-----------------" + response);
				parseData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
				Log.e("TAG", error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest);
	}

	/**
	 * 解析数据
	 */
	protected void parseData(String response) {
		try {
			// Reads result.ChannelName. A missing key or a non-JSON body throws JSONException,
			// which is only printed, so the title stays as it was.
			String ChannelName = new JSONObject(response).getJSONObject("result").getString("ChannelName");
			topView.setAppTitle(ChannelName);
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}

	}
}
