/*
 * Binds each SysInfo in the caller's list to a row of three texts: pusher name, content and
 * creation time. New rows are inflated and get a ViewHolder in their tag, and recycled rows take
 * the holder back from the tag. All three texts are rewritten on every call, so nothing from an
 * earlier entry stays visible.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavex.gjdw.bean.SysInfo;
import com.zalvirix.ui.R;

import java.util.List;

/**
 * System messages: each row shows who pushed it, its text and its time. The list is the caller's
 * own instance, which it changes before notifyDataSetChanged.
 */
public class SysInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<SysInfo> mData;

	public SysInfoAdapter(Context context, List<SysInfo> data) {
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
		// Ids are positions, so they shift when the caller inserts or removes messages before
		// notifyDataSetChanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read once per call; position must be within the list's current size or get throws.
		final SysInfo data = mData.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sysinfolist, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(data.getPusherName());
		holder.content.setText(data.getContent());
		holder.time.setText(data.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView content;
		TextView time;
	}
}
