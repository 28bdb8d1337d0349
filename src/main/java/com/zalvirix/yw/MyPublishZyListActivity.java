/*
 * Shows a paged list of the items the signed-in member has published, either resources or requests
 * depending on the "type" extra, with pull-down refresh, pull-up paging, swipe-to-delete and
 * tap-to-open detail. refreshTask and loadMoreTask both fetch pages of ten through getApList
 * inside an AbTask. Their update callbacks then merge the result into the shared list that backs
 * simpleAdapter. currentPage is the shared paging state: refresh resets it to 1 and load-more
 * advances it. A successful delete reruns refreshTask, so the whole list reloads from page 1.
 */
package com.zalvirix.yw;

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
import com.lorsavex.gjdw.adater.YiwuListAdapter;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.bean.Resource;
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

public class MyPublishZyListActivity extends BaseActivity {

	private AbPullToRefreshView mAbPullToRefreshView = null;
	
	private SwipeMenuListView mListView = null;
	
	/**
	 * One-based number of the last page requested; getList reads it when the task runs, so it must
	 * be set before execute.
	 */
	private int currentPage = 1;

	private AbImageLoader mAbImageLoader = null;
	
	/**
	 * Backing list shared with simpleAdapter; it is changed only in the update callbacks, and the
	 * click handlers index it by row position.
	 */
	private ArrayList<Resource> list;
	
	//最新的数据列表
	YiwuListAdapter simpleAdapter;
	
	HttpUtils mHttpUtils;
	
	private MyApplication application;
	
	NetworkWeb web;
	
	/**显示无数据TextView*/
	TextView nodate_text;
	
	/**
	 * Value of the "type" extra: "1" selects the resources title, any other value selects the
	 * requests title, and it is also sent to getMyYwList as the list filter.
	 */
	String m_Type;
	
	/**
	 * Position of the row whose swipe menu was last tapped.
	 */
	int delIdx;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置标题布局
		setAbContentView(R.layout.push_to_refresh_hd_list);
		mAbTitleBar.setVisibility(View.VISIBLE);
		
		Bundle bd = getIntent().getExtras();
		// The launching Intent must carry extras with a "type" string, because getExtras and
		// equals are called on the results without a null check.
		m_Type = bd.getString("type");
		if(m_Type.equals("1")){
			mAbTitleBar.setTitleText("我发布的资源");
		}else{
			mAbTitleBar.setTitleText("我发布的需求");
		}
		
		
		application=MyApplication.getInstance();
		mHttpUtils=MyApplication.getInstance().getHttpUtils();

