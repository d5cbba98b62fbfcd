/*
 * Runs the login screen, which offers username-and-password login, phone-and-SMS-code login, and
 * third-party login through UMShareAPI for QQ, WeChat and Weibo. The two form pages sit in a
 * LazyViewPager that is kept in step with a RadioGroup, and the page index the pager reports
 * decides which form the login button reads. Username login and third-party registration both send
 * their responses back to this activity's OnRequestComplete; SMS login uses its own listener with
 * the same handling. On status "1" either handler saves the token and user in MyApplication and
 * the "autoLogin" preferences, returns RESULT_OK and finishes.
 */
package com.example.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.activity.refresh.Register1Activity;
import com.example.bean.User;
import com.example.fragment.login.MemberFragment;
import com.example.fragment.login.PhoneFragment;
import com.example.update.MyApplication;
import com.example.util.MyToast;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.UserService;
import com.example.view.LazyViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")

public class MyLoginActivity extends FragmentActivity implements View.OnClickListener, Handler.Callback, OnRequestCompleteListener {

	private List<Fragment> fragmentList;
	private RadioButton radiobutton_login1;
	private RadioButton radiobutton_login2;
	private TextView login_back_img;
	private LazyViewPager viewpager_login;
	private RadioGroup radiogroup_login;
	private MemberFragment memberFragment;
	private PhoneFragment phoneFragment;
	/**
	 * Index of the form the login button acts on: 0 is the member page, 1 is the phone page. Only
	 * onPageScrolled updates it.
	 */
	private int pager_position = 0;
	private String nameStr;
	private String password;
	private String phone;
	private String code;
	private MyToast myToast;
	private ProgressDialog dialog;
	private static Boolean WEIBO = false;
	/**
	 * Code that PhoneFragment reports, which is compared here with the typed code before any SMS
	 * login request is sent.
	 */
	private String returnCode = null;

