/*
 * Shows a map of nearby places in one of four categories picked from a radio group, and marks the
 * user's own position on it. Places come from a SOAP web service that is called on a background
 * thread. The reply text reaches the main-thread handler as a Message whose code is the category;
 * the handler parses it with Gson into that category's model, draws a marker for each usable entry
 * and saves the entry through the xUtils DbManager. The hotel category reads its saved table first
 * and goes to the network only while that table is empty. The shared flag field holds the selected
 * category, and tapping a marker's info window opens RouteActivity with the marker position and
 * the last location fix.
 */
package com.example.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Acts as the map's own location source, as the listener of the AMap location client, of marker
 * info windows and of my-location changes, and as a request-completion callback; the lifecycle
 * overrides at the end pass each event on to the MapView.
 */
public class LocationAroundSearchFragment extends Fragment implements View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, OnRequestCompleteListener, AMap.OnMyLocationChangeListener {
    private View rootView;
    private FrameLayout mFrameLayout;
    private Fragment mLoadingFt;
    private FragmentManager manager;

    private MapView mapView;
    private AMap aMap;
    /**
     * Category whose replies the handler accepts, 1 to 4. It stays 0 when init draws hotels from
     * the database, and is set again on every radio change.
     */
    private int flag;
    private MyToast toast;
    private String[] TITLE = null;
    private String[] TypeId = null;

    private RadioGroup radioGroup;

