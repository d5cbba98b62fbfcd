/*
 * Builds the settings screen: each row in the inflated layout routes its click through one switch
 * to open a help, feedback or about activity, dial the service number, start sharing, finish the
 * host activity, or check for a newer version. The version check is a chain: the click shows a
 * shared loading dialog and runs MyAsynTask against upUrl, which parses the reply into the static
 * MyApplication.serverVersion and three text fields. It then either toasts that the app is current
 * or calls checkVersion, whose upgrade prompt can start UpdateService. The loading dialog stays up
 * through that chain and is dismissed on each of its exits.
 */
package com.example.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import cn.sharesdk.onekeyshare.UmengShareUtils;

import com.example.customview.CommonAlertLoading;
import com.example.customview.CommonTopView;
import com.example.setting.activity.AboutUsActivity;
import com.example.setting.activity.ConsultationActivity;
import com.example.setting.activity.SuggestionActivity;
import com.example.update.MyApplication;
import com.example.update.UpdateService;
import com.example.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One listener serves all seven clickable rows, so onClick tells them apart by view id.
 */
public class SettingFragment extends Fragment implements View.OnClickListener{

	private View rootView;
	
	private RelativeLayout updateLayout; //更新
	private RelativeLayout aboutusLayout; //关于我们
	private RelativeLayout shareLayout; //分享
	private RelativeLayout suggestionlayout;//用户反馈
	private RelativeLayout askLayout; //意见咨询
	private RelativeLayout exitLayout; //退出账号
	/**
	 * Created with the fragment and reused for every version check, so showProgressDialog in
	 * onClick and the dismiss calls in MyAsynTask and checkVersion all act on the same dialog.
	 */
	private CommonAlertLoading alertLoading = new CommonAlertLoading(); //加载框
	private String upUrl="http://www.update-server.example/app/upgradeVersion.ashx";
	private MyApplication myApplication; //保存版本信息的类
	
	private String phoneNumStr; //客服电话
	String content = "一键分享";
	/**
	 * versionname, filesize and upcontent start empty and are filled by the version task before
	 * checkVersion formats them into the upgrade message, so checkVersion must run only after a
	 * reply has been parsed.
	 */
	private String versionname = "";
	private String filesize = "";
	private String upcontent = "";

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView =inflater.inflate(R.layout.fragment_setting, container,false);
		
		CommonTopView ctv = (CommonTopView) rootView.findViewById(R.id.setting_topview);
		ctv.setAppTitle("设置");
		ctv.setBackgroundResource(R.color.grey);
		ctv.getGoBack().setVisibility(View.GONE);
		
		suggestionlayout = (RelativeLayout) rootView.findViewById(R.id.setting_suggestion_layout);
		suggestionlayout.setOnClickListener(this);
		
		updateLayout = (RelativeLayout) rootView.findViewById(R.id.setting_new_layout);
		updateLayout.setOnClickListener(this);
		
		askLayout = (RelativeLayout) rootView.findViewById(R.id.setting_ask_layout);
		askLayout.setOnClickListener(this);
		
		exitLayout = (RelativeLayout) rootView.findViewById(R.id.setting_exit_layout);
		exitLayout.setOnClickListener(this);
		
