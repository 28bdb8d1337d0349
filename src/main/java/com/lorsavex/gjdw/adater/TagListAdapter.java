/*
 * Renders tags as grid buttons that allow several selections at once. The selection is kept in
 * mindustry as ids, each followed by ";", for example "3;7;". A button is highlighted when its id
 * is in that list. A tap toggles the tag's membership, recolors the tapped button immediately and
 * broadcasts "callback_tag_action". The broadcast carries "+" or "-" as "info", the tag id as
 * "data" and the name as "showText". Because the click recolors the row's own button, the display
 * matches mindustry without a rebind.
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

public class TagListAdapter extends BaseAdapter
{

    private Context mContext;

    private List<IndustryTag> mList;

    public String mindustry;

    public TagListAdapter(Context context, List<IndustryTag> list, String industry)
    {
        this.mContext = context;
        this.mList = list;
        this.mindustry = industry;
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.check_item_grid, parent, false);
            holder = new ViewHolder();
            holder.itemsTitle = (Button)convertView.findViewById(R.id.tv_item);
            holder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.nzyyRelativeLayout);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // A final copy of the holder, so the click listener can recolor this row's button.
        final ViewHolder itemHolder = holder;
        final IndustryTag yygl = mList.get(position);
        itemHolder.itemsTitle.setText("   " + yygl.getName() + "   ");

        // A tag is shown as selected when mindustry holds its whole id followed by ";".
        if ( (";" + mindustry).contains(";" + yygl.getId() + ";"))
        {
            itemHolder.itemsTitle.setBackgroundResource(R.drawable.buttonselectedsharp);
            itemHolder.itemsTitle.setTextColor(Color.WHITE);
        }
        else
        {
            itemHolder.itemsTitle.setBackgroundResource(R.drawable.buttonselectsharp);
            itemHolder.itemsTitle.setTextColor(mContext.getResources().getColor(R.color.dropbg));
        }

        holder.relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent("callback_tag_action");
               
                // The same membership test as in binding decides whether this tap removes or adds
                // the tag.
                if ((";" + mindustry).contains(";" + yygl.getId() + ";"))
                {
                    itemHolder.itemsTitle.setBackgroundResource(R.drawable.buttonselectsharp);
                    itemHolder.itemsTitle.setTextColor(mContext.getResources().getColor(R.color.dropbg));
                    intent.putExtra("info", "-");
                    // Removal example: with "3;7;" and id 3, ";3;7;" becomes ";7;", and
                    // substring(1) gives "7;". Removing 7 instead gives ";3;", then "3;". replace
                    // drops every occurrence, so a duplicated id is removed completely.
                    mindustry = (";" + mindustry).replace(";" + yygl.getId() + ";", ";").substring(1);
                }
                else
                {
                	itemHolder.itemsTitle.setBackgroundResource(R.drawable.buttonselectedsharp);
                    itemHolder.itemsTitle.setTextColor(Color.WHITE);
                    intent.putExtra("info", "+");
                    // Appending keeps the "id;" form. For example, an empty mindustry and id 5
                    // give "5;".
                    mindustry = mindustry  + yygl.getId() + ";" ;
                }
                // "data" carries only the tapped id, so receivers get the change ("+" or "-"), not
                // the whole selection held in mindustry.
                intent.putExtra("data", yygl.getId());
                intent.putExtra("showText", yygl.getName());
                mContext.sendBroadcast(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder
    {
        Button itemsTitle;
        RelativeLayout relativeLayout;
    }
}
