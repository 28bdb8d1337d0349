/*
 * Shows one entrepreneur group's details and a paged list of its members, and lets the user follow
 * the group. The group id comes from the "id" intent extra. refreshTask fetches the group through
 * getMemberGroup, which stores the result in m_MemberGroup for update to draw. getJoinCnt loads
 * member page 1, and the "more" button calls loadMoreTask for later pages. Both fetch through
 * getAllList and inflate rows into llgds through addToScreen, which uses currentPage and list, the
 * page just loaded, to place them. IntendRequest posts a follow request, stores the parsed reply
 * in requestResult, and on success calls refreshTask again.
 */
package com.zalvirix.sj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.adater.ZiXunGuandianListAdapter;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.MemberGroup;
import com.lorsavex.gjdw.bean.MemberGroupResult;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.bean.UserListResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import util.CircleImageView;
import util.ImageLoaderUtils;

public class MemberGroupDetailActivity extends BaseActivity {

	private MyApplication application;
	ImageView headimg;

	LinearLayout llgds,llintend;
	
	ZiXunGuandianListAdapter myAdapter;

	protected List<UserInfo> list ;

	private List<IndustryTag> tags;

	/**
	 * Sent as "id" for the group and member-list requests, and as "eId" for the follow request.
	 */
	String m_GroupID;
	MemberGroup m_MemberGroup = null;

	private HttpUtils mHttpUtils;

	private AbImageLoader mAbImageLoader = null;

	ImageView close;
	
	TextView name,jianjie ,guanzhucnt;
	private Button more;
	Button btnadd;
	
	RelativeLayout rlguanzhu;

