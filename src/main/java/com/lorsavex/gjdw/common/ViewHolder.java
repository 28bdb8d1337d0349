/*
 * Row holder for list adapters. get either inflates a new row whose tag points back to the new
 * holder, or takes the holder out of a recycled row's tag. getView then looks up each child by id
 * once and answers later requests from a SparseArray.
 */
package com.lorsavex.gjdw.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用ViewHolder：首次inflate布局并以tag保存，之后复用，子View按id缓存
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private Object obj;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	/** 按id取子View，取过的缓存起来 */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// A null result is stored too, but the cache returns null for it, so a missing id is
			// looked up again on every call.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	/** 该行附带的数据 */
	public void setObj(Object obj) {
		this.obj = obj;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