    /**
     * Built without a Looper argument while the fragment is created on the main thread, so every
     * message sent from loadData's worker thread is handled on the UI thread, where touching aMap
     * and the dialog is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != flag) return; // the reply of a category left since
            Gson gson = new Gson();
            switch (msg.what) {
                case 1:
                    //酒店BUtton
                    dialog.dismiss();

                    // The reply is also kept in the field so it outlives this call.
                    result = (String) msg.obj;
                    Log.i("Tag", "Handler回传UI" + result);
                    Hotel_Modle hotel_modle = gson.fromJson(result, Hotel_Modle.class);
                    for (int i = 0; i < hotel_modle.getHotelsMapInfo().size(); i++) {
                        // An entry whose latitude or longitude is empty, or starts with a comma,
                        // gets no marker and is not saved. Any other text goes straight to
                        // Double.parseDouble.
                        if (!hotel_modle.getHotelsMapInfo().get(i).getLatitude().equals("") && !hotel_modle.getHotelsMapInfo().get(i).getLongitude().equals("") && !hotel_modle.getHotelsMapInfo().get(i).getLatitude().startsWith(",") && !hotel_modle.getHotelsMapInfo().get(i).getLongitude().startsWith(",")) {
                            double latitude = Double.parseDouble(hotel_modle.getHotelsMapInfo().get(i).getLatitude());
                            double longitude = Double.parseDouble(hotel_modle.getHotelsMapInfo().get(i).getLongitude());
                            LatLng latLng = new LatLng(latitude, longitude);
                            aMap.addMarker(new MarkerOptions()
                                    .anchor(0.5f, 0.5f).position(latLng)
                                    .title(hotel_modle.getHotelsMapInfo().get(i).getMapName())
                                    .snippet("点击查看线路详情")
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.marker_icon2))
                                    .draggable(false));
                            // The same listener object is registered again on each pass, so one
                            // listener serves every marker on the map.
                            aMap.setOnInfoWindowClickListener(LocationAroundSearchFragment.this);
                            try {
                                // Saving each drawn hotel fills the table that init and radio case
                                // 1 check with findFirst. Example: the first launch finds the
                                // table empty and fetches over the network; after this save, the
                                // next launch draws hotels from the database.
                                dbManager.save(hotel_modle.getHotelsMapInfo().get(i));
                                Log.d("Tag", "数据保存了");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2:
                    //美食Button
                    dialog.dismiss();

                    result = (String) msg.obj;
                    Log.i("Tag", "Handler回传UI" + result);
                    Food_Modle food_modle = gson.fromJson(result, Food_Modle.class);
                    for (int i = 0; i < food_modle.getRestaurantsMapInfo().size(); i++) {
                        if (!food_modle.getRestaurantsMapInfo().get(i).getLatitude().equals("") && !food_modle.getRestaurantsMapInfo().get(i).getLongitude().equals("") && !food_modle.getRestaurantsMapInfo().get(i).getLatitude().startsWith(",") && !food_modle.getRestaurantsMapInfo().get(i).getLongitude().startsWith(",")) {
                            double latitude = Double.parseDouble(food_modle.getRestaurantsMapInfo().get(i).getLatitude());
                            double longitude = Double.parseDouble(food_modle.getRestaurantsMapInfo().get(i).getLongitude());
                            LatLng latLng = new LatLng(latitude, longitude);
                            aMap.addMarker(new MarkerOptions()
                                    .anchor(0.5f, 0.5f).position(latLng)
                                    .title(food_modle.getRestaurantsMapInfo().get(i).getMapName())
                                    .snippet("点击查看线路详情")
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.marker_icon2))
                                    .draggable(false));
                            aMap.setOnInfoWindowClickListener(LocationAroundSearchFragment.this);
                            try {
                                dbManager.save(food_modle.getRestaurantsMapInfo().get(i));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 3:
                    //景点Button
                    dialog.dismiss();
                    result = (String) msg.obj;
                    Log.i("Tag", "Handler回传UI" + result);
                    Attractions_Modle attractions_modle = gson.fromJson(result, Attractions_Modle.class);
                    for (int i = 0; i < attractions_modle.getAttractionsMapInfo().size(); i++) {
                        // Attractions also need each coordinate string to be at most 10 characters
                        // long. "121.614756" has 10 characters and is drawn, while "121.6147563"
                        // has 11 and is skipped along with its save.
                        if (!attractions_modle.getAttractionsMapInfo().get(i).getLatitude().equals("") && !attractions_modle.getAttractionsMapInfo().get(i).getLongitude().equals("") && attractions_modle.getAttractionsMapInfo().get(i).getLongitude().length()<=10 && attractions_modle.getAttractionsMapInfo().get(i).getLatitude().length()<=10 && !attractions_modle.getAttractionsMapInfo().get(i).getLatitude().startsWith(",") && !attractions_modle.getAttractionsMapInfo().get(i).getLongitude().startsWith(",")) {
                            double latitude = Double.parseDouble(attractions_modle.getAttractionsMapInfo().get(i).getLatitude());
                            double longitude = Double.parseDouble(attractions_modle.getAttractionsMapInfo().get(i).getLongitude());
                            LatLng latLng = new LatLng(latitude, longitude);
                            aMap.addMarker(new MarkerOptions()
                                    .anchor(0.5f, 0.5f).position(latLng)
                                    .title(attractions_modle.getAttractionsMapInfo().get(i).getMapName())
                                    .snippet("点击查看线路详情")
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.marker_icon2))
                                    .draggable(false));
                            aMap.setOnInfoWindowClickListener(LocationAroundSearchFragment.this);
                            try {
                                dbManager.save(attractions_modle.getAttractionsMapInfo().get(i));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 4:
                    //娱乐Button
                    dialog.dismiss();
                    result = (String) msg.obj;
                    Log.i("Tag", "Handler回传UI" + result);
                    Recreation_Modle recreation_modle = gson.fromJson(result, Recreation_Modle.class);
                    for (int i = 0; i < recreation_modle.getRecreationMapInfo().size(); i++) {
                        if (!recreation_modle.getRecreationMapInfo().get(i).getLatitude().equals("") && !recreation_modle.getRecreationMapInfo().get(i).getLongitude().equals("") && !recreation_modle.getRecreationMapInfo().get(i).getLatitude().startsWith(",") && !recreation_modle.getRecreationMapInfo().get(i).getLongitude().startsWith(",")) {
                            double latitude = Double.parseDouble(recreation_modle.getRecreationMapInfo().get(i).getLatitude());
                            double longitude = Double.parseDouble(recreation_modle.getRecreationMapInfo().get(i).getLongitude());
                            LatLng latLng = new LatLng(latitude, longitude);
                            aMap.addMarker(new MarkerOptions()
                                    .anchor(0.5f, 0.5f).position(latLng)
                                    .title(recreation_modle.getRecreationMapInfo().get(i).getMapName())
                                    .snippet("点击查看线路详情")
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.marker_icon2))
                                    .draggable(false));
                            aMap.setOnInfoWindowClickListener(LocationAroundSearchFragment.this);
                            try {
                                dbManager.save(recreation_modle.getRecreationMapInfo().get(i));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rows read back from the saved hotel table. Only the database branches fill it; the handler
     * builds its markers from the parsed reply.
     */
    private List<Hotel_Modle.HotelsMapInfoBean> list = new ArrayList<>();

