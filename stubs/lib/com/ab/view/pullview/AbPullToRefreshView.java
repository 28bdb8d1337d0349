// Replacement for AndBase's AbPullToRefreshView, written for this app: wraps one scrolling child with a pull-down refresh header and a pull-up load footer.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** A spinner and a line of text, for the header or the footer. */
	public static class StateView extends LinearLayout {
		final ProgressBar progressBar;
		final TextView textView;

		StateView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context);
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(GONE);
			int size = (int) (30 * getResources().getDisplayMetrics().density);
			addView(progressBar, new LayoutParams(size, size));
			textView = new TextView(context);
			addView(textView);
		}

		void setState(boolean busy, String text) {
			progressBar.setVisibility(busy ? VISIBLE : GONE);
			textView.setText(text);
		}
	}

	public static class HeaderView extends StateView {
		HeaderView(Context context) {
			super(context);
		}

		public void setHeaderProgressBarDrawable(Drawable d) {
			progressBar.setIndeterminateDrawable(d);
		}
	}

	public static class FooterView extends StateView {
		FooterView(Context context) {
			super(context);
		}

		public void setFooterProgressBarDrawable(Drawable d) {
			progressBar.setIndeterminateDrawable(d);
		}
	}

	private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

	private final HeaderView headerView;
	private final FooterView footerView;
	private final int barHeight;
	private final int touchSlop;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private int state = IDLE;
	private float downY;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		barHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new HeaderView(context);
		headerView.setState(false, "下拉刷新");
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
		lp.topMargin = -barHeight;
		addView(headerView, lp);
		footerView = new FooterView(context);
		footerView.setState(false, "上拉加载更多");
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child from the layout went in after the footer: move the footer below it.
		removeView(footerView);
		addView(footerView);
	}

	public HeaderView getHeaderView() {
		return headerView;
	}

	public FooterView getFooterView() {
		return footerView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshFinish() {
		headerView.setState(false, "下拉刷新");
		reset();
	}

	public void onFooterLoadFinish() {
		footerView.setState(false, "上拉加载更多");
		reset();
	}

	private void reset() {
		state = IDLE;
		setOffset(0);
	}

	/** Shows the content moved down (positive, header in sight) or up (negative, footer in sight). */
	private void setOffset(int offset) {
		scrollTo(0, -offset);
	}

	/** Starts a pull when the content is at its top (down) or bottom (up). */
	private boolean startPull(float dy) {
		View child = getChildCount() > 2 ? getChildAt(1) : null;
		// A pull in either direction starts only while that direction's listener is set, unlike
		// AndBase's view, which turns each direction on and off with setPullRefreshEnable and
		// setLoadMoreEnable.
		if (dy > touchSlop && headerListener != null && (child == null || !child.canScrollVertically(-1))) {
			state = PULL_DOWN;
		} else if (dy < -touchSlop && footerListener != null && (child == null || !child.canScrollVertically(1))) {
			state = PULL_UP;
		}
		return state == PULL_DOWN || state == PULL_UP;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (state == REFRESHING || state == LOADING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == REFRESHING || state == LOADING) {
			return true;
		}
		// Touches the content leaves to us (e.g. an empty list) may start a pull here too.
		if (state == IDLE) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downY = ev.getY();
				return true;
			}
			if (ev.getAction() != MotionEvent.ACTION_MOVE || !startPull(ev.getY() - downY)) {
				return true;
			}
		}
		int offset = (int) ((ev.getY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (state == PULL_DOWN) {
				offset = Math.max(offset, 0);
				headerView.setState(false, offset >= barHeight ? "松开刷新" : "下拉刷新");
			} else {
				offset = Math.min(offset, 0);
				footerView.setState(false, -offset >= barHeight ? "松开加载" : "上拉加载更多");
			}
			setOffset(offset);
			return true;
		case MotionEvent.ACTION_UP:
			if (state == PULL_DOWN && offset >= barHeight) {
				state = REFRESHING;
				setOffset(barHeight);
				headerView.setState(true, "正在刷新...");
				headerListener.onHeaderRefresh(this);
			} else if (state == PULL_UP && -offset >= barHeight) {
				state = LOADING;
				setOffset(-barHeight);
				footerView.setState(true, "正在加载...");
				footerListener.onFooterLoad(this);
			} else {
				reset();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			reset();
			return true;
		}
		return true;
	}
}
