/*
 * Decides in onCreate whether to leave at once or show the welcome buttons. A logged-in member on
 * MyApplication goes straight to MainTabActivity, which skips both the layout and the receiver.
 * Otherwise the buttons open login or registration on top of this screen. CloseSplashReceiver then
 * waits for the close-splash broadcast to open the main tabs and finish.
 */
package com.zalvirix.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.MainTabActivity;
import com.zalvirix.ui.R;

/**
 * 欢迎页：已记住的会员直接进入首页；否则提供密码登录（验证码登录从密码登录页进入）和注册，
 * 登录或注册成功后（callback_closesplash_action广播）进入首页并关闭本页
 */
public class SplashActivity extends BaseActivity {

	private CloseSplashReceiver callbackReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.getInstance().member != null) {
			startMain();
			// Returning here is what leaves callbackReceiver null, and onDestroy relies on that.
			return;
		}
		setContentView(R.layout.splash);

		findViewById(R.id.splash_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(SplashActivity.this, LoginActivity.class);
				// The splash is not finished here, so it stays under the login screen until the
				// broadcast arrives.
				startActivity(it);
			}
		});
		findViewById(R.id.splash_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(SplashActivity.this, RegisterActivity_new.class);
				startActivity(it);
			}
		});

		// Sent by the login and registration screens once a member is logged in.
		callbackReceiver = new CloseSplashReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyApplication.CALLBACK_CLOSESPLASH_ACTION);
		registerReceiver(callbackReceiver, filter);
	}

	/** 进入首页并关闭欢迎页 */
	private void startMain() {
		Intent it = new Intent();
		it.setClass(SplashActivity.this, MainTabActivity.class);
		startActivity(it);
		// Finishing removes the splash from the back stack, so pressing back from the main tabs
		// doesn't return here.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Registered only when the welcome buttons were shown.
		if (callbackReceiver != null) {
			unregisterReceiver(callbackReceiver);
		}
		super.onDestroy();
	}

	class CloseSplashReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits the action; this check is a second guard.
			if (MyApplication.CALLBACK_CLOSESPLASH_ACTION.equals(intent.getAction())) {
				startMain();
			}
		}
	}
}
