/*
 * Opens the address from the "url" intent extra in a WebView with JavaScript enabled, and keeps
 * every followed link inside the same view. Each page title the WebView reports is copied to the
 * top bar, except one title that is replaced by a fixed label. The back image closes the screen.
 */
package com.example.activity.refresh;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.customview.CommonTopView;

/** 网络请求网页跳转界面 */
public class OtherUrlActivity extends Activity implements View.OnClickListener {
	private WebView message_detail_web;
	private String id;
	private String page;
	private RequestQueue mQueue;
	private CommonTopView topView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this);
		url = getIntent().getStringExtra("url");
		setContentView(R.layout.activity_my_message);
		topView = (CommonTopView) findViewById(R.id.scence_list_topview);
		topView.getAppTitle().setTextColor(getResources().getColor(R.color.black));
		ImageView backImageView = topView.getGoBack();
		backImageView.setOnClickListener(this);
		message_detail_web = (WebView) findViewById(R.id.message_detail_web);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.e("url", "ReceivedTitle------------>" + title);
				// The title "挂号" is replaced by a fixed label; any other title, an empty one
				// included, is shown as received.
				if (!TextUtils.isEmpty(title) && "挂号".equals(title)) {
					topView.setAppTitle("医疗服务");
				} else {
					topView.setAppTitle(title);
				}

			}
		};
		message_detail_web.setWebChromeClient(wvcc);
		WebSettings webSettings = message_detail_web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		message_detail_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("url", "url------------>" + url);
				view.loadUrl(url);
				return true;
			}
		});
		message_detail_web.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Only the back image registers this listener, so any click that reaches it closes the
		// screen.
		finish();
	}

	// The queue's dispatcher threads end with the screen.
	@Override
	protected void onDestroy() {
		mQueue.stop();
		super.onDestroy();
	}

}
