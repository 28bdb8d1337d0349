/*
 * Binds each UserInfo in the caller's list to a row with a round avatar, real name and a company
 * line. The PreferenceDao is taken from the application once, at construction, and supplies the
 * base URL for avatar downloads. Recycled rows reuse the ViewHolder kept in their tag, and every
 * field, avatar included, is set again on each call.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.R;

import java.util.List;

import util.CircleImageView;
import util.ImageLoaderUtils;

/**
 * Member list rows: avatar, real name, and company with duty. Rows have no clickable children; the
 * screens open a member through the list's item click.
 */
public class UserListAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserInfo> mData;
	public PreferenceDao mPreferenceDao;

	public UserListAdapter(Context context, List<UserInfo> data) {
		this.mContext = context;
		this.mData = data;
		this.mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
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
		final UserInfo item = mData.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.userlist, parent, false);
			holder = new ViewHolder();
			holder.pic = (CircleImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imageUrl = item.getHeadImg();
		// A non-empty headImg is used as a file id: the base URL, then
		// "/sys/file/downloadFile.do?id=", then the id, with the default head drawable passed
		// along.
		if (imageUrl != null && imageUrl.length() > 0) {
			ImageLoaderUtils.displayImage(mPreferenceDao.readBaseUrl()
					+ "/sys/file/downloadFile.do?id=" + imageUrl, holder.pic,
					R.drawable.headdefault2x);
		} else {
			// Set explicitly so a reused row doesn't keep the avatar of the row it showed before.
			holder.pic.setImageResource(R.drawable.headdefault2x);
		}
		holder.name.setText(item.getRealname());
		// Company and duty are joined by two spaces; for example, "Sales Dept" and "Head" give
		// "Sales Dept  Head".
		holder.company.setText(item.getCompanyName() + "  " + item.getDuty());
		return convertView;
	}

	class ViewHolder {
		CircleImageView pic;
		TextView name;
		TextView company;
	}
}
