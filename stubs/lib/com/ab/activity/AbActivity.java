// Replacement for AndBase's AbActivity, written for this app: a support FragmentActivity whose window holds a title bar above the screen's content.
package com.ab.activity;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends FragmentActivity {

	public Application abApplication;
	private AbTitleBar mAbTitleBar;
	private FrameLayout mContentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		abApplication = getApplication();
		RelativeLayout root = new RelativeLayout(this);
		mAbTitleBar = new AbTitleBar(this);
		mAbTitleBar.setId(View.generateViewId());
		mContentLayout = new FrameLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, mAbTitleBar.getId());
		root.addView(mContentLayout, lp);
		// Added last so that in overlay mode it is drawn over the content.
		root.addView(mAbTitleBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		super.setContentView(root);
	}

	/** The layout goes under the title bar. */
	public void setAbContentView(int layoutResID) {
		mAbTitleBar.setVisibility(View.VISIBLE);
		mContentLayout.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
	}

	/** A plain layout fills the window: the title bar is hidden. */
	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(this).inflate(layoutResID, mContentLayout, false));
	}

	@Override
	public void setContentView(View view) {
		mAbTitleBar.setVisibility(View.GONE);
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
	}

	public AbTitleBar getTitleBar() {
		mAbTitleBar.setVisibility(View.VISIBLE);
		return mAbTitleBar;
	}

	/** true: the content starts at the top of the window, under the title bar. */
	public void setTitleBarOverlay(boolean overlay) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, overlay ? 0 : mAbTitleBar.getId());
		mContentLayout.setLayoutParams(lp);
	}
}
