/*
 * Binds InformationComAndUserInfo entries, each pairing a commenter's user info with one comment,
 * into rows of the zxgdlist layout. getView inflates a row only when no recycled view is given and
 * caches its children in a ViewHolder on the view's tag. It then fills the avatar, real name and
 * company/duty line from getUserInfo, and the time and text from getComment. Avatars go through
 * the adapter's own AbImageLoader, set up in the constructor with a maximum width and height of
 * 100 and a default head drawable for loading, error and empty states.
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
import com.lorsavex.gjdw.bean.InformationComAndUserInfo;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.ui.R;

import java.util.List;

public class ZiXunGuandianListAdapter extends BaseAdapter {

    private Context mContext;
    private List<InformationComAndUserInfo> mData;
    private AbImageLoader mAbImageLoader = null;


    /**
     * Supplies the base URL that prefixes each avatar download path.
     */
    public PreferenceDao mPreferenceDao;

    public ZiXunGuandianListAdapter(Context context,List<InformationComAndUserInfo> data){

        mContext = context;
        mData = data;
        mPreferenceDao = MyApplication.getInstance().getPreferenceDao();

        mAbImageLoader = AbImageLoader.newInstance(mContext);
        mAbImageLoader .setMaxWidth(100);
        mAbImageLoader.setMaxHeight(100);
        mAbImageLoader.setLoadingImage(R.drawable.headdefault2x);
        mAbImageLoader.setErrorImage(R.drawable.headdefault2x);
        mAbImageLoader.setEmptyImage(R.drawable.headdefault2x);
    }

    @Override
    public int getCount() {
        // The list is read directly with no null check, so it must be non-null.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so it changes when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Both getUserInfo and getComment are dereferenced below, so each item must carry both.
        InformationComAndUserInfo item = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zxgdlist, parent, false);
            holder = new ViewHolder();
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.pic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.depart = (TextView) convertView.findViewById(R.id.depart);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.huifu = (TextView) convertView.findViewById(R.id.huifu);
            holder.ll= (ImageView)convertView.findViewById(R.id.img_ll);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String pic = item.getUserInfo().getHeadImg();
        // The avatar URL is the base URL plus the download path with the head image id as the id
        // parameter, loaded asynchronously by the configured loader.
        mAbImageLoader.display(holder.itemsIcon, mPreferenceDao.readBaseUrl()+"/sys/file/downloadFile.do?id="+pic);
        holder.name.setText(item.getUserInfo().getRealname());
        // Company and duty are joined with a slash, so "X" and "Y" show as "X/Y".
        holder.depart.setText(item.getUserInfo().getCompanyName()+"/" + item.getUserInfo().getDuty());
        holder.time.setText(item.getComment().getCreateTime());

        holder.detail.setText(item.getComment().getComment());

        holder.huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }


    /**
     * Caches a row's child views so recycled rows are refilled without repeated lookups.
     */
    class ViewHolder {
        ImageView itemsIcon;
        TextView name;
        TextView depart;
        TextView time;
        TextView huifu;
        ImageView ll;

        TextView detail;
    }
}
