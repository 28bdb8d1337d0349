/*
 * Binds a list of Resource items into rows of the ywlist layout for an Android list view. getView
 * inflates a row only when no recycled view is given, caches its child views in a ViewHolder
 * stored as the view's tag, and on every call rewrites the row's text, image, panel visibility and
 * tag chips so nothing from a previous item stays. Rows posted by the logged-in member take that
 * member's own name, company, duty and head image from MyApplication instead of the item's values.
 * The item type chooses which of two detail panels is shown.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.Resource;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.ui.R;

import java.util.List;

import util.ImageLoaderUtils;

public class YiwuListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Resource> mData;
    private AbImageLoader mAbImageLoader = null;


    /**
     * Supplies the base URL that prefixes each head-image download path built in getView.
     */
    public PreferenceDao mPreferenceDao;

    public YiwuListAdapter(Context context,List<Resource> data){

        mContext = context;
        mData = data;
        mPreferenceDao = MyApplication.getInstance().getPreferenceDao();

        // The loader is set to a maximum width and height of 100, with the same default head
        // drawable for the loading, error and empty states.
        mAbImageLoader = AbImageLoader.newInstance(mContext);
        mAbImageLoader .setMaxWidth(100);
        mAbImageLoader.setMaxHeight(100);
        mAbImageLoader.setLoadingImage(R.drawable.headdefault2x);
        mAbImageLoader.setErrorImage(R.drawable.headdefault2x);
        mAbImageLoader.setEmptyImage(R.drawable.headdefault2x);
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is read directly with no null check, so it must be
        // non-null.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Resource item = mData.get(position);
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated once
        // and its children are looked up and cached; reused rows skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ywlist, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.duty = (TextView) convertView.findViewById(R.id.duty);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.company =(TextView) convertView.findViewById(R.id.company);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.yuanjia = (TextView) convertView.findViewById(R.id.yuanjia);
            holder.xianjia = (TextView) convertView.findViewById(R.id.xianjia);
            holder.kucun = (TextView) convertView.findViewById(R.id.kuxun);
            holder.dizhi = (TextView) convertView.findViewById(R.id.dizi);
            holder.xuyaoshuliang = (TextView) convertView.findViewById(R.id.xuyaoshuliang);
            holder.didian = (TextView) convertView.findViewById(R.id.didian);
            holder.tag = (ImageView) convertView.findViewById(R.id.tag);
            holder.lltags = (LinearLayout)convertView.findViewById(R.id.lltags);

            holder.ziyuan = (LinearLayout)convertView.findViewById(R.id.zhiyuan_lin);
            holder.xuqiu = (LinearLayout)convertView.findViewById(R.id.xuqiu_lin);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String pic = item.getHeadImg();
        String title = item.getTitle();
        String name = item.getPublisherName();

        // Titles over 20 characters keep their first 18 plus "...", so a 25-character title is
        // shown as 21 characters.
        if(title.length()>20){
            title = title.substring(0,18) + "...";
        }
        // Names over 7 characters keep their first 5 plus "...", so a 10-character name becomes 8
        // characters.
        if(name.length()>7){
            name = name.substring(0,5) + "...";
        }
        holder.title.setText(title);
        holder.name.setText(name);
        holder.time.setText(item.getCreateTime());
        holder.duty.setText(item.getDuty());
        holder.company.setText(item.getCompanyName());
        holder.content.setText(item.getContent());

        // This runs after the item's name and company were set, so for the member's own posts it
        // overwrites them, and it swaps the image id before the URL is built below. Company and
        // duty are joined with two spaces.
        if(item.getPublisher().equals(MyApplication.getInstance().member.getId())){
            holder.name.setText(MyApplication.getInstance().member.getRealname());
            holder.company.setText(MyApplication.getInstance().member.getCompanyName()+"  "+MyApplication.getInstance().member.getDuty());
            pic = MyApplication.getInstance().member.getHeadImg();
        }


        // The URL is the stored base URL plus the download path with the head image id as the id
        // parameter; headdefault2x is passed as the fallback drawable.
        ImageLoaderUtils.displayImage(mPreferenceDao.readBaseUrl()+"/sys/file/downloadFile.do?id="+pic,holder.pic,R.drawable.headdefault2x);

        // Only the exact string "1" shows the ziyuan panel with old price, current price, stock
        // and area; any other type shows the xuqiu panel, reusing stock as the needed quantity and
        // area as the location.
        if(item.getType().equals("1")){
            holder.tag.setImageResource(R.drawable.ziyuan);
            holder.ziyuan.setVisibility(View.VISIBLE);
            holder.xuqiu.setVisibility(View.GONE);
            holder.yuanjia.setText("原价  :" + item.getPrice_old());
            holder.xianjia.setText("现价  :" + item.getPrice_now());
            holder.kucun.setText("库存  :" + item.getStock());
            holder.dizhi.setText("地址  :" + item.getArea());
        }else{
            holder.tag.setImageResource(R.drawable.xuqiu);
            holder.ziyuan.setVisibility(View.GONE);
            holder.xuqiu.setVisibility(View.VISIBLE);
            holder.xuyaoshuliang.setText("需要数量  :" + item.getStock());
            holder.didian.setText("地点  :" + item.getArea());
        }

        // Recycled rows still hold the previous item's tag chips, so they are cleared before the
        // new ones are added; items with a null or empty industry list end up with no chips.
        holder.lltags.removeAllViews();
        if(item.getIndustryList()!=null && item.getIndustryList().size()>0){
            for(IndustryTag tag:item.getIndustryList()){

                // Each chip gets 20 of right and bottom margin, 20 of horizontal and 5 of vertical
                // padding, size 15 text and the buttontag background.
                TextView etContent = new TextView(mContext);
                LinearLayout.LayoutParams etParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                etParam.setMargins(0, 0, 20, 20);
                etContent.setLayoutParams(etParam);
                etContent.setText(tag.getName());
                etContent.setTextSize(15);
                etContent.setTextColor(mContext.getResources().getColor(R.color.unselected));
                etContent.setBackgroundResource(R.drawable.buttontag);
                etContent.setPadding(20,5,20,5);
                holder.lltags.addView(etContent);
            }
        }
        return convertView;
    }


    /**
     * Caches the row's child views so getView can refill a recycled row without looking them up
     * again.
     */
    class ViewHolder {
        ImageView pic;
        TextView name;
        TextView duty;
        TextView time;
        TextView company;
        TextView title;
        TextView content;

        TextView yuanjia;
        TextView xianjia;
        TextView kucun;
        TextView dizhi;

        TextView xuyaoshuliang;
        TextView didian;

        ImageView tag;

        LinearLayout lltags;

        LinearLayout ziyuan;
        LinearLayout xuqiu;
    }

}
