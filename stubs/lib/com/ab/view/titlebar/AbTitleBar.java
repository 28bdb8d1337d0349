// Replacement for AndBase's AbTitleBar, written for this app: a title bar row of back logo, divider line, title text and a right-hand slot.
package com.ab.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbTitleBar extends LinearLayout {

	private final ImageView logoView;
	private final ImageView logoLine;
	private final TextView titleText;
	private final LinearLayout rightLayout;

	public AbTitleBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xFF1F6FC5);
		int h = dp(48);
		setMinimumHeight(h);

		logoView = new ImageView(context);
		logoView.setClickable(true);
		logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(logoView, new LayoutParams(h, h));

		logoLine = new ImageView(context);
		logoLine.setVisibility(GONE);
		addView(logoLine, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setGravity(Gravity.CENTER);
		titleText.setSingleLine(true);
		addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		rightLayout = new LinearLayout(context);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void setTitleText(int resId) {
		titleText.setText(resId);
	}

	public void setTitleTextMargin(int left, int top, int right, int bottom) {
		LayoutParams lp = (LayoutParams) titleText.getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		titleText.setLayoutParams(lp);
	}

	/** The back button at the left. */
	public ImageView getLogoView() {
		return logoView;
	}

	public void setLogo(int resId) {
		logoView.setImageResource(resId);
	}

	/** The divider drawn right of the logo. */
	public void setLogoLine(int resId) {
		logoLine.setImageResource(resId);
		logoLine.setVisibility(VISIBLE);
	}

	public LinearLayout getRightLayout() {
		return rightLayout;
	}

	public void clearRightView() {
		rightLayout.removeAllViews();
	}

	public void addRightView(View view) {
		rightLayout.addView(view);
	}
}
