/*
 * Shows pending friend requests in a pull-to-refresh list, fetched through NetworkWeb in pages of
 * 10. onCreate and a header pull call refreshTask, which resets currentPage to 1 and replaces the
 * list. A footer pull calls loadMoreTask, which advances currentPage and appends. Both run
 * getApList in an AbTask background step. getApList makes one blocking member lookup per request
 * to fetch the applicant's head image id and stores it in the item's ID field. The UI step updates
 * the shared list, notifies the adapter and stops the matching spinner; tapping a row opens
 * MemberDetailActivity for the applicant.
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
import com.lorsavex.gjdw.adater.FriendApplyListAdapter;
import com.lorsavex.gjdw.bean.FriendApply;
import com.lorsavex.gjdw.bean.UserResult;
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

public class FriendApplyListActivity extends BaseActivity {
	
	private MyApplication application;
	HttpUtils mHttpUtils;
	PreferenceDao mPreferenceDao;
	/**
	 * The backing list shared with the adapter. It is changed only in UI-thread update steps, each
	 * followed by an adapter notification.
	 */
	private ArrayList<FriendApply> list;
	FriendApplyListAdapter simpleAdapter;

	// UI对象
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;
    /**
     * A 1-based page number. Refresh resets it, load-more increments it before the fetch, and a
     * fetch that throws decrements it again.
     */
    private int currentPage = 1;
    
    String url;
    
    NetworkWeb web;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.item_noticelist);
        mAbTitleBar.setTitleText("好友请求");
        
        application = (MyApplication) abApplication;
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
        
        //获取到ListView对象
        mAbPullToRefreshView = (AbPullToRefreshView)this.findViewById(R.id.mPullRefreshView);
        mListView = (ListView)this.findViewById(R.id.mListView);
        //设置监听器
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener(){

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refreshTask();
			}
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener(){

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				loadMoreTask();
			}
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi") 
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent it = new Intent();
				it.setClass(FriendApplyListActivity.this, MemberDetailActivity.class);
				// The applicant's profile, as the avatar opens it (getID() holds the head image id).
				it.putExtra("id", list.get(position).getApplyID());
				startActivity(it);
			}
        });
        web = NetworkWeb.newInstance(this);
        url = mPreferenceDao.readBaseUrl()+getString(R.string.mobile_showNewsByMobile);
        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		// The list must exist before the adapter is built on it and before the first refresh
		// writes into it.
		list = new ArrayList<FriendApply>();
        simpleAdapter = new FriendApplyListAdapter(this, list);
        mListView.setAdapter(simpleAdapter);
        //一开始就自动刷新
    	refreshTask();
    }
	
	public void refreshTask() {
		// Reset on the UI thread before the background step reads it, so a refresh after several
		// load-mores starts again at page 1.
		currentPage = 1;
        AbTask mAbTask = new AbTask();
        final AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            //在后台线程中加载第一页
            @Override
            public List<?> getList() {
                List<FriendApply> newList = null;
                try{
                	// A thrown exception leaves newList null, which update treats as an empty
                	// result.
                	newList = getApList(currentPage);
                }catch(Exception e){
                	e.printStackTrace();
                }
                return newList;
            }
            //收到getList()中返回的值并刷新列表
            @Override
            public void update(List<?> paramList) {
            	AbLogUtil.d(FriendApplyListActivity.this.getClass(), "返回", true);
                List<FriendApply> newList = (List<FriendApply>) paramList;
                // The list is cleared even when the fetch fails or returns nothing, and the adapter
                // is told either way. The header spinner is stopped in every case.
                list.clear();
            	if(newList!=null&&newList.size()>0){
	                list.addAll(newList);
	                newList.clear();
            	}
            	simpleAdapter.notifyDataSetChanged();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        mAbTask.execute(item);
    }
	public List<FriendApply> getApList(int nowPage){
		// Requests pages of size 10. A null or empty result is returned as is, with no head-image
		// lookups.
		List<FriendApply> arr = web.getFriendApplyList(nowPage, 10);
		if(arr!=null&&arr.size()>0){
			// Makes one extra synchronous request per item on the background thread, so a full
			// page of 10 costs 11 round trips.
			for(FriendApply fa:arr){
				String headimg = getUserHeadImg(fa.getApplyID());
				// After this, ID holds the applicant's head image id, or null when the lookup
				// failed; the applicant id stays in ApplyID.
				fa.setID(headimg);
			}
		}
		return arr;
	}
	public String getUserHeadImg(String id){
    	String s = null;
        // Looks up the member by id. s stays null unless the reply parses and reports success.
        String url = mPreferenceDao.readBaseUrl()+getString(R.string.getMemberByID);
        L.d("登陆服务器:"+url);
		try {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("id", id);
            ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,
                    url, params);
            String jsonString = rs.readString();
            L.d("YdyxContent:" + jsonString);
            Gson gson = new Gson();
            Type type = new TypeToken<UserResult>() {
            }.getType();

            UserResult returnResult = gson.fromJson(
                    jsonString, type);
            // A null parse result throws here; the catch then returns null.
            if(returnResult.getSuccess()){
            	s = returnResult.getResult().getHeadImg();
            }
        } catch (Exception e1) {
            return s;
        }
		return s;
    }
	
	public void loadMoreTask() {
		// Incremented on the UI thread, e.g. from 1 to 2, so the background getList fetches page
		// 2.
		currentPage++;
		AbTask mAbTask = new AbTask();
		final AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            //收到getList()中返回的值并追加到列表
            @Override
            public void update(List<?> paramList) {
                List<FriendApply> newList = (List<FriendApply>) paramList;
                // A null or empty page appends nothing and shows the no-more toast. The footer
                // spinner is stopped in every case.
                if(newList!=null&&newList.size()>0){
                	list.addAll(newList);
                	simpleAdapter.notifyDataSetChanged();
                	newList.clear();
                }else{
                	AbToastUtil.showToast(FriendApplyListActivity.this,"没有更多好友请求了");
                }
                mAbPullToRefreshView.onFooterLoadFinish();
            }
            //在后台线程中加载下一页
            @Override
            public List<?> getList() {
                List<FriendApply> newList = null;
                try{
                	newList = getApList(currentPage);
                }catch(Exception e){
                	// Undoes the increment so the next footer pull retries the same page.
                	currentPage--;
                	if(newList!=null){
                		newList.clear();
                	}
                	// This step runs on the background thread, hence the in-thread toast variant.
                	AbToastUtil.showToastInThread(FriendApplyListActivity.this,e.getStackTrace().toString());
                }
                return newList;
            }
        });
        mAbTask.execute(item);
    }
}
