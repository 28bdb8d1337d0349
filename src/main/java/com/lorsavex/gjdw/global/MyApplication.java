/*
 * Holds process-wide state for the app. On startup it copies a bundled SQLite database out of a
 * raw resource if the file is missing, opens it through DbUtils and creates a shared HttpUtils. It
 * then restores the saved login and alert settings from PreferenceDao and initializes RongIM,
 * JPush, ImageLoader and GalleryFinal, in that order. Other code reaches this state through the
 * static getInstance() and APP_CONTEXT and through the getters. updateMember, updateAlert and
 * clearLoginParams each change in-memory fields and the stored preferences together.
 */
package com.lorsavex.gjdw.global;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

import com.lorsavex.gjdw.common.PreferenceDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.R;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import util.UILImageLoader;

public class MyApplication extends Application {

	public static final String CALLBACK_MEMBER_ACTION = "callback_member_action";//个人回调
	public static final String CALLBACK_FLOWORDER_ACTION = "callback_floworder_action";//抢单回调
	public static final String CALLBACK_ADD_ACTION = "callback_add_action";//提交新增回调
	public static final String CALLBACK_DEL_ACTION = "callback_del_action";//删除新增回调
	public static final String CALLBACK_TAG_ACTION = "callback_tag_action";//删除标签回调
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";//删除收货地址回调
	public static final String CALLBACK_LOGOUT_ACTION = "callback_logout_action";//退出登录回调
	public static final String CALLBACK_LOCATION_ACTION = "callback_location_action";//个人定位回调
	public static final String CALLBACK_ZXLOC_ACTION = "callback_zxlocation_action";//票据定位回调
	public static final String CALLBACK_CLOSESPLASH_ACTION = "callback_closesplash_action";//关闭启动页登录回调
	public static final String CALLBACK_YW_ACTION = "callback_yw_action";//业务发布回调
	public static Context APP_CONTEXT;
	public static final String PACKAGE_NAME = "com.zalvirix.ui";
	/**
	 * Environment.getDataDirectory() is normally /data, so this resolves to
	 * /data/data/com.zalvirix.ui; both the copy step and DbUtils use its databases subfolder.
	 */
	public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
	public static final String dbName = "zalvirix.db";
	public static final String strKey = "YOUR_MAP_API_KEY";

	/**
	 * Null means no saved login; it is set in initLoginParams only when a stored mobile number
	 * exists, replaced by updateMember and reset by clearLoginParams.
	 */
	public UserInfo member = null;
	public String city = "济南";

	public boolean userPasswordRemember = true;
	public boolean ad = false;
	public boolean isFirstStart = true;
	public String chatID = "";

	public boolean accept;
	public boolean voice;
	public boolean vibrate;

	PreferenceDao mPreferenceDao;
	DbUtils dbUtils;
	HttpUtils httpUtils;

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Assigned here so getInstance() returns this object even before onCreate runs; onCreate
	 * assigns the same object again.
	 */
	public MyApplication() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		APP_CONTEXT = this;
		// 从raw资源拷贝数据库文件到databases目录，才可以正常访问
		String dbfile = DB_PATH + "/databases/" + dbName;
		// The copy happens only when the file is absent, so changes the app makes to the database
		// survive restarts and an existing file is never refreshed from the resource.
		if (!(new File(dbfile).exists())) {// 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
			InputStream is;
			try {
				File dir = new File(DB_PATH + "/databases");
				if (!dir.exists())
					dir.mkdir();
				is = this.getResources().openRawResource(R.raw.zalvirix);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Deleting the partly written file makes the exists check fail on the next start,
				// so the copy is retried rather than a truncated database being opened.
				new File(dbfile).delete();
			}
		}
		// Opened after the copy so DbUtils finds the prepared file at this path.
		dbUtils = DbUtils.create(this, DB_PATH + "/databases", dbName);
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
		httpUtils = new HttpUtils();
		mPreferenceDao = new PreferenceDao(this);
		initLoginParams();
		instance = this;

		RongIM.init(this);

