// Replacement for AndBase's AbBottomTabView, written for this app: a ViewPager of support Fragments above a row of tabs with text and icon.
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AbBottomTabView extends LinearLayout {

	/** A ViewPager whose swiping can be turned off. */
	private static class TabPager extends ViewPager {
		boolean slidingEnabled = true;

		TabPager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return slidingEnabled && super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return slidingEnabled && super.onTouchEvent(ev);
		}
	}

	private final TabPager viewPager;
	private final LinearLayout tabLayout;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<Drawable> drawables = new ArrayList<Drawable>();
	private int[] drawableBounds;
	private int[] tabPadding;
	private int textColor = 0xFF000000, selectColor = 0xFF000000, textSize;

	public AbBottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		viewPager = new TabPager(context);
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setSlidingEnabled(boolean enabled) {
		viewPager.slidingEnabled = enabled;
	}

	public void setTabCompoundDrawablesBounds(int left, int top, int right, int bottom) {
		drawableBounds = new int[] { left, top, right, bottom };
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabTextColor(int color) {
		textColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabSelectColor(int color) {
		selectColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	/** Size in pixels. */
	public void setTabTextSize(int size) {
		textSize = size;
		for (TextView tab : tabs) tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		tabPadding = new int[] { left, top, right, bottom };
		for (TextView tab : tabs) tab.setPadding(left, top, right, bottom);
	}

	/** One tab per text and fragment; icons come as (normal, selected) pairs in tab order. */
	public void addItemViews(List<String> texts, final List<Fragment> fragments, List<Drawable> icons) {
		for (int i = 0; i < texts.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(texts.get(i));
			tab.setGravity(Gravity.CENTER);
			if (textSize > 0) tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (tabPadding != null) tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
			final int index = tabs.size();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index, false);
				}
			});
			tabs.add(tab);
			tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		drawables.addAll(icons);
		final FragmentActivity activity = (FragmentActivity) getContext();
		viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			boolean selected = i == position;
			tab.setTextColor(selected ? selectColor : textColor);
			int d = 2 * i + (selected ? 1 : 0);
			if (d < drawables.size()) {
				Drawable icon = drawables.get(d);
				if (drawableBounds != null) {
					icon.setBounds(drawableBounds[0], drawableBounds[1], drawableBounds[2], drawableBounds[3]);
				} else {
					icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
				}
				tab.setCompoundDrawables(null, icon, null, null);
			}
		}
	}
}
