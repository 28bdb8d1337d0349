/*
 * Shows one member's profile, chosen by the "id" intent extra, and lets the viewer open a private
 * chat or send a friend request. onCreate binds the views, calls refreshTask and builds a popup
 * with a message field. refreshTask first starts getIsFriend as its own task, then in a second
 * task loads member types and industry tags; getTags is also what fetches the profile through
 * getUserInfo. The update step fills the views, turning the profile's industry and type codes into
 * names with the lists loaded just before. Both tasks write isFriend and set the chat button's
 * listener, so whichever update runs last decides the listener.
 */
package com.zalvirix.sj;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.adater.ZiXunGuandianListAdapter;
import com.lorsavex.gjdw.bean.DictData;
import com.lorsavex.gjdw.bean.DictDataResult;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.IndustryTagResult;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.bean.UserResult;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.List;

import util.ImageLoaderUtils;

/**
 * 个人信息页
 * 
 */
public class MemberDetailActivity extends BaseActivity {

	ImageView headimg, close;
	RelativeLayout rlpic;
	// 图片加载
	private AbImageLoader mAbImageLoader = null;
	TextView name, company, jianjie, company1, duty, txtdh;
	Button btnadd, btnchat;
	private TextView guanangwangzi;
	TextView txtphone, txtqq,
			txtczcs, txtszhy, txtsflx, txtsxly, txtxqah, txtclwcs,
			txtxhdgj;
	ImageView renzheng;
	ZiXunGuandianListAdapter myAdapter;
	/**
	 * Id of the member being shown, taken from the "id" extra; sent as id, mid and friendId in the
	 * requests below.
	 */
	String m_MemID;
	/**
	 * Mobile number copied from a successful profile response and shown in txtdh.
	 */
	String m_Phone;
	/**
	 * Set only by a successful getUserInfo; while it stays null, refreshTask's update shows the
	 * failure toast instead of filling the views.
	 */
	UserInfo m_UserInfo;
	private HttpUtils mHttpUtils;
	/**
	 * Filled by a successful getTags and searched by getTagName; null until then.
	 */
	private List<IndustryTag> tags;
	/**
	 * Filled by a successful getMembertype and searched by getTypeName; null until then.
	 */
	private List<DictData> membertypes;
	/**
	 * Head image id last loaded. It starts empty, so the first profile with an image id triggers a
	 * load, and a refresh with the same id skips reloading.
	 */
	String urerImg = "";
	private MyApplication application;
	private EditText txtPinglun;
	private Button btnSend;
	ClipboardManager myClipboard;
	private PopupWindow pop3;
	private View view3;
	/**
	 * Result text of the last friend request. If a request throws, the field keeps its previous
	 * value, which starts out empty, and that value is what the toast shows.
	 */
	String requestResult = "";
	/**
	 * Server answer to the friend check, null until a successful response; null and "2" are both
	 * treated as not friends.
	 */
	String isFriend;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.userdetail1);
		name = (TextView) findViewById(R.id.name);
		company = (TextView) findViewById(R.id.company);
		jianjie = (TextView) findViewById(R.id.jianjie);
		company1 = (TextView) findViewById(R.id.company1);
		duty = (TextView) findViewById(R.id.duty);
		txtphone = (TextView) findViewById(R.id.txtphone);
		guanangwangzi = (TextView) findViewById(R.id.guanangwangzi);
		renzheng = (ImageView) findViewById(R.id.renzheng);
		rlpic = (RelativeLayout) findViewById(R.id.rlpic);

		txtszhy = (TextView) findViewById(R.id.txtszhy);
		txtczcs = (TextView) findViewById(R.id.txtczcs);
		txtsflx = (TextView) findViewById(R.id.txtsflx);
		txtsxly = (TextView) findViewById(R.id.txtsxly);
		txtxqah = (TextView) findViewById(R.id.txtxqah);
		txtclwcs = (TextView) findViewById(R.id.txtclwcs);
		txtxhdgj = (TextView) findViewById(R.id.txtxhdgj);

		txtdh = (TextView) findViewById(R.id.txtdh);
		txtqq = (TextView) findViewById(R.id.txtqq);

		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		headimg = (ImageView) findViewById(R.id.headimg);
		btnadd = (Button) findViewById(R.id.btnadd);
		btnchat = (Button) findViewById(R.id.btnchat);
		// 初始化图片下载器
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mAbImageLoader = AbImageLoader.newInstance(this);
		mAbImageLoader.setLoadingImage(R.drawable.ywdefault2x);
		mAbImageLoader.setErrorImage(R.drawable.ywdefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.ywdefault2x);
		// Gives access to application.member, the logged-in member whose id and VIP flag are used
		// below.
		application = (MyApplication) abApplication;

		// The title bar gets a title but is then hidden, since the layout supplies its own close
		// button.
		mAbTitleBar.setTitleText("活动详情页");
		mAbTitleBar.setVisibility(View.GONE);
		m_MemID = getIntent().getStringExtra("id");

		// The popup's views are only read when its send button is pressed, so starting the refresh
		// before building the popup is fine.
		refreshTask();
		view3 = LayoutInflater.from(this).inflate(R.layout.pinglun, null);
		pop3 = new PopupWindow(view3, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop3.setFocusable(true);
		// ARGB colour: black at alpha 0xb0 (176 of 255), a dark translucent backdrop behind the
		// popup content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop3.setBackgroundDrawable(dw);
		// Resizes the popup when the keyboard opens, so the message field stays visible.
		pop3.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		txtPinglun = (EditText) view3.findViewById(R.id.guandian);
		btnSend = (Button) view3.findViewById(R.id.sendbtn);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// sendFriendRequest reads the message before the field is cleared here.
				sendFriendRequest();
				txtPinglun.setText("");
				pop3.dismiss();

			}

		});
	}

	/**
	 * 获取数据，刷新界面
	 */
	public void refreshTask() {
		// Runs as a separate task that is not awaited; its update may land before or after the one
		// below.
		getIsFriend();
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 在这里写耗时的方法，比如访问网络
				try {

					// Member types load first, then tags; getTags also fetches the profile, so all
					// three are ready before update runs.
					getMembertype();
					getTags();

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			@SuppressLint("NewApi")
			public void update(List<?> paramList) {
				// 更新UI

				if (m_UserInfo != null) {
					name.setText(m_UserInfo.getRealname());
					company.setText(m_UserInfo.getCompanyName() + "   "
							+ m_UserInfo.getDuty());
					jianjie.setText(m_UserInfo.getIntroduce());
					company1.setText(m_UserInfo.getCompanyName());
					duty.setText(m_UserInfo.getDuty());
					txtdh.setText(m_Phone);
					txtczcs.setText(m_UserInfo.getArea());
					// getTagName and getTypeName return null when nothing matches, which leaves
					// these fields empty.
					txtszhy.setText(getTagName(m_UserInfo.getIndustry()));
					txtsflx.setText(getTypeName(m_UserInfo.getType()));
					txtsxly.setText(m_UserInfo.getFamiliarField());
					txtxqah.setText(m_UserInfo.getInterest());
					txtclwcs.setText(m_UserInfo.getOftenWithCity());
					txtxhdgj.setText(m_UserInfo.getEmail());
					// Without a website the layout's default text stays in place.
					if (m_UserInfo.getWebsite() != null)
						guanangwangzi.setText(m_UserInfo.getWebsite());
					txtqq.setText(m_UserInfo.getQq());
					// Only the value "1" keeps the VIP badge and row; any other value hides both.
					if (!m_UserInfo.getIsVip().equals("1")) {
						renzheng.setBackground(null);
						findViewById(R.id.vip).setVisibility(View.GONE);
					}
					// Example: urerImg is "" and the profile's image id is "abc", so they differ,
					// urerImg becomes "abc" and the image loads. A later refresh that still
					// returns "abc" skips the download.
					if (!urerImg.equals(m_UserInfo.getHeadImg())) {
						urerImg = m_UserInfo.getHeadImg();
						// URL is the base URL plus the download path plus the image id, e.g. base
						// + "/sys/file/downloadFile.do?id=abc".
						ImageLoaderUtils.displayImage(mPreferenceDao
								.readBaseUrl()
								+ "/sys/file/downloadFile.do?id="
								+ m_UserInfo.getHeadImg(), headimg);
					}
					// Chat opens only for a known result other than "2". isFriend is read on the tap,
					// since the friend check may finish after this; with null or "2" it refuses.
					btnchat.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (isFriend == null || isFriend.equals("2")) {
								AbToastUtil.showToast(MemberDetailActivity.this,
										"不是好友关系，不能发送消息。");
								return;
							}
							RongIM.getInstance().startConversation(
									MemberDetailActivity.this,
									Conversation.ConversationType.PRIVATE,
									m_UserInfo.getId(),
									m_UserInfo.getRealname());
						}

					});

					btnadd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Compares the logged-in member's id with the profile's id to block
							// adding oneself.
							if (application.member.getId().equals(
									m_UserInfo.getId())) {
								AbToastUtil.showToast(
										MemberDetailActivity.this, "不能添加自己！");
								return;
							}
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The whole profile travels as a Serializable under "user", inside a
							// bundle stored under the extra "bundle", so the receiving screen must
							// read both keys.
							bundle.putSerializable("user", m_UserInfo);
							intent.setClass(MemberDetailActivity.this,
									AddFriendActivity.class);
							intent.putExtra("bundle", bundle);
							startActivity(intent);

						}

					});

				}

				else {
					AbToastUtil.showToast(MemberDetailActivity.this, "获取数据失败！");
				}
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * Runs synchronously on the caller's thread: it posts the id, parses a UserResult and, on
	 * success, sets m_Phone and m_UserInfo and returns the profile. A false success flag shows the
	 * server message and returns null, and any exception is swallowed and also returns null,
	 * leaving the fields unchanged.
	 */
	public UserInfo getUserInfo(String id) {
		UserInfo user = null;
		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.getMemberByID);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", id);

			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url,
					params);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			// JSON数据解析
			Gson gson = new Gson();
			Type returnType = new TypeToken<UserResult>() {
			}.getType();

			UserResult returnResult = gson.fromJson(jsonString, returnType);

			if (!returnResult.getSuccess()) {
				// Uses the thread-safe toast because this runs inside a task's getList step rather
				// than on the UI thread.
				AbToastUtil.showToastInThread(MemberDetailActivity.this,
						returnResult.getMessage());

			} else {
				m_Phone = returnResult.getResult().getMobile();
				m_UserInfo = returnResult.getResult();
				user = returnResult.getResult();
			}
		} catch (Exception e) {
		}
		return user;
	}

	/**
	 * Fetches the industry tag list, stores it in tags on success and returns it; errors are
	 * swallowed and give null.
	 */
	List<IndustryTag> getTags() {
		List<IndustryTag> myList = null;

		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.getIndustryTags);
		L.d("登陆服务器:" + url);
		try {
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);
			// JSON数据解析
			Gson gson = new Gson();
			Type returnType = new TypeToken<IndustryTagResult>() {
			}.getType();

			IndustryTagResult returnResult = gson.fromJson(jsonString,
					returnType);
			// The profile is fetched after the tag response is parsed but before its success flag
			// is checked, so a failed tag result still loads the profile. An exception in the tag
			// request or in parsing skips this call, which leaves m_UserInfo null.
			getUserInfo(m_MemID);
			if (!returnResult.getSuccess()) {
				AbToastUtil.showToastInThread(MemberDetailActivity.this,
						returnResult.getMessage());

			} else {
				tags = returnResult.getResult();

				myList = returnResult.getResult();
			}
		} catch (Exception e) {
		}
		return myList;
	}

	/**
	 * Linear search by tag id. Example: with tags holding one entry with id "3" and name "X",
	 * tagID "3" gives "X" and tagID "4" gives null; a null or empty list also gives null.
	 */
	String getTagName(String tagID) {
		String sResult = null;
		if (tags != null && tags.size() != 0)
			for (IndustryTag it : tags) {
				if (it.getId().equals(tagID)) {
					sResult = it.getName();
					break;
				}
			}
		return sResult;

	}

	/**
	 * Same pattern as getTags for the member type dictionary, stored in membertypes; it does not
	 * fetch the profile.
	 */
	List<DictData> getMembertype() {
		List<DictData> myList = null;

		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.getMemberTypes);
		L.d("登陆服务器:" + url);
		try {
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			// JSON数据解析
			Gson gson = new Gson();
			Type returnType = new TypeToken<DictDataResult>() {
			}.getType();

			DictDataResult returnResult = gson.fromJson(jsonString, returnType);

			if (!returnResult.getSuccess()) {
				AbToastUtil.showToastInThread(MemberDetailActivity.this,
						returnResult.getMessage());

			} else {
				membertypes = returnResult.getResult();

				myList = returnResult.getResult();
			}
		} catch (Exception e) {
		}
		return myList;
	}

	/**
	 * Matches the code against each entry's dictCode and returns that entry's dictName, or null
	 * when there is no list or no match.
	 */
	String getTypeName(String tagID) {
		String sResult = null;
		if (membertypes != null && membertypes.size() != 0)
			for (DictData it : membertypes) {
				if (it.getDictCode().equals(tagID)) {
					sResult = it.getDictName();
					break;
				}
			}
		return sResult;

	}

	/**
	 * Posts the shown member as mid and the logged-in member as userId. isFriend is written only
	 * when the response reports success, so a failure or an exception leaves it null.
	 */
	public void getIsFriend() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 在这里写耗时的方法，比如访问网络
				String url = mPreferenceDao.readBaseUrl()
						+ getString(R.string.isFriend);
				L.d("登陆服务器:" + url);
				try {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("mid", m_MemID);
					params.addQueryStringParameter("userId",
							application.member.getId());
					ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,
							url, params);
					String jsonString = rs.readString();
					L.d("YdyxContent:" + jsonString);
					// JSON数据解析
					Gson gson = new Gson();
					Type returnType = new TypeToken<PraiseResult>() {
					}.getType();

					PraiseResult returnResult = gson.fromJson(jsonString,
							returnType);

					if (returnResult.getSuccess()) {
						isFriend = returnResult.getResult();
					}
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			@SuppressLint("NewApi")
			public void update(List<?> paramList) {
				// 更新UI
				if (!application.member.getIsVip().equals("1"))
					findViewById(R.id.llphone).setVisibility(View.GONE);
				// When they are not friends, the chat button gets a listener that only refuses;
				// when they are friends, the add button is hidden instead. refreshTask's update
				// may later replace the chat listener with one that applies the same check on tap.
				if (isFriend == null || isFriend.equals("2")) {

					btnchat.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							AbToastUtil.showToast(MemberDetailActivity.this,
									"不是好友关系，不能发送消息。");

						}

					});
				} else {
					btnadd.setVisibility(View.GONE);

				}

			}
		});
		mAbTask.execute(item);
	}

	/**
	 * Posts the viewer as applyId, the shown member as friendId and the message as request. The
	 * server's result text is stored whatever the success flag says, then shown as a toast.
	 */
	public void sendFriendRequest() {
		// Read here on the UI thread, before the send button clears the field.
		// An empty or whitespace-only message falls back to the field's hint text.
		final String s;
		if (txtPinglun.getText().toString().trim().length() > 0) {
			s = txtPinglun.getText().toString().trim();
		} else
			s = txtPinglun.getHint().toString();
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 在这里写耗时的方法，比如访问网络
				String url = mPreferenceDao.readBaseUrl()
						+ getString(R.string.sendFriendRequest);
				L.d("登陆服务器:" + url);
				try {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("applyId",
							application.member.getId());
					params.addQueryStringParameter("friendId", m_MemID);
					params.addQueryStringParameter("request", s);
					ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,
							url, params);
					String jsonString = rs.readString();
					L.d("YdyxContent:" + jsonString);
					// JSON数据解析
					Gson gson = new Gson();
					Type returnType = new TypeToken<PraiseResult>() {
					}.getType();

					PraiseResult returnResult = gson.fromJson(jsonString,
							returnType);
					// Stored without checking the success flag, so the server's text is shown for
					// both success and refusal.
					requestResult = returnResult.getResult();
				} catch (Exception e) {

				}
				return null;
			}

			@Override
			@SuppressLint("NewApi")
			public void update(List<?> paramList) {
				// 更新UI
				if (requestResult == null)
					AbToastUtil.showToast(MemberDetailActivity.this, "发送失败！");
				else
					AbToastUtil.showToast(MemberDetailActivity.this,
							requestResult);
			}
		});
		mAbTask.execute(item);
	}

}
