/*
 * Shows a pull-to-refresh list of the people signed up for the activity whose id arrives as the
 * intent extra "id". refreshTask reloads page 1 and replaces the list, and loadMoreTask appends
 * the next page. Both run getAllList on an AbTask background thread, then change the shared list
 * in update() and notify the adapter. getAllList posts page, pagesize and aid, parses the JSON
 * with Gson and returns the rows on success, or null otherwise. currentPage is shared by both
 * tasks and decides which page the next request asks for.
 */
package com.zalvirix.hd;

import android.os.Bundle;
import android.widget.ListView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.lorsavex.gjdw.adater.JoinAllListAdapter;
import com.lorsavex.gjdw.bean.JoinPeopleResult;
import com.lorsavex.gjdw.bean.JoinPerple;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;
import com.zalvirix.web.NetworkWeb;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JoinAllActivity extends BaseActivity {
	// 下拉列表
	private AbPullToRefreshView mAbPullToRefreshView = null;
	// 列表
	private ListView mListView = null;
	// 列表元素集合
	private ArrayList<JoinPerple> list;
	
	/**
	 * Wraps the same list instance that update() clears and fills, so notifyDataSetChanged is
	 * enough to redraw.
	 */
	JoinAllListAdapter simpleAdapter;
	// 当前页
	private int currentPage = 1;
	HttpUtils mHttpUtils;
	PreferenceDao mPreferenceDao;
	NetworkWeb web;
	String url;
	private MyApplication application;
	/**
	 * Activity id from the intent, sent as the aid parameter on every page request.
	 */
	private String m_Aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 标题
		setAbContentView(R.layout.item_noticelist);
		mAbTitleBar.setTitleText("已报名人员");
		
		m_Aid = getIntent().getStringExtra("id");
		application = (MyApplication) abApplication;
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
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

		// 获取Url
		url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.mobile_showNewsByMobile);

		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// 使用自定义的Adapter
		list = new ArrayList<JoinPerple>();
		// The adapter must be built on the list field itself; replacing that field later would
		// detach it from the view.
		simpleAdapter= new JoinAllListAdapter(this, list);
		mListView.setAdapter(simpleAdapter);

		// 一进来就主动刷新
		refreshTask();

	}

	/**
	 * 刷新
	 */
	public void refreshTask() {
		// Resetting here, before the task starts, makes getList fetch page 1 and restarts paging
		// for later load-more calls.
		currentPage = 1;
		
		AbTask mAbTask = new AbTask();
		final AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 在这里添加网络处理
				// 执行好接口方法取到数据源之后,会自动回调接口的update()

				List<JoinPerple> newList = null;
				 

				try {
					// getAllList catches its own errors and returns null, so a failed fetch
					// reaches update() as null.
					newList = getAllList(currentPage);
						
					 

				} catch (Exception e) {
					 
					e.printStackTrace();
				}

				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				AbLogUtil.d(JoinAllActivity.this.getClass(), "返回", true);

				// 需要类型转换一下
				List<JoinPerple> newList = (List<JoinPerple>) paramList;
				// The list is always cleared first, so a null or empty page 1 leaves an empty list
				// rather than stale rows.
				list.clear();
				if(newList!=null && newList.size() >0){
					  
					list.addAll(newList);
					// addAll has already copied the references into list, so clearing the returned
					// page list does not affect what is shown.
					newList.clear();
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
				List<JoinPerple> newList = (List<JoinPerple>) paramList;
				// A null or empty page appends nothing, but the footer spinner is still hidden
				// below.
				if(newList!=null && newList.size() >0){
					list.addAll(newList);
					simpleAdapter.notifyDataSetChanged();
					newList.clear();
				}
				//隐藏上拉标签
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public List<?> getList() {
				// 在这里添加网络处理
				// 执行好接口方法取到数据源之后,会自动回调接口的update()
				List<JoinPerple> newList = null;

				try {
					newList = getAllList(currentPage);
					// Example: with 3 pages loaded, the next pull asks for page 4; if that returns
					// null, currentPage goes back to 3, so the next pull asks for 4 again.
					if (newList == null) {
						currentPage--;
					}
				} catch (Exception e) {
					currentPage--;
					newList.clear();
					AbToastUtil.showToastInThread(JoinAllActivity.this,
							e.getStackTrace().toString());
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
	public List<JoinPerple> getAllList(int curPage) {
		// The request URL is built on each call from the stored base URL plus the getAllJoinList
		// string resource.
		String url=mPreferenceDao.readBaseUrl()	+ getString(R.string.getAllJoinList);
		L.d("登陆服务器:" + url);
		try{
			RequestParams params = new RequestParams();
			// Sends the page number as a decimal string with a fixed page size of 10 rows.
			params.addQueryStringParameter("page",  ""+curPage);
			params.addQueryStringParameter("pagesize", "10");
			params.addQueryStringParameter("aid", m_Aid);

			// sendSync blocks until the response arrives, so this method must run on the AbTask
			// background thread, not the UI thread.
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
			String jsonString = rs.readString(); // 返回内容
			L.d("YdyxContent:" + jsonString);
			
			Gson gson=new Gson();
			Type type = new TypeToken<JoinPeopleResult>(){}.getType();
			JoinPeopleResult returnResult=gson.fromJson(jsonString, type);
			// On success, returns the rows of the result. Otherwise it shows the server's message
			// through showToastInThread, since this runs off the UI thread, and falls through to
			// return null.
			if(returnResult.getSuccess())
			{
				return returnResult.getResult().getRows();
			}else
			{
				 AbToastUtil.showToastInThread(this,returnResult.getMessage());
			}
		}catch(Exception e)
		{}
		return null;
	}
}
