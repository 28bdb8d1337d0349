/*
 * Shows the signed-in member's friends sorted by the first pinyin letter of each real name, with a
 * letter side bar to jump between sections. A background task posts the member id to the friends
 * endpoint and stores the parsed reply in returnResult. The UI-side update then builds one sort
 * model per non-null user, sorts the models and installs a new adapter. Tapping a row opens the
 * member detail screen with that friend's id.
 */
package com.zalvirix.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.lorsavex.gjdw.adater.SortAdapter;
import com.lorsavex.gjdw.bean.FriendListResult;
import com.lorsavex.gjdw.bean.SortModel;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.model.UserInfo;
import com.zalvirix.sj.MemberDetailActivity;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.CharacterParser;
import util.PinyinComparator;
import util.SideBar;

public class MyFriendListActivity extends BaseActivity {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private HttpUtils mHttpUtils;

	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;

	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_main12);
		mAbTitleBar.setTitleText("我的好友");
		mHttpUtils = MyApplication.getInstance()
				.getHttpUtils();
		// Views are bound before the task starts because update writes to sortListView and
		// sideBar.
		initViews();
		getFriendList();
	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(dialog);

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Null until a successful load, so taps before then are ignored.
				if (SourceDateList != null) {
					Intent it = new Intent();
					it.setClass(MyFriendListActivity.this,MemberDetailActivity.class);
					it.putExtra("id", SourceDateList.get(position).getId());
					startActivity(it);
				}

			}
		});

	}
	
	/**
	 * Set on the worker thread in getList and read in update; it stays null if the first request
	 * or its parsing fails.
	 */
	FriendListResult returnResult;
	
	public void getFriendList(){
		
		final AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			
			@Override
			public List<?> getList() {
				// Any exception, including a missing member, is printed and leaves returnResult
				// unchanged. The return value is always null because the data travels through
				// returnResult.
				try {
				String url = mPreferenceDao.readBaseUrl()
						+ getString(R.string.getMyFriends);
				L.d("登陆服务器:" + url);
				try {
					RequestParams params = new RequestParams();
					// The application must already hold the current member; a null member is
					// caught by the inner catch.
					params.addQueryStringParameter("userId", MyApplication.getInstance().member.getId());

					// 发送请求并且上传参数
					ResponseStream responseStream = mHttpUtils.sendSync(
							HttpRequest.HttpMethod.POST, url, params);

					String YdyxContent = responseStream.readString();
					L.d("YdyxContent:" + YdyxContent);

					Gson gson = new Gson();
					Type listType = new TypeToken<FriendListResult>() {
					}.getType();

					returnResult = gson.fromJson(YdyxContent, listType);

				} catch (Exception ee) {
					ee.printStackTrace();
				}
				 } catch (Exception e) {
					 e.printStackTrace();
				 } 
			return null;
				}
			

			@Override
			public void update(List<?> result) {
				// With a failed reply or none at all, the list view is left as it was.
				if (returnResult != null && returnResult.getSuccess()) {
						SourceDateList = new ArrayList<SortModel>();
						List<UserInfo> arr = returnResult.getResult();
						// A null or empty result still yields an empty adapter below, which clears
						// any rows shown before.
						if (arr != null && arr.size() > 0) {
							L.d("arr.size():" + arr.size());

							for (int i = 0; i < arr.size(); i++) {
								UserInfo u = arr.get(i);

								if (u != null) {
									L.d("UserInfo:" + i);
									SortModel model = new SortModel();

									model.setName(u.getRealname());
									String pinyin = characterParser
											.getSelling(u.getRealname());
									// Example: a pinyin starting with "w" yields "W". An empty
									// pinyin yields "", which fails the match and is filed under
									// "#".
									String sortString = pinyin.length() > 0 ? pinyin
											.substring(0, 1).toUpperCase() : "";

									// 正则表达式，判断首字母是否是英文字母
									if (sortString.matches("[A-Z]")) {
										model.setSortLetters(sortString
												.toUpperCase());
									} else {
										model.setSortLetters("#");
									}
									model.setPic(u.getHeadImg());
									model.setId(u.getId());
									// Company and duty are joined with two spaces; string
									// concatenation turns a null part into the text "null".
									model.setCompany(u.getCompanyName()+"  "+u.getDuty());
									SourceDateList.add(model);
								}
							}
						}
						// 根据a-z进行排序源数据
					Collections.sort(SourceDateList, pinyinComparator);

						// Sorting before the adapter is built keeps the side bar's section
						// positions aligned with the rows.
						adapter = new SortAdapter(
								MyFriendListActivity.this,
								SourceDateList);
						sortListView.setAdapter(adapter);

						sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

							@Override
							public void onTouchingLetterChanged(String s) {
								// 该字母首次出现的位置
								int position = adapter
										.getPositionForSection(s.charAt(0));
								// -1 means no friend is filed under the touched letter, so the
								// list stays put.
								if (position != -1) {
									sortListView.setSelection(position);
								}

							}
						});
					}
				}
		});
		
		mAbTask.execute(item);
	}
}
