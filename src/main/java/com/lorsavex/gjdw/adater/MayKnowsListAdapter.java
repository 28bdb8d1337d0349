/*
 * Shows suggested users as rows of the mayknowslist layout. Each row has a circular head image,
 * the name, a shortened company-and-duty line and an apply button. Tapping the name, the company
 * line or the picture opens MemberDetailActivity with the user's id. The apply button instead
 * opens AddFriendActivity and passes the whole UserInfo, serialized in a bundle. Rows are recycled
 * through a ViewHolder, so every bind resets the image and replaces all four listeners.
 */
package com.lorsavex.gjdw.adater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.zalvirix.model.UserInfo;
import com.zalvirix.sj.AddFriendActivity;
import com.zalvirix.sj.MemberDetailActivity;
import com.zalvirix.ui.R;

import java.util.List;

import util.CircleImageView;

@SuppressLint("ResourceAsColor")
public class MayKnowsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserInfo> mData;
	private AbImageLoader mAbImageLoader = null;
	public PreferenceDao mPreferenceDao;// 本地数据读取类
	HttpUtils mHttpUtils;
	/**
	 * The loader settings match the other head-image lists: 100 by 100 at most, with one default
	 * head drawable for the loading, error and empty states.
	 */
	public MayKnowsListAdapter(Context context, List<UserInfo> data) {
		this.mContext = context;
		this.mData = data;
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mAbImageLoader = AbImageLoader.newInstance(mContext);
		mAbImageLoader.setMaxWidth(100);
		mAbImageLoader.setMaxHeight(100);
		mAbImageLoader.setLoadingImage(R.drawable.headdefault2x);
		mAbImageLoader.setErrorImage(R.drawable.headdefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.headdefault2x);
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final UserInfo item = mData.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mayknowslist, parent, false);
			holder = new ViewHolder();
			holder.pic = (CircleImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.apply = (Button) convertView.findViewById(R.id.apply);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载图片
		String imageUrl = item.getHeadImg();
		// Only a non-empty head image id is requested. Otherwise a recycled row's image is cleared
		// and the default head is set as the background.
		if (imageUrl != null && imageUrl.length() > 0) {
			mAbImageLoader.display(holder.pic, mPreferenceDao.readBaseUrl() + "/sys/file/downloadFile.do?id=" + imageUrl);
		} else {
			holder.pic.setImageDrawable(null);
			holder.pic.setBackgroundResource(R.drawable.headdefault2x);
		}

		holder.name.setText(item.getRealname());
		String duty = "";
		// The company name and duty are joined with two spaces. A null part becomes the text
		// "null" through string concatenation.
		duty = item.getCompanyName() + "  " + item.getDuty();

		// Text longer than 10 characters is cut to its first 7 plus "...", giving 10 characters.
		// For example, "Acme Ltd  Manager" (17 characters) becomes "Acme Lt...". Text of exactly
		// 10 characters stays whole.
		int length = duty.length();
		if (length > 10) {
			duty = duty.substring(0, 7) + "...";
		}
		holder.company.setText(duty);
		// The name, company and picture listeners all do the same thing. Each reads the id from
		// the captured item when tapped, so recycled rows open the right member.
		holder.company.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = item.getId();
				Intent it = new Intent();
				it.setClass(mContext, MemberDetailActivity.class);
				it.putExtra("id", id);
				mContext.startActivity(it);

			}
		});
		holder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = item.getId();
				Intent it = new Intent();
				it.setClass(mContext, MemberDetailActivity.class);
				it.putExtra("id", id);
				mContext.startActivity(it);

			}
		});
		holder.pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = item.getId();
				Intent it = new Intent();
				it.setClass(mContext, MemberDetailActivity.class);
				it.putExtra("id", id);
				mContext.startActivity(it);
			}
		});
		// The user goes into a Bundle under "user", and that bundle goes into the intent under
		// "bundle", so the receiving activity has to unpack both levels. putSerializable needs
		// UserInfo to be Serializable.
		holder.apply.setOnClickListener(new View.OnClickListener() {
			PraiseResult returnResult;

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", item);
				intent.setClass(mContext, AddFriendActivity.class);
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the circular image, the two texts and the apply button for one inflated row.
	 */
	class ViewHolder {
		CircleImageView pic;
		TextView name;
		TextView company;
		Button apply;
	}
}
