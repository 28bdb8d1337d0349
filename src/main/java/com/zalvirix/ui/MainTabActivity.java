/*
 * Runs the app's main screen: a five-tab bottom bar of fragments, plus startup work done once in
 * onCreate. Creation binds the push alias to the member id, connects the Rong IM client with the
 * member token, registers a high-priority receiver for push messages, and asks the server for the
 * newest app version. If that version is above the installed versionCode, the user is offered a
 * download through UpgradeService. It also reads the last network location and subscribes to
 * updates. Each fix is reverse-geocoded on a background thread and, when the city changes, stored
 * in the shared MyApplication, broadcast, and passed to the first tab. onDestroy undoes the
 * receiver and the location subscription.
 */
package com.zalvirix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.db.storage.AbSqliteStorage;
import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbBottomTabView;
import com.baidu.location.LocationClient;
import com.lorsavex.gjdw.bean.AppVersionResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.lorsavex.gjdw.global.UpgradeService;
import com.example.jpushdemo.ExampleUtil;
import com.google.gson.Gson;
import com.zalvirix.ui.framgent.MeFragment;
import com.zalvirix.ui.framgent.SjFragment;
import com.zalvirix.ui.framgent.YwFragment;
import com.zalvirix.ui.framgent.ZxtjFragment;
import com.zalvirix.ui.framgent.hdFragment;
import com.zalvirix.web.NetworkWeb;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 首页
 */
public class MainTabActivity extends BaseActivity{

    public  AbSqliteStorage mAbSqliteStorage = null;
    public final int LOGIN_CODE = 0, FRIEND_CODE = 1, CHAT_CODE = 2;
    //退出时的条件
    private Boolean isExit = false;

    private AbBottomTabView mAbSlidingTabView;
    private ZxtjFragment mAbListViewFragment1;
    private AbHttpUtil mAbHttpUtil = null;
    /**
     * Installed versionCode, read in onCreate before getMoblieVersion runs. It stays 0 if the
     * package lookup fails, so any server version above 0 then counts as newer.
     */
    private int version = 0;
    /**
     * Shared application object: member supplies the push alias and the IM token, and city holds
     * the last detected city that updateWithNewLocation compares against.
     */
    public  MyApplication application;
    NetworkWeb web;
    String url;