	private UMShareAPI mShareAPI = null;
	private UMAuthListener umAuthListener;
	private String Scope = "get_user_info";
	private String uId;
	private String nickName;
	private String Icon;
	/**
	 * Set by an icon click just before doOauthVerify and read again in onActivityResult; it stays
	 * null until an icon is clicked.
	 */
	private SHARE_MEDIA platform = null;
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private static final int REQUEST_CODE_BIND = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The share API is kept in a field because onActivityResult must forward results to it.
		mShareAPI = UMShareAPI.get(MyLoginActivity.this);
		umAuthListener = new UMAuthListener() {

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				Log.e("UID", data + "----data");

				if (data != null) {

					if (platform == SHARE_MEDIA.WEIXIN) {
						// WeChat auth data holds only access_token and openid, so the profile is
						// fetched with a separate GET to the WeChat userinfo endpoint.
						String url = "https://api.weixin.qq.com/sns/userinfo?access_token=";
						url += data.get("access_token") + "&openid=" + data.get("openid");

						RequestQueue requestQueue = Volley.newRequestQueue(MyLoginActivity.this);
						JsonObjectRequest objectRequest = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// If openid, nickname or headimgurl is absent, getString throws,
								// the exception is printed and no registration request is made.
								try {
									uId = response.getString("openid");
									nickName = response.getString("nickname");
									Icon = response.getString("headimgurl");
									new UserService().UserThirdRegister(uId, nickName, Icon, MyLoginActivity.this);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}, new Response.ErrorListener() {
							// A failed request is dropped without any message to the user.
							@Override
							public void onErrorResponse(VolleyError error) {
							}

						});
						requestQueue.add(objectRequest);
					} else if (platform == SHARE_MEDIA.SINA) {
						// Sina and QQ give the profile in the auth map itself, but under different
						// keys, so each branch reads its own key names.
						uId = data.get("uid");
						nickName = data.get("userName");
						Icon = data.get("USER_ICON");
						Log.e("UID", "这里是新浪第三方----" + uId + "----" + nickName + "----" + Icon);
						new UserService().UserThirdRegister(uId, nickName, Icon, MyLoginActivity.this);

					} else if (platform == SHARE_MEDIA.QQ) {
						uId = data.get("openid");
						nickName = data.get("screen_name");
						Icon = data.get("profile_image_url");
						Log.e("UID", "这里是QQ第三方----" + uId + "----" + nickName + "----" + Icon);
						new UserService().UserThirdRegister(uId, nickName, Icon, MyLoginActivity.this);
					}
				}
			}

			// Auth errors and cancels are ignored, so the screen simply stays as it is.
			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
			}

		};
		// requestWindowFeature has to run before setContentView, because Android rejects it once
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mylogin);
		myToast = new MyToast(getBaseContext());
		init();
	}

	private void init() {

		// One dialog is built here and reused: the login paths show it, the failure paths dismiss
		// it, and onDestroy dismisses it too.
		dialog = new ProgressDialog(this);
		dialog.setIcon(R.drawable.ic120_01);
		dialog.setTitle("提示：");
		dialog.setMessage("正在加载中...");

		TextView toregister = (TextView) findViewById(R.id.login_to_reg_tv);
		TextView forgetPass = (TextView) findViewById(R.id.forget_pass_text);
		TextView qqImg = (TextView) findViewById(R.id.login_qq_img);
		TextView wxImg = (TextView) findViewById(R.id.login_wx_img);
		TextView wbImg = (TextView) findViewById(R.id.login_wb_img);
		Button loginBtn = (Button) findViewById(R.id.user_login_btn);
		login_back_img = (TextView) findViewById(R.id.login_back_img);
		login_back_img.setOnClickListener(this);
		// 对LazyViewPager初始化
		viewpager_login = (LazyViewPager) findViewById(R.id.login_viewpager);
		radiogroup_login = (RadioGroup) findViewById(R.id.radiogroup_login);
		fragmentList = new ArrayList<Fragment>();
		// List order must match page index, because the adapter returns fragmentList.get(position)
		// and the login button treats 0 as member and 1 as phone.
		memberFragment = new MemberFragment();// 将两个Fragment分别用于ViewPageAdapter的Item页面
		fragmentList.add(memberFragment);
		phoneFragment = new PhoneFragment();
		fragmentList.add(phoneFragment);
		radiogroup_login.setOnCheckedChangeListener(new CheckedChangeListener());
		// The change listener is already attached, so this check also calls setCurrentItem(0),
		// before the pager has its adapter.
		radiogroup_login.check(R.id.radiobutton_login1);// 设置默认选中
		viewpager_login.setAdapter(new MPagerAdapter(getSupportFragmentManager()));
		viewpager_login.setOnPageChangeListener(new PageChangeListener());

		loginBtn.setOnClickListener(this);
		toregister.setOnClickListener(this);
		qqImg.setOnClickListener(this);
		wxImg.setOnClickListener(this);
		wbImg.setOnClickListener(this);
		// 监听忘记密码
		forgetPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("Tag", "点击了忘记密码");
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the result on lets UMShareAPI finish the OAuth flow. The profile is then
		// requested for whichever platform the last icon click set, and this happens for every
		// result that returns here.
		mShareAPI.onActivityResult(requestCode, resultCode, data);

		mShareAPI.getPlatformInfo(MyLoginActivity.this, platform, umAuthListener);
		Log.e("UID", platform + "---------");
	}

	@Override
	public void onClick(final View view) {
		// Back and register return at once; only the three social icons fall through to the OAuth
		// call below the switch.
		switch (view.getId()) {
		case R.id.login_back_img:
			finish();
			return;
		case R.id.login_to_reg_tv:
			Intent intent = new Intent(MyLoginActivity.this, Register1Activity.class);
			startActivity(intent);
			return;
		case R.id.user_login_btn:
			switch (pager_position) {

			// 第一个fragment
			case 0:
				nameStr = memberFragment.getUserName();
				password = memberFragment.getPassword();
				// Example: name "a" with an empty password shows the password prompt and sends no
				// request. The response arrives at this activity's OnRequestComplete.
				if (!TextUtils.isEmpty(nameStr)) {
					if (!TextUtils.isEmpty(password)) {
						dialog.show();
						new UserService().UserLogin(nameStr.toString(), password.toString(), this);
					} else {
						myToast.show("请输入密码");
					}
				} else {
					myToast.show("请输入用户名");
				}
				break;

			// 第二个fragment
			case 1:
				phone = phoneFragment.getPhone();
				code = phoneFragment.getCode();
				returnCode = phoneFragment.getReturnCode();
				if (!TextUtils.isEmpty(phone)) {
					// An empty phone and a phone that fails isMobileNO show the same prompt.
					if (phoneFragment.isMobileNO(phone)) {
						if (!TextUtils.isEmpty(code)) {
							// The check is made on the device. If returnCode is null, equals
							// returns false and the code-mismatch prompt is shown.
							if (code.equals(returnCode)) {
								dialog.show();
								Log.e("usercode", "phone" + phone);

								// Handling matches OnRequestComplete below, apart from the wording
								// of the failure prompt.
								new UserService().SMSLogin(phone, code, new OnRequestCompleteListener() {

									@Override
									public void OnRequestComplete(RequestID requestID, Object[] object) {
										// A first element of "-1" or "TimeOut" means the request
										// failed, so the dialog is closed and the network prompt
										// is shown.
										if (!object[0].equals("-1") && !object[0].equals("TimeOut")){
											
											Log.e("UID", "这边是返回的数据" + object.toString());
											StringBuffer buffer = new StringBuffer();
											for (int i = 0; i < object.length; i++) {
												buffer.append(object[i].toString());
											}
											String data = buffer.toString();
											Log.e("UID", "此处应该是JSON字符串，长度：" + data.length());
											// Only object[0] is parsed as JSON; the joined buffer
											// above is used just for the length log.
											com.alibaba.fastjson.JSONObject myJSONObject = com.alibaba.fastjson.JSONObject.parseObject((String) object[0]);
											try {
												if (myJSONObject.getString("status").equals("1")) {
													MyApplication.getInstance().setToken(myJSONObject.getString("token"));
													Gson gson = new Gson();
													User user = new User();
													Type type = new TypeToken<User>() {
													}.getType();
													user = gson.fromJson(myJSONObject.getString("info"), type);
													Toast.makeText(MyLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
													// The "autoLogin" preferences keep the user name,
													// the raw info JSON and the token; commit writes
													// them synchronously before the activity finishes.
													SharedPreferences pref = getSharedPreferences("autoLogin", MODE_PRIVATE);
													SharedPreferences.Editor editor = pref.edit();
													editor.putString("userName", user.getUserName());
													editor.putString("info", myJSONObject.getString("info"));
													editor.putString("token", myJSONObject.getString("token"));
													editor.commit();
													MyApplication.getInstance().setUser(user);
													Intent intent = new Intent();
													intent.putExtra("result", "My");
													// The caller gets RESULT_OK with extra "result" =
													// "My".
													setResult(RESULT_OK, intent);
													finish();
												} else {
													dialog.dismiss();
													myToast.show("账号或者密码错误");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										} else {
											dialog.dismiss();
											myToast.show("网络连接有问题");
										}
										
									}
								});
							} else {
								myToast.show("验证码不正确");
							}
						} else {
							myToast.show("请输入验证码");
						}
					} else {
						myToast.show("请输入正确的手机号");
					}
				} else {
					myToast.show("请输入正确的手机号");
				}
				break;
			}
			return;

		// Each icon only picks the platform; the break leads to the shared doOauthVerify call
		// after the switch.
		case R.id.login_qq_img:
			platform = SHARE_MEDIA.QQ;
			break;

		case R.id.login_wx_img:
			platform = SHARE_MEDIA.WEIXIN;
			break;

		case R.id.login_wb_img:
			platform = SHARE_MEDIA.SINA;
			break;
		}
		// only the QQ, WeChat and Weibo icons come here: the other views return above
		mShareAPI.doOauthVerify(MyLoginActivity.this, platform, umAuthListener);

	}

	// ViewPager的适配器
	private class MPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Serves the two prebuilt fragments from fragmentList, so the count of 2 has to stay equal
		 * to that list's size.
		 */
		public MPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// 用于确定有几个fragment
		@Override
		public int getCount() {
			return 2;
		}

		// 获取指定位置的fragment对象。这里用到list集合来管理
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

	}

	// 创建viewpager切换监听器
	private class PageChangeListener implements LazyViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// ViewPager passes the leftmost visible page, so during a swipe from page 0 to page 1
			// this stays 0 until page 1 has settled.
			pager_position = position;
		}

		@Override
		public void onPageSelected(int position) {
			// Checking a radio button fires CheckedChangeListener, which calls setCurrentItem with
			// the page that is already selected.
			switch (position) {
			// 选中第一个，则把第一个按钮点亮
			case 0:
				radiogroup_login.check(R.id.radiobutton_login1);
				break;
			case 1:
				radiogroup_login.check(R.id.radiobutton_login2);
				break;
			}
		}
	}

	// 创建RadioGroup选中监听器
	private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the radio buttons to pages 0 and 1; any other id is ignored.
			switch (checkedId) {
			// 选中第一个按钮
			case R.id.radiobutton_login1:
				viewpager_login.setCurrentItem(0);
				break;
			// 选中第二个按钮
			case R.id.radiobutton_login2:
				viewpager_login.setCurrentItem(1);
				break;
			}
		}
	}

	/**
	 * Handles the responses for username login and third-party registration, since both requests
	 * were given this activity as their listener.
	 */
	@Override
	// 网络请求完成回调
	public void OnRequestComplete(RequestID requestID, Object[] object) {
		if (!object[0].equals("-1") && !object[0].equals("TimeOut")) {
			Log.e("UID", "这边是返回的数据" + object.toString());
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < object.length; i++) {
				buffer.append(object[i].toString());
			}
			String data = buffer.toString();
			Log.e("UID", "此处应该是JSON字符串，长度：" + data.length());
			com.alibaba.fastjson.JSONObject myJSONObject = com.alibaba.fastjson.JSONObject.parseObject((String) object[0]);
			try {
				if (myJSONObject.getString("status").equals("1")) {
					MyApplication.getInstance().setToken(myJSONObject.getString("token"));
					Gson gson = new Gson();
					User user = new User();
					Type type = new TypeToken<User>() {
					}.getType();
					user = gson.fromJson(myJSONObject.getString("info"), type);
					Toast.makeText(MyLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					SharedPreferences pref = getSharedPreferences("autoLogin", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("userName", user.getUserName());
					editor.putString("info", myJSONObject.getString("info"));
					editor.putString("token", myJSONObject.getString("token"));
					editor.commit();
					MyApplication.getInstance().setUser(user);
					Intent intent = new Intent();
					intent.putExtra("result", "My");
					setResult(RESULT_OK, intent);
					finish();
				} else {
					dialog.dismiss();
					// Same as the SMS path, except for the wording of this failure prompt.
					myToast.show("帐号或密码错误");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			dialog.dismiss();
			myToast.show("网络连接有问题");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The toast is cancelled and the dialog dismissed so neither stays visible after the
		// activity is gone.
		myToast.cancel();
		dialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returning false lets a Handler that uses this callback go on to its own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

}
