/*
 * Binds SortModel rows that the caller has already ordered by group letter. For each row, getView
 * asks getPositionForSection for the first row with the same letter and shows the letter header
 * only when that row is the current one. A null company picks the name-only layout; otherwise the
 * row shows an avatar and company, with the avatar address built from the stored base URL plus the
 * download path.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavex.gjdw.bean.SortModel;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.ui.R;

import java.util.List;

import util.CircleImageView;
import util.ImageLoaderUtils;

/**
 * Letter-sorted list (friends, cities). The first row of each letter group shows the letter as a
 * header. Rows with a company (friends) also show the avatar and the company line; rows without one
 * (cities) show the name only.
 */
public class SortAdapter extends BaseAdapter {

	private Context mContext;
	private List<SortModel> mData;
	public PreferenceDao mPreferenceDao;

	public SortAdapter(Context context, List<SortModel> data) {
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

	/**
	 * First position whose group letter starts with the given char, or -1 if none.
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so the first match wins; with letters A, A, B, asking for 'B'
		// returns 2 and asking for 'C' returns -1. Every getView call pays for this scan.
		for (int i = 0; i < mData.size(); i++) {
			String letters = mData.get(i).getSortLetters();
			if (letters != null && letters.length() > 0
					&& letters.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SortModel item = mData.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sortlist, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.pic = (CircleImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String letters = item.getSortLetters();
		// Rows with null or empty letters never get a header. The else branch hides the header
		// because a recycled row may still be showing one.
		if (letters != null && letters.length() > 0
				&& position == getPositionForSection(letters.charAt(0))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(letters);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}

		holder.name.setText(item.getName());
		// Both branches set visibility, since a reused view may come from the other kind of row.
		if (item.getCompany() != null) {
			holder.pic.setVisibility(View.VISIBLE);
			holder.company.setVisibility(View.VISIBLE);
			holder.company.setText(item.getCompany());
			String pic = item.getPic();
			if (pic != null && pic.length() > 0) {
				ImageLoaderUtils.displayImage(mPreferenceDao.readBaseUrl()
						+ "/sys/file/downloadFile.do?id=" + pic, holder.pic,
						R.drawable.headdefault2x);
			} else {
				// The default is set explicitly so a reused view doesn't keep an earlier row's
				// avatar.
				holder.pic.setImageResource(R.drawable.headdefault2x);
			}
		} else {
			holder.pic.setVisibility(View.GONE);
			holder.company.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView catalog;
		CircleImageView pic;
		TextView name;
		TextView company;
	}
}
