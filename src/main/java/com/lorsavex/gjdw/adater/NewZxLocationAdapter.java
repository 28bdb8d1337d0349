/*
 * Shows location tags as grid buttons using check_item_grid, highlighting the one whose id text
 * equals mindustry. A tap always selects the tag rather than toggling it, so tapping the selected
 * tag again keeps it selected. Each tap broadcasts "callback_zxlocation_action" with the id as
 * "data" and the name as "info". The highlight follows mindustry only once rows are bound again.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorsavex.gjdw.bean.IndustryTag;
import com.zalvirix.ui.R;

import java.util.List;

public class NewZxLocationAdapter extends BaseAdapter {

	private Context mContext;

	private List<IndustryTag> mList;

	public String mindustry;

	public NewZxLocationAdapter(Context context, List<IndustryTag> list, String industry) {
		this.mContext = context;
		this.mList = list;
		this.mindustry = industry;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.check_item_grid, parent, false);
			holder = new ViewHolder();
			holder.itemsTitle = (Button) convertView.findViewById(R.id.tv_item);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.nzyyRelativeLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final IndustryTag yygl = mList.get(position);
		// The name is padded with three spaces on each side before it is shown on the button.
		holder.itemsTitle.setText("   " + yygl.getName() + "   ");

		// The id is compared as text, so id 5 is selected only when mindustry is exactly "5".
		if (("" + yygl.getId()).equals(mindustry)) {
			holder.itemsTitle.setBackgroundResource(R.drawable.buttonselectedsharp);
			holder.itemsTitle.setTextColor(Color.WHITE);
		} else {
			holder.itemsTitle.setBackgroundResource(R.drawable.buttonselectsharp);
			holder.itemsTitle.setTextColor(mContext.getResources().getColor(R.color.dropbg));
		}

		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mindustry is reassigned even when it already holds this id, so repeated taps
				// resend the same broadcast.
				mindustry = "" + yygl.getId();
				Intent intent = new Intent("callback_zxlocation_action");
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
