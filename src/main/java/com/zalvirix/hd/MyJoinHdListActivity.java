/*
 * Lists the activities the logged-in member has signed up for, in a pull-to-refresh swipe-menu
 * list; tapping a row opens HdDetailActivity with that row's id and publisher. onCreate wires the
 * refresh and load-more listeners, initData builds the list and adapter, and then refreshTask
 * loads page 1. Pages of 10 come from NetworkWeb.getMyJoinHdList for the member's id. A refresh
 * replaces the list and shows or hides the no-data text, while load-more appends rows or shows a
 * toast when nothing more arrives.
 */
package com.zalvirix.hd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorsavex.gjdw.adater.HdListAdapter;
import com.lorsavex.gjdw.bean.Activity;
import com.lorsavex.gjdw.global.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;
import com.zalvirix.web.NetworkWeb;

import java.util.ArrayList;
import java.util.List;

public class MyJoinHdListActivity extends BaseActivity {
	// 下拉列表
	private AbPullToRefreshView mAbPullToRefreshView = null;
	// 列表
	private SwipeMenuListView mListView = null;
	// 列表元素集合
	private ArrayList<Activity> list;
	/**
	 * Adapter over the list field; update() changes that list and then calls notifyDataSetChanged.
	 */
	HdListAdapter simpleAdapter;
	
	// 当前页
	private int currentPage = 1;
	HttpUtils mHttpUtils;
	int delIdx;
	/**
	 * Becomes visible when a refresh returns nothing and is hidden when it returns rows.
	 */
	TextView  nodate_text;
	NetworkWeb	web ;
	private MyApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 标题
		setAbContentView(R.layout.push_to_refresh_hd_list);
		mAbTitleBar.setVisibility(View.VISIBLE);
		mAbTitleBar.setTitleText("我报名的活动");
		
			application =MyApplication.getInstance();
			mHttpUtils = MyApplication.getInstance().getHttpUtils();

			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
			nodate_text=(TextView)findViewById(R.id.nodate_text);
			
		// Created before the first refreshTask, because getApList calls it from the background
		// task.
		web = NetworkWeb.newInstance(this);

		// 设置监听器
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						refreshTask();
					}
				});
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						loadMoreTask();
					}
				});
		
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// initData creates list and simpleAdapter, which update() uses, so it has to run before
		// the first refreshTask.
		initData();
		// 一进来就主动刷新
		refreshTask();

	}

	/**
	 * 刷新
	 */
	public void refreshTask() {
		currentPage = 1;
		
		AbTask mAbTask = new AbTask();
		final AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 在这里添加网络处理
				// 执行好接口方法取到数据源之后,会自动回调接口的update()

				List<Activity> apList = null;

				try {
					// If getApList throws, apList stays null and update() shows the no-data text
					// with an empty list.
					apList= getApList(currentPage);
		    		
				} catch (Exception e) {
					e.printStackTrace();
				}

				return apList;
			}

			@Override
			public void update(List<?> paramList) {
				AbLogUtil.d(MyJoinHdListActivity.this.getClass(), "返回", true);

				// 需要类型转换一下
				List<Activity> newList = (List<Activity>) paramList;
				list.clear();
				// A null or empty first page clears the list and shows nodate_text in the else
				// branch.
				if(newList!=null && newList.size() >0){
					  
					list.addAll(newList);
					nodate_text.setVisibility(View.GONE);
					newList.clear();
				}
				else
				{
					nodate_text.setVisibility(View.VISIBLE);
				}
				simpleAdapter.notifyDataSetChanged();
				
				
				//隐藏下拉标签
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

		});

		mAbTask.execute(item);
	}

	/**
	 * 加载下一页
	 */
	public void loadMoreTask() {
		// The page number is advanced before the request. getList steps it back when the page fails.
		currentPage++;
		AbTask mAbTask = new AbTask();
		final AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> paramList) {
				// 需要类型转换一下
				List<Activity> newList = (List<Activity>) paramList;
				if(newList!=null && newList.size() >0){
					list.addAll(newList);
					simpleAdapter.notifyDataSetChanged();
					newList.clear();
				}else
				{
					// An empty page does not step currentPage back here.
					AbToastUtil.showToastInThread(MyJoinHdListActivity.this, "没有更多数据了！");
				}
				//隐藏上拉标签
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public List<?> getList() {
				// 在这里添加网络处理
				// 执行好接口方法取到数据源之后,会自动回调接口的update()
				List<Activity> newList = null;

				try {
					newList = getApList(currentPage);
					// Example: after page 2 loads, a pull asks for page 3; a null result sets
					// currentPage back to 2, so the next pull asks for page 3 again.
					if (newList == null) {
						currentPage--;
					}
				} catch (Exception e) {
					currentPage--;
					// The guard skips clearing when no list came back.
					if (newList != null) {
						newList.clear();
					}
				}
				return newList;
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * 获取分页列表数据接口
	 * 
	 * @param curPage
	 *            当前页
	 * @return list 列表
	 */
	public List<Activity> getApList(int curPage) {
		// Always asks for 10 rows per page for the current member, so application.member must be
		// set before this screen opens.
		return web.getMyJoinHdList(curPage, 10, application.member.getId());
	}


	
	private void initData() {
		mListView = (SwipeMenuListView) findViewById(R.id.mListView);

		// 使用自定义的ListItemAdapter
		list = new ArrayList<Activity>();
		simpleAdapter= new HdListAdapter(this, list);
		mListView.setAdapter(simpleAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 点击
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent it = new Intent();
				it.setClass(MyJoinHdListActivity.this, HdDetailActivity.class);
				// position indexes list directly, which matches the rows because the adapter shows
				// that same list.
				it.putExtra("id", list.get(position).getID());
				it.putExtra("publisher", list.get(position).getPublisher());
				startActivity(it);
			}

		});
	}
}
