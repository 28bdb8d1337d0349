/*
 * Shows an about page. onCreate sets up the title bar and back action, finds the info view and
 * calls pub, which runs publish in an AbTask item. publish POSTs with no parameters to the saved
 * base URL plus the getAboutUs path and parses the reply into the returnResult field. The task's
 * update step reads that field, not the list it is given, and either toasts the server message or
 * renders the result as HTML.
 */
package com.zalvirix.setting;

import android.os.Bundle;
import android.text.Html;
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

public class AboutActivity extends BaseActivity {

	public AbSqliteStorage mAbSqliteStorage = null;
	private AbHttpUtil mAbHttpUtil = null;
	TextView info;
	PraiseResult returnResult;

	private HttpUtils mHttpUtils;

	//全局变量
	private MyApplication application;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.about);
		//全局变量
		application = (MyApplication)abApplication;

		mAbSqliteStorage = AbSqliteStorage.getInstance(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		mHttpUtils = MyApplication.getInstance().getHttpUtils(); 

		mAbTitleBar.setTitleText("关于我们");
		mAbTitleBar.setTitleTextMargin(0, 0, 60, 0);

		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}

		});
		info = (TextView)findViewById(R.id.info);
		pub();
	}

	/**
	 * Returns the parsed reply and also stores it in returnResult, which update reads. On any
	 * exception, such as a failed request or unparsable JSON, it returns the field's previous
	 * value, which is null if no call has succeeded.
	 */
	PraiseResult publish(){

		String url = "";
		url = mPreferenceDao.readBaseUrl()+this.getString(R.string.getAboutUs);
		L.d("登陆服务器:"+url);

		try { 
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url,null);

			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<PraiseResult>() {
			}.getType();
			returnResult = gson.fromJson(jsonString, type);
			return returnResult;
		} catch (Exception e) {
			return returnResult;
		}
	}


	private void pub(){

		//定义任务
		AbTask mAbTask = new AbTask();
		//定义一个任务Item（一个线程）
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener(){


			/**
			 * 获得执行结果
			 */
			@Override
			public List<?> getList() {

				// The result travels through the returnResult field, so null is returned here.
				publish();
				return null;

			}

			/**
			 * 更新主UI数据
			 */
			@Override
			public void update(List<?> items) {

				// A null result leaves the page unchanged with no message. A reply with success
				// false toasts its message, and any other reply shows its result as HTML.
				if (returnResult != null){
					if (!returnResult.getSuccess()){
						AbToastUtil.showToast(AboutActivity.this, returnResult.getMessage());
					}else{
						info.setText(Html.fromHtml(returnResult.getResult()));
					}
				}

			}
		});

		//加入并执行任务
		mAbTask.execute(item);
	}

}