    /**
     * Given by the map in activate and cleared in deactivate. onLocationChanged passes fixes on
     * only while it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    //当前的经纬度
    private double startLongitude;
    private double startLatitude;

    /**
     * One database manager taken from the application object and shared with the rest of the app.
     */
    private DbManager dbManager;

    /**
     * Shown when the radio selection changes. It is dismissed by the handler, by the failure
     * runnable in loadData, or by the hotel database branch.
     */
    private ProgressDialog dialog;

    private String result;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_around_map, container, false);
        toast = new MyToast(getActivity());
        manager = getActivity().getSupportFragmentManager();
        // Casting requires the app's Application class to be MyApplication.
        MyApplication application = (MyApplication) this.getActivity().getApplication();
        dbManager = application.getDbManager();

        mapView = (MapView) rootView.findViewById(R.id.mapView);
        // The MapView is given its creation event before init calls getMap on it.
        mapView.onCreate(savedInstanceState);
        init();
        return rootView;
    }

    /**
     * All work runs only while aMap is still null, so a second call on the same instance changes
     * nothing.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            dialog = new ProgressDialog(getActivity());
            dialog.setTitle(getResources().getString(com.caldroid.R.string.app_name));
            dialog.setIcon(R.drawable.ic120_01);
            dialog.setMessage("正在加载中···");
            radioGroup = (RadioGroup) rootView.findViewById(R.id.main_radioGroup);
            // Ids are reassigned before anything is checked, so the first four buttons get ids 1,
            // 2, 3 and 4 in order.
            for (int i = 0; i < 4; i++) radioGroup.getChildAt(i).setId(i + 1); // the ids the cases below compare
            // The first button is checked before the change listener is attached further down, so
            // this check fires no request; the code just below draws the starting hotel layer
            // instead.
            radioGroup.check(radioGroup.getChildAt(0).getId());
            //初始化时优先使用数据库,数据库为空时走网络
            try {
                // The hotel layer is loaded from the database whenever that table has at least one
                // row. The network is used only while the table is empty; the request is tagged as
                // hotels, and flag is set to 1, the category whose replies the handler takes.
                if (dbManager.selector(Hotel_Modle.HotelsMapInfoBean.class).findFirst() == null) {
                    Log.d("Tag", "默认RadioButton网络请求数据");
                    loadData("GetNearbyHotels", 1);
                    flag = 1;
                } else {
                    Log.d("Tag", "默认RadioButton此处应该走这里");
                    // The database branch reads every saved hotel row; only the third row's name
                    // is logged, and only when there are at least three rows.
                    list = dbManager.selector(Hotel_Modle.HotelsMapInfoBean.class).findAll();
                    if (list.size() > 2) {
                        Log.d("Tag", "list：===" + list.get(2).getMapName());
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // Unlike the handler, this loop does no empty-string check. The rows here
                        // were saved only after passing the handler's filter.
                        double latitude = Double.parseDouble(list.get(i).getLatitude());
                        double longitude = Double.parseDouble(list.get(i).getLongitude());
                        LatLng latLng = new LatLng(latitude, longitude);
                        aMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.5f).position(latLng)
                                .title(list.get(i).getMapName())
                                .snippet("点击查看线路详情")
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker_icon2))
                                .draggable(false));
                        aMap.setOnInfoWindowClickListener(this);//添加窗口监听
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

            // Each change clears the map and shows the dialog, then draws the new category from
            // the database or starts a request for it.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId is compared with the literals 1 to 4, so a button only gets a
                    // layer when its view id equals one of those numbers. The same number is
                    // stored in flag and given to loadData as the message code.
                    switch (checkedId) {
                        case 1://酒店
                            // Clearing first keeps markers from the previous category off the new
                            // layer.
                            aMap.clear();
                            dialog.show();
                            try {
                                // Same database-first rule as init: any saved hotel row means no
                                // network call.
                                if (dbManager.selector(Hotel_Modle.HotelsMapInfoBean.class).findFirst() == null) {
                                    loadData("GetNearbyHotels", checkedId);
                                } else {
                                    list = dbManager.selector(Hotel_Modle.HotelsMapInfoBean.class).findAll();
                                    Log.d("Tag", "走的是数据库");
                                    for (int i = 0; i < list.size(); i++) {
                                        double latitude = Double.parseDouble(list.get(i).getLatitude());
                                        double longitude = Double.parseDouble(list.get(i).getLongitude());
                                        LatLng latLng = new LatLng(latitude, longitude);
                                        aMap.addMarker(new MarkerOptions()
                                                .anchor(0.5f, 0.5f).position(latLng)
                                                .title(list.get(i).getMapName())
                                                .snippet("点击查看线路详情")
                                                .icon(BitmapDescriptorFactory
                                                        .fromResource(R.drawable.marker_icon2))
                                                .draggable(false));
                                        aMap.setOnInfoWindowClickListener(LocationAroundSearchFragment.this);//添加窗口监听
                                        // Each location change now re-runs setUpMap, through
                                        // onMyLocationChange.
                                        aMap.setOnMyLocationChangeListener(LocationAroundSearchFragment.this);
                                        // Dismissing inside the loop still closes the dialog,
                                        // because findFirst returned a row, so the list holds at
                                        // least one.
                                        dialog.dismiss();
                                    }
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // Setting flag after loadData starts still works: the reply is handled
                            // on the main thread, and that happens only after this click callback
                            // returns.
                            flag = checkedId;
                            break;
                        case 2://美食
                            aMap.clear();
                            dialog.show();
                            // Categories 2 to 4 always use the network; their saved rows are never
                            // read back here.
                            loadData("GetNearbyRestaurants", checkedId);
                            flag = checkedId;
                            aMap.setOnMyLocationChangeListener(LocationAroundSearchFragment.this);
                            break;
                        case 3://景点
                            aMap.clear();
                            dialog.show();
                            loadData("GetNearbyAttractions", checkedId);
                            flag = checkedId;
                            aMap.setOnMyLocationChangeListener(LocationAroundSearchFragment.this);
                            break;
                        case 4://娱乐
                            aMap.clear();
                            dialog.show();
                            loadData("GetNearbyRecreation", checkedId);
                            flag = checkedId;
                            aMap.setOnMyLocationChangeListener(LocationAroundSearchFragment.this);
                            break;
                        default:
                            break;
                    }
                }
            });
            setUpMap();
        }

    }

    /**
     * Styles the my-location dot and its accuracy circle (black 1 px outline, translucent blue
     * fill) and makes this fragment the location source. Enabling my-location makes the map call
     * activate, which starts the location client.
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        // Rotates the location icon by 180 degrees.
        aMap.setMyLocationRotateAngle(180);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Sends one SOAP 1.1 request with no parameters on a new thread per call. name is the
     * operation, and it also builds the SOAP action and the name of the result property. Example:
     * "GetNearbyHotels" reads the property "GetNearbyHotelsResult". what is passed on so the reply
     * can be matched to its category.
     */
    private void loadData(final String name, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("Tag", "开始跑了" + what);
                String nameSpace = "www.tourism-service.example";
                String url = "http://www.tourism-service.example/zggtslapp/mapview.asmx";
                String soapAction = "http://tempuri.org/" + name;

                SoapObject rpc = new SoapObject(nameSpace, name);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = rpc;
                envelope.setOutputSoapObject(rpc);
                HttpTransportSE call = new HttpTransportSE(url);
                // Network and parse failures are only printed. The check below then finds no
                // SoapObject body and reports the failure on the UI thread.
                try {
                    call.call(soapAction, envelope);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                if (!(envelope.bodyIn instanceof SoapObject)) { // the call failed: no reply to read
                    // Posting to the handler runs the dialog and toast calls on the main thread,
                    // not on this worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            toast.show("网络连接有问题");
                        }
                    });
                    return;
                }
                SoapObject response = (SoapObject) envelope.bodyIn;
                // The result property's text is passed on unchanged; the handler does the JSON
                // parsing.
                String result = response.getProperty(name + "Result").toString();
                // Message.obtain reuses a pooled message instead of allocating a new one.
                Message message = Message.obtain();
                // The message code is the category the request was made for, so the handler picks
                // the model type of this reply. Any value outside 1 to 4 leaves what at 0, and the
                // handler ignores that message.
                switch (what) {
                    case 1:
                        message.obj = result;
                        message.what = what;
                        break;
                    case 2:
                        message.obj = result;
                        message.what = what;
                        break;
                    case 3:
                        message.obj = result;
                        message.what = what;
                        break;
                    case 4:
                        message.obj = result;
                        message.what = what;
                        break;
                    default:
                        break;
                }
                // Sent even when what was outside 1 to 4. Its code is then 0, which no case
                // handles.
                handler.sendMessage(message);
                Log.i("Tag", result + "此处应该有数据");
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this once my-location is enabled. The client is built only when none
        // exists, so repeated activations don't start a second client.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Once mode asks the client for a single fix, not a stream of updates.
            mLocationOption.setOnceLocation(true);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(20000);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and drops the reference, so the next activate builds a new
        // one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // A fix is used only while the map's listener is attached. Error code 0 means success; the
        // fix then moves the blue dot and becomes the route start. Any other code is only logged
        // with its error text.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                startLongitude = amapLocation.getLongitude();
                startLatitude = amapLocation.getLatitude();

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The marker's position is the destination passed to RouteActivity; the four values go in
        // as double extras.
        double latitude = marker.getPosition().latitude;
        double longitude = marker.getPosition().longitude;
        Log.i("Tag", latitude + "此处是点击Marker的经纬度" + longitude);
        Intent intent = new Intent(getActivity(), RouteActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("startLatitude", startLatitude);
        intent.putExtra("startLongitude", startLongitude);
        startActivity(intent);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object[] object) {
        // Expects at least one element. "-1" or "TimeOut" in the first slot means a network
        // problem and shows a short toast; anything else is only logged.
        if (object[0].equals("-1") || object[0].equals("TimeOut")) {
            Toast.makeText(getActivity(), "网络连接有问题", Toast.LENGTH_SHORT).show();
        } else {
            Log.d("Tag", "此处是地图判断网络");
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Re-applies the location style and source on every position change of the my-location
        // layer.
        setUpMap();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        // The MapView must get the same lifecycle events as the fragment so that it resumes
        // drawing.
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the map's drawing along with the fragment.
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map store its own state in the same bundle that onCreateView later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map's resources when the fragment is destroyed.
        mapView.onDestroy();
    }
}
