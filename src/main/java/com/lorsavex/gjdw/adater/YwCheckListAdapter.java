/*
 * Shows IndustryTag entries as buttons in check_item_grid rows and keeps at most one selected id
 * in mindustry as a string, empty when nothing is chosen. getView highlights the button whose id
 * matches mindustry. Tapping a row toggles that selection and broadcasts it with the action
 * callback_yw_action, carrying the id or empty string as data and the tag name as info. The click
 * handler does not refresh the rows itself.
 */
package com.lorsavex.gjdw.adater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorsavex.gjdw.bean.IndustryTag;
import com.zalvirix.ui.R;

import java.util.List;

public class YwCheckListAdapter extends BaseAdapter{
    private Context mContext;
    private List<IndustryTag> mList;
    /**
     * Public so other code can read or reset the selection; ids are compared as ""+id, so a
     * numeric id 12 matches "12".
     */
    public String mindustry;

    public YwCheckListAdapter(Context context,List<IndustryTag> list,String industry){
        mContext = context;
        mList = list;
        mindustry = industry;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return (mList== null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.check_item_grid, parent, false);
            holder = new ViewHolder();

            holder.itemsTitle = (Button) convertView.findViewById(R.id.tv_item);

            holder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.nzyyRelativeLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final IndustryTag industryTag = mList.get(position);

        // Three spaces on each side widen the button text.
        holder.itemsTitle.setText("   " + industryTag.getName() + "   ");

        if((""+industryTag.getId()).equals(mindustry)){
            holder.itemsTitle.setBackgroundResource(R.drawable.buttonselectedsharp);
            holder.itemsTitle.setTextColor(Color.WHITE);
        }else{
            holder.itemsTitle.setBackgroundResource(R.drawable.buttonselectsharp);
            holder.itemsTitle.setTextColor(mContext.getResources().getColor(R.color.dropbg));
        }

        // The listener is set again on every bind so a recycled row acts on the tag it now shows
        // rather than the one it was created for.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected tag clears the selection to ""; tapping any other tag makes
                // it the selection, so with mindustry "3" a tap on id 3 gives "" and a tap on id 5
                // gives "5".
                if(("" + industryTag.getId()).equals(mindustry)){
                    mindustry = "";
                }else{
                    mindustry = "" + industryTag.getId();
                }

                Intent intent = new Intent("callback_yw_action");
                intent.putExtra("data",mindustry);
                intent.putExtra("info",industryTag.getName());
                mContext.sendBroadcast(intent);
            }
        });

        return convertView;
    }


    static class ViewHolder {
        Button itemsTitle;
        RelativeLayout relativeLayout;
    }
}
