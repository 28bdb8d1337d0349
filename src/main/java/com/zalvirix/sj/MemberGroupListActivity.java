/*
 * Shows a paged list of member groups, fetching ten per page through NetworkWeb. Pull-to-refresh
 * reloads the list from page 1, and footer loading appends one more page. refreshTask and
 * loadMoreTask share currentPage and the list behind the adapter. Each builds an AbTask whose
 * getList does the fetch and whose update applies the result to list, notifies simpleAdapter and
 * ends the matching pull indicator. Tapping a row opens MemberGroupDetailActivity with that
 * group's ID in the "id" extra.
 */
package com.zalvirix.sj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.lorsavex.gjdw.adater.MemberGroupListAdapter;
import com.lorsavex.gjdw.bean.MemberGroup;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;
import com.zalvirix.web.NetworkWeb;

import java.util.ArrayList;
import java.util.List;

public class MemberGroupListActivity extends BaseActivity {
	
	private ArrayList<MemberGroup> list;
    private MyApplication application;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;
    /**
     * Last page asked for: refreshTask resets it to 1 and loadMoreTask adds one, so after one
     * refresh and two footer loads it is 3.
     */
    private int currentPage = 1; 

    MemberGroupListAdapter simpleAdapter;
    
    HttpUtils mHttpUtils;

    PreferenceDao mPreferenceDao;
    
    String url;
   
    NetworkWeb web;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.item_noticelist);
        mAbTitleBar.setTitleText("企业家组织");
		application = (MyApplication)abApplication;
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
		 mAbPullToRefreshView = (AbPullToRefreshView) this.findViewById(R.id.mPullRefreshView);
	        mListView = (ListView)this.findViewById(R.id.mListView);
	        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
	            @Override
	            public void onHeaderRefresh(AbPullToRefreshView view) {
	                refreshTask();
	            }
	        });
	        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener(){

				@Override
				public void onFooterLoad(AbPullToRefreshView view) {
					loadMoreTask();
				}});
	        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent it = new Intent();
					it.setClass(MemberGroupListActivity.this, MemberGroupDetailActivity.class);
					// position is used directly as an index into list, the same list handed to the
					// adapter during setup.
					it.putExtra("id", list.get(position).getID());
					startActivity(it);
				}
			});
	        
	        web = NetworkWeb.newInstance(this);
	        url = mPreferenceDao.readBaseUrl() + getString(R.string.mobile_showNewsByMobile);
	        
	        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	        
	        // list must exist and be bound to simpleAdapter before the first refreshTask, because
	        // that task's update writes into list and notifies the adapter.
	        list = new ArrayList<MemberGroup>();
	        simpleAdapter = new MemberGroupListAdapter(this, list);
	        mListView.setAdapter(simpleAdapter);
	        refreshTask();
	}
	
	
    public void refreshTask(){
        // getList reads currentPage when the task runs, not when refreshTask is called, so the
        // reset must come first for page 1 to be fetched.
        currentPage = 1;
    	AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public List<?> getList() {
                List<MemberGroup> newList = null;
                try {
                    // A failed fetch is only printed, so getList returns null and update still
                    // clears the list, leaving it empty.
                    newList = getApList(currentPage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return newList;
            }
            @Override
            public void update(List<?> paramList) {
                AbLogUtil.d(MemberGroupListActivity.this.getClass(), "返回", true);
                List<MemberGroup> newList = null;
                newList =(List<MemberGroup>) paramList;
                // Clearing on every result means a null or empty page shows an empty list instead
                // of the previous rows.
                list.clear();
                if(newList!=null&&newList.size()>0){
                    list.addAll(newList);
                    // Once its items are copied into list, the list handed to update is emptied.
                    newList.clear();
                }
                simpleAdapter.notifyDataSetChanged();
                // The header indicator is ended on every path, including empty results, so the
                // pull spinner always stops.
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        mAbTask.execute(item);
    }
    
    public List<MemberGroup> getApList(int nowPage) {
    	// The page number is passed with a fixed page size of 10.
    	return web.getMemberGroupList(nowPage, 10);
    }
    
    /**
     * 加载更多操作
     */
    public void loadMoreTask(){
        // Advanced before the fetch so getList asks for the next page; after a refresh, the first
        // footer load requests page 2.
        currentPage++;
    	AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public void update(List<?> paramList) {
                List<MemberGroup> newList = null;
                newList =(List<MemberGroup>) paramList;
                // A null or empty page leaves list unchanged and only shows the no-more-results
                // toast.
                if(newList!=null&&newList.size()>0){
                    list.addAll(newList);
                    simpleAdapter.notifyDataSetChanged();
                    newList.clear();
                }else{
                	AbToastUtil.showToast(MemberGroupListActivity.this, "没有更多企业家组织了");
                }
                // The footer indicator is ended on both branches, so a failed or empty load still
                // stops the spinner.
                mAbPullToRefreshView.onFooterLoadFinish();
            }
            @Override
            public List<?> getList() {
                List<MemberGroup> newList = null;
                try {
                    newList = getApList(currentPage);
                } catch (Exception e) {
                    // Rolling back keeps a retry on the same page: if fetching page 3 throws,
                    // currentPage returns to 2 and the next footer load asks for page 3 again.
                    currentPage--;
                    AbToastUtil.showToastInThread(MemberGroupListActivity.this,e.getStackTrace().toString());
                }
                return newList;
            }
        });
        mAbTask.execute(item);
    }
}