		//极光推送
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		//图片加载
		initImageLoaderOption();
		//多图片选择
        initGallerFinal();
	}

    /**
     * Instance field initializers run before the constructor body, so this is set by the time
     * onCreate uses it, even though it is declared later.
     */
    private final int BUFFER_SIZE = 1024;
    public boolean m_bKeyRight = true;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so classes in secondary dex files can be loaded by the time any
		// initialization code touches them.
		MultiDex.install(this);
	}

	private void initLoginParams() {
		String id = mPreferenceDao.readString("user", null);
		String username = mPreferenceDao.readString("cookieName", null);
		String password = mPreferenceDao.readString("cookiePassword", null);
		Boolean remember = mPreferenceDao.readBoolean("cookieRemember", false);
		final String token = mPreferenceDao.readString("cookieTokon", null);
		final String vip = mPreferenceDao.readString("cookieVip", null);
		// The stored mobile number alone decides whether a login is restored; without it the
		// remember flag keeps its default of true. For example, after clearLoginParams every key
		// is gone and member stays null.
		if (username != null) {
			member = new UserInfo();
			member.setMobile(username);
			member.setPwd(password);
			member.setId(id);
			member.setToken(token);
			member.setIsVip(vip);
			userPasswordRemember = remember;
		}
		// Each alert flag defaults to true when never saved, including right after
		// clearLoginParams wipes the preferences.
		accept = mPreferenceDao.readBoolean("cookieaccept",true);
		voice = mPreferenceDao.readBoolean("cookievoice",true);
		vibrate = mPreferenceDao.readBoolean("cookievibrate",true);
	}

	/**
	 * Writes the same three keys that initLoginParams reads, so the choice survives a restart.
	 */
	public void updateAlert(boolean accept,boolean voice,boolean vibrate) {
		this.accept = accept;
		this.voice = voice;
		this.vibrate = vibrate;
		mPreferenceDao.writeBoolean("cookieaccept", accept);
		mPreferenceDao.writeBoolean("cookievoice", voice);
		mPreferenceDao.writeBoolean("cookievibrate", vibrate);
	}

	/**
	 * Id, mobile, token and VIP flag are persisted only when remember is on; the password is not
	 * among the keys written. Either way the first-start flag is stored as false and mirrored in
	 * isFirstStart.
	 */
	public void updateMember(UserInfo user) {
		member = user;
		if (userPasswordRemember) {
			mPreferenceDao.writeString("user",user.getId());
			mPreferenceDao.writeString("cookieName", user.getMobile());
			mPreferenceDao.writeString("cookieTokon", user.getToken());
			mPreferenceDao.writeString("cookieVip", user.getIsVip());
			mPreferenceDao.writePublicBoolean(getApplicationContext(),"isfirstStart",false);
		} else {
			mPreferenceDao.writePublicBoolean(getApplicationContext(),"isfirstStart",false);
		}
		isFirstStart = false;
	}

	/**
	 * Clears every stored key, not just login ones, while accept, voice and vibrate keep their
	 * in-memory values until the next start reloads them as true.
	 */
	public void clearLoginParams() {
		mPreferenceDao.clearAll();
		member = null;
	}

	@Override
	public void onTerminate() {
		JPushInterface.stopPush(instance);
		super.onTerminate();
	}

	public PreferenceDao getPreferenceDao() {
		return mPreferenceDao;
	}

	public DbUtils getDb() {
		return dbUtils;
	}

	public HttpUtils getHttpUtils() {
		return httpUtils;
	}

	/**
	 * Five loader threads run at one below normal priority. The memory cache holds weak
	 * references, and the disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	private void initImageLoaderOption() {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
			.threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 1)
			.memoryCache(new WeakMemoryCache()).diskCacheSize(50 * 1024 * 1024)
			.denyCacheImageMultipleSizesInMemory().writeDebugLogs().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Enables camera, editing, rotation and preview with cropping off, and gives GalleryFinal a
	 * UILImageLoader for drawing images; the picker needs this init before it is opened.
	 */
	private void initGallerFinal() {
		ThemeConfig theme = new ThemeConfig.Builder().build();
		FunctionConfig functionConfig = new FunctionConfig.Builder()
			.setEnableCamera(true)
			.setEnableEdit(true)
			.setEnableCrop(false)
			.setEnableRotate(true)
			.setCropSquare(true)
			.setEnablePreview(true)
			.build();
		CoreConfig coreConfig = new CoreConfig.Builder(this, new UILImageLoader(), theme)
			.setFunctionConfig(functionConfig)
			.build();
		GalleryFinal.init(coreConfig);
	}

}
