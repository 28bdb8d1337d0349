/*
 * Shows industry tags as a grid of buttons with one selected id, held as a string in mindustry.
 * The button whose id matches mindustry is drawn with the selected background and white text.
 * Clicking a row toggles that id in mindustry and broadcasts the new value with the tag's name.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.ui.R;

import java.util.List;

public class CheckListAdapter extends BaseAdapter {

	private Context mContext;
	private List<IndustryTag> mList;
	public PreferenceDao mPreferenceDao;
	public String mindustry;

	public CheckListAdapter(Context context, List<IndustryTag> list,
			String industry) {
		this.mContext = context;
		this.mList = list;
		this.mindustry = industry;
		this.mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid rather than throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.check_item_grid, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.itemsTitle = (Button) convertView
					.findViewById(R.id.tv_item);
			viewHolder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.nzyyRelativeLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final IndustryTag yygl = mList.get(position);
		viewHolder.itemsTitle.setText(yygl.getName());
		// The id is compared as text, so id 12 matches only when mindustry is exactly "12". Both
		// branches set the background and colour, because a recycled view still carries the
		// previous row's styling.
		if (("" + yygl.getId()).equals(mindustry)) {
			viewHolder.itemsTitle.setBackgroundResource(R.drawable.buttonselectedsharp);
			viewHolder.itemsTitle.setTextColor(Color.WHITE);
		} else {
			viewHolder.itemsTitle.setBackgroundResource(R.drawable.buttonselectsharp);
			viewHolder.itemsTitle.setTextColor(mContext.getResources().getColor(R.color.dropbg));
		}

		// The listener is set again on every bind so that a recycled view acts for the tag it now
		// shows.
		viewHolder.relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A click on the selected tag clears the selection, and a click on any other tag
				// replaces it. For example, with "12" selected, tapping 12 gives "" and tapping 5
				// gives "5".
				if (("" + yygl.getId()).equals(mindustry)) {
					mindustry = "";
				} else {
					mindustry = "" + yygl.getId();
				}
				// "data" carries the new selection, which may be empty, and "info" carries the
				// clicked tag's name even on a deselect.
				Intent intent = new Intent("callback_receiver_action");
				intent.putExtra("data", mindustry);
				intent.putExtra("info", yygl.getName());
				mContext.sendBroadcast(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		Button itemsTitle;
		RelativeLayout relativeLayout;
	}

}
