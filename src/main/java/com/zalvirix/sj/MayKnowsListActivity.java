/*
 * Lists members the server suggests the user may know, in a plain ListView that is filled once
 * when the screen opens. onCreate builds the list and adapter, wires row taps to open
 * MemberDetailActivity with the member's id, then calls refreshTask. refreshTask fetches through
 * NetworkWeb.getMayKnowList in an AbTask background step. Its UI step replaces the list contents
 * and notifies the adapter.
 */
package com.zalvirix.sj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.lorsavex.gjdw.adater.MayKnowsListAdapter;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;
import com.zalvirix.web.NetworkWeb;

import java.util.ArrayList;
import java.util.List;

public class MayKnowsListActivity extends BaseActivity {
	
	private MyApplication application;
	HttpUtils mHttpUtils;
	PreferenceDao mPreferenceDao;
	/**
	 * The adapter's backing list, changed only in refreshTask's UI step.
	 */
	private ArrayList<UserInfo> list;
	MayKnowsListAdapter simpleAdapter;

	// UI对象
    private ListView mListView = null;
    /**
     * Set to 1 by refreshTask. getApList passes no page to NetworkWeb, so every fetch requests the
     * same list.
     */
    private int currentPage = 1;
    
    String url;
    
    NetworkWeb web;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_tsdb_list);
        mAbTitleBar.setTitleText("可能认识的人");
        
        application = (MyApplication) abApplication;
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
        
        mListView = (ListView)this.findViewById(R.id.mListView);
        web = NetworkWeb.newInstance(this);
        url = mPreferenceDao.readBaseUrl()+getString(R.string.mobile_showNewsByMobile);
        // Created before the adapter so both share this instance.
        list = new ArrayList<UserInfo>();
        simpleAdapter = new MayKnowsListAdapter(this, list);
        mListView.setAdapter(simpleAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent it = new Intent();
				it.setClass(MayKnowsListActivity.this, MemberDetailActivity.class);
				// The row position indexes the list directly, so the list and the adapter's view
				// of it must stay in step.
				it.putExtra("id", list.get(position).getId());
				startActivity(it);
			}
        });
        
        //一开始就自动刷新
    	refreshTask();
    }
	
	public void refreshTask() {
		currentPage = 1;
        AbTask mAbTask = new AbTask();
        final AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            //在后台线程中加载列表
            @Override
            public List<?> getList() {
                List<UserInfo> newList = null;
                try{
                	// An exception is printed and leaves newList null, which update treats as
                	// empty.
                	newList = getApList(currentPage);
                }catch(Exception e){
                	e.printStackTrace();
                }
                return newList;
            }
            //收到getList()中返回的值并刷新列表
            @Override
            public void update(List<?> paramList) {
            	AbLogUtil.d(MayKnowsListActivity.this.getClass(), "返回", true);
                List<UserInfo> newList = (List<UserInfo>) paramList;
                // The list is cleared before refilling, so a failed fetch leaves it empty rather
                // than showing the previous entries.
                list.clear();
            	if(newList!=null&&newList.size()>0){
	                list.addAll(newList);
	                newList.clear();
            	}
            	simpleAdapter.notifyDataSetChanged();
            }
        });
        mAbTask.execute(item);
    }
	public List<UserInfo> getApList(int nowPage){
		return web.getMayKnowList();
	}
}
