/*
 * Shows invited friends as icon tiles. An entry with id -1 is an add tile, and every other entry
 * is a friend tile with a delete badge. The add tile draws the drawable resource from getTp and
 * broadcasts callback_add_action when clicked. A friend tile shows its getLx bitmap over the
 * default head, or the default head alone, and broadcasts callback_del_action with its id.
 */
package com.lorsavex.gjdw.adater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavex.gjdw.bean.InviteFriend;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.ui.R;

import java.util.List;

import util.CircleImageView;

public class InvitedListAdapter extends BaseAdapter {

	private Context mContext;
	private List<InviteFriend> mList;
	public PreferenceDao mPreferenceDao;
	

	public InvitedListAdapter(Context context, List<InviteFriend> list) {
		this.mContext = context;
		this.mList = list;
		this.mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
	}

	@Override
	public int getCount() {
		// A null list shows as no tiles.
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.invited, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.itemsIcon = (CircleImageView) convertView
					.findViewById(R.id.iv_item);
			viewHolder.itemsDel = (CircleImageView) convertView
					.findViewById(R.id.iv_del);
			viewHolder.itemsTitle = (TextView) convertView
					.findViewById(R.id.tv_item);
			viewHolder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.nzyyRelativeLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final InviteFriend yygl = mList.get(position);
		viewHolder.itemsTitle.setText(yygl.getName());
		// -1 marks the add tile. Its getTp value goes to setBackgroundResource, so it must be a
		// drawable resource id.
		if(yygl.getId() == -1 ){
			viewHolder.itemsIcon.setBackgroundResource(yygl.getTp());
			// The image is cleared so a recycled friend tile's bitmap does not cover the add
			// drawable.
			viewHolder.itemsIcon.setImageDrawable(null);
			// The badge is hidden here and shown in the other branch, since a recycled view can
			// switch between the two kinds.
			viewHolder.itemsDel.setVisibility(View.GONE);
			
			// Listeners are set again on each bind so a recycled tile acts for its current entry.
			viewHolder.relativeLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent("callback_add_action");  
					mContext.sendBroadcast(intent);
				}
			});
		}else{
			viewHolder.itemsDel.setVisibility(View.VISIBLE);
			if(yygl.getLx() != null){
				//如果有图片的话，就显示图片
				BitmapDrawable bd = new BitmapDrawable(yygl.getLx());
				viewHolder.itemsIcon.setBackgroundResource(R.drawable.headdefault2x);
				viewHolder.itemsIcon.setImageDrawable(bd);
				
			}else{
				//如果没有图片的话，就显示个默认头像
				viewHolder.itemsIcon.setImageDrawable(null);
				viewHolder.itemsIcon.setBackgroundResource(R.drawable.headdefault2x);
			}
			
			viewHolder.relativeLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent("callback_del_action");  
					// "index" carries the entry's id, not its list position; a tile at position 3
					// with id 8 sends 8.
					intent.putExtra("index", yygl.getId() );
					mContext.sendBroadcast(intent);
				}
			});
		}

		return convertView;
	}

	static class ViewHolder {
		CircleImageView itemsDel;
		CircleImageView itemsIcon;
		TextView itemsTitle;
		RelativeLayout relativeLayout;
	}

}
