/*
 * Shows a block of software description text fetched from the server. onCreate sets up the title
 * bar, where the logo closes the screen, and then calls pub. pub runs publish on an AbTask
 * background worker. publish POSTs to the base URL plus the getSoftDetails resource path and
 * parses the JSON reply into a PraiseResult. The returnResult field hands that result from the
 * background step to the update callback, because getList returns null and so passes no data
 * itself.
 */
package com.zalvirix.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.db.storage.AbSqliteStorage;
import com.ab.http.AbHttpUtil;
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
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.List;

public class SoftInfoActivity extends BaseActivity {
	/**
	 * Written by publish on the worker and read in update. It stays null until a reply has been
	 * parsed.
	 */
	PraiseResult returnResult;
	public AbSqliteStorage mAbSqliteStorage = null;
	private AbHttpUtil mAbHttpUtil = null;
	private MyApplication application;
	private HttpUtils mHttpUtils;
	TextView info;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.about);
		application=(MyApplication)abApplication;
		mAbSqliteStorage = AbSqliteStorage.getInstance(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mAbTitleBar.setTitleText("软件说明");
		mAbTitleBar.setTitleTextMargin(0, 0, 60, 0);
		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		info=(TextView) findViewById(R.id.info);
		// The request starts as soon as the screen is created, and the text view stays empty until
		// the reply arrives.
		pub();
	}
	PraiseResult publish()
	{
		String url = mPreferenceDao.readBaseUrl()+getString(R.string.getSoftDetails);
		L.d("登陆服务器:" + url);
		try
		{
			// A blocking call. This is only reached through the AbTask worker in pub, so it runs
			// off the UI thread.
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<PraiseResult>(){}.getType();
			// The result goes into the field as well as being returned, because getList throws
			// away publish's return value.
			returnResult = gson.fromJson(jsonString,type);
		}catch(Exception e)
		{
		}
		// When the request or the parse throws, the field keeps its previous value, which is null
		// on the first run.
		return  returnResult;
	}

	private void pub() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				publish();
				return null;
			}
			@Override
			public void update(List<?> dto) {
				// A null result leads to neither a toast nor text. A reply marked unsuccessful
				// shows its message, and a successful one puts its result string in the info view.
				if (returnResult != null)
				{
					if (!returnResult.getSuccess())
					{
						AbToastUtil.showToast(SoftInfoActivity.this, returnResult.getMessage());
					}else
					{
						info.setText(returnResult.getResult());
					}
				}
			}
		});
		mAbTask.execute(item);
	}
}
