/*
 * Collects free-text feedback and posts it to the server's feedback endpoint, along with the
 * device model, the OS release and the app version code. onCreate wires the title-bar back action,
 * a live remaining-character hint and the submit button. The button checks the input, stores the
 * device fields in instance fields, then calls pub. pub runs publish in an AbTask background step.
 * Its UI step reads the parsed PraiseResult from the shared returnResult field, shows the server's
 * message, and closes the screen on success.
 */
package com.zalvirix.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.List;

public class yjfkActivity extends BaseActivity {

	private MyApplication application;
	
	public AbSqliteStorage mAbSqliteStorage = null;

	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * Holds the last parsed server reply. publish writes it in the background and pub's UI step
	 * reads it; a request that throws leaves it unchanged.
	 */
	PraiseResult returnResult;
	private HttpUtils mHttpUtils;
	
	EditText information;
	Button republish;
	TextView cnt;
	/**
	 * Device model, OS release and version code. The submit click sets them on the UI thread and
	 * publish reads them on the background thread, so they must be filled before pub() is called.
	 */
	String phone,iosver,version;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.yjfk);
		application = (MyApplication) abApplication;
		mAbSqliteStorage = AbSqliteStorage.getInstance(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 10000 ms, i.e. a 10-second timeout for this AbHttpUtil instance.
		mAbHttpUtil.setTimeout(10000);
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mAbTitleBar.setTitleText("意见反馈");
		mAbTitleBar.setTitleTextMargin(0, 0, 60, 0);
		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		information = (EditText) findViewById(R.id.information);
		republish = (Button) findViewById(R.id.republish);
		cnt = (TextView) findViewById(R.id.cnt);
		
		information.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the remaining characters out of 140 as the hint, recomputed from the whole
				// text on each change: 25 characters gives "115", 150 gives "-10".
				cnt.setHint(""+(140-information.getText().toString().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		republish.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// An empty input only shows a toast, and nothing is sent.
				if(information.getText().toString().length()<=0){
					AbToastUtil.showToast(yjfkActivity.this,"请输入反馈意见！");
				}else{
					phone = Build.MODEL;//手机型号
					iosver = Build.VERSION.RELEASE;//系统版本
					// The integer versionCode as text, or an empty string if the package lookup
					// fails.
					version = getVersionCode(yjfkActivity.this);//应用版本
					pub();
				}
				
			}
		
		});
	}
	
	
	PraiseResult publish(){
		// The endpoint is the stored base URL followed by the addFeedBack string resource.
		String path = mPreferenceDao.readBaseUrl()
				+ getString(R.string.addFeedBack);
		L.d("登陆服务器:" + path);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("memberId", application.member.getId());
			// source is sent as an empty string, and specification carries the OS release captured
			// on click.
			params.addQueryStringParameter("source", "");//来源
			params.addQueryStringParameter("version", version);//应用版本
			params.addQueryStringParameter("phoneBrand", phone);//手机型号
			params.addQueryStringParameter("specification", iosver);//规格
			
			params.addQueryStringParameter("opinion", information.getText().toString());
			
            // sendSync blocks until the server answers, so publish must run off the UI thread, as
            // pub arranges.
            ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, path,params);
            String jsonString = rs.readString();
            L.d("getIndustryTags:" + jsonString);
            Gson gson = new Gson();
            Type type = new TypeToken<PraiseResult>() {
            }.getType();

            // The reply is parsed into PraiseResult. Any failure here or above ends in the empty
            // catch, which leaves returnResult as it was (null before the first parsed reply).
            returnResult = gson.fromJson(
                    jsonString, type);
		}catch(Exception e){
			
		}
		return returnResult;
	}
	
	private void pub() {
        AbTask mAbTask = new AbTask();
        final AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            //在后台线程中提交反馈
            @Override
            public List<?> getList() {
                // The result travels through the returnResult field, not the returned list, so
                // update ignores its argument.
                publish();
                return null;
            }

            //在界面线程中显示提交结果
            @Override
            public void update(List<?> paramList) {
                // When no reply has been parsed, nothing is shown and the screen stays open.
                if (returnResult == null) {
                    return;
                }
                // Both outcomes show the server's result text; only success also closes the
                // screen.
                if (!returnResult.getSuccess()) {
                    AbToastUtil.showToast(yjfkActivity.this,returnResult.getResult());
                } else {
                	AbToastUtil.showToast(yjfkActivity.this,returnResult.getResult());
                	finish();
                }
            }
        });
        mAbTask.execute(item);
    }

	/**
	 * Reads this app's PackageInfo and returns its versionCode as text, e.g. 12 becomes "12". A
	 * NameNotFoundException leaves the empty string.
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
