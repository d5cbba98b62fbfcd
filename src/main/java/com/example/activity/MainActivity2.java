/*
 * Hosts a bottom tab bar that swaps up to five fragments in one container: each is created on
 * first use, added under a tag "0" to "4", and afterwards only hidden or shown. On start it also
 * requests one AMap location fix, whose coordinates and city are saved in the "userinfo"
 * preferences. It sets up the universal image loader, reads user data from preferences and starts
 * a login-state service that onDestroy stops. After recreation the tags let it find the fragments
 * the manager put back. Back must be pressed twice within 2000 ms to finish, and finishing sends
 * the user home and ends the process.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import association.tourism.com.dl.daliantourismassociation.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.fragment.AllClassesFragmentTest;
import com.example.fragment.ChoseAddFragment;
import com.example.fragment.LocationAroundSearchFragment;
import com.example.fragment.MySelfFragment;
import com.example.fragment.MySpaceFragment;
import com.example.fragment.SettingFragment;
import com.example.provider.MySharedPreference;
import com.example.util.ActivityManager;
import com.example.util.LoginStateService;
import com.example.view.FragmentIndicator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Map;

public class MainActivity2 extends FragmentActivity implements
        AMapLocationListener {

    /**
     * Filled only in onLocationChanged, by concatenating the double with "" (38.91 becomes
     * "38.91"), and then copied into preferences.
     */
    private String latitude;
    private String longitude;
    private String city;
    /**
     * Kept so setTabSelection can tell a restored activity from a fresh start.
     */
    private Bundle savedInstanceState;
    /**
     * Bundle key under which tabs 0 and 1 receive their title from tabTitle; the other tabs get
     * empty arguments.
     */
    public static final String ARGUMENTS_NAME = "arg";
    public static final int LOGIN_REQUEST_CODE = 6;
    private FragmentTransaction transaction;
    private FragmentManager manager;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long mExitTime;// 首先在全局定义一个退出时间值
    /**
     * Static, so it is shared by every instance; getUserData replaces it, and so does a successful
     * login result.
     */
    private static Map<String, Object> userData;
    String userName;
    private static final int request = 1;
    /**
     * Only indices 0 and 1 are read, both by setTabSelection.
     */
    private static String[] tabTitle = {"首页","全部分类", "我的空间", "旅游风采"};

    /**
     * Each tab field stays null until its tab is first shown or recovered by tag; hideFragments
     * skips the null ones.
     */
    private Fragment allClassesFragmentTest;
    private Fragment choseAddFragment;
    private Fragment mySelfFragment;
    private Fragment locationAroundSearchFragment;
    private Fragment settingFragment;
    /**
     * Static; onActivityResult calls refreshUI on it only when it is non-null.
     */
    private static MySpaceFragment mySpaceFragment;

    /**
     * 屏幕密度
     */
    public static float density;

    /**
     * 定位变量
     */
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    /**
     * Kept so onDestroy stops the same service that onCreate started.
     */
    private Intent loginIntent;
    /**
     * The "userinfo" preferences, into which onLocationChanged writes latitude, longitude and
     * city.
     */
    SharedPreferences sp;
    /**
     * The "autoLogin" preferences, read for the saved user name.
     */
    SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        // Location is requested first, with this activity as the listener for the result.
        loadLocation();//加载定位

        sp = getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        //imageloader初始化

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplication()).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheFileCount(60)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Most recent requests run first (LIFO), disk files are named by MD5 and capped at 60.
        ImageLoader.getInstance().init(config);
        manager = this.getSupportFragmentManager();
        if (savedInstanceState != null) {
            // The manager has put back the tabs that were open; keep them, so that they are hidden
            // with the others and not added a second time.
            allClassesFragmentTest = manager.findFragmentByTag("0");
            choseAddFragment = manager.findFragmentByTag("1");
            mySelfFragment = manager.findFragmentByTag("2");
            locationAroundSearchFragment = manager.findFragmentByTag("3");
            settingFragment = manager.findFragmentByTag("4");
        }

        // Runs before setContentView because it only reads preferences and needs no views.
        this.getUserData();//获取用户信息
        ActivityManager.getInstance().addActivty(this);
        setContentView(R.layout.activity_main);

        //计算出屏幕的密度
        density = getResources().getDisplayMetrics().density;

        /**
         * 开启自动登陆服务
         */
        this.loginIntent = new Intent(MainActivity2.this, LoginStateService.class);
        // Started on every onCreate and stopped in every onDestroy, so a rotation stops the
        // service and starts it again.
        startService(this.loginIntent);

        System.out.println("屏幕密度====================>" + density);
        //加载view
        initView();

    }

    /**
     * 加载界面，初始化指示器
     */
    private void initView() {
        //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        FragmentIndicator mIndicator = (FragmentIndicator) findViewById(R.id.main_bottom_indicator);
        // Highlights the first tab so the bar matches the fragment that setTabSelection(0) shows
        // next.
        FragmentIndicator.setIndicator(0);
        setTabSelection(0);
        // The tapped index goes straight to setTabSelection, whichever branch runs.
        mIndicator.setOnIndicateListener(new FragmentIndicator.OnIndicateListener() {

            @Override
            public void onIndicate(View v, int which) {
                if (which == 3) {
                    setTabSelection(which);
                } else {
                    setTabSelection(which);
                }
            }
        });
    }

    /**
     * 初始化fragment
     *
     * @param index
     */
    private void setTabSelection(int index) {
        // Each call opens its own transaction: it hides every created tab, shows one, then
        // commits, so at most one created tab is visible. An index outside 0 to 4 matches no case,
        // so everything is hidden and nothing is shown.
        transaction = manager.beginTransaction();
        // 隐藏所有Fragment
        hideFragments(transaction);
        switch (index) {
            case 0:
                // On a fresh start the fragment is created once and reused. After restore, a
                // fragment the manager put back is looked up again by its tag instead of being
                // added twice. For example, the first tap on tab 3 adds a new
                // LocationAroundSearchFragment under "3", and a later tap only shows it.
                if (savedInstanceState == null || allClassesFragmentTest == null) {
                    if (allClassesFragmentTest == null) {
                        allClassesFragmentTest = new AllClassesFragmentTest();
                        Bundle args = new Bundle();
                        args.putString(ARGUMENTS_NAME, tabTitle[index]);
                        allClassesFragmentTest.setArguments(args);
                        transaction.add(R.id.fragment_layout,
                                allClassesFragmentTest, "0");
                    }
                } else {
                    allClassesFragmentTest = manager.findFragmentByTag("0");
                }
                transaction.show(allClassesFragmentTest);
                break;
            case 1:
                // Unlike the other tabs, this one tests only the field, so once it exists every
                // later selection looks it up again under tag "1".
                if (choseAddFragment == null) {
                    if (choseAddFragment == null) {
                        choseAddFragment = new ChoseAddFragment();
                        Bundle args = new Bundle();
                        args.putString(ARGUMENTS_NAME, tabTitle[index]);
                        choseAddFragment.setArguments(args);
                        transaction.add(R.id.fragment_layout, choseAddFragment,
                                "1");
                    }
                } else {
                    choseAddFragment = manager.findFragmentByTag("1");
                }
                transaction.show(choseAddFragment);
                break;
            case 2:
                if (savedInstanceState == null || mySelfFragment == null) {
                    if (mySelfFragment == null) {
                        mySelfFragment = new MySelfFragment();
                        Bundle args = new Bundle();
                        mySelfFragment.setArguments(args);
                        transaction.add(R.id.fragment_layout, mySelfFragment,
                                "2");
                    }

                } else {
                    mySelfFragment = manager.findFragmentByTag("2");
                }
                transaction.show(mySelfFragment);

                break;

            case 3:
                if (savedInstanceState == null || locationAroundSearchFragment == null) {
                    if (locationAroundSearchFragment == null) {
                        locationAroundSearchFragment = new LocationAroundSearchFragment();
                        Bundle args = new Bundle();
                        locationAroundSearchFragment.setArguments(args);
                        transaction.add(R.id.fragment_layout,
                                locationAroundSearchFragment, "3");
                    }

                } else {
                    locationAroundSearchFragment = manager
                            .findFragmentByTag("3");
                }
                transaction.show(locationAroundSearchFragment);
                break;
            case 4:
                if (savedInstanceState == null || settingFragment == null) {
                    if (settingFragment == null) {
                        settingFragment = new SettingFragment();
                        Bundle args = new Bundle();
                        settingFragment.setArguments(args);
                        transaction.add(R.id.fragment_layout, settingFragment,
                                "4");
                    }

                } else {
                    settingFragment = manager.findFragmentByTag("4");
                }
                transaction.show(settingFragment);
                break;
        }
        transaction.commit();

    }

    /**
     * 隐藏所有已创建的Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden; a null one has never been added to the
        // container.
        if (allClassesFragmentTest != null) {

            transaction.hide(allClassesFragmentTest);
        }
        if (choseAddFragment != null) {
            transaction.hide(choseAddFragment);
        }
        if (mySelfFragment != null) {
            transaction.hide(mySelfFragment);
        }

        if (locationAroundSearchFragment != null) {
            transaction.hide(locationAroundSearchFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
    }

    /**
     * 获取SharedPreferences的信息
     */
    private void getUserData() {
        MySharedPreference preference = new MySharedPreference(MainActivity2.this);
        userData = preference.getMessage();
        preferences = MainActivity2.this.getSharedPreferences("autoLogin",
                Context.MODE_PRIVATE);
        // Falls back to an empty string when no user name has been saved.
        userName = preferences.getString("userName", "");
        System.out.println("--------------->" + userData.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for the login request code reloads the user data and refreshes the
        // space fragment; any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOGIN_REQUEST_CODE:
                    MySharedPreference preference = new MySharedPreference(
                            MainActivity2.this);
                    userData = preference.getMessage();
                    if (mySpaceFragment != null) {
                        mySpaceFragment.refreshUI();// 刷新我的空间界面数据
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 定位参数设置
     */
    private void loadLocation() {
        // Built on the application context rather than the activity, and configured fully before
        // startLocation is called.
        mLocationClient = new AMapLocationClient(
                getApplication());
        // 设置定位监听
        mLocationClient.setLocationListener(this);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置为高精度定位模式
        mLocationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);

        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置


        mLocationOption.setMockEnable(false);
        // 设置是否单次定位
        mLocationOption.setOnceLocation(true);
        mLocationOption.setInterval(2000);
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destroy, including one caused by a configuration change.
        this.stopService(this.loginIntent);
        // Frees the image loader's memory cache each time the activity is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        System.out.println("清楚图片缓存了");
        // Only when the app is left; a rotation or other configuration change destroys this
        // activity to create it again at once.
        if (isFinishing()) {
            // Brings the home screen forward before System.exit(0) ends the whole process,
            // including any other activities.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            System.exit(0);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A null location is skipped, so the last saved coordinates stay in preferences. The
        // editor uses commit, which writes synchronously before the log line runs.
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude() + "";
            longitude = aMapLocation.getLongitude() + "";
            city = aMapLocation.getCity();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("latitude", latitude);
            editor.putString("longitude", longitude);
            editor.putString("city", city);
            editor.commit();
            Log.e("url",
                    "longitude==================" + longitude
                            + "--------------------" + latitude + "--city---"
                            + city);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with mExitTime at 0, a press at 10000 ms shows the toast and stores 10000.
            // A press at 11500 is 1500 ms later and finishes the activity. A press at 12500
            // instead would be 2500 ms later, so it would show the toast again.
            if((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(MainActivity2.this, "再按一次后退键退出应用", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            }else {
                finish();
            }
            // Back is always consumed here; other keys go to the default handling.
            handled=true;
        }else {
            handled= super.onKeyDown(keyCode, event);
        }
		return handled ;
    }

}
