/*
 * Binds a list of JoinPerple records to rows of the join_all_list layout. Each row shows a head
 * image fetched from the server, plus the name, duty and creation time. The constructor sets up
 * one image loader that all rows share, and getView reuses inflated rows through a ViewHolder,
 * rebinding every field on each call. Tapping the head image opens MemberDetailActivity with the
 * record's mid as the "id" extra.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.lorsavex.gjdw.bean.JoinPerple;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.sj.MemberDetailActivity;
import com.zalvirix.ui.R;

import java.util.List;

public class JoinAllListAdapter extends BaseAdapter {
	private Context mContext;

	private List<JoinPerple> mData;

	private AbImageLoader mAbImageLoader = null;
	
	public PreferenceDao mPreferenceDao;
	
	/**
	 * The loader decodes images at no more than 100 by 100 and uses the same default head drawable
	 * for the loading, error and empty states, so all three show one placeholder.
	 */
	public JoinAllListAdapter(Context context, List<JoinPerple> data) {
		this.mContext = context;
		this.mData = data;
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        // The item is final so the click listener can capture it. Each bind installs a new
        // listener, so a recycled row always opens the member at its current position.
        final JoinPerple item = mData.get(position);
        
        if (convertView == null) {  
            convertView = LayoutInflater.from(mContext).inflate(R.layout.join_all_list, parent, false);
            holder = new ViewHolder();  
            holder.itemsIcon = (ImageView)convertView.findViewById(R.id.pic);
            holder.itemsName = (TextView)convertView.findViewById(R.id.name);
            holder.itemsCompany = (TextView)convertView.findViewById(R.id.company);
            holder.itemsTime = (TextView)convertView.findViewById(R.id.company1);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();
        }  
        
        //加载图片
        String imageUrl = item.getHeadImg();
        // The image is addressed by id through the download endpoint, appended to the base URL
        // that is read from preferences on every bind. The request is made whatever the id holds.
        mAbImageLoader.display(holder.itemsIcon, mPreferenceDao.readBaseUrl()+ "/sys/file/downloadFile.do?id=" + imageUrl);

        holder.itemsName.setText(item.getRealName());
        
        holder.itemsCompany.setText(item.getDuty());
        holder.itemsTime.setText(item.getCreateTime());
                
        holder.itemsIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String id = item.getMid();
				Intent it = new Intent();
				it.setClass(mContext, MemberDetailActivity.class);
				it.putExtra("id", id);
				mContext.startActivity(it);
			}
		});
        
        return convertView;
	}

	/**
	 * Caches the four child views that are looked up once per inflated row and stored as the row's
	 * tag.
	 */
	class ViewHolder {
		ImageView itemsIcon;
		TextView itemsName;
		TextView itemsCompany;
		TextView itemsTime;
	}
}
