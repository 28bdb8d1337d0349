// Replacement for AndBase's AbFragment, written for this app: a support Fragment showing a load view until showContentView(), calling its onLoad listener once the content is made.
package com.ab.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbFragment extends Fragment {

	public interface AbFragmentOnLoadListener {
		void onLoad();
	}

	private int loadDrawable;
	private String loadMessage;
	private int refreshDrawable;
	private String refreshMessage;
	private AbFragmentOnLoadListener onLoadListener;
	private View contentView;
	private View loadView;

	/** The fragment's own content; subclasses override this instead of onCreateView. */
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** Subclasses set the load and refresh drawables and messages here. */
	public void setResource() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setResource();
		FrameLayout root = new FrameLayout(getActivity());
		contentView = onCreateContentView(inflater, container, savedInstanceState);
		if (contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
			root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		LinearLayout load = new LinearLayout(getActivity());
		load.setOrientation(LinearLayout.VERTICAL);
		load.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(getActivity());
		if (loadDrawable != 0) image.setImageResource(loadDrawable);
		load.addView(image);
		TextView text = new TextView(getActivity());
		text.setText(loadMessage);
		load.addView(text);
		loadView = load;
		root.addView(load, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}

	public void setAbFragmentOnLoadListener(AbFragmentOnLoadListener listener) {
		this.onLoadListener = listener;
	}

	/** Hides the load view and shows the content; callable from any thread. */
	public void showContentView() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (contentView != null) contentView.setVisibility(View.VISIBLE);
				if (loadView != null) loadView.setVisibility(View.GONE);
			}
		});
	}

	public void setLoadDrawable(int resId) {
		loadDrawable = resId;
	}

	public void setLoadMessage(String message) {
		loadMessage = message;
	}

	public void setRefreshDrawable(int resId) {
		refreshDrawable = resId;
	}

	public void setRefreshMessage(String message) {
		refreshMessage = message;
	}
}
