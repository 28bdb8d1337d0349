/*
 * Holds app-wide static settings: debug flag, log tag, server address and the endpoints built from
 * it, preference file name, storage paths and screen metrics. SD_PATH calls Environment when the
 * class is first loaded, and BASE_PATH and BASE_IMAGE_CACHE are then built from it.
 */
package com.lorsavex.gjdw.common;

import android.os.Environment;

/**
 * 系统设置与常量设置类
 */
public class Constants {
	/** 是否调试模式 */
	static public final boolean DEBUG = true;

	/** Log日志tag */
	static public final String LOG_TAG = "LXSAQJCXT";

	static public final String server_ip= "203.0.113.28";
	/**
	 * The XMPP host and service name both reuse server_ip, so changing server_ip moves them and
	 * SHARE_PIC together.
	 */
	static public final String xmpp_host = server_ip;
    static public final Integer xmpp_port = 5222;
    static public final String xmpp_service_name = server_ip;
    static public final String DESCRIPTOR = "com.umeng.share";
    static public final String SHARE_PIC = "http://"+server_ip+":8080/webconsole/images/sdlogo.jpg";
	/** SharedPreferences 文件名 */
	static public final String SHAREDPREFERENCES_NAME = "LXSAQJCXT_SHARED";
	/** 登录错误信息 */
	public static final String LOGIN_FAIL = "登录失败";
	public static final String HTTPSERVER = "登录失败";

	/** sd卡地址 */
	static public final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/** 系统存储路径 */
	static public final String BASE_PATH = Constants.SD_PATH + "/iTau/aqjc/";
	/** 图片缓存地址 */
	static public final String BASE_IMAGE_CACHE = Constants.BASE_PATH
			+ "cache/ydxy/images/";

	/**
	 * These three are not final, so code can overwrite the defaults of 800, 480 and 1.5 at run
	 * time.
	 */
	public static int SCREEN_HEIGHT = 800;
	public static int SCREEN_WIDTH = 480;
	public static float SCREEN_DENSITY = 1.5f;

}
