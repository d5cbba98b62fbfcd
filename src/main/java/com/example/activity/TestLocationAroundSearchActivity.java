/*
 * Shows a 2D AMap map of nearby places in one of four categories, picked with a radio group, and
 * opens a route screen when a marker's info window is tapped. Choosing a category clears the map,
 * then either draws hotel markers cached in the local xUtils database or starts a SOAP request on
 * a worker thread. The reply comes back through the Handler as a JSON string tagged with its
 * category id, and is parsed with Gson, drawn as markers and saved to the database. The shared
 * field flag holds the current category, so replies for a category the user has already left are
 * dropped. The activity is also the map's own LocationSource: AMapLocationClient fixes are passed
 * to the map and kept as the route's start point.
 */
package com.example.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.example.model.Attractions_Modle;
import com.example.model.Food_Modle;
import com.example.model.Hotel_Modle;
import com.example.model.Recreation_Modle;
import com.example.route.RouteActivity;
import com.example.update.MyApplication;
import com.example.util.MyToast;
import com.example.util.OnRequestCompleteListener;
import com.example.util.RequestID;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class TestLocationAroundSearchActivity extends FragmentActivity implements  View.OnClickListener,
		LocationSource,AMapLocationListener,AMap.OnInfoWindowClickListener,AMap.OnMarkerClickListener,
		OnRequestCompleteListener,AMap.OnMyLocationChangeListener {

	private String[] TITLE = null;
	private String[] TypeId = null;
	private MapView mapView;
	private DbManager dbManager;
	private FrameLayout mFrameLayout;
	/**
	 * Last reply JSON that handleMessage accepted, overwritten by each later accepted reply.
	 */
	private String result;
	/**
	 * Category id (1 to 4) currently selected; handleMessage drops any message whose what differs
	 * from it.
	 */
	private int flag;
	private MyToast toast;
	private RadioGroup radioGroup;
	private ProgressDialog dialog;
	private AMap aMap;
	/**
	 * Set by activate and cleared by deactivate; fixes reach the map only while it is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private Fragment mLoadingFt;
	private FragmentManager manager;
	//由定位拿到的所在地的经纬度
	private double startLatitude;
	/**
	 * Both stay 0.0 until the first successful fix, and onInfoWindowClick sends them as the
	 * route's start point.
	 */
	private double startLongitude;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch the map and dialog; loadData's worker thread reaches the UI only through this
	 * handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what != flag) return; // the reply of a category left since
			Gson gson = new Gson();
			switch (message.what) {
				// Hotels: the reply is parsed into Hotel_Modle, and one marker is drawn and one
				// row saved for each entry with usable coordinates.
				case 1:
					dialog.dismiss();
					result = (String) message.obj;
					Log.i("Tag", "Handler回传UI" + result);
					Hotel_Modle modle = gson.fromJson(result, Hotel_Modle.class);
					for (int i = 0; i < modle.getHotelsMapInfo().size(); i++) {
						// Skips entries whose latitude or longitude is empty or starts with a
						// comma; for example "38.91" passes, while "" and ",38.91" are skipped.
						if(!modle.getHotelsMapInfo().get(i).getLatitude().equals("") &&
								!modle.getHotelsMapInfo().get(i).getLongitude().equals("") &&
								!modle.getHotelsMapInfo().get(i).getLatitude().startsWith(",") &&
								!modle.getHotelsMapInfo().get(i).getLongitude().startsWith(",")){
							double latitude = Double.parseDouble(modle.getHotelsMapInfo().get(i).getLatitude());
							double longitude = Double.parseDouble(modle.getHotelsMapInfo().get(i).getLongitude());
							LatLng location = new LatLng(latitude, longitude);
							// The 0.5/0.5 anchor centres the icon on the coordinate; tapping the
							// info window with the snippet text calls onInfoWindowClick.
							aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).
									position(location).title(modle.getHotelsMapInfo().get(i).getMapName())
									.snippet("点击查看线路详情").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon2))
									.draggable(false));
							aMap.setOnInfoWindowClickListener(TestLocationAroundSearchActivity.this);
							try {
								// Saving fills the hotel table that init and the hotel case check
								// with findFirst, so later hotel selections read rows instead of
								// calling the service. A failed save is only printed, and the
								// marker stays.
								dbManager.save(modle.getHotelsMapInfo().get(i));
								Log.d("Tag", "数据保存了");
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 2:
					dialog.dismiss();
					result = (String) message.obj;
					Log.i("Tag", "Handler回传UI" + result);
					// Restaurants: the same filter, marker and save steps as hotels, applied to
					// Food_Modle entries.
					Food_Modle food_modle = gson.fromJson(result, Food_Modle.class);
					for (int i = 0; i < food_modle.getRestaurantsMapInfo().size(); i++) {
						if(!food_modle.getRestaurantsMapInfo().get(i).getLatitude().equals("") &&
								!food_modle.getRestaurantsMapInfo().get(i).getLongitude().equals("") &&
								!food_modle.getRestaurantsMapInfo().get(i).getLatitude().startsWith(",") &&
								!food_modle.getRestaurantsMapInfo().get(i).getLongitude().startsWith(",")){
							double latitude = Double.parseDouble(food_modle.getRestaurantsMapInfo().get(i).getLatitude());
							double longitude = Double.parseDouble(food_modle.getRestaurantsMapInfo().get(i).getLongitude());
							LatLng location = new LatLng(latitude, longitude);
							aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).
									position(location).title(food_modle.getRestaurantsMapInfo().get(i).getMapName())
									.snippet("点击查看线路详情").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon2))
									.draggable(false));
							aMap.setOnInfoWindowClickListener(TestLocationAroundSearchActivity.this);
							try {
								dbManager.save(food_modle.getRestaurantsMapInfo().get(i));
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 3:
					dialog.dismiss();
					result = (String) message.obj;
					Log.i("Tag", "Handler回传UI" + result);
					// Attractions: the same steps, with one extra coordinate check below.
					Attractions_Modle attractions_modle = gson.fromJson(result,Attractions_Modle.class);
					for (int i = 0; i < attractions_modle.getAttractionsMapInfo().size(); i++) {
						// Besides the empty and leading-comma checks, each coordinate may be at
						// most 10 characters: "121.614682" (10) passes, while "121.6146823" (11)
						// is skipped.
						if(!attractions_modle.getAttractionsMapInfo().get(i).getLatitude().equals("") &&
								!attractions_modle.getAttractionsMapInfo().get(i).getLongitude().equals("") &&
								attractions_modle.getAttractionsMapInfo().get(i).getLongitude().length() <= 10  &&
								attractions_modle.getAttractionsMapInfo().get(i).getLatitude().length() <= 10 &&
								!attractions_modle.getAttractionsMapInfo().get(i).getLatitude().startsWith(",") &&
								!attractions_modle.getAttractionsMapInfo().get(i).getLongitude().startsWith(",")){
							double latitude = Double.parseDouble(attractions_modle.getAttractionsMapInfo().get(i).getLatitude());
							double longitude = Double.parseDouble(attractions_modle.getAttractionsMapInfo().get(i).getLongitude());
							LatLng location = new LatLng(latitude, longitude);
							aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).
									position(location).title(attractions_modle.getAttractionsMapInfo().get(i).getMapName())
									.snippet("点击查看线路详情").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon2))
									.draggable(false));
							aMap.setOnInfoWindowClickListener(TestLocationAroundSearchActivity.this);
							try {
								dbManager.save(attractions_modle.getAttractionsMapInfo().get(i));
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 4:
					dialog.dismiss();
					result = (String) message.obj;
					Log.i("Tag", "Handler回传UI" + result);
					// Recreation: the same filter, marker and save steps as hotels, applied to
					// Recreation_Modle entries.
					Recreation_Modle recreation_modle = gson.fromJson(result,Recreation_Modle.class);
					for (int i = 0; i < recreation_modle.getRecreationMapInfo().size(); i++) {
						if(!recreation_modle.getRecreationMapInfo().get(i).getLatitude().equals("") &&
								!recreation_modle.getRecreationMapInfo().get(i).getLongitude().equals("") &&
								!recreation_modle.getRecreationMapInfo().get(i).getLatitude().startsWith(",") &&
								!recreation_modle.getRecreationMapInfo().get(i).getLongitude().startsWith(",")){
							double latitude = Double.parseDouble(recreation_modle.getRecreationMapInfo().get(i).getLatitude());
							double longitude = Double.parseDouble(recreation_modle.getRecreationMapInfo().get(i).getLongitude());
							LatLng location = new LatLng(latitude, longitude);
							/**
							 * public MarkerOptions anchor (float u, float v)
							 * 设置Marker覆盖物的锚点比例。左上角是0,0
							 *
							 * 参数：
							 * u - 水平方向的偏移量比例
							 * v - 垂直方向的偏移量比例
							 * 返回值
							 * MarkerOptions对象本身
							 */
							aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).
									position(location).title(recreation_modle.getRecreationMapInfo().get(i).getMapName())
									.snippet("点击查看线路详情").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon2))
									.draggable(false));
							aMap.setOnInfoWindowClickListener(TestLocationAroundSearchActivity.this);
							try {
								dbManager.save(recreation_modle.getRecreationMapInfo().get(i));
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
					break;
			}
		}
	};
	/**
	 * Hotel rows read back from the database, replaced on each cached load.
	 */
	private List<Hotel_Modle.HotelsMapInfoBean> list = new ArrayList<> ();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_map);
		toast = new MyToast(getBaseContext());
		manager = getSupportFragmentManager();
		MyApplication application = (MyApplication) getApplication();
		// The database comes from the application object, so rows saved here outlive this
		// activity.
		dbManager = application.getDbManager();
		/**
		 * 此方法在activity onCreate()方法中必须调用以保存地图状态
		 */
		mapView = (MapView)findViewById(R.id.mapView);
		// init calls mapView.getMap(), so the map view has to receive onCreate first.
		mapView.onCreate(savedInstanceState);
		init();
	}
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check makes the setup below run only once, when aMap is first obtained.
		if (aMap == null) {
			aMap = mapView.getMap();
			dialog = new ProgressDialog(this);
			dialog.setTitle("高铁商旅");
			dialog.setIcon(R.drawable.ic120_01);
			dialog.setMessage("正在加载中···");
			radioGroup = (RadioGroup) findViewById(R.id.main_radioGroup);
			for (int i = 0; i < 4; i++) radioGroup.getChildAt(i).setId(i + 1); // the ids the cases below compare
			// The first button is checked before the change listener is attached below, so this
			// does not fire a request; the default hotel tab is loaded just after instead.
			radioGroup.check(radioGroup.getChildAt(0).getId());
			try {
				// No stored hotel row means nothing is cached yet, so the service is called.
				if(dbManager.selector(Hotel_Modle.HotelsMapInfoBean.class).findFirst() == null){
					Log.d("Tag", "默认RadioButton网络请求数据");
					loadData("GetNearbyHotels", 1);
					// Setting flag after the thread starts is still in time: the reply is handled
					// on the main thread, which cannot happen until init returns.
					flag = 1;
				}else {
					Log.d("Tag", "默认RadioButton此处应该走这里");
					// Each stored row becomes one marker; the rows come back as saved by the hotel
					// reply handler.
					list = dbManager.selector(Hotel_Modle.HotelsMapInfoBean.class).findAll();
					if (list.size() > 2) {
						Log.d("Tag", "list："+ "===" + list.get(2).getMapName());
					}
					for (int i = 0; i < list.size(); i++) {
						double latitude = Double.parseDouble(list.get(i).getLatitude());
						double longitude = Double.parseDouble(list.get(i).getLongitude());
						LatLng location = new LatLng(latitude, longitude);
						aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).
								position(location).title(list.get(i).getMapName())
								.snippet("点击查看线路详情").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon2))
								.draggable(false));
						aMap.setOnInfoWindowClickListener(this);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Every case clears the old markers and records the new category in flag. For
					// example, if Food (2) is tapped while a hotel request is pending, flag
					// becomes 2 and the late hotel reply (what 1) is ignored.
					switch (checkedId) {
					case 1://找酒店
						aMap.clear();
                        dialog.show();
						try {
							// Only hotels are looked up in the database before a request; the
							// other three categories call the service each time they are chosen.
							if(dbManager.selector(Hotel_Modle.HotelsMapInfoBean.class).findFirst() == null){
								loadData("GetNearbyHotels", checkedId);
							}else {
								list = dbManager.selector(Hotel_Modle.HotelsMapInfoBean.class).findAll();
								Log.d("Tag", "走的是数据库");
								for (int i = 0; i < list.size(); i++) {
									double latitude = Double.parseDouble(list.get(i).getLatitude());
									double longitude = Double.parseDouble(list.get(i).getLongitude());
									LatLng location = new LatLng(latitude, longitude);
                                    aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).
											position(location).title(list.get(i).getMapName())
											.snippet("点击查看线路详情").icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon2))
											.draggable(false));
									aMap.setOnInfoWindowClickListener(TestLocationAroundSearchActivity.this);
									// Registering this listener makes each later location change
									// reapply setUpMap.
									aMap.setOnMyLocationChangeListener(TestLocationAroundSearchActivity.this);
									dialog.dismiss();
								}
							}

						} catch (DbException e) {
							e.printStackTrace();
						}
						flag = checkedId;
						break;
					case 2://找美食
						aMap.clear();
                        dialog.show();
						// The dialog shown above stays up until the reply is handled or loadData
						// reports a network failure.
						loadData("GetNearbyRestaurants", checkedId);
						flag = checkedId;
						aMap.setOnMyLocationChangeListener(TestLocationAroundSearchActivity.this);
						break;
					case 3://找景点
						aMap.clear();
                        dialog.show();
						loadData("GetNearbyAttractions", checkedId);
						flag = checkedId;
						aMap.setOnMyLocationChangeListener(TestLocationAroundSearchActivity.this);
						break;
					case 4://找娱乐
						aMap.clear();
                        dialog.show();
						loadData("GetNearbyRecreation", checkedId);
						flag = checkedId;
						aMap.setOnMyLocationChangeListener(TestLocationAroundSearchActivity.this);
						break;
					default:
						break;
					}
				}
			});
			/**
			 * 设置自定义定位蓝点
			 * 设置定位蓝点的Style
			 */
			setUpMap();
		}
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Styles the location dot and its accuracy circle, sets this activity as the location
		// source and turns the location layer on, which makes the map call activate.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		//自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
				fromResource(R.drawable.location_marker));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.BLACK);
		// 自定义精度范围的圆形填充颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		//自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		// 设置定位监听
		aMap.setLocationSource(this);
		//设置默认定位按钮是否显示，非必需设置。
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		// 设置为true表示启动显示定位蓝点，
		// 否则只会显示用户当前的位置，而不会出现定位的小蓝点
		aMap.setMyLocationEnabled(true);
	}
	/**
	 * Runs the SOAP 1.1 call named name on a new thread and reads the property name + "Result"
	 * (for example "GetNearbyHotelsResult") as the reply text. The text is sent to the handler as
	 * a message whose what is the category id.
	 */
	private void loadData(final String name, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("Tag", "开始跑了" + what);
				// 创建SoapObject对象，传进命名空间，以及调用的方法名字
				SoapObject object = new SoapObject("www.maptour.example", name);
				// 创建SoapSerializationEnvelope 对象，同时指定Soap版本号
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut = object; // 由于是发送请求，所以是设置bodyOut
				envelope.setOutputSoapObject(object);
				// 创建HttpTransportSE对象，传进WebService服务器地址
				HttpTransportSE ht = new HttpTransportSE("http://www.maptour.example/zggtslapp/mapview.asmx");
				// IO and XML errors are only printed; the bodyIn check below decides whether a
				// usable reply arrived.
				try {
					// 使用SoapSerializationEnvelope对象调用WebService方法
					ht.call("http://tempuri.org/" + name, envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				if (!(envelope.bodyIn instanceof SoapObject)) { // the call failed: no reply to read
					// Posted to the handler because the dialog and toast must be used on the main
					// thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							toast.show("网络连接有问题");
						}
					});
					return;
				}
				// 通过bodyIn获得WebService方法的返回结果
				SoapObject result = (SoapObject) envelope.bodyIn;
				// 解析返回结果
				String reply = result.getProperty(name + "Result").toString();
				// 返回数据
				Message message = Message.obtain();
				// The message code is the category id (1 to 4) the request was made for, so
				// handleMessage chooses the matching parser. Any other value leaves what at 0,
				// and no case handles it.
				switch (what) {
				case 1:
					message.obj = reply;
					message.what = what;
					break;
				case 2:
					message.obj = reply;
					message.what = what;
					break;
				case 3:
					message.obj = reply;
					message.what = what;
					break;
				case 4:
					message.obj = reply;
					message.what = what;
					break;
				}
				// Queues the reply for handleMessage on the main thread, where flag decides
				// whether it is still wanted.
				handler.sendMessage(message);
				Log.i("Tag", reply + "此处应该有数据");
			}
		}).start();
	}
	/**
	 * 开始定位回调的方法
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Kept so onLocationChanged can pass fixes to the map's location layer.
		mListener = listener;
		// The client is built only when none exists, so repeated activate calls before deactivate
		// reuse it.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getApplicationContext());
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置只定位一次
			mLocationOption.setOnceLocation(true);
			// 20*1000 gives an interval of 20000 ms; with once-location set, one fix is requested
			// each time startLocation is called.
			mLocationOption.setInterval(20*1000);
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			//启动定位
			mlocationClient.startLocation();
		}
	}
	/**
	 * 停止定位回调的方法
	 * 定位销毁的回调函数
	 */
	@Override
	public void deactivate() {
		// Clearing the listener first means fixes that arrive during shutdown are ignored by
		// onLocationChanged.
		mListener = null;
		if(mlocationClient != null) {
			mlocationClient.stopLocation();
			// The client is destroyed and dropped, so the next activate builds a fresh one.
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	/**
	 * 定位SDK监听函数  位置变化的监听函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are used only while the map has an active listener; error code 0 marks a
		// successful fix.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);
				// Only successful fixes update the route start; a failure is logged and the last
				// good values stay.
				startLongitude = amapLocation.getLongitude();
				startLatitude = amapLocation.getLatitude();
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}
	/**
	 * 点击Marker信息窗口的回调函数，跳转到路线页面
	 * @param marker
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Starts RouteActivity with the tapped marker as destination and the last fix as start;
		// before any fix both start values are 0.0.
		double latitude = marker.getPosition().latitude;
		double longitude = marker.getPosition().longitude;
		Log.i("Tag", latitude + "此处是点击Marker的经纬度" + longitude);
		Intent intent = new Intent(this,RouteActivity.class);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("startLatitude", startLatitude);
		intent.putExtra("startLongitude", startLongitude);
		startActivity(intent);
	}
	/**
	 * Marker点击回调，始终返回true
	 * @param marker
	 * @return
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		return true;
	}
	@Override
	public void OnRequestComplete(RequestID requestID, Object[] object) {
		// Shows the network toast when the first result element is "-1" or "TimeOut"; any other
		// value is only logged.
		if(object[0].equals("-1") || object[0].equals("TimeOut")){
			Toast.makeText(getApplicationContext(), "网络连接有问题", Toast.LENGTH_SHORT).show();
		}else {
			Log.d("Tag","此处是地图判断网络");
		}
	}
	@Override
	public void onMyLocationChange(Location location) {
		// Reapplies the location style and map settings each time the map reports a new own
		// position.
		setUpMap();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The MapView keeps its own state, so each lifecycle call is passed on to it.
		mapView.onResume();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the map's state into the same Bundle that onCreate later hands to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}
	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets the map view release its resources when the activity goes away.
		mapView.onDestroy();
	}
}
