/*
 * Renders industry tags as a grid of buttons from check_item_grid. At most one tag is selected,
 * and its id is kept as text in mindustry. A row is drawn as selected when the string form of its
 * id equals mindustry. Tapping a row toggles the choice and broadcasts "callback_member_action"
 * with the new value as "data" and the tag name as "info". Button colors change only when getView
 * binds the row again.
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

public class MemberCheckListAdapter extends BaseAdapter
{

    private Context mContext;

    private List<IndustryTag> mList;
    public String mindustry;

    public MemberCheckListAdapter(Context context, List<IndustryTag> list, String industry)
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

        final IndustryTag yygl = mList.get(position);
        holder.itemsTitle.setText(yygl.getName());
        // Prefixing "" turns the id into text whatever its type. For example, id 5 matches "5" but
        // not "05" or " 5".
        if (("" + yygl.getId()).equals(mindustry))
        {
            holder.itemsTitle.setBackgroundResource(R.drawable.buttonselectedsharp);
            holder.itemsTitle.setTextColor(Color.WHITE);
        }
        else
        {
            holder.itemsTitle.setBackgroundResource(R.drawable.buttonselectsharp);
            holder.itemsTitle.setTextColor(mContext.getResources().getColor(R.color.dropbg));
        }
        holder.relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the selected tag clears mindustry to the empty string. Tapping any other
                // tag replaces the selection, so there is never more than one.
                if (("" + yygl.getId()).equals(mindustry))
                {
                    mindustry = "";
                }
                else
                {
                    mindustry = "" + yygl.getId();
                }
                // When the tap cleared the selection, "data" is empty while "info" still names the
                // tapped tag. The adapter does not notify itself, so it does not redraw here.
                Intent intent = new Intent("callback_member_action");
                intent.putExtra("data", mindustry);
                intent.putExtra("info", yygl.getName());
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
