/*
 * Lists MemberGroup entries in the membergrouplist layout. Each row shows a circular picture, the
 * name, the member count, the follower count and the creation time. One image loader, sized at
 * most 300 by 300, is created in the constructor and shared by all rows. It shows a loading image
 * while fetching and a default group drawable on error or empty results. Rows reuse their views
 * through a ViewHolder, and no click handling is set here.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.lorsavex.gjdw.bean.MemberGroup;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.ui.R;

import java.util.List;

import util.CircleImageView;

public class MemberGroupListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MemberGroup> mData;
	private AbImageLoader mAbImageLoader = null;
	public PreferenceDao mPreferenceDao;

	public MemberGroupListAdapter(Context context, List<MemberGroup> data) {
		this.mContext = context;
		this.mData = data;
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
		mAbImageLoader = AbImageLoader.newInstance(mContext);
		mAbImageLoader.setMaxWidth(300);
		mAbImageLoader.setMaxHeight(300);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
		mAbImageLoader.setErrorImage(R.drawable.zxdefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.zxdefault2x);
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
		ViewHolder holder = null;
		final MemberGroup item = mData.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.membergrouplist, parent, false);
			holder = new ViewHolder();
			holder.itemsIcon = (CircleImageView) convertView.findViewById(R.id.pic);
			holder.itemsTitle = (TextView) convertView.findViewById(R.id.title);
			holder.itemsChengYuan = (TextView) convertView.findViewById(R.id.tv_gds);
			holder.itemsTime = (TextView) convertView.findViewById(R.id.time);
			holder.itemsGuanzhu = (TextView) convertView.findViewById(R.id.tv_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 加载图片
		String imageUrl = item.getPicture();
		// Only a non-empty picture id is fetched. Otherwise the default drawable is set directly,
		// so a recycled row does not keep the previous group's picture.
		if (imageUrl != null && imageUrl.length() > 0) {
			mAbImageLoader.display(holder.itemsIcon, mPreferenceDao.readBaseUrl() + "/sys/file/downloadFile.do?id=" + imageUrl);
		} else {
			holder.itemsIcon.setImageResource(R.drawable.zxdefault2x);
		}

		holder.itemsTitle.setText(item.getName());

		// The counts get suffixes meaning "members" and "people following". For example, a member
		// count of 12 shows "12位成员".
		holder.itemsChengYuan.setText(item.getMemberNum() + "位成员");
		holder.itemsGuanzhu.setText(item.getAttentionNum() + "人关注");
		holder.itemsTime.setText(item.getCreateTime());

		return convertView;
	}

	class ViewHolder {
		CircleImageView itemsIcon;
		TextView itemsTitle;
		TextView itemsChengYuan;
		TextView itemsTime;
		TextView itemsGuanzhu;
	}
}
