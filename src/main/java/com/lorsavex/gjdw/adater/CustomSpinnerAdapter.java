/*
 * Adapts a list of maps to a spinner and shows each map's "factory_name" text. The closed view
 * uses the plan_item layout and the drop-down uses spinner_item. Both obtain their row through
 * ViewHolder.get and bind it the same way.
 */
package com.lorsavex.gjdw.adater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lorsavex.gjdw.common.ViewHolder;
import com.zalvirix.ui.R;

import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
	
	Context context;
	List<Map<String, Object>> data ;
	
	public CustomSpinnerAdapter(Context context,List<Map<String, Object>> data){
		this.context = context;
		this.data =data;
	}
	
	@Override
	public int getCount() {
		// A null list throws here, so callers must pass a list, even an empty one.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.plan_item, position);			
		TextView factory_name = (TextView) holder.getView(R.id.factory_name);	
		// Each element must be a Map whose "factory_name" value is a String, or the casts below
		// throw ClassCastException.
		Map<String, Object> mData = (Map<String, Object>) getItem(position);
		// The "parent" value is attached to the holder only when present; a missing value skips
		// setObj.
		if(mData.get("parent") != null){
			holder.setObj(mData.get("parent"));
		}
		factory_name.setText((String)mData.get("factory_name"));		
		return holder.getConvertView();
	}
	
	 @Override  
	 public View getDropDownView(final int position, View convertView,  
		     ViewGroup parent) {  
		 // Same binding as getView but with the drop-down layout.
		 ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.spinner_item, position);			
		 TextView factory_name = (TextView) holder.getView(R.id.factory_name);	
		 Map<String, Object> mData = (Map<String, Object>) getItem(position);
		 if(mData.get("parent") != null){
				holder.setObj(mData.get("parent"));
			}
		 factory_name.setText((String)mData.get("factory_name"));
		 return holder.getConvertView();  
     }  

}
