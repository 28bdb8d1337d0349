/*
 * Shows the logged-in member's own published activities as a paged list, with pull-to-refresh,
 * pull-up loading of further pages, swipe-to-delete and tap-to-open-detail. Every fetch is built
 * the same way: getList fetches the data and returns it, and update applies the result to the
 * shared list and adapter. refreshTask restarts at page 1 and replaces the list contents.
 * loadMoreTask appends the next page. del posts an id to the server and calls refreshTask when the
 * server reports success. initData must run before the first refreshTask, because the update
 * callbacks use list and simpleAdapter.
 */
package com.zalvirix.hd;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorsavex.gjdw.adater.HdListAdapter;
import com.lorsavex.gjdw.bean.Activity;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.common.L;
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

public class MyPublishHdListActivity extends BaseActivity {

	private MyApplication application;
	HttpUtils mHttpUtils;
	/**
	 * The single backing list handed to the adapter in initData; refresh and load-more change it
	 * in place and then notify the adapter, so it must not be reassigned.
	 */
	private ArrayList<Activity> list;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private SwipeMenuListView mListView = null;
	/**
	 * 1-based page index shared by both loaders: refresh resets it to 1, and load-more moves it
	 * forward before fetching.
	 */
	private int currentPage = 1;
	private AbImageLoader mAbImageLoader = null;
	TextView nodate_text;
	NetworkWeb web;
	HdListAdapter simpleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.push_to_refresh_hd_list);
		mAbTitleBar.setVisibility(View.VISIBLE);
		mAbTitleBar.setTitleText("我发布的活动");
		application = MyApplication.getInstance();
		mHttpUtils = MyApplication.getInstance().getHttpUtils();

		// 获取ImageLoader的实例
		mAbImageLoader = AbImageLoader.newInstance(this);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
		mAbImageLoader.setErrorImage(R.drawable.image_error);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
		mAbPullToRefreshView = (AbPullToRefreshView) this
				.findViewById(R.id.mPullRefreshView);
		nodate_text = (TextView) findViewById(R.id.nodate_text);
		web = NetworkWeb.newInstance(this);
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

		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));

		// initData must come first, since the update callbacks of refreshTask dereference list and
		// simpleAdapter.
		initData();
		// 开始第一次下载
		refreshTask();
	}

	// 刷新
	public void refreshTask() {
		currentPage = 1;
		AbTask mAbTask = new AbTask();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			List<Activity> apList;

			@Override
			public List<?> getList() {
				try {
					// Any exception makes getList return null, which update handles like an empty
					// page by showing the no-data text.
					apList = getApList(currentPage);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return apList;
			}

			@Override
			public void update(List<?> doBackground) {
				AbLogUtil.d(MyPublishHdListActivity.this.getClass(), "返回", true);
				List<Activity> newList = (List<Activity>) doBackground;

				// The list is emptied before the result is checked, so a failed or empty refresh
				// leaves no stale rows on screen.
				list.clear();
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					nodate_text.setVisibility(View.GONE);
					// addAll has already copied the elements into list, so clearing the returned
					// list does not remove rows from the adapter.
					newList.clear();
				} else {
					nodate_text.setVisibility(View.VISIBLE);
				}

				simpleAdapter.notifyDataSetChanged();

				// The header spinner is stopped whether the refresh found data or not.
				mAbPullToRefreshView.onHeaderRefreshFinish();

			}

		});

		// 执行任务
		mAbTask.execute(item);

	}

	// 加载更多
	public void loadMoreTask() {
		// The page number is advanced before the fetch. getList rolls it back if the fetch fails,
		// so the same page is requested on the next pull.
		currentPage++;
		AbTask mAbTask = new AbTask();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			private List<Activity> newList;

			@Override
			public void update(List<?> arg0) {
				newList = (List<Activity>) arg0;
				// Example: with currentPage at 2, a pull moves it to 3; if getApList returns null,
				// getList sets it back to 2 and this branch shows the no-more-data toast, leaving
				// the list unchanged.
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					simpleAdapter.notifyDataSetChanged();
					newList.clear();
				} else {
					AbToastUtil.showToastInThread(
							MyPublishHdListActivity.this, "没有更多数据了！");
				}
				// The footer spinner is stopped on both branches.
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public List<?> getList() {
				try {
					newList = getApList(currentPage);
					if (newList == null) {
						currentPage--;
					}
				} catch (Exception e) {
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

	/**
	 * Requests one page of 10 rows for the member id held by the application, so
	 * application.member must be set before any load.
	 */
	public List<Activity> getApList(int nowPage) {
		return web.getMyPubHdList(nowPage, 10, application.member.getId());
	}

	int delIdx;

	/**
	 * 初始化控件.
	 */
	private void initData() {

		mListView = (SwipeMenuListView) findViewById(R.id.mListView);
		list = new ArrayList<Activity>();

		simpleAdapter = new HdListAdapter(MyPublishHdListActivity.this, list);
		
		// 视图绑定
		mListView.setAdapter(simpleAdapter);
		// The creator gives each row exactly one menu item, which is why the click handler below
		// only acts on index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						MyPublishHdListActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(24);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// set item width
				deleteItem.setWidth(dp2px(90));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// position indexes list directly, relying on the adapter showing list in
						// the same order.
						Activity item = list.get(position);
						delIdx = position;
						switch (index) {
						case 0:
							del(item.getID());
							break;
						}
						// false : close the menu; true : not close the menu
						return false;
					}
				});

		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		// 点击事件
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent it = new Intent();
						it.setClass(MyPublishHdListActivity.this,
								HdDetailActivity.class);
						// The detail screen receives the activity's id and publisher as extras.
						it.putExtra("id", list.get(position).getID());
						it.putExtra("publisher", list.get(position)
								.getPublisher());
						startActivity(it);
					}
				});
	}

	/**
	 * Converts density-independent pixels to pixels for this screen; for example, 90 dp at density
	 * 2.0 gives 180 px, and the cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void del(final String id) {
		AbTask mAbTask = new AbTask();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				String url;
				List<PraiseResult> returnList;
				try {
					// The delete URL is the stored base URL followed by an endpoint held as a
					// string resource, and the id travels as a query-string parameter on a POST.
					url = mPreferenceDao.readBaseUrl()
							+ getString(R.string.delActivityById);
					L.d("登陆服务器:" + url);
					returnList = new ArrayList<PraiseResult>();
					try {
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("id", id);

						ResponseStream rs = mHttpUtils.sendSync(
								HttpRequest.HttpMethod.POST, url, params);
						String jsonString = rs.readString();

						L.d("YdyxContent:" + jsonString);

						Gson gson = new Gson();
						Type type = new TypeToken<PraiseResult>() {
						}.getType();

						PraiseResult returnResult = gson
								.fromJson(jsonString, type);

						// The single result object is wrapped in a one-element list to fit the
						// list-based task callback.
						returnList.add(returnResult);
					} catch (Exception e) {
						// A failed request or parse returns null, so update shows the generic
						// delete-failed toast.
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return returnList;
			}

			@Override
			public void update(List<?> doBackground) {
				// 移除Loading
				AbDialogUtil.removeDialog(MyPublishHdListActivity.this);

				if (doBackground != null && doBackground.size() > 0) {
					PraiseResult returnResult = (PraiseResult) doBackground
							.get(0);
					// When the server reports failure, its own message is shown.
					if (!returnResult.getSuccess()) {
						// 删除失败
						AbToastUtil.showToast(MyPublishHdListActivity.this,
								returnResult.getMessage());
					} else {
						// On success the whole list is reloaded from page 1 rather than the row
						// being removed locally.
						refreshTask();
					}
				} else {
					// 删除失败
					AbToastUtil.showToast(MyPublishHdListActivity.this, "删除失败！");
				}

			}

		});

		// 执行任务
		mAbTask.execute(item);

	}

}
