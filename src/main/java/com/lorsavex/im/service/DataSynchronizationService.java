/*
 * A started service whose onCreate takes the shared HTTP, preference and database helpers from the
 * application singleton. It also gets an AbHttpUtil for this context and sets its timeout to 10000
 * milliseconds.
 */
package com.lorsavex.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ab.http.AbHttpUtil;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

public class DataSynchronizationService extends Service{
	HttpUtils mHttpUtils;
	PreferenceDao mPreferenceDao;
	private DbUtils dbUtils;
	public  Handler mHandler = new Handler(); 
	private AbHttpUtil mAbHttpUtil = null;
	String userid;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service, so it can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
		dbUtils=MyApplication.getInstance().getDb();
		 // 获取AbHttpUtil
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        //设置超时
        mAbHttpUtil.setTimeout(10000);
        
        
		super.onCreate();
	}



	
	
}