	/**
	 * Read by getAllList as the page to request, and by addToScreen to compute where new rows are
	 * inserted.
	 */
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.membergroupdetail);

		name  = (TextView) findViewById(R.id.name);
		jianjie  = (TextView) findViewById(R.id.jianjie);
		guanzhucnt  = (TextView) findViewById(R.id.guanzhucnt);
		more  = (Button) findViewById(R.id.more);
		
		close = (ImageView) findViewById(R.id.close);
		headimg = (ImageView) findViewById(R.id.headimg);
		btnadd = (Button) findViewById(R.id.btnadd);
		
		llgds = (LinearLayout) findViewById(R.id.llgds);
		llintend = (LinearLayout) findViewById(R.id.llintend);
		rlguanzhu = (RelativeLayout) findViewById(R.id.rlguanzhu);
		
		 // Created here because getJoinCnt's update clears and refills list.
		 list = new ArrayList<UserInfo>();
		
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreTask();
			}
		});
		
		llintend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntendRequest();
			}
		});

		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mAbImageLoader = AbImageLoader.newInstance(this);
		mAbImageLoader.setMaxWidth(300);
		mAbImageLoader.setMaxHeight(300);
		mAbImageLoader.setLoadingImage(R.drawable.headdefault2x);
		mAbImageLoader.setErrorImage(R.drawable.headdefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.headdefault2x);

		// Its member id is sent as "mid" with the group request and as "mId" with the follow
		// request.
		application = (MyApplication) abApplication;
		mAbTitleBar.setTitleText("活动详情页");
		mAbTitleBar.setVisibility(View.GONE);

		// Read before either task starts, because both requests send it.
		m_GroupID = getIntent().getStringExtra("id");
		//获取数据
		refreshTask();

        // Runs as a separate task from refreshTask, so the member rows and the group details can
        // arrive in either order.
        getJoinCnt();
		
	}


	/**
	 * 刷新任务.
	 * */
	public void refreshTask(){
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {


			@Override
			public List<?> getList() {
				//从后台获取最新数据
				try {
					// The result travels through the m_MemberGroup field, not the returned list.
					getMemberGroup(m_GroupID);
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;

			}

			@SuppressLint("NewApi")
			@Override
			public void update(List<?> objects) {
			
				// getMemberGroup assigns m_MemberGroup only on success. A failed refresh after an
				// earlier success therefore keeps showing the old data without the error toast.
				if(m_MemberGroup != null){
					
					name.setText(m_MemberGroup.getName());
					
					jianjie.setText(m_MemberGroup.getIntro());
					
					guanzhucnt.setText(m_MemberGroup.getAttentionNum() + "位用户关注");
					
					// urerImg keeps the picture id last displayed, so a later refresh reloads the
					// head image only when that id changes.
					if (!urerImg.equals(m_MemberGroup.getPicture())){

							urerImg = m_MemberGroup.getPicture();

							ImageLoaderUtils.displayHeadIcon(
									mPreferenceDao.readBaseUrl()
											+ "/sys/file/downloadFile.do?id="
											+ m_MemberGroup.getPicture(), headimg,
									R.drawable.headdefault2x);
					}
					
					
					// The label is set to "已关注" and the tap handler on rlguanzhu is attached only
					// when getIsAttendion returns 1. Any other value leaves both as they were. The
					// handler opens the follower list for this group.
					if (m_MemberGroup.getIsAttendion() == 1) {
						btnadd.setText("已关注");
						
						rlguanzhu.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								
								Intent it = new Intent();
						    	it.setClass(MemberGroupDetailActivity.this, MemberGroupAttentionListActivity.class);
						    	it.putExtra("id", m_GroupID);
						    	startActivity(it);
							}
						});
						
					}
		
				}else {
					AbToastUtil.showToast(MemberGroupDetailActivity.this, "获取数据失败！");
				}
			}

		});
		mAbTask.execute(item);
	}

	
	String urerImg = "";

	/**
	 * Posts "id" and "mid", then parses the reply as a MemberGroupResult. It returns the group and
	 * also stores it in m_MemberGroup. When the server reports failure it shows the server's
	 * message and returns null. An exception is swallowed, and the method also returns null.
	 */
	public MemberGroup getMemberGroup(String id) {
		MemberGroup memberGroup = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getEntrepreneurOrgById);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", id);
			params.addQueryStringParameter("mid",application.member.getId());
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,
					url, params);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<MemberGroupResult>() {
			}.getType();
			MemberGroupResult returnResult = gson.fromJson(jsonString, type);

			if (!returnResult.getSuccess()) {
				AbToastUtil.showToastInThread(MemberGroupDetailActivity.this,
						returnResult.getMessage());
			} else {
				m_MemberGroup = returnResult.getResult();
				memberGroup = returnResult.getResult();
			}
		} catch (Exception e) {
		}
		return memberGroup;
	}

	

	/**
	 * Written by IntendRequest's getList and read by its update once the fetch has finished.
	 */
	PraiseResult requestResult;
	/**
	 * Matches the "pagesize" of 10 that getAllList sends. addToScreen compares the page length
	 * with this value and uses it to compute insertion positions, so the two values must stay
	 * equal.
	 */
	private int m_PageSize = 10;

	/**
	 * 加载第一页成员列表.
	 */
	public void getJoinCnt() {
		// Page 1 makes addToScreen's insertion index start at 0.
		currentPage = 1;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {

				List<UserInfo> newList = null;
				
				try {
					newList = getAllList(currentPage);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return newList;

			}

			@Override
			public void update(List<?> objects) {

				AbLogUtil.d(MemberGroupDetailActivity.this.getClass(), "返回",true);

				// 更新列表
				List<UserInfo> newList = (List<UserInfo>) objects;
				list.clear();
				if ((newList != null) && (newList.size() > 0)) {
					list.addAll(newList);
					newList.clear();
					addToScreen();
				}

			}

		});
		mAbTask.execute(item);
	}

	/**
	 * 获取更多.
	 * */
	public void loadMoreTask() {
		// Advanced before fetching and stepped back if the page fails.
		currentPage++;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> objects) {
				List<UserInfo> newList = (List<UserInfo>) objects;
				if ((newList != null) && (newList.size() > 0)) {
					// list holds only the page to add below the rows already shown.
					list.clear();
					list.addAll(newList);
					newList.clear();
					addToScreen();

				} 
			}

			@Override
			public List<?> getList() {
				List<UserInfo> newList = null;
				try {
					newList = getAllList(currentPage);
					// A failed page comes back as null: stepped back so the next press asks for it again.
					if (newList == null) {
						currentPage--;
					}
				} catch (Exception e) {
					currentPage--;
					if (newList != null) {
						newList.clear();
					}
					AbToastUtil.showToastInThread(MemberGroupDetailActivity.this, e.getStackTrace().toString());
				}
				return newList;
			}

		});
		mAbTask.execute(item);
	}

	/**
	 * Posts "page", "pagesize" and "id", and returns the rows of the parsed UserListResult. It
	 * returns null when the server reports failure, after showing the message, or when any
	 * exception occurs.
	 */
	public  List<UserInfo> getAllList(int page) {
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.searchEntrepreneurMemberList);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", page+"");
			params.addQueryStringParameter("pagesize", "10");
			params.addQueryStringParameter("id", m_GroupID);
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,
					url, params);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<UserListResult>() {
			}.getType();
			UserListResult returnResult = gson.fromJson(jsonString, type);

			if (!returnResult.getSuccess()) {
				AbToastUtil.showToastInThread(MemberGroupDetailActivity.this,
						returnResult.getMessage());
			} else {

				return returnResult.getResult().getRows();
			}
		} catch (Exception e) {
		}
		return null;
	}

	private void addToScreen() {

		// 初始化布局。
		LayoutInflater inflater = LayoutInflater.from(this);
		// Created on every call and added to llgds only in the no-data branch below.
		TextView tv = new TextView(this);
		
		if ((list != null) && (list.size() > 0)) {
			
			// list holds the page just loaded, so the button shows while the last page was full.
			if(list.size() == m_PageSize){
				// A page that is shorter than m_PageSize hides the button. For example, 7 rows on
				// page 2 means no page 3 is offered.
				more.setVisibility(View.VISIBLE);
			}else{
				more.setVisibility(View.GONE);
			}

			int i = 0;
			for (final UserInfo ici : list) {
				View v = inflater.inflate(R.layout.join_all_list, null);

				CircleImageView pic = (CircleImageView) v
						.findViewById(R.id.pic);
				TextView name = (TextView) v.findViewById(R.id.name);
				TextView company = (TextView) v.findViewById(R.id.company);

				mAbImageLoader.display(pic, mPreferenceDao.readBaseUrl()
						+ "/sys/file/downloadFile.do?id=" + ici.getHeadImg());

				name.setText(ici.getRealname());
				company.setText(ici.getDuty());

				pic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						String unit_id = ici.getId();
						Intent it = new Intent();
						it.setClass(MemberGroupDetailActivity.this,
								MemberDetailActivity.class);
						it.putExtra("id", unit_id);
						startActivity(it);
					}
				});

				// The index places the new page after the rows of earlier pages. For example, on
				// page 2 with i = 3 the index is (2 - 1) * 10 + 3 = 13.
				llgds.addView(v, ( currentPage -1)* m_PageSize + i); // 将v所指向的布局动态的加入到layout中

				i++;
			}

		} else {
			more.setVisibility(View.GONE);
		}
		// When llgds has at most one child after the rows are added, a "没有数据" line is appended.
		if (llgds.getChildCount() <= 1) {
			tv.setText("\t没有数据");
			tv.setHeight(150);
			llgds.addView(tv);
		} else if (tv != null) {
			tv.setVisibility(View.GONE);
		}
	}
	
	
	public  void IntendRequest(){
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				
				// Posts the member id as "mId" and the group id as "eId", and parses the reply as
				// a PraiseResult.
				String url = mPreferenceDao.readBaseUrl() + getString(R.string.attentionOrg);
				L.d("登陆服务器:" + url);
				try {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("mId", application.member.getId());
					params.addQueryStringParameter("eId", m_GroupID);
					ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,
							url, params);
					String jsonString = rs.readString();
					L.d("YdyxContent:" + jsonString);
					Gson gson = new Gson();
					Type type = new TypeToken<PraiseResult>() {
					}.getType();
					PraiseResult returnResult = gson.fromJson(jsonString, type);
					requestResult = returnResult;
				} catch (Exception e) {
				}
				return null;
		
			}

			@SuppressLint("NewApi")
			@Override
			public void update(List<?> objects) {
				
				// A null result shows "发送失败！". Otherwise the server's result text is shown,
				// whether or not the request succeeded.
				if(requestResult == null){
					AbToastUtil.showToast(MemberGroupDetailActivity.this, "发送失败！");
				}else{
					AbToastUtil.showToast(MemberGroupDetailActivity.this, requestResult.getResult());
				}				
				
				// After a successful follow the button label changes at once, and refreshTask
				// reloads the group so that the follower count and the rlguanzhu tap handler are
				// updated.
				if (requestResult != null && requestResult.getSuccess()){
					btnadd.setText("已关注");
					refreshTask();
				}		
			}
		});
		mAbTask.execute(item);
	}
	
	
}
