/*
 * Runs the registration screen: the user enters a phone number, an SMS code and a password twice,
 * then submits. Tapping send-code checks the number against the phone pattern and asks
 * CommonService to send an SMS. Tapping next-step validates every field and asks UserService to
 * register. Both services answer through OnRequestComplete, which tells the two replies apart by
 * request ID. It reports them with the toast that onClick created, so onClick must run before any
 * reply arrives. A successful registration opens MainActivity2 and closes this screen.
 */
package com.example.activity.refresh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.activity.MainActivity2;
import com.example.util.CommonService;
import com.example.util.MyToast;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.UserService;

import java.security.SecureRandom;
import java.util.regex.Pattern;

public class Register1Activity extends Activity implements View.OnClickListener,OnRequestCompleteListener{
	private Button nextstepTextView;
	private EditText authcodeText;
	private EditText passwordEditText;
	private EditText repasswordEditText;
	private TextView getauthTextView;
	private LinearLayout backImageView;
	private EditText phoneEditText;
	
	public boolean isphoneOk = false;
	public boolean isnickOk = false;
	public boolean isnickOK = true;
	public boolean isauthOk = false;
	MyToast dnwToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_register1);
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	public void initView(){
		nextstepTextView = (Button) findViewById(R.id.register1_next_txv);
		backImageView = (LinearLayout) findViewById(R.id.register1_back_ll);
		phoneEditText = (EditText) findViewById(R.id.register_phone_edt);
		
		authcodeText = (EditText) findViewById(R.id.register_authcode_edt);
		passwordEditText = (EditText) findViewById(R.id.register_password_edt);
		repasswordEditText = (EditText) findViewById(R.id.register_repassword_edt);
		
		getauthTextView = (TextView) findViewById(R.id.register_getauth_txv);
		nextstepTextView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		getauthTextView.setOnClickListener(this);
	}
	/**
	 * Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18; for example 13812345678
	 * matches, while 16812345678 or a 10-digit number does not.
	 */
	Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");//手机号码的验证
	String forbidden = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>》《/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？「」\"【】-]";//特殊字符验证的字符串
	
	String forbidden2 = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";//汉字判断
	String teString = "";
	Pattern pattern2 = Pattern.compile(forbidden);
	Pattern pattern3 = Pattern.compile(forbidden2);
	String forbidden1 = "\\s";//空格判断
	Pattern pattern4 = Pattern.compile(forbidden1);
	/**
	 * Counts each character in the pattern3 ranges as 2 and any other character as 1; for example
	 * "ab中" gives 1 + 1 + 2 = 4, and an empty string gives 0.
	 */
	public int getInputLength(String inputString) {
		int length = 0;
		for (int i = 0; i < inputString.length(); i++) {
			if (pattern3.matcher(inputString.charAt(i) + "").matches()) {
				length += 2;
			} else {
				length += 1;
			}
		}
		return length;
	}
	public String phone,password,repassword,authcode;
	@Override
	public void onClick(View v) {
		// A fresh toast helper is made on each click and kept in the field, because
		// OnRequestComplete reuses it to report server replies.
		dnwToast = new MyToast(Register1Activity.this);
		switch (v.getId()) {
			case R.id.register1_back_ll:
					finish();
				break;
			case R.id.register_getauth_txv:
					// The number is not trimmed here, so surrounding spaces make the pattern fail
					// and no SMS is requested.
					phone = phoneEditText.getText().toString();
					if(!pattern.matcher(phone).matches()){
						dnwToast.show("手机号有误");
					}else{
						new CommonService().UserSmsSend(phone, this);
					}
				break;
			case R.id.register1_next_txv:
				phone = phoneEditText.getText().toString().trim();
				authcode = authcodeText.getText().toString();
				password = passwordEditText.getText().toString().trim();
				repassword = repasswordEditText.getText().toString();
				
				// Checks run in this order and only the first failure is shown; the phone format
				// is checked last, after the empty-field and password-match checks.
				if(phone.equals("")){
					dnwToast.show("手机号码不能为空");
				}else if(authcode.equals("")){
					dnwToast.show("验证码不能为空");
				}else if(password.equals("")){
					dnwToast.show("密码不能为空");
				}else if(!password.equals(repassword)){
					dnwToast.show("两次密码不一致");
				}else if(!pattern.matcher(phone).matches()){
					dnwToast.show("手请输入正确的手机号");
				}else{
					new UserService().UserRegister(phone,password,authcode,this);
						
				}
				
				
				
				break;

			default:
				break;
		}
	}
	
	// Builds a code of k distinct digits
	public String randomCode(int k) {
		StringBuffer code = new StringBuffer();
		String scope="0123456789";
		SecureRandom r = new SecureRandom();
		for (int j = 0; j < k; j++) {
			int number = r.nextInt(scope.length());
			code.append(scope.charAt(number));
			scope=scope.replace(scope.charAt(number)+"", "");
		}
		return code.toString();
	}
	@Override
	public void OnRequestComplete(RequestID requestID, Object[] object) {
		// Every element of the reply is logged before it is handled.
		for(int i =0;i<object.length;i++){
			Log.e("register", object[i].toString());
		}
		
		if(requestID.equals(CommonService.SMSSEND)){
			// A first element of "-1" or "TimeOut" means the SMS was not sent; any other value
			// counts as success.
			dnwToast.show(object[0].equals("-1")||object[0].equals("TimeOut")?"验证码发送失败":"验证码已成功发送至您的手机");
		}else if(requestID.equals(UserService.REGISTER)){
			
			// "1" means registered, "2" a wrong verification code, and any other value is reported
			// as an existing member name.
			if(object[0].toString().equals("1")){
				dnwToast.show("注册成功");
				Intent intent = new Intent(Register1Activity.this,MainActivity2.class);
				startActivity(intent);
				finish();
			}else{
				dnwToast.show(object[0].toString().equals("2")?"验证码输入有误":"注册失败,该会员名已经存在");
				isauthOk = false;
			}
		}
	}
	/**
	 * Drives a countdown on the send-code label: while it runs the label is not clickable and
	 * shows the seconds left, and at the end it goes back to its plain text and becomes clickable
	 * again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			getauthTextView.setText("发送验证码");
			getauthTextView.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getauthTextView.setClickable(false);
			// Integer division drops the remainder, so 59800 ms shows as 59.
			getauthTextView.setText("发送验证码(" + millisUntilFinished / 1000 + ")");
		}
	}
}
