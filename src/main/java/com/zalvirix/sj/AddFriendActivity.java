/*
 * Sends a friend request with a typed message to another member, whose UserInfo arrives serialized
 * in the launching Intent. onCreate reads that user from a Bundle stored under the extra "bundle",
 * shows their name, company, duty, VIP badge and avatar, and wires the send button. The button
 * rejects empty text; otherwise pub runs publish in an AbTask background step. publish posts the
 * applicant id, target id and message, then parses the reply into the shared returnResult field.
 * pub's UI step turns that field into a toast and, on success, closes the screen.
 */
package com.zalvirix.sj;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.db.storage.AbSqliteStorage;
import com.ab.http.AbHttpUtil;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.bean.PraiseResult;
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
import java.util.List;

import util.CircleImageView;

public class AddFriendActivity extends BaseActivity {

	private MyApplication application;

	public AbSqliteStorage mAbSqliteStorage = null;

	private AbHttpUtil mAbHttpUtil = null;

	private AbImageLoader mAbImageLoader = null;

	PraiseResult returnResult;
	private HttpUtils mHttpUtils;

	EditText information;
	Button republish;
	/**
	 * The target member, set once in onCreate and read by publish for friendId.
	 */
	UserInfo userBean;
	TextView name,company;
	ImageView vip;
	CircleImageView pic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.sfyz);
		application = (MyApplication) abApplication;
		mAbSqliteStorage = AbSqliteStorage.getInstance(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mAbTitleBar.setTitleText("身份认证");
		mAbTitleBar.setTitleTextMargin(0, 0, 60, 0);
		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// Assigned here, before the avatar URL and publish read the base URL from it.
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
		mAbImageLoader = AbImageLoader.newInstance(this);
		// Avatar decoding is capped at 100 by 100. The same default head drawable shows while
		// loading, on error and for an empty URL.
		mAbImageLoader.setMaxWidth(100);
		mAbImageLoader.setMaxHeight(100);
		mAbImageLoader.setLoadingImage(R.drawable.headdefault2x);
		mAbImageLoader.setErrorImage(R.drawable.headdefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.headdefault2x);
		
		information = (EditText) findViewById(R.id.information);
		republish = (Button) findViewById(R.id.republish);
		vip = (ImageView) findViewById(R.id.vip);
		pic = (CircleImageView) findViewById(R.id.pic);
		name = (TextView) findViewById(R.id.name);
		company = (TextView) findViewById(R.id.company);
		
		Intent intent = getIntent();
	    // The caller must put a Bundle under "bundle" that holds a UserInfo under "user". A
	    // missing extra or bundle throws here and onCreate fails.
	    Bundle bundle = (Bundle) intent.getExtras().get("bundle");
	    userBean = (UserInfo) bundle.getSerializable("user"); 
		
		name.setText(userBean.getRealname());
		// Company and duty are joined with three spaces between them.
		company.setText(userBean.getCompanyName() + "   " + userBean.getDuty());
		// The badge shows only for the exact string "1", and the null check runs before equals.
		// INVISIBLE keeps the badge's space in the layout.
		if (userBean.getIsVip() != null && userBean.getIsVip().equals("1")) {
			vip.setVisibility(View.VISIBLE);
		} else {
			vip.setVisibility(View.INVISIBLE);
		}
		// The avatar URL is the base URL, then /sys/file/downloadFile.do?id=, then the user's head
		// image id.
		mAbImageLoader.display(pic, mPreferenceDao.readBaseUrl()+ "/sys/file/downloadFile.do?id=" + userBean.getHeadImg());
		
		
		republish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty message only shows a toast, and nothing is sent.
				if (information.getText().toString().length() <= 0) {
					AbToastUtil.showToast(AddFriendActivity.this, "请输入身份认证内容！");
				} else {
					pub();
				}

			}

		});
	}

	PraiseResult publish() {
		String path = mPreferenceDao.readBaseUrl()
				+ getString(R.string.sendFriendRequest);
		L.d("登陆服务器:" + path);
		try {
			RequestParams params = new RequestParams();
			// applyId is the logged-in member, friendId the displayed user, and request the typed
			// text.
			params.addQueryStringParameter("applyId", application.member.getId());
			params.addQueryStringParameter("friendId", userBean.getId());
			String info= information.getText().toString();
			params.addQueryStringParameter("request", info);

			// This is a blocking call, so publish runs only from pub's background step.
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, path, params);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<PraiseResult>() {
			}.getType();

			// Any exception, including a reply that Gson cannot parse, is swallowed and leaves
			// returnResult unchanged.
			returnResult = gson.fromJson(jsonString, type);
		} catch (Exception e) {

		}
		return returnResult;
	}

	private void pub() {
		AbTask mAbTask = new AbTask();
		final AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			// 在后台线程中发送好友请求
			@Override
			public List<?> getList() {
				// The reply is delivered through the returnResult field, so update does not use
				// the null list returned here.
				publish();
				return null;
			}

			// 在界面线程中显示发送结果
			@Override
			public void update(List<?> paramList) {
				// Null means no reply has been parsed; the user is then asked to send plain text
				// only.
				if(returnResult!=null){
					// The server's result text is shown either way; success also closes the
					// screen.
					if (!returnResult.getSuccess()) {
						AbToastUtil.showToast(AddFriendActivity.this,
								returnResult.getResult());
					} else {
						AbToastUtil.showToast(AddFriendActivity.this,
								returnResult.getResult());
						finish();
					}
				}else{
					AbToastUtil.showToast(AddFriendActivity.this,
							"发送失败,请输入纯文字内容");
				}
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * Returns the package's versionCode as text, or an empty string when the package lookup fails.
	 */
	public String getVersionCode(Context ctx) {

		PackageManager pm = ctx.getPackageManager();
		String versionCode = "";
		try {
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = "" + pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
