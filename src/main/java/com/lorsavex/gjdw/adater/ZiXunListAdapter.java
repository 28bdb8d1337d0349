package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.lorsavex.gjdw.bean.Information;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.ui.R;

import java.util.List;

import util.ImageLoaderUtils;

public class ZiXunListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Information> mData;
    private AbImageLoader mAbImageLoader = null;


    /**
     * Supplies the base URL for pictures stored as file ids.
     */
    public PreferenceDao mPreferenceDao;

    public ZiXunListAdapter(Context context,List<Information> data){

        mContext = context;
        mData = data;
        mPreferenceDao = MyApplication.getInstance().getPreferenceDao();

        // The loader is set to a maximum of 200 wide by 100 high, with zxdefault2x for the
        // loading, error and empty states.
        mAbImageLoader = AbImageLoader.newInstance(mContext);
        mAbImageLoader .setMaxWidth(200);
        mAbImageLoader.setMaxHeight(100);
        mAbImageLoader.setLoadingImage(R.drawable.zxdefault2x);
        mAbImageLoader.setErrorImage(R.drawable.zxdefault2x);
        mAbImageLoader.setEmptyImage(R.drawable.zxdefault2x);
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must be non-null.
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

        Information item = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zxlist, parent, false);
            holder = new ViewHolder();
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.pic);
            holder.itemsTitle = (TextView) convertView.findViewById(R.id.title);
            holder.itemsComment = (TextView) convertView.findViewById(R.id.tv_gds);
            holder.itemsTime = (TextView) convertView.findViewById(R.id.time);
            holder.itemsLook = (TextView) convertView.findViewById(R.id.tv_ll);
            holder.tag = (TextView) convertView.findViewById(R.id.tv_tag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The picture string picks one of the branches below by its form.
        String pic = item.getPicture();

        if(pic == null){
            ImageLoaderUtils.displayImage(mPreferenceDao.readBaseUrl()+"/sys/file/downloadFile.do?id="+pic,holder.itemsIcon);
        }else if(pic!= null && pic.indexOf("http://")!=-1){
            ImageLoaderUtils.displayImage(pic,holder.itemsIcon);
        }else if(pic!=null && pic.indexOf("/")==-1){
            ImageLoaderUtils.displayImage(mPreferenceDao.readBaseUrl()+"/sys/file/downloadFile.do?id="+pic,holder.itemsIcon);
        }

        holder.itemsTitle.setText(item.getTitle());
        // Concatenating with "" passes a String to setText, so a numeric count shows as text
        // rather than reaching setText(int), which expects a resource id.
        holder.itemsComment.setText(""+item.getCommentNum());
        holder.itemsLook.setText(""+item.getViewNum());
        holder.itemsTime.setText(item.getCreateTime());

        String tag = item.getTagName();
        String istop= item.getIsTop();

        // Visibility is set in both directions on every bind because a recycled row may still show
        // the previous item's label.
        if(tag!=null){
            holder.tag.setText("" + tag);
            holder.tag.setVisibility(View.VISIBLE);
        }else{
            holder.tag.setVisibility(View.GONE);
        }
        // When isTop is exactly "1" the fixed label takes precedence over the tag name; any other
        // value, or null, falls back to showing the tag name if present and hiding the label
        // otherwise.
        if(istop!=null){

            if("1".equals(istop)){
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText("置顶");
            }else{
                if(tag!=null){
                    holder.tag.setText("" + tag);
                    holder.tag.setVisibility(View.VISIBLE);
                }else{
                    holder.tag.setVisibility(View.GONE);
                }
            }
        }else{
            if(tag!=null){
                holder.tag.setText("" + tag);
                holder.tag.setVisibility(View.VISIBLE);
            }else{
                holder.tag.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * Caches a row's child views so recycled rows are refilled without repeated lookups.
     */
    class ViewHolder {
        ImageView itemsIcon;
        TextView itemsTitle;
        TextView itemsTime;
        TextView itemsComment;
        TextView itemsLook;
        TextView tag;
    }
}