    public LocationClient mLocationClient = null;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_bottom);
        web=NetworkWeb.newInstance(MainTabActivity.this);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // Timeout in milliseconds (10000 = 10 s), applied to requests made through mAbHttpUtil,
        // including the version check below.
        mAbHttpUtil.setTimeout(10000);
        application =  MyApplication.getInstance();
        mAbSqliteStorage = AbSqliteStorage.getInstance(this);
        // Needs application set on the line above, because the connect call reads the member's
        // token; application.member must already be set when this activity starts.
        initRongyun();
        //注册消息接受者
        registerMessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("callback_receiver_action");
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.lorsavex.xydx.fulsh.setting");
        mAbSlidingTabView = (AbBottomTabView) findViewById(R.id.mBottomTabView);
        // With five pages, a limit of 4 keeps every non-visible tab alive, so switching tabs does
        // not rebuild their fragments.
        mAbSlidingTabView.getViewPager().setOffscreenPageLimit(4);
        mAbSlidingTabView.setTabCompoundDrawablesBounds(0, 0, 44, 44);
        mAbSlidingTabView.setSlidingEnabled(false);
        mAbListViewFragment1 = new ZxtjFragment();
        hdFragment hdFragment1 = new hdFragment();
        SjFragment mAbListViewFragment2 = new SjFragment();
        List<Fragment> mFragments = new ArrayList<>();

        YwFragment mAbListViewFragment3 = new YwFragment();
        MeFragment mAbListView5Fragment = new MeFragment();
        // Fragments, tabTexts and drawables are matched by position: fragment i goes with text i
        // and drawables 2i (normal) and 2i+1 (selected). For example, YwFragment at index 3 uses
        // text 3 and drawables 6 and 7.
        mFragments.add(mAbListViewFragment1);
        mFragments.add(hdFragment1);
        mFragments.add(mAbListViewFragment2);
        mFragments.add(mAbListViewFragment3);
        mFragments.add(mAbListView5Fragment);
        List<String> tabTexts = new ArrayList<String>();
        tabTexts.add("资讯");
        tabTexts.add("活动");
        tabTexts.add("社交");
        tabTexts.add("易物");
        tabTexts.add("我");
        // Two drawables per tab, normal then selected, ten in all for five tabs; changing this
        // order swaps icons between tabs.
        List<Drawable> drawables = new ArrayList<Drawable>();
        drawables.add(getResources().getDrawable(R.drawable.zixunnormal2x));
        drawables.add(getResources().getDrawable(R.drawable.zixunselect2x));
        drawables.add(getResources().getDrawable(R.drawable.huodongnormal2x));
        drawables.add(getResources().getDrawable(R.drawable.huodongselect2x));
        drawables.add(getResources().getDrawable(R.drawable.shejiaonormal2x));
        drawables.add(getResources().getDrawable(R.drawable.shejiaoselect2x));
        drawables.add(getResources().getDrawable(R.drawable.yiwunormal2x));
        drawables.add(getResources().getDrawable(R.drawable.yiwuselect2x));
        drawables.add(getResources().getDrawable(R.drawable.me));
        drawables.add(getResources().getDrawable(R.drawable.meselect2x));
        mAbSlidingTabView.setTabTextColor(Color.BLACK);
        mAbSlidingTabView.setTabSelectColor(Color.BLACK);
        mAbSlidingTabView.setTabTextSize(26);
        mAbSlidingTabView.addItemViews(tabTexts, mFragments, drawables);
        mAbSlidingTabView.setTabPadding(2, 2, 2, 2);
        mAbSlidingTabView.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        try {
            PackageInfo pinfo =getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = pinfo.versionCode;
        }catch (PackageManager.NameNotFoundException e1){
            e1.printStackTrace();
        }
        // Called after version is read, since the response handler compares the server's number
        // against it.
        getMoblieVersion();
        // Binds the push alias to the current member id so pushes can target this user. The
        // callback only logs the result code.
        JPushInterface.setAlias(this, application.member.getId(), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String arg1, Set<String> set) {
                Log.e("MainTabActivity", "推送别名绑定返回状态吗(0为success)：" + code);
            }
        });

        String serviceName = Context.LOCATION_SERVICE;
        LocationManager locationManager;
        locationManager = (LocationManager)this.getSystemService(serviceName);

        // All location reads and update requests below use the network provider.
        String provider = LocationManager.NETWORK_PROVIDER;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);//不要求海拔
        criteria.setBearingRequired(false);//不要求方位
        criteria.setCostAllowed(true);//允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗

        //获取地理位置信息
        android.location.Location location = locationManager.getLastKnownLocation(provider);
        // The last known fix can be null when there is no earlier fix; updateWithNewLocation then
        // does nothing, and the city waits for the listener's first update.
        updateWithNewLocation(location);
        //绑定监听，有4个参数
        //参数1，设备：有GPS_PROVIDER和NETWORK_PROVIDER两种
        //参数2，位置信息更新周期，单位毫秒
        //参数3，位置变化最小距离：当位置距离变化超过此值时，将更新位置信息
        //参数4，监听
        //备注：参数2和3，如果参数3不为0，则以参数3为准；参数3为0，则通过时间来定时更新；两者为0，则随时刷新

        // 2秒更新一次，或最小位移变化超过10米更新一次
        locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);

        }
    /**
     * Registers MessageReceiver for MESSAGE_RECEIVED_ACTION. This pairs with the unregister call
     * in onDestroy, so it runs once per onCreate.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority matters only for ordered broadcasts, where higher-priority receivers get the
        // intent first.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Reads the message and extras strings from a MESSAGE_RECEIVED_ACTION broadcast and formats
     * them into a text block, adding the extras line only when extras is non-empty.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
            }
        }
    }
    /**
     * 位置监听器
     */
    private final LocationListener locationListener = new LocationListener() {
        /**
         * 位置发生改变后调用
         */
        public void onLocationChanged(android.location.Location location) {
            // Every new fix goes through the same reverse-geocode path as the startup fix.
            updateWithNewLocation(location);
        }

        /**
         * provider失效时调用
         */
        public void onProviderDisabled(String provider) {
            // Passing null makes updateWithNewLocation return at once, so the last stored city
            // stays in place while the provider is off.
            updateWithNewLocation(null);
        }

        /**
         * provider启用时调用
         */
        public void onProviderEnabled(String provider) {

        }

        /**
         * 状态改变时调用
         */
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {

        }
    };

    //提示信息
    private MessageReceiver mMessageReceiver;

    //下面分别是消息各字段的表示
    public static final String KEY_TITLE = "title";
    /**
     * Extra names under which the push message text and its extras arrive in the broadcast.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    //接收消息调用的广播
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    /**
     * 根据新的位置，更新位置相关的信息
     * @param location 位置对象
     */
    private void updateWithNewLocation(final android.location.Location location) {
        // A null location starts no thread. Each non-null fix starts its own thread, so several
        // lookups can run at once when fixes come quickly.
        if (location != null) {
            // The reverse lookup waits on the network, so it runs on its own thread; the city it
            // finds is handed back to the main thread.
            new Thread() {
                public void run() {
                    String latLongString = "";
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();

                    latLongString = "纬度:" + lat + "\n经度:" + lng;
                    List<Address> addList = null;//解析经纬度所得到所有的地址
                    Geocoder ge = new Geocoder(MainTabActivity.this);//创建Geocoder的对象
                    try {
                        // Asks for at most one address for the point. An IOException, such as no
                        // network, leaves addList null and this fix is dropped.
                        addList = ge.getFromLocation(
                                location.getLatitude(), location.getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if(addList != null && addList.size()>0){
                        for(int i=0;i<addList.size();i++){
                            Address ad = addList.get(i);
                            // Each pass overwrites latLongString, so with several addresses the
                            // last one's locality would win; with maxResults 1 there is at most
                            // one pass.
                            latLongString = ad.getLocality();
                            // getLocality can return null, which is passed on and rejected on the
                            // main thread. Otherwise a locality "Foo" becomes "Foo市", while one
                            // already containing 市 is kept as is.
                            if (latLongString != null && !latLongString.contains("市")){
                                latLongString+="市";
                            }
                        }
                        final String city = latLongString;
                        // The compare-and-store of application.city and the broadcast run on the
                        // main thread, so results from concurrent lookups are applied one at a
                        // time there.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Acts only when the city is non-empty and differs from the stored
                                // one, so repeated fixes in the same city send no broadcast.
                                if(!application.city.equals(city) && city != null && !city.equals("")){
                                    application.city = city;
                                    // Receivers of CALLBACK_LOCATION_ACTION get the new city under
                                    // the extra name data.
                                    Intent intent = new Intent(MyApplication.CALLBACK_LOCATION_ACTION);
                                    intent.putExtra("data", city);
                                    sendBroadcast(intent);
                                    // Before the tab's view is made it reads application.city itself.
                                    if (mAbListViewFragment1.getView() != null) {
                                        mAbListViewFragment1.updateLocation();
                                    }
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }

     @Override
     protected void onNewIntent(Intent intent) {
         super.onNewIntent(intent);
     }


    @Override
    public void onBackPressed() {
            // Back sends the whole task to the background instead of finishing, so this activity,
            // its fragments and its location listener stay alive.
            this.moveTaskToBack(true);
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy () {
        // Undoes both registrations made in onCreate; otherwise the receiver and the location
        // listener would stay attached to a destroyed activity.
        unregisterReceiver(mMessageReceiver);
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }

    /*
       *判断是否是最新版本
       */
    public void getMoblieVersion() {
        // Endpoint is the stored base URL followed by the path held in a string resource; no
        // parameters are sent.
        String url = mPreferenceDao.readBaseUrl()
                + getString(R.string.version_getMoblieVersionByMobile);
        L.d("更新版本:" + url);

        AbRequestParams params = new AbRequestParams();

        mAbHttpUtil.post(url, params,
                new AbStringHttpResponseListener() {
                    // 获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        AbDialogUtil.removeDialog(MainTabActivity.this);
                        Gson gson = new Gson();
                        if (content != null) {
                            // A reply without a version or with a version that is not a number is
                            // reported, not thrown.
                            try {
                                final AppVersionResult nmblieVersion = gson.fromJson(content, AppVersionResult.class);
                                // The server's versionNo string is parsed as a double and compared
                                // with the integer versionCode. For example, "12" against 11
                                // offers the update, while "11" against 11 does not.
                                if (Double.parseDouble(nmblieVersion.getResult().getVersionNo()) > version) {

                                    // Without a file id there is nothing to download, so a newer
                                    // version is skipped with no message.
                                    if(nmblieVersion.getResult().getFileId()!=null){
                                        AbDialogUtil.showAlertDialog(MainTabActivity.this, "更新内容", nmblieVersion.getResult().getUpdateLog(), new AbAlertDialogFragment.AbDialogOnClickListener() {
                                            public void onPositiveClick() {
                                                Intent updateIntent = new Intent(MainTabActivity.this, UpgradeService.class);
                                                updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
                                                // Download address is the base URL plus the file
                                                // download path, with the file id as the id query
                                                // value; UpgradeService gets it along with the app
                                                // name.
                                                updateIntent.putExtra("down_url",mPreferenceDao.readBaseUrl()+"/sys/file/downloadFile.do?id="+nmblieVersion.getResult().getFileId());
                                                startService(updateIntent);
                                                AbDialogUtil.removeDialog(MainTabActivity.this);
                                            }
                                            public void onNegativeClick() {
                                                AbDialogUtil.removeDialog(MainTabActivity.this);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                AbToastUtil.showToast(MainTabActivity.this, "检测更新失败");
                            }
                        }
                    }

                    // 获取数据失败会调用这里
                    @Override
                    public void onFailure(int stusCode, String content,
                                          Throwable error) {
                        AbDialogUtil.removeDialog(MainTabActivity.this);
                        // A network or HTTP failure only shows the error's message; the check is
                        // not retried.
                        AbToastUtil.showToast(MainTabActivity.this, error.getMessage());
                    }

                    // 开始执行前
                    @Override
                    public void onStart() {
                    }

                    // 完成执行后
                    @Override
                    public void onFinish() {

                    }

                });
    }

    /**
     * Connects the IM client with the member's token. All three callbacks only log, so a failed or
     * rejected connection leaves the screen running without IM.
     */
    void initRongyun(){
        RongIM.connect(application.member.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                L.d(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                L.d(errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                L.d("Token错误");
            }
        });
    }
}
