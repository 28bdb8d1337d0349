// Replacement for ConvenientBanner: a ViewPager of item pages with a dot indicator and timed turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
	private final ViewPager viewPager;
	private final LinearLayout indicator;
	private int[] indicatorIds;
	private OnItemClickListener onItemClickListener;
	private boolean turning;
	private long turningTime;

	public enum PageIndicatorAlign {
		ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
	}

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
			}
			if (turning) {
				postDelayed(this, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		indicator.setPadding(pad, pad, pad, pad);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		addView(indicator, lp);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	public ConvenientBanner setPages(final CBViewHolderCreator<? extends Holder<T>> holderCreator, final List<T> datas) {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				Holder<T> holder = holderCreator.createHolder();
				View view = holder.createView(getContext());
				holder.UpdateUI(getContext(), position, datas.get(position));
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(position);
						}
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		buildIndicator();
		return this;
	}

	public ConvenientBanner setPointViewVisible(boolean visible) {
		indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/** Dot drawables: [0] for the other pages, [1] for the current page. */
	public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
		indicatorIds = pageIndicatorIds;
		buildIndicator();
		return this;
	}

	public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
		LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
		lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
		lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
		lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
		indicator.setLayoutParams(lp);
		return this;
	}

	public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		return this;
	}

	/** Turns to the next page every autoTurningTime ms until stopTurning. */
	public ConvenientBanner startTurning(long autoTurningTime) {
		removeCallbacks(turnTask);
		turning = true;
		turningTime = autoTurningTime;
		postDelayed(turnTask, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turnTask);
	}

	private void buildIndicator() {
		indicator.removeAllViews();
		if (indicatorIds == null || viewPager.getAdapter() == null) {
			return;
		}
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(4, 0, 4, 0);
			indicator.addView(dot);
		}
		updateIndicator();
	}

	private void updateIndicator() {
		if (indicatorIds == null) {
			return;
		}
		for (int i = 0; i < indicator.getChildCount(); i++) {
			((ImageView) indicator.getChildAt(i)).setImageResource(
					indicatorIds[i == viewPager.getCurrentItem() ? 1 : 0]);
		}
	}
}
