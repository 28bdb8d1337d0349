/*
 * System push-message list with pull-down refresh and pull-up paging. refreshTask resets
 * currentPage to 1 and replaces the list contents, and loadMoreTask increments currentPage and
 * appends. Both fetch through getAllList on an AbTask worker, then change the shared list on the
 * update callback. getAllList POSTs the page number, a page size of 10 and the member id, and
 * returns the rows of a successful reply. For an error reply it shows a toast and returns null,
 * and any request or parse failure is rethrown as a RuntimeException. currentPage is the paging
 * state shared by both tasks and by the worker that reads it.
 */
package com.zalvirix.setting;

import android.os.Bundle;
import android.widget.ListView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.lorsavex.gjdw.adater.SysInfoAdapter;
import com.lorsavex.gjdw.bean.SysInfo;
import com.lorsavex.gjdw.bean.SysInfoListResult;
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

/**
 * 系统推送消息
 */
public class SysInfoActivity extends BaseActivity {
    private MyApplication application;
    NetworkWeb web;
    HttpUtils mHttpUtils;
    SysInfoAdapter simpleAdapter;
    PreferenceDao mPreferenceDao;
    String url;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;
    private List<SysInfo> list;
    /**
     * One-based page counter. It is read on the worker thread inside getList, after the task that
     * changed it has been started.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.item_noticelist);
        mAbTitleBar.setTitleText("系统消息");
        application = (MyApplication)abApplication;
        mHttpUtils = MyApplication.getInstance().getHttpUtils();
        mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mListView = (ListView) findViewById(R.id.mListView);
        //设置监听器(这里实现了上拉更新和下拉刷新)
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
        url = mPreferenceDao.readBaseUrl()+getString(R.string.mobile_showNewsByMobile);
        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        // This one list instance is handed to the adapter, and both tasks change it in place, so
        // the adapter always sees the current rows after notifyDataSetChanged.
        list = new ArrayList<SysInfo>();
        simpleAdapter = new SysInfoAdapter(this, list);
        mListView.setAdapter(simpleAdapter);
        // The first page loads as soon as the screen opens.
        refreshTask();
    }


    public void refreshTask() {
        //1.设置当前页为1
        currentPage = 1;
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public List<?> getList() {
                List<SysInfo> newList = null;
                try {
                    // Here a failure from getAllList only prints its stack trace, and null is
                    // passed on to update.
                    newList = getAllList(currentPage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return newList;
            }

            @Override
            public void update(List<?> paramList) {
                AbLogUtil.d(SysInfoActivity.this.getClass(), "返回", true);
                List<SysInfo> newList = (List<SysInfo>) paramList;
                // Old rows are dropped before the fresh first page is added, and the adapter is told
                // either way.
                list.clear();
                if (newList != null && newList.size() > 0) {
                    list.addAll(newList);
                    // addAll copies the element references into list, so clearing newList
                    // afterwards leaves the shown rows intact.
                    newList.clear();
                }
                simpleAdapter.notifyDataSetChanged();
                // The header spinner stops whether or not rows arrived.
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        mAbTask.execute(item);
    }

    public void loadMoreTask() {
        //1.设置当前页
        currentPage++;
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public void update(List<?> paramList) {
                List<SysInfo> newList = (List<SysInfo>) paramList;
                // A null or empty page leaves the list and the adapter untouched.
                if (newList != null && newList.size() > 0) {
                    list.addAll(newList);
                    simpleAdapter.notifyDataSetChanged();
                    newList.clear();
                }
                // The footer spinner stops in every case, including an empty or failed page.
                mAbPullToRefreshView.onFooterLoadFinish();
            }

            @Override
            public List<?> getList() {
                List<SysInfo> newList = null;
                try {
                    newList = getAllList(currentPage);
                } catch (Exception e) {
                    // The counter is rolled back so the next pull-up asks for the same page again.
                    // Example: a failed request for page 3 sets the counter back to 2, and the
                    // retry increments it to 3.
                    currentPage--;
                    if (newList != null) {
                        newList.clear();
                    }
                    // getList runs on the worker thread, so the toast goes through the in-thread
                    // helper.
                    AbToastUtil.showToastInThread(SysInfoActivity.this, e.getMessage());
                }

                return newList;
            }
        });
        mAbTask.execute(item);
    }

    public List<SysInfo> getAllList(int page)
    {
        // The address is built from the stored base URL and a fixed path on every call.
        String url = mPreferenceDao.readBaseUrl() + "/api/my/searchPushList.do";
        L.d("登陆服务器:" + url);
        try
        {
            RequestParams params = new RequestParams();
            // The page is sent as a decimal string, so page 2 is sent as "2". The page size is
            // fixed at 10 per request.
            params.addQueryStringParameter("page", page+"");
            params.addQueryStringParameter("pagesize", "10");
            // This requires application.member to be set. Otherwise the exception is passed on to
            // the caller.
            params.addQueryStringParameter("userId", application.member.getId());

            ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
            String jsonString = rs.readString();
            L.d("YdyxContent:" + jsonString);
            Gson gson = new Gson();
            Type type = new TypeToken<SysInfoListResult>(){}.getType();
            SysInfoListResult returnResult = gson.fromJson(jsonString,type);
            // Gson gives null for an empty body. The resulting NullPointerException here is caught
            // below and rethrown.
            if(returnResult.getSuccess()) {
                return returnResult.getResult().getRows();
            } else {
                // This method is called from the AbTask worker, so the message is shown through
                // the thread-safe toast helper.
                AbToastUtil.showToastInThread(this, returnResult.getMessage());
            }

        }catch(Exception e)
        {
            // Checked and unchecked failures both leave as an unchecked RuntimeException, and each
            // calling task decides how to react.
            throw new RuntimeException(e);
        }
        // Null means an error response; a failed request throws. Callers treat null as no new rows.
        return null;
    }
}