		//图片加载工具类
		mAbImageLoader = AbImageLoader.newInstance(this);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
		mAbImageLoader.setErrorImage(R.drawable.image_error);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		nodate_text = (TextView)findViewById(R.id.nodate_text);
		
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
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// initData has to run first because refreshTask's update writes into list and
		// simpleAdapter, which initData creates.
		initData();
		refreshTask();
	}
		
	/***
	 * 刷新任务
	 */
	public void refreshTask(){
		// Reset before the task is built so that getList fetches page 1.
		currentPage = 1;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			
			@Override
			public List<?> getList() {
				List<Resource> apList = null;
				try {
					// A thrown exception is only printed, so a failed fetch reaches update as null
					// and is handled like an empty result.
					apList = getApList(currentPage);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return apList;
			}
			
			@Override
			public void update(List<?> paramList) {
				AbLogUtil.d(MyPublishZyListActivity.this.getClass(), "返回",true);
				List<Resource> newList = (List<Resource>)paramList;
				// Cleared before the check, so a failed or empty refresh leaves the list empty and
				// shows nodate_text instead of stale rows.
				list.clear();
				if(newList!=null&&newList.size()>0){
					list.addAll(newList);
					nodate_text.setVisibility(View.GONE);
					// The items are already copied into list, so clearing the returned list does
					// not affect what the adapter shows.
					newList.clear();
				}else{
					nodate_text.setVisibility(View.VISIBLE);
				}
				simpleAdapter.notifyDataSetChanged();
				// Called on both branches so the header spinner always stops.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}
	
	/***
	 * 加载更多任务
	 */
	public void loadMoreTask(){
		// The page is advanced before fetching. It is rolled back when getApList fails (returns
		// null or throws), so the next load asks for the same page again.
		currentPage++;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				List<Resource> newList = null;
				try {
					newList = getApList(currentPage);
					if (newList == null) {
						currentPage--;
					}
				} catch (Exception e) {
					currentPage--;
				}
				return newList;
			}
			
			@Override
			public void update(List<?> paramList) {
				List<Resource> newList = (List<Resource>)paramList;
				// An empty but non-null page only shows the toast and does not roll currentPage
				// back; for example, if page 3 comes back empty, the next pull asks for page 4.
				if(newList!=null&&newList.size()>0){
					list.addAll(newList);
					simpleAdapter.notifyDataSetChanged();
					newList.clear();
				}else{
					AbToastUtil.showToastInThread(MyPublishZyListActivity.this,
							"没有更多数据了！");
				}
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(item);
	}
	
	/***
	 * 获取列表数据
	 * @return
	 */
	public List<Resource> getApList(int nowPage){	
		// The page size is fixed at 10 and the member id comes from application.member, which must
		// be set before this list opens.
		return web.getMyYwList(nowPage, 10, m_Type,application.member.getId());
	}
	
	private void initData(){
		mListView = (SwipeMenuListView) findViewById(R.id.mListView);
		list = new ArrayList<Resource>();
		simpleAdapter = new YiwuListAdapter(this,list);
		mListView.setAdapter(simpleAdapter);
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(MyPublishZyListActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(24);
				deleteItem.setTitleColor(Color.WHITE);
				// The width is given in dp and converted to pixels; at density 2.0, 90 dp becomes
				// 180 px.
				deleteItem.setWidth(dp2px(90));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		// listener for menu item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Rows are looked up by adapter position in list, which relies on list matching
				// the adapter contents exactly.
				Resource resource = list.get(position);
				delIdx = position;
				switch (index) {
				// Index 0 is the only item the creator adds, the delete button.
				case 0:
					// delete
					del(resource.getID());					
					break;					
				}
				return false;
			}
		});
		// set SwipeListener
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
	  					
		//设置item监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent it = new Intent();
						it.setClass(MyPublishZyListActivity.this,
								YwDetailActivity.class);
						// YwDetailActivity receives the row's id and head image as extras.
						it.putExtra("id", list.get(position).getID());
						it.putExtra("headimg", list.get(position).getHeadImg());
						startActivity(it);
			}
		});
	}
	
	private int dp2px(int dp) {
        // applyDimension returns a float and the cast truncates it; 90 dp at density 1.5 gives 135
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
	
	/**删除*/
	private void del(final String id){
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {			
			@Override
			public List<?> getList() {
				String myUrl = "";
				List<PraiseResult> list = new ArrayList<PraiseResult>();
				try {
					// The endpoint is the stored base URL followed by the delResourceById string
					// resource.
					myUrl = mPreferenceDao.readBaseUrl()+getString(R.string.delResourceById);
					L.d("登陆服务器:"+myUrl);
					list =new ArrayList<PraiseResult>();
					PraiseResult returnResult;
				
					RequestParams params = new RequestParams();
				
					// The id travels as a query-string parameter even though the request is a
					// POST.
					params.addQueryStringParameter("id", id);
					ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, myUrl, params);
					String jsonString = rs.readString();
					L.d("YdyxContent:"+jsonString);
					Gson gson =new Gson();
					Type type = new TypeToken<PraiseResult>(){}.getType();
					returnResult =  gson.fromJson(jsonString, type);
					// The single result is wrapped in a list because AbTaskListListener passes
					// results only as a List.
					list.add(returnResult);					
				} catch (Exception e) {
				   e.printStackTrace();
				   // Any failure, whether network or JSON, becomes null so that update shows the
				   // generic failure toast.
				   list = null;
				}
				return list;
			}			
			@Override
			public void update(List<?> paramList) {
				// 关闭模态对话框
				AbDialogUtil.removeDialog(MyPublishZyListActivity.this);
				if(paramList!=null&&paramList.size()>0){
					PraiseResult returnResult = (PraiseResult)paramList.get(0);
					// If the server reports failure, its own result text is shown. On success the
					// whole list is refetched from page 1 rather than the row being removed
					// locally.
					if(!returnResult.getSuccess()){
						AbToastUtil.showToast(MyPublishZyListActivity.this,returnResult.getResult());
					}else{
						refreshTask();
					}
				}else{
					AbToastUtil.showToast(MyPublishZyListActivity.this,"删除失败！");
				}
			}
		});
		mAbTask.execute(item);
	}
	
}
