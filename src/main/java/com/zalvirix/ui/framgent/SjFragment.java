/*
 * Builds the social tab: it inflates the shejiao layout, wires each entry row to open its list
 * activity, and keeps a badge of pending friend requests up to date. onCreateContentView sets
 * mActivity, application and web. The click listeners and getApplyNum read these fields later, so
 * getApplyNum depends on the view having been created. onResume calls getApplyNum, which runs an
 * AbTask asking NetworkWeb for the logged-in member's request count. The task then shows or hides
 * applyNum according to that count.
 */
package com.zalvirix.ui.framgent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.example.rongcloud.ConversationListActivity;
import com.lorsavex.gjdw.global.MyApplication;
import com.zalvirix.sj.FriendApplyListActivity;
import com.zalvirix.sj.MayKnowsListActivity;
import com.zalvirix.sj.MemberGroupListActivity;
import com.zalvirix.sj.MemberListActivity;
import com.zalvirix.ui.R;
import com.zalvirix.web.NetworkWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 社交：搜索企业家，进入企业家、企业家组织、好友请求（显示待处理数）、可能认识的人和聊天列表
 */
public class SjFragment extends AbFragment {
	/**
	 * Kept from onCreateContentView so the click listeners can build their Intents from it.
	 */
	private Activity mActivity = null;
	private MyApplication application;
	/**
	 * Created with the activity; getApplyNum fetches the pending-request count through it.
	 */
	NetworkWeb web;
	private View view;
	/**
	 * Badge for pending friend requests; it is visible only while the last fetched count was above
	 * zero.
	 */
	TextView applyNum;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root.
		view = inflater.inflate(R.layout.shejiao, null);
		application = MyApplication.getInstance();
		web = NetworkWeb.newInstance(mActivity);

		applyNum = (TextView) view.findViewById(R.id.sj_apply_num);

		// The search box only opens the member list, whose own search field gets the keyboard.
		OnClickListener searchListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, MemberListActivity.class);
				// The boolean "search" extra is the only thing that sets this launch apart from
				// the plain member-list entry below.
				it.putExtra("search", true);
				startActivity(it);
			}
		};
		// The box and its button share one listener, so either one opens the same searching list.
		view.findViewById(R.id.sj_search).setOnClickListener(searchListener);
		view.findViewById(R.id.sj_search_btn).setOnClickListener(searchListener);

		// The same member list, started without the search extra.
		view.findViewById(R.id.sj_members).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, MemberListActivity.class);
				startActivity(it);
			}
		});
		view.findViewById(R.id.sj_groups).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, MemberGroupListActivity.class);
				startActivity(it);
			}
		});
		view.findViewById(R.id.sj_apply).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, FriendApplyListActivity.class);
				startActivity(it);
			}
		});
		view.findViewById(R.id.sj_mayknows).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, MayKnowsListActivity.class);
				startActivity(it);
			}
		});
		view.findViewById(R.id.sj_conversations).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, ConversationListActivity.class);
				startActivity(it);
			}
		});

		// Loading here only reveals the content; the badge count is fetched separately from
		// onResume.
		setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
			@Override
			public void onLoad() {
				showContentView();
			}
		});
		return view;
	}

	/**
	 * 设置各种默认Drawable与Message
	 */
	@Override
	public void setResource() {
		setLoadDrawable(R.drawable.ic_load);
		setLoadMessage("正在查询,请稍候");
		setRefreshDrawable(R.drawable.ic_refresh);
		setRefreshMessage("请求出错，请重试");
	}

	/** 每次回到本页（如处理完好友请求后）刷新待处理数 */
	@Override
	public void onResume() {
		super.onResume();
		getApplyNum();
	}

	/**
	 * 异步取得待处理的好友请求数，大于0时显示
	 */
	public void getApplyNum() {
		// A new task and a new item are built on every call rather than reused.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				List<Integer> resList = null;
				try {
					resList = new ArrayList<Integer>();
					// If application.member is null, getId throws a NullPointerException, which
					// the catch below handles like any other failure.
					resList.add(web.gettotalApplyNum(application.member.getId()));
				} catch (Exception e) {
					e.printStackTrace();
					// Null makes update leave the badge as it was.
					resList = null;
				}
				return resList;
			}

			@Override
			public void update(List<?> list) {
				// A failed request counts as 0 in gettotalApplyNum, which hides the badge.
				if (list != null) {
					// The single element is the Integer that getList added.
					int num = (Integer) list.get(0);
					// For example, a count of 3 shows "3", while 0 or a negative count hides the
					// badge.
					if (num > 0) {
						applyNum.setText(String.valueOf(num));
						applyNum.setVisibility(View.VISIBLE);
					} else {
						applyNum.setVisibility(View.GONE);
					}
				}
			}
		});
		mAbTask.execute(item);
	}
}
