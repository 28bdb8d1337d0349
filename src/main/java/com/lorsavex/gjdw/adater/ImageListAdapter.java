/*
 * Shows one image tile per ImageInfo in the given list, which it holds by reference rather than
 * copying. A tile is inflated only when no recycled view is offered, and its ViewHolder is kept in
 * the view's tag. A reused tile just gets the current entry's bitmap set again.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorsavex.gjdw.bean.ImageInfo;
import com.zalvirix.ui.R;

import java.util.List;

/**
 * Picture grid of a publish screen: one tile per ImageInfo showing its bitmap (the add tile is one
 * of them).
 */
public class ImageListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageInfo> mData;

	public ImageListAdapter(Context context, List<ImageInfo> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it names a slot, not an entry, and it changes when the list
		// shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.imagelist, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setImageBitmap(mData.get(position).getImg());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
	}
}
