/*
 * Shows one text row per IndustryTag in the given list. getView inflates a row only when the list
 * widget offers no recycled view, and it stores a ViewHolder in that row's tag. On later calls it
 * takes the holder back from the tag, so only the name text is set again.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavex.gjdw.bean.IndustryTag;
import com.zalvirix.ui.R;

import java.util.List;

/**
 * Plain text list of names, used for the area popup: one row per entry showing its name.
 */
public class CityListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied, so entries the caller adds or removes show up after
	 * notifyDataSetChanged.
	 */
	private List<IndustryTag> mData;

	public CityListAdapter(Context context, List<IndustryTag> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.citylist, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mData.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
