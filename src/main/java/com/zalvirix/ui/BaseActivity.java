/*
 * Base for the app's screens. onCreate first runs AbActivity's setup, then gets the title bar,
 * gives it the back logo that finishes the screen, and takes the PreferenceDao from the
 * application. Subclasses must call super.onCreate before they use either field.
 */
package com.zalvirix.ui;

import android.os.Bundle;
import android.view.View;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;

/**
 * 所有界面的基类：标题栏（返回键关闭界面）与本地设置
 */
public class BaseActivity extends AbActivity {

	/**
	 * getClass makes this the subclass's name, such as SplashActivity.
	 */
	protected String TAG = getClass().getSimpleName();

	/** 标题栏，onCreate之后即可使用 */
	protected AbTitleBar mAbTitleBar;

	/** 本地数据读取类 */
	protected PreferenceDao mPreferenceDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		// Screens that need more than closing set their own listener on the logo view.
		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
	}
}
