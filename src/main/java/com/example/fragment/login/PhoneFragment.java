/*
 * Runs the verification-code part of a phone login: a tap on get_code checks the number with
 * isMobileNO, sends it through UserService with this fragment as the listener, and starts
 * TimeCount to lock the button. The reply arrives in OnRequestComplete, which keeps the server's
 * code in returnCode on success, and the host reads it through getReturnCode.
 */
package com.example.fragment.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.alibaba.fastjson.JSONObject;
import com.example.util.MyToast;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.example.util.UserService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneFragment extends Fragment implements View.OnClickListener,OnRequestCompleteListener{
	private EditText login_phone;
	private EditText login_code;
	
	private TextView get_code;
	public String code;
	public String phoneNum;
	private ProgressDialog dialog;
	private MyToast myToast;
	
	private TimeCount time;
	
	public String returnCode;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View view= inflater.inflate(R.layout.phone_frament, null);
		
		myToast = new MyToast(getActivity());
		
		// TimeCount multiplies its first argument by 10, so this gives 120000 ms, a 120-second
		// lockout that ticks once per second.
		time = new TimeCount(12000, 1000);
		
		login_phone = (EditText)view.findViewById(R.id.login_phone);
		
		
		login_code = (EditText)view.findViewById(R.id.login_code);

		get_code = (TextView)view.findViewById(R.id.get_code);
		get_code.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code:
			// An invalid number only shows a toast; no request is sent and the countdown does not
			// start.
			phoneNum = login_phone.getText().toString().trim();
			code = login_code.getText().toString().trim();
			//验证手机号
			if(isMobileNO(phoneNum)){
				//发送请求
			initData();
			//开启倒计时
			time.start();
			}else{
				//显示toast
				myToast.show("请输入正确的手机号！");
			}
			
			
			break;
		}
	}
	private void initData() {

		phoneNum = login_phone.getText().toString().trim();
		new UserService().LoginCode(phoneNum, this);
	}
	
	
	@Override
	public void OnRequestComplete(RequestID requestID, Object[] object) {
		// "-1" or "TimeOut" in the first slot marks a failed request and leads to the network
		// toast; anything else is parsed as a JSON reply.
		if (!object[0].equals("-1")&&!object[0].equals("TimeOut")) {
			String jsonsTrings = null;
			Log.e("UID", "这边是返回的数据"+object.toString());
			StringBuffer sBuffer = new StringBuffer();
			for (int i = 0; i < object.length; i++) {
				sBuffer.append(object[i].toString());
			}
			jsonsTrings = sBuffer.toString();
			Log.e("UID", "此处应该是JSON字符串："+jsonsTrings);
			
			// Only object[0] is parsed, and the joined string above feeds the log alone. A status
			// other than "1" leaves returnCode unchanged.
			JSONObject jsonObject = JSONObject.parseObject((String) object[0]);
			try {
				String status=jsonObject.getString("status");		
				if (status.equals("1")) {   // "{\"status\":\"1\",\"code\":\"Zghh0\",\"mess
					returnCode=jsonObject.getString("code").toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
			//显示toast
			myToast.show("网络连接有问题.");
		}
	}
	  /**
	   * matches() needs the whole string to fit, so the three-digit prefix plus exactly eight more
	   * digits makes eleven; a ten- or twelve-digit string, or one with a space or letter, fails.
	   */
	  public boolean isMobileNO(String mobiles){  
	        // 13、15(除154)、18(除181、182、184)开头的11位手机号
	        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,3,5-9]))\\d{8}$");
	        Matcher m = p.matcher(mobiles);
	        return m.matches();
	    }  
	

	@Override
	public void onPause() {
		login_phone.setText("");
		login_code.setText("");
		super.onPause();
	}
	public String getPhone(){
		return login_phone.getText().toString().trim();
	}
	public String getCode(){
		return login_code.getText().toString().trim();
	}
	/**
	 * Null until a reply with status "1" arrives; after that it keeps the last such code.
	 */
	public String getReturnCode(){
		
		return returnCode;
	}
	
	/**
	 * Each one-second tick keeps get_code unclickable and shows the whole seconds left; onFinish
	 * makes it clickable again with a retry label.
	 */
	class TimeCount extends CountDownTimer { 
	     public TimeCount(long millisInFuture, long countDownInterval) { 
	         super(millisInFuture * 10, countDownInterval);//参数依次为总时长,和计时的时间间隔    
	    } 
	     @Override
	    public void onFinish() {//计时完毕时触发    
	         get_code.setText("重新验证"); 
	         get_code.setClickable(true);
	    } 
	     @Override
	    public void onTick(long millisUntilFinished){//计时过程显示
	    	get_code.setClickable(false);
	         // Example: 119400 ms left gives 119400 / 1000 = 119 by integer division, so the label
	         // starts with 119.
	         get_code.setText(millisUntilFinished / 1000 + "秒后重新获取"); 
	    } 
	} 
}
