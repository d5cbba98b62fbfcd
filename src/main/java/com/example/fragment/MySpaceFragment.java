/*
 * Builds a personal-space page: a fixed seven-entry menu list inside a ScrollView, plus an avatar,
 * a nickname, a phone row and a logoff row. initLoginUI runs from onCreateView, onResume and the
 * handler after an activity result. Each run rebinds the views and, when the "autoLogin"
 * preferences hold a user name, starts GetUserInfoTask. That task calls a SOAP web service, parses
 * its JSON reply into a map, saves the nickname and avatar address locally and shows them. The
 * avatar address is kept in the url field for the information screen, and loginIntent starts a
 * service in onActivityCreated that onDestroy stops.
 */
package com.example.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.myspace.activity.MyDiaryActivity;
import com.example.myspace.activity.MyInformationActivity;
import com.example.myspace.activity.MyPartnerActivity;
import com.example.myspace.activity.MyPathActivity;
import com.example.myspace.activity.MyPicturesActivity;
import com.example.myspace.activity.MyShareActivity;
import com.example.myspace.activity.MyShoppingActivity;
import com.example.order.MyMenuActivity;
import com.example.provider.MySharedPreference;
import com.example.update.MyApplication;
import com.example.util.LoginStateService;
import com.example.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MySpaceFragment extends Fragment implements View.OnClickListener {
	/* 定义日志 */
	private String TAG = "MySpaceFragment";
	/* 根布局 */
	private View rootView;
	/* 主页面列表 */
	private ListView listView;
	/* ListView图标id */
	private int[] imgIds = new int[] { R.drawable.kj_share, R.drawable.kj_menu,
			R.drawable.kj_shoppingcar, R.drawable.kj_jounery_diary,
			R.drawable.kj_parterner, R.drawable.kj_date, R.drawable.kj_pictuers };
	/* ListView文字id */
	private int[] textIds = new int[] { R.string.space_main_my_share,
			R.string.space_main_my_menu, R.string.space_main_my_shopping,
			R.string.space_main_my_diary, R.string.space_main_my_parterner,
			R.string.space_main_my_date, R.string.space_main_my_pictures };

	/* 登录成功后的布局 */
	private ScrollView loginLayout;

	/**
	 * Message code that mHandler acts on; refreshUI sends it.
	 */
	private final int UP_DATE_FG = 1;

	/********************************************
	 * 登录之后UI
	 ******************************************/
	/* 头像ImageView */
	private ImageView headView;
	/* 用户名TextView */
	private TextView nameText;
	/* 注册登录后显示 */
	private LinearLayout nologinLayout;
	/* 电话号码 */
	private String phoneNumStr;
	/* 获取默认的SharedPreferences对象 */
	SharedPreferences preferences;
	/* 获取自动登录用户名 */
	String userName;

	/* 存放用户信息的变量 */
	private Map<String, Object> userData;

	/* 进入我的信息界面的请求code */
	private final int REQUEST_CODE = 20;

	/* 登录状态服务的Intent */
	private Intent loginIntent;

	/**
	 * Stays empty until GetUserInfoTask succeeds, so tapping the avatar before then passes an
	 * empty url to the information screen.
	 */
	private String url = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "MySpaceFragment=========>onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "MySpaceFragment=========>onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_selection_myspace,
				container, false);
		/* 注册登录后显示的布局 */
		loginLayout = (ScrollView) rootView.findViewById(R.id.my_space_login);

		/* 取出本地保存的用户信息 */
		MySharedPreference preference = new MySharedPreference(getActivity());
		userData = preference.getMessage();
		/* 获取默认的SharedPreferences对象 */
		preferences = getActivity().getSharedPreferences("autoLogin", Context.MODE_PRIVATE);
		/* 获取自动登录用户名 */
		userName = preferences.getString("userName", "");
		// Both branches call initLoginUI, so this check only decides whether the log line is
		// written.
		if (userData.get("name").toString().equals("")) {
			initLoginUI();
		} else {
			initLoginUI();
			Log.i(TAG, "MySpaceFragment=========>onCreateView");
		}
		return rootView;
	}

	@Override
	public void onResume() {
		// The UI is rebuilt and the user info fetched again every time the fragment resumes, for
		// example on returning from a menu screen.
		initLoginUI();
		super.onResume();
	}

	/**
	 * @Description 登录之后的界面
	 */
	private void initLoginUI() {
		/* 实例化主页面Listview */
		listView = (ListView) rootView.findViewById(R.id.my_space_main_listview);
		// A fresh adapter is made on each call; the height below must be computed after
		// setAdapter, because it reads the adapter back from the list.
		MySpaceAdapter adapter = new MySpaceAdapter();
		listView.setAdapter(adapter);
		// The list sits in a ScrollView, so it is given the full height of all rows and the page
		// scrolls as one.
		setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(itemClickListener);
		/* 用户头像ImageView */
		headView = (ImageView) rootView.findViewById(R.id.head_photo);
		/* 用户昵称 */
		nameText = (TextView) rootView.findViewById(R.id.user_name);
		/* 工作电话布局 */
		RelativeLayout phoneLayout = (RelativeLayout) rootView.findViewById(R.id.my_space_phone_num_layout);
		phoneLayout.setOnClickListener(this);
		/* 注销登录布局 */
		RelativeLayout logoff = (RelativeLayout) rootView.findViewById(R.id.my_space_logoff_layout);
		logoff.setOnClickListener(this);
		headView.setOnClickListener(this);
		/* 电话号码 */
		TextView phoneTextView = (TextView) rootView.findViewById(R.id.my_space_phone_num);
		// The number to dial comes from the text already in the layout, not from user data.
		phoneNumStr = (String) phoneTextView.getText();

		// Fetching only with a saved user name means that after logoff, which clears these
		// preferences, no request is made.
		if (!preferences.getString("userName", "").equals("")) {
			new GetUserInfoTask().execute("");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept in a field so onDestroy can stop the same service with the same Intent.
		loginIntent = new Intent(getActivity(), LoginStateService.class);
		getActivity().startService(loginIntent);
		Log.i(TAG, "MySpaceFragment=========>onActivityCreated");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "MySpaceFragment=========>onPause");
	}

	/**
	 * @Description 主页面ListView列表适配器
	 */
	private class MySpaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Must equal the length of both imgIds and textIds, since getView indexes both arrays
			// by position.
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are recycled: a new row is inflated and its holder stored as a tag only
			// when no convertView is offered.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_my_space_main_item, null);
				viewHolder.itemText = (TextView) convertView.findViewById(R.id.space_main_text);
				viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.space_main_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.itemText.setText(textIds[position]);
			viewHolder.itemImg.setImageResource(imgIds[position]);
			return convertView;
		}
	}

	private static class ViewHolder {
		/* 项目图标 */
		private ImageView itemImg;
		/* 项目名称 */
		private TextView itemText;
	}

	/**
	 * @Description 处理主页面的跳转
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Positions follow the order of imgIds and textIds. For example, position 5 shows
			// kj_date with space_main_my_date and opens MyPathActivity.
			switch (position) {
				/* 我的分享 */
				case 0:
					Intent shareIntent = new Intent(getActivity(),MyShareActivity.class);
					startActivity(shareIntent);
					break;
				/* 我的菜单 */
				case 1:
					Intent menuIntent = new Intent(getActivity(),MyMenuActivity.class);
					startActivity(menuIntent);
					break;
				/* 我的购物 */
				case 2:
					Intent shoppingIntent = new Intent(getActivity(),MyShoppingActivity.class);
					startActivity(shoppingIntent);
					break;
				/* 我的日记 */
				case 3:
					Intent diaryIntent = new Intent(getActivity(),MyDiaryActivity.class);
					startActivity(diaryIntent);
					break;
				/* 我的伙伴 */
				case 4:
					Intent partnerIntent = new Intent(getActivity(),MyPartnerActivity.class);
					startActivity(partnerIntent);
					break;
				/* 我的路线 */
				case 5:
					Intent pathIntent = new Intent(getActivity(),MyPathActivity.class);
					startActivity(pathIntent);
					break;
				/* 我的图片 */
				case 6:
					Intent picIntent = new Intent(getActivity(),MyPicturesActivity.class);
					startActivity(picIntent);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * @Description UI刷新机制
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is bound to the looper of the thread that constructs the fragment, so UI
			// work here runs on that thread whoever sends the message.
			super.handleMessage(msg);
			switch (msg.what) {
				/* 进入登录后UI */
				case UP_DATE_FG:
					// Guarded because nologinLayout may be null.
					if (nologinLayout != null) {
						nologinLayout.setVisibility(View.GONE);
					}
					loginLayout.setVisibility(View.VISIBLE);
					// Rebuilding the login UI also starts a fresh user-info fetch when a user name
					// is saved.
					initLoginUI();
					break;
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			/* 头像 */
			case R.id.head_photo:
				Intent infor = new Intent(getActivity(),MyInformationActivity.class);
				infor.putExtra("url", url);
				// REQUEST_CODE (20) routes the returned result to the refresh branch in
				// onActivityResult.
				startActivityForResult(infor, REQUEST_CODE);
				break;
			/* 工作电话 */
			case R.id.my_space_phone_num_layout:
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumStr));
				// NEW_TASK lets the dialer start as its own task.
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(callIntent);
				break;
			/* 注销登录 */
			case R.id.my_space_logoff_layout:
				MySharedPreference mySharedPreference = new MySharedPreference(getActivity());
				// Logoff clears the stored user message and then the autoLogin preferences, so
				// later initLoginUI runs skip the fetch. It then drops the application's user and
				// token and resets the header.
				mySharedPreference.clearMessage();
				preferences.edit().clear().commit();
				MyApplication myApplication = (MyApplication) getActivity().getApplication();
				myApplication.setUser(null);
				myApplication.setToken(null);
				logOffUI();
				ToastUtil.show(getActivity(), "已注销登录");
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results refresh; request codes 20 and 6 both lead to refreshUI.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				/* 用户信息 */
				case REQUEST_CODE:
					System.out.println("走这里了吗");
					refreshUI();
					break;
				case 6:
					refreshUI();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "MySpaceFragment=========>onDestroyView()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the service started in onActivityCreated, using the same loginIntent.
		getActivity().stopService(loginIntent);
	}

	/**
	 * @Description 刷新UI
	 */
	public void refreshUI() {
		// Posting a message, not touching views directly, lets callers on any thread trigger the
		// refresh, which then runs in handleMessage.
		mHandler.sendEmptyMessage(UP_DATE_FG);
	}

	/**
	 * @Description 注销登录UI
	 */
	private void logOffUI() {
		nameText.setText("");
		headView.setImageResource(R.drawable.moren_photo);
	}

	/***
	 ***
	 **** 获取当前用户的详细信息 ****
	 ***/
	private class GetUserInfoTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String nameSpace = "http://tempuri.org/";
			String methodName = "getUserInfo";
			/* 另SoapObject对象来封装数据 */
			SoapObject request = new SoapObject(nameSpace, methodName);
			/* 通过addProperty方法来为参数设置值 */
			request.addProperty("userCode", preferences.getString("userName", ""));
			/* 以SoapSerializationEnvelope对象创建Webservice通信对象 */
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			/* 将SoapObject对象设置为SoapSerializationEnvelope的传出SOAP消息 */
			envelope.setOutputSoapObject(request);
			// dotNet switches ksoap2 to the parameter encoding that .NET ASMX services expect.
			envelope.dotNet = true;
			// Stays null when any step fails, which onPostExecute reports as a network error.
			Map<String, Object> result = null;
			try {
				/* 创建HttpTransportSE对象，传递WebService服务器地址 */
				HttpTransportSE transport = new HttpTransportSE("http://www.club.example/appservice//usersWebService.asmx");
				/* 关闭HTTP长连接 */
				System.setProperty("http.keepAlive", "false");
				// Sets http.keepAlive to false process-wide just before the call, so each request
				// opens a new connection.
				transport.call(nameSpace + methodName, envelope);
				/* 返回请求得到的数据 */
				Object object = envelope.getResponse();

				System.out.println("我的空间返回的数据为============>" + object.toString());

				/* json解析 */
				Gson gson = new Gson();
				/* 定义解析的目标类型 */
				Type mapType = new TypeToken<Map<String, Object>>() {
				}.getType();
				// The response text is read as one JSON object; Gson maps JSON numbers in such a
				// map to Double, so only string fields are cast later.
				result = gson.fromJson(object.toString(), mapType);

				System.out.println("============================" + result.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				// Also catches a null response, leaving result null.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The task can finish after the fragment has left its activity; with no activity there
			// is nothing to update.
			if (getActivity() == null) {
				return;
			}
			if (result != null) {
				/* 存储用户昵称到手机 */
				MySharedPreference preference = new MySharedPreference(getActivity());
				// The nickname and avatar address are saved first and then read back through
				// getUserMessage, so the shown name is the stored one.
				preference.saveUserMessage((String) result.get("nickName"), (String) result.get("headPic"));
				/* 读取昵称 */
				userData = preference.getUserMessage();
				nameText.setText(userData.get("nickName").toString());
				url = (String) result.get("headPic");
				/* 加载头像 */
				ImageLoader imageLoader = ImageLoader.getInstance();
				// moren_photo is shown while loading, for an empty address and on failure; images
				// are cached in memory and on disc.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.moren_photo)
						.showImageForEmptyUri(R.drawable.moren_photo)
						.showImageOnFail(R.drawable.moren_photo)
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.build();
				imageLoader.displayImage(url, headView, options);

			} else {
				// A null result from doInBackground means the request or parsing failed.
				Toast.makeText(getActivity(), "网络异常", 100).show();
			}
		}
	}


	/**
	 ***
	 **** 异步加载图片 ****
	 ***/
	private class DownLoadImage extends AsyncTask<String, Integer, Bitmap> {
		ImageView imageView;
		/**
		 * Holds the target view so onPostExecute can set the bitmap on the main thread.
		 */
		public DownLoadImage(ImageView imageView){
			this.imageView = imageView;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			System.out.println("异步加载图片开始！");
			Bitmap tmpBitmap = null;
			try {
				// Downloads from the url field, not from the task's params, so the address must be
				// set before execution.
				InputStream in = new URL(url).openStream();
				tmpBitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("下载图片", e.getMessage());
			}
			// Null when the download or decoding fails, and setImageBitmap then clears the view.
			return tmpBitmap;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			System.out.println("进程进度："+values);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			imageView.setImageBitmap(result);
			System.out.println("异步加载图片完成！");
		}
	}

	/**
	 * 设置ListView的高度(ScrollView嵌套ListView使用)
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there are no rows to measure, so the height is left as it is.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// A null convertView makes the adapter inflate a new row each time, so measuring never
			// reuses a view shown on screen.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, giving each row its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the dividers between them: seven rows of 60 px with a 1 px divider give 420 +
		// 1 × 6 = 426 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// The cast needs the list's layout params to be MarginLayoutParams; the margins are 10 px
		// on every side.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		mlp.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}
}
