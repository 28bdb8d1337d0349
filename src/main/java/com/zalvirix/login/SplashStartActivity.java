/*
 * Routes app start: on the first launch, while the stored int isfirstfirst is still 0, it records
 * 1 and opens YinDaoActivity at once; otherwise it shows the splash layout while a background
 * thread waits 2 s, then opens SplashActivity and finishes.
 */
package com.zalvirix.login;

import android.content.Intent;
import android.os.Bundle;

import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import util.SPUtil;

/**
 * 
 * 类描述：启动闪屏
 */
public class SplashStartActivity extends BaseActivity {
	public static final String TAG = SplashStartActivity.class.getSimpleName();
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		new SPUtil();
		int state = SPUtil.getInt("isfirstfirst", 0);
		if(state == 0){//首次进入应用,跳到引导页
			SPUtil.setInt("isfirstfirst", 1);
			Intent it = new Intent();
			it.setClass(this, YinDaoActivity.class);
			startActivity(it);
			finish();
		}else{
			
			setContentView(R.layout.activity_splash_start);
			thread = new Thread(new MyRunnable());
			thread.start();
			
		}
	}

	// Leaving the screen during the wait cancels it; coming back starts it again.
	@Override
	protected void onStop() {
		super.onStop();
		if (thread != null) {
			thread.interrupt();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The thread interrupted in onStop has already returned, so a fresh one restarts the full
		// 2 s wait.
		thread = new Thread(new MyRunnable());
		thread.start();
	}

	public class MyRunnable implements Runnable {
		public void run() {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// An interruption from onStop ends the wait without opening anything.
				return;
			}
			// A screen closed during the wait (back pressed) opens nothing.
			if (isFinishing()) {
				return;
			}
			Intent it = new Intent();
			it.setClass(SplashStartActivity.this, SplashActivity.class);
			startActivity(it);
			finish();
		}
	}
}
