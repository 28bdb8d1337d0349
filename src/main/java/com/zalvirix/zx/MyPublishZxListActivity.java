/*
 * Shows the signed-in member's published information items in a pull-to-refresh list, with
 * swipe-to-delete and tap-to-open. Pulling the header reloads page 1 and replaces the list
 * contents. Pulling the footer fetches the next page of 10 and appends it. Both kinds of task
 * share currentPage and the single list that backs the adapter. A delete posts the item id to the
 * server and, on success, reloads from page 1. Tapping a row opens ZxDetailActivity with that
 * row's id and publisher.
 */
package com.zalvirix.zx;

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
import com.lorsavex.gjdw.adater.ZiXunListAdapter;
import com.lorsavex.gjdw.bean.Information;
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
import java.util.Collection;
import java.util.List;

public class MyPublishZxListActivity extends BaseActivity{

	private AbPullToRefreshView mAbPullToRefreshView = null;
	private SwipeMenuListView mListView = null;
	/**
	 * The same instance is handed to the adapter in initData, so it is only changed in place with
	 * clear and addAll; assigning a new list would leave the adapter showing the old one.
	 */
	private ArrayList<Information> list;
	/**
	 * 1-based page index: refreshTask resets it to 1, and loadMoreTask raises it before fetching
	 * and lowers it again if the fetch throws.
	 */
	private int currentPage = 1;
	private AbImageLoader mAbImageLoader = null;
	NetworkWeb web;
	HttpUtils mHttpUtils;
	ZiXunListAdapter simpleAdapter;
	private MyApplication application;
	TextView nodate_text;
	/**
	 * Holds the row position of the most recent swipe-menu tap.
	 */
	int delIdx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.push_to_refresh_hd_list);
		mAbTitleBar.setVisibility(View.VISIBLE);
		mAbTitleBar.setTitleText("我发布的资讯");
		application = MyApplication.getInstance();
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mAbImageLoader = AbImageLoader.newInstance(this);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
		mAbImageLoader.setErrorImage(R.drawable.image_error);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
		mAbPullToRefreshView = (AbPullToRefreshView) this
				.findViewById(R.id.mPullRefreshView);
		nodate_text=(TextView) findViewById(R.id.nodate_text);
		web=NetworkWeb.newInstance(this);

		// 刷新监听
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						refreshTask();
					}
				});
		// 加载监听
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

		// initData must run first because the update callbacks of refreshTask touch list and
		// simpleAdapter, which are null until initData creates them.
		initData();
		refreshTask();
	}
	/**
	 * AbTask calls getList to fetch page 1 and passes its result to update, which replaces the
	 * list contents, shows or hides the no-data text and ends the header spinner.
	 */
	public void refreshTask() {
		// 设置当前页
		currentPage = 1;

		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {

			@Override
			public List getList() {
				// 在后台准备刷新的数据
				List<Information> apList = null;
				// A thrown exception leaves apList null, so update treats it the same as an empty
				// page.
				try {
					apList =  getApList(currentPage);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return apList;
			}

			@Override
		    public void update(List<?> newList) {
				AbLogUtil.d(
						MyPublishZxListActivity.this.getClass(),
	        			"返回", true);
				// 更新UI显示
				list.clear();
				// A null or empty result leaves the list cleared and shows the no-data text.
				if(newList!=null&&newList.size()>0){
					list.addAll((Collection<? extends Information>) newList);
					nodate_text.setVisibility(View.GONE);
					// addAll has already copied the references into list, so clearing the returned
					// list does not empty the displayed one.
					newList.clear();
				}else{
					nodate_text.setVisibility(View.VISIBLE);
				}

				simpleAdapter.notifyDataSetChanged();
				// 发送结束消息
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

        });
        mAbTask.execute(item);

	}
	/**
	 * For example, with currentPage 2 it becomes 3 and page 3 is requested; if that throws,
	 * getList sets it back to 2, so the next footer pull asks for page 3 again.
	 */
	public void loadMoreTask() {

		//当前页增加
		currentPage++;

		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@SuppressWarnings("unchecked")
			public void update(List<?> newList) {
				// An empty or null page appends nothing and shows the no-more-data toast instead.
				if(null !=newList && newList.size()>0){
					// 更新
					list.addAll((Collection<? extends Information>) newList);
					simpleAdapter.notifyDataSetChanged();
					newList.clear();
				}else{
					AbToastUtil.showToastInThread(
							MyPublishZxListActivity.this, "没有更多数据了！");
				}
				// 发送加载完成的消息
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			@Override
			public List<?> getList() {
				List<Information> newList = null;
				try {
					newList =  getApList(
							currentPage);
				} catch (Exception e) {
					//如果出错  页码-1
					currentPage--;
				}
				return newList;
			}
        });
        mAbTask.execute(item);

	}

	/**
	 * Requests a fixed page size of 10 for the member in application.member, which must be set;
	 * exceptions propagate to the calling task's getList.
	 */
	public List<Information> getApList(int nowPage) {
		return web.getMyZxList(nowPage, 10, application.member.getId());
	}

	private void initData() {
		mListView = (SwipeMenuListView) findViewById(R.id.mListView);
		list = new ArrayList<Information>();
		simpleAdapter = new ZiXunListAdapter(this, list);
		mListView.setAdapter(simpleAdapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						MyPublishZxListActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(24);
				deleteItem.setTitleColor(Color.WHITE);
				// 90dp is turned into pixels by dp2px so the button keeps the same physical width
				// on every screen density.
				deleteItem.setWidth(dp2px(90));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		// listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// position indexes list directly because the adapter was built on this same list.
				Information info = list.get(position);
				MyPublishZxListActivity.this.delIdx=position;
				// The creator adds exactly one item, delete, at index 0, so any other index does
				// nothing.
				switch (index) {
					case 0:
						del(info.getID());
						break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
		// 点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent it=new Intent();
				it.setClass(MyPublishZxListActivity.this, ZxDetailActivity.class);
				// Both extras are read from the tapped row, using the keys id and publisher.
				it.putExtra("id", list.get(position).getID());
				it.putExtra("publisher", list.get(position).getPublisher());
				startActivity(it);
			}
		});
	}

	/**
	 * applyDimension multiplies by the display density and the cast truncates; for example, 90dp
	 * at density 1.5 gives 135px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	//删除资讯
	private void del(String id) {
		// getList posts the id and parses the reply as a PraiseResult; update then shows the
		// server's message on refusal, or calls refreshTask on success, which also resets
		// currentPage to 1.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List getList() {
				List<PraiseResult> list = null;
				String url;
				try {
					// The endpoint is the base URL stored in preferences followed by the
					// delInfoById string resource.
					url = mPreferenceDao.readBaseUrl()
							+ getString(R.string.delInfoById);
					L.d("登陆服务器:"+url);

					// The reply is wrapped in a one-element list so update can tell a network or
					// parse failure (null or empty list) from a server refusal (success false).
					list = new ArrayList<PraiseResult>();
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("id", id);
					ResponseStream rs = mHttpUtils.sendSync(
							HttpRequest.HttpMethod.POST, url,params);
					String jsonString = rs.readString();
					L.d("YdyxContent:" + jsonString);
					Gson gson = new Gson();
					Type type = new TypeToken<PraiseResult>() {
					}.getType();
					PraiseResult returnResult = gson.fromJson(jsonString, type);
					if (returnResult != null) {
						list.add(returnResult);
					}
				} catch (Exception e) {
					// Any network, read or parse exception turns into a null result, which update
					// reports as a failed delete.
					list = null;
				}
				return list;
			}

			@Override
			public void update(List<?> items) {
				AbDialogUtil.removeDialog(MyPublishZxListActivity.this);
				if (items != null && items.size() > 0) {
					PraiseResult returnResult = (PraiseResult) items.get(0);
					// A refusal shows the server's message text and leaves the list as it is.
					if (!returnResult.getSuccess()) {
						AbToastUtil.showToast(MyPublishZxListActivity.this, returnResult.getMessage());
					} else {
						MyPublishZxListActivity.this.refreshTask();
					}
				} else {
					AbToastUtil.showToast(MyPublishZxListActivity.this, "删除失败！");
				}
			}
		});
		mAbTask.execute(item);
	}

}