		RelativeLayout callPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.setting_phone_layout);
		callPhoneLayout.setOnClickListener(this);
		
		shareLayout = (RelativeLayout) rootView.findViewById(R.id.setting_share_layout);
		shareLayout.setOnClickListener(this);


		aboutusLayout = (RelativeLayout) rootView.findViewById(R.id.setting_about_us_layout);
		aboutusLayout.setOnClickListener(this);
		
		TextView phoneNumTextView = (TextView) rootView.findViewById(R.id.setting_phone_num);
		// The service number is whatever text the layout already shows, read once per view
		// creation and later put after tel: when the phone row is tapped.
		phoneNumStr =(String) phoneNumTextView.getText();
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setting_share_layout: //分享
			showShare();
			break;
		case R.id.setting_ask_layout://意见咨询
			Intent ask = new Intent(getActivity(), ConsultationActivity.class);
			startActivity(ask);
			break;
		case R.id.setting_suggestion_layout:  //用户反馈
			Intent suggesIntent = new Intent(SettingFragment.this.getActivity(), SuggestionActivity.class);
			startActivity(suggesIntent);
			break;
		case R.id.setting_new_layout: //检查新版版
			// The loading dialog is not dismissed here; MyAsynTask or the prompt in checkVersion
			// closes it once the outcome is known.
			alertLoading.showProgressDialog(getActivity(), R.string.common_request_loading, false);//显示提示之间
			new MyAsynTask().execute(upUrl); //联网检索新版本
			break;
		case R.id.setting_about_us_layout://关于我们
			Intent aboutus = new Intent(SettingFragment.this.getActivity(), AboutUsActivity.class);
			startActivity(aboutus);
			break;
		case R.id.setting_phone_layout://客服电话
			// ACTION_DIAL opens the dialer with the number filled in and leaves the user to place
			// the call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumStr));

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.setting_exit_layout://退出账号
			// Only finishes the host activity; this method clears no stored login state.
			getActivity().finish();
			break;
		default: break;

		}

	}

	private void  showShare(){
		UmengShareUtils umengShare = new UmengShareUtils(SettingFragment.this.getActivity(),null,null,null,null,null);
	}

	private class GetDataTask extends AsyncTask<Integer, Integer, Map<String, Object>>{ 

		@Override 
		protected Map<String, Object> doInBackground(Integer... params){ 

			Map<String, Object> data = null;
			String namespace = "http://tempuri.org/";//wsdl文档中的命名空间 
			String methodName ="getVersionInfo" ; //调用的方法名称 
			SoapObject soapObject = new SoapObject(namespace, methodName); 
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.setOutputSoapObject(soapObject); 
			soapEnvelope.dotNet = false; //如果是.net的webservice，此处应为true
			String endPoint = "http://www.update-server.example/dllvxhapp//versionCheckWebService.asmx";//访问webservice路径
			HttpTransportSE transportSE = new HttpTransportSE(endPoint); 

			try { 

				System.setProperty("http.keepAlive", "false");
				transportSE.call(null, soapEnvelope);
				Object response = soapEnvelope.getResponse(); 
				System.out.println("返回的数据为============>"+response.toString());
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Object>>(){}.getType();
				data =  gson.fromJson(response.toString(), type);
				System.out.println("============================"+data.toString());
			} catch (IOException e) { 
				e.printStackTrace(); 
			}catch(XmlPullParserException e){ 
				e.printStackTrace(); 
			}catch(NullPointerException e){ 
				e.printStackTrace(); 
			}

			return data; 
		} 

		@Override 
		protected void onPostExecute(Map<String, Object> result) {
			alertLoading.dissmissProgressDialog();
			if(null!=result){
				myApplication = (MyApplication) getActivity().getApplication();
				MyApplication.serverVersion = Integer.parseInt((String) result.get("versioncode"));
				versionname = (String) result.get("versionname");
				filesize = (String) result.get("filesize");
				upcontent = (String) result.get("realname");
				if(MyApplication.serverVersion == 5){
					ToastUtil.show(SettingFragment.this.getActivity(),"您已经是最新版本!");
				}else{
					checkVersion();

				}
			}else{
				ToastUtil.show(SettingFragment.this.getActivity(), R.string.setting_update_neterror);
			}
		} 
	}


	/**
	 * Fetches the version description with an HTTP GET off the main thread, then turns it into
	 * either a toast or the upgrade prompt back on the main thread.
	 */
	private class MyAsynTask extends AsyncTask<String, Void, String>{
		//后台请求版本信息
		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			// params[0] is the single URL given to execute, which is upUrl in onClick.
			HttpGet httpGet = new HttpGet(params[0]);//传递过来的url

			try {
				HttpResponse execute = httpClient.execute(httpGet);

				int statusCode = execute.getStatusLine().getStatusCode();

				// Only a 200 reply yields a body; any other status falls through to return null,
				// which onPostExecute reports as a network error, the same as a thrown exception.
				if(statusCode==HttpStatus.SC_OK){

					HttpEntity entity = execute.getEntity();

					byte[] data = EntityUtils.toByteArray(entity);

					// No charset is passed, so the bytes are decoded with the platform default.
					String res = new String(data);
					System.out.println("这里是返回的数据======》"+res);
					return res;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		//更新主界面，根据返回的更改控件状态

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(null!=result){
				try {
					// The reply must be a JSON object holding versioncode, filesize, versionname
					// and realname; a missing key or a versioncode that is not an integer string
					// throws, and the catch below closes the loading dialog and shows the
					// network-error toast.
					JSONObject jsonObject  = new JSONObject(result);


					myApplication = (MyApplication) getActivity().getApplication();
					// serverVersion is static, so checkVersion reads the value just stored here.
					MyApplication.serverVersion = Integer.parseInt(jsonObject.getString("versioncode"));
					filesize = jsonObject.getString("filesize");
					versionname = jsonObject.getString("versionname");
					upcontent = jsonObject.getString("realname");
					System.out.println(MyApplication.localVersion+"------"+MyApplication.serverVersion+"-------"+versionname);

					// Example: localVersion 4 with versioncode "4" gives 4 >= 4, so the dialog
					// closes with the up-to-date toast; versioncode "5" gives 4 < 5, and
					// checkVersion opens the prompt while the loading dialog stays up.
					if(MyApplication.localVersion >= MyApplication.serverVersion){
						alertLoading.dissmissProgressDialog();
						ToastUtil.show(SettingFragment.this.getActivity(),"您已经是最新版本!");
					}else{
						checkVersion();
					}
				} catch (Exception e) {
					e.printStackTrace();
					alertLoading.dissmissProgressDialog();
					ToastUtil.show(SettingFragment.this.getActivity(), R.string.setting_update_neterror);
				}

			}else{
				alertLoading.dissmissProgressDialog();
				ToastUtil.show(SettingFragment.this.getActivity(), R.string.setting_update_neterror);
			}

		}
	}
	/**
	 * Repeats the local-older-than-server test so nothing is shown when the static values say the
	 * app is current; the caller leaves the loading dialog open, so each way out of the prompt
	 * dismisses it.
	 */
	private void checkVersion(){

		if(MyApplication.localVersion < MyApplication.serverVersion){
			//有新版本判断
			//更新版本信息显示对话框
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("软件升级") 
			.setMessage(String.format(getResources().getString(R.string.update_context),versionname,filesize,upcontent)) //设置内容
			.setPositiveButton("立即更新", new DialogInterface.OnClickListener() { //设置确定按钮
				@Override 
				public void onClick(DialogInterface dialog, int which) { 
					//开启更新服务UpdateService
					Intent updateIntent = new Intent(getActivity(), UpdateService.class);
					// The service receives the app name under the key app_name; the update work
					// then runs in UpdateService, not in this fragment.
					updateIntent.putExtra("app_name", getResources().getString(R.string.app_name1));

					//开始服务
					getActivity().startService(updateIntent);
					alertLoading.dissmissProgressDialog();
				} 
			}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() { //设置取消按钮
				@Override 
				public void onClick(DialogInterface dialog, int which) { 

					alertLoading.dissmissProgressDialog(); 
				} 
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					alertLoading.dissmissProgressDialog();
				}
			}).create(); 
			alert.show(); //显示对话框
		}
	} 
}
