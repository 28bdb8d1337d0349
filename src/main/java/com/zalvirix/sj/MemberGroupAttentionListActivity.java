/*
 * Shows a paged list of the users who follow one entrepreneur group, identified by the "id" intent
 * extra, and opens a member's detail screen when a row is tapped. Pulling down the header runs
 * refreshTask, which reloads page 1 and replaces every row. Pulling up the footer runs
 * loadMoreTask, which asks for the next page and appends it. Each task fetches through getApList
 * in its getList callback and applies the result in update. Both tasks share currentPage and the
 * list that the adapter wraps. initData must run before any update so that list and simpleAdapter
 * exist, and groupID must be set before the first fetch.
 */
package com.zalvirix.sj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorsavex.gjdw.adater.UserListAdapter;
import com.lorsavex.gjdw.global.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;
import com.zalvirix.web.NetworkWeb;

import java.util.ArrayList;
import java.util.List;

public class MemberGroupAttentionListActivity extends BaseActivity {


	private AbPullToRefreshView mAbPullToRefreshView = null;
	private SwipeMenuListView mListView = null;
	/**
	 * One-based page number that getApList requests. refreshTask sets it back to 1, and
	 * loadMoreTask advances it before fetching.
	 */
	private int currentPage = 1;
	private AbImageLoader mAbImageLoader = null;
    int delIdx;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局内容
		setAbContentView(R.layout.push_to_refresh_hd_list);
		mAbTitleBar.setVisibility(View.VISIBLE);		
		mAbTitleBar.setTitleText("企业家组织关注成员");
		application = MyApplication.getInstance();
		mHttpUtils = MyApplication.getInstance().getHttpUtils();

		mAbImageLoader = AbImageLoader.newInstance(this);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
		mAbImageLoader.setErrorImage(R.drawable.image_error);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		
		nodate_text = (TextView) findViewById(R.id.nodate_text);

        // web must be assigned before refreshTask runs, because getApList calls it.
        web = NetworkWeb.newInstance(this);

		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refreshTask();
			}
		});

		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				loadMoreTask();
			}
		});

		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		//生成列表
		initData();
		// getApList reads groupID, so it is set before refreshTask starts the first fetch.
		groupID = getIntent().getStringExtra("id");
		//获取数据
		refreshTask();
	}
	
	TextView nodate_text;

	/**
	 * 刷新任务.
	 * */
	public void refreshTask(){
		// Resetting to 1 lets a later loadMoreTask continue from page 2.
		currentPage = 1;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {


			@Override
			public List<?> getList() {
				//从后台获取最新数据
				List<UserInfo> apList = null;
				try {
					apList = getApList(currentPage);
				} catch (Exception e) {
					e.printStackTrace();
					return apList;
				}
				return apList;
				
			}

			@SuppressWarnings("unchecked")
			@Override
			public void update(List<?> objects) {
				
				AbLogUtil.d(MemberGroupAttentionListActivity.this.getClass(), "返回",true);
				
				//更新列表
				List<UserInfo> newList = (List<UserInfo>)objects;
				// Clearing first makes a refresh replace the rows instead of appending to them. A
				// null or empty page leaves the list empty and shows nodate_text.
				list.clear();
				if((newList != null)&&(newList.size() > 0)){
					list.addAll(newList);
			    	nodate_text.setVisibility(View.GONE);
			    	// addAll has already copied the references into list, so clearing the returned
			    	// list does not remove any displayed rows.
			    	newList.clear();
			    }else {
			    	nodate_text.setVisibility(View.VISIBLE);
			    }
				
				
				// The adapter holds this same list instance, so this call is enough to redraw the
				// changed rows.
				simpleAdapter.notifyDataSetChanged();
				
		

				mAbPullToRefreshView.onHeaderRefreshFinish();

			}

		});
		mAbTask.execute(item);
	}

	/**
	 * 获取更多任务.
	 * */
	public void loadMoreTask(){
		// Advanced before the fetch because getList reads currentPage. For example, after page 1
		// this requests page 2.
		currentPage++;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void update(List<?> objects) {
				List<UserInfo> newList = (List<UserInfo>)objects;
				if((newList != null)&&(newList.size() > 0)){
					list.addAll(newList);
					simpleAdapter.notifyDataSetChanged();
					newList.clear();
				}else {
					// An empty or null page only shows this toast and leaves the current rows as
					// they are.
					AbToastUtil.showToastInThread(MemberGroupAttentionListActivity.this, "没有更多数据了！");
				}
				// The footer is finished in both branches, so the loading indicator stops whether
				// or not a page arrived.
				mAbPullToRefreshView.onFooterLoadFinish();

			}

			@Override
			public List<?> getList() {
				//从后台获取更多数据

				List<UserInfo> newList = null;
				try {
					newList = getApList(currentPage);
				} catch (Exception e) {
					// Stepped back only when getApList throws, so the next pull asks for the same
					// page again.
					currentPage--;
					if (newList != null) {
						newList.clear();
					}
				}
				return newList;
			}

		});
		mAbTask.execute(item);
	} 
	
	 private MyApplication application;
	
	String groupID;
	HttpUtils  mHttpUtils;
	NetworkWeb web;
	
	/**
	 * Requests one page of 10 users for groupID through NetworkWeb.
	 */
	public  List<UserInfo> getApList(int nowPage){
		return web.getMemberGroupAttenList(
		nowPage,
		10,groupID		
		);
		
	}
	
	
	private ArrayList<UserInfo> list;
	UserListAdapter simpleAdapter;

	/**
	 * 初始化列表.
	 * */
	private void initData() {
		mListView = (SwipeMenuListView)findViewById(R.id.mListView);
        list = new ArrayList<UserInfo>();
		
			// The adapter wraps list itself. The tasks mutate list and then notify the adapter.
			simpleAdapter = new UserListAdapter(this, list);
		
           
			mListView.setAdapter(simpleAdapter);
        
		 


		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// position indexes list directly, because the adapter shows list in the same
				// order.
				String unit_id = list.get(position).getId(); 
				Intent it = new Intent();
				it.setClass(MemberGroupAttentionListActivity.this, MemberDetailActivity.class);
				it.putExtra("id", unit_id);
				startActivity(it);
			}
		});
		
	}

   
}
