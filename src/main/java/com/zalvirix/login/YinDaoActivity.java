/*
 * Guide screen with one enter button, which opens SplashActivity and then finishes this screen.
 */
package com.zalvirix.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

/**
 * 首次启动的引导页，点"进入"到欢迎页
 */
public class YinDaoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yindao);

		findViewById(R.id.yindao_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(YinDaoActivity.this, SplashActivity.class);
				startActivity(it);
				// Without this, pressing back on the welcome screen would show the guide again.
				finish();
			}
		});
	}
}
