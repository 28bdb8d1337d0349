/*
 * Binds Activity beans to hdlist rows, showing a cover image, title, area name, start and end
 * time, and sign-up count. The cover is loaded through ImageLoaderUtils from the base URL in
 * preferences when the bean has a head image id; otherwise a default drawable is set.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.lorsavex.gjdw.bean.Activity;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.ui.R;

import java.util.List;

import util.ImageLoaderUtils;

public class HdListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Activity> mData;
	public PreferenceDao mPreferenceDao;
	private AbImageLoader mAbImageLoader = null;

	public HdListAdapter(Context context, List<Activity> data) {
		this.mContext = context;
		this.mData = data;
		this.mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
		mAbImageLoader = AbImageLoader.newInstance(mContext);
		mAbImageLoader.setMaxWidth(300);
		mAbImageLoader.setMaxHeight(200);
		mAbImageLoader.setLoadingImage(R.drawable.hddefault2x);
		mAbImageLoader.setErrorImage(R.drawable.hddefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.hddefault2x);
	}

	@Override
	public int getCount() {
		// A null data list throws here.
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

		final Activity data = mData.get(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hdlist, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.itemsIcon = (ImageView) convertView
					.findViewById(R.id.pic);
			viewHolder.itemsTitle = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.itemsLocation = (TextView) convertView
					.findViewById(R.id.location);
			viewHolder.itemsTime = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.itemsAttend = (TextView) convertView
					.findViewById(R.id.attends);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		// 显示图片的配置
		String url = data.getHeadImg();
		// With id "42" the source is the base URL plus "/sys/file/downloadFile.do?id=42". A null
		// or empty id shows hddefault2x, which also replaces the image left on a recycled view.
		if (url != null && url.length() > 0) {
			ImageLoaderUtils.displayImage(
					mPreferenceDao.readBaseUrl()
							+ "/sys/file/downloadFile.do?id=" + url,
					viewHolder.itemsIcon);
		} else {
			viewHolder.itemsIcon.setImageResource(R.drawable.hddefault2x);
		}

		String title = data.getTitle();
		// Type is null-checked before comparing. For example, title "Run" with type "2" shows
		// "[官方]Run", and any other type shows the title unchanged.
		if(data.getType() != null && data.getType().equals("2")){
			title = "[官方]"+title;
		}
		viewHolder.itemsTitle.setText(title);
		viewHolder.itemsLocation.setText(data.getAreaName());
		// The count is joined with the suffix, so 15 shows as "15人报名".
		viewHolder.itemsAttend.setText(data.getWillnum() + "人报名");
		// Start and end are joined by " - " exactly as returned; a null prints as "null".
		viewHolder.itemsTime.setText(data.getStartTime() + " - "
				+ data.getEndTime());

		return convertView;
	}

	class ViewHolder {
		ImageView itemsIcon;
		TextView itemsTitle;
		TextView itemsLocation;
		TextView itemsTime;
		TextView itemsAttend;
	}

}
