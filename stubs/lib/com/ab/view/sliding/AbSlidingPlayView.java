// Replacement for AndBase's AbSlidingPlayView, written for this app: a carousel of pages with dot navigation that turns by itself.
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends FrameLayout {

	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	private static final long INTERVAL = 5000;

	private final ViewPager viewPager;
	private final LinearLayout navLayout;
	private final List<View> pages = new ArrayList<View>();
	private final PagerAdapter adapter;
	private AbOnItemClickListener onItemClickListener;
	private boolean playing;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (playing && pages.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
			}
			if (playing) postDelayed(this, INTERVAL);
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				int i = pages.indexOf(object);
				return i < 0 ? POSITION_NONE : i;
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
			}
		});
		super.addView(viewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		navLayout = new LinearLayout(context);
		int pad = dp(6);
		navLayout.setPadding(pad, pad, pad, pad);
		super.addView(navLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Adds one page; its click reports its index in adding order. */
	@Override
	public void addView(View page) {
		final int index = pages.size();
		page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) onItemClickListener.onClick(index);
			}
		});
		pages.add(page);
		View dot = new View(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
		lp.setMargins(dp(3), 0, dp(3), 0);
		navLayout.addView(dot, lp);
		adapter.notifyDataSetChanged();
		updateNav();
	}

	/** Removes all pages. */
	@Override
	public void removeAllViews() {
		pages.clear();
		navLayout.removeAllViews();
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setNavHorizontalGravity(int gravity) {
		navLayout.setGravity(gravity);
	}

	public void startPlay() {
		stopPlay();
		playing = true;
		postDelayed(next, INTERVAL);
	}

	public void stopPlay() {
		playing = false;
		removeCallbacks(next);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlay();
		super.onDetachedFromWindow();
	}

	private void updateNav() {
		int current = viewPager.getCurrentItem();
		for (int i = 0; i < navLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
			navLayout.getChildAt(i).setBackground(dot);
		}
	}
}
