/*
 * Lets the member held in the application set a new password that is confirmed by a code. The code
 * button calls getMessage, which starts a 60-second countdown on the button and POSTs the member's
 * mobile number to the sendCode path in an AbTask. The submit button checks that both fields are
 * filled and calls regis, which POSTs the member id, the code and the new password. Each task's
 * getList returns null on success or a one-item list holding an error text, which update toasts;
 * after a successful change the screen closes. A TextWatcher keeps the password field to letters
 * and digits.
 */
package com.zalvirix.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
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
import java.util.ArrayList;
import java.util.List;

public class ChangePwdActivity extends BaseActivity {

	/**验证码*/
	Button codebtn;
	Button registerBtn;

	/********控件*******/
	private EditText userPwd = null;
	private EditText code = null;

	/**
	 * 输入标题
	 */
	private AbTitleBar mAbTitleBar = null;

	/**
	 * 是否调用修改密码接口
	 */
	private boolean isUpdate = true;


	private int i=0;
	private int TIME=1000;
	private int waitTime = 60;

	Handler handler = new Handler();
	/**
	 * Each run re-posts itself first, using the current TIME as the delay and then lowering TIME,
	 * so ticks come after 1000, 999, 998 ms and so on. waitTime counts down from 60, and the
	 * button shows 59s on the first tick. At 0, removeCallbacks cancels the post made at the top
	 * of this same run, which ends the chain; the button is then enabled and waitTime reset to 60.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				// handler自带方法实现定时器
				handler.postDelayed(this, TIME--);
				waitTime--;
				codebtn.setEnabled(false);
				codebtn.setText(waitTime+"s");
				System.out.println("do...");

				if (waitTime==0){
					handler.removeCallbacks(runnable);
					codebtn.setEnabled(true);
					codebtn.setText("获取验证码");
					waitTime = 60;
				}
			} catch (Exception e) {
				e.printStackTrace(); 
				System.out.println("exception...");
			}
		}
	};

	//全局变量
	private MyApplication application;
	private HttpUtils mHttpUtils;
	private ImageButton mClear2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.changepwd);
		//全局变量
		application = (MyApplication)abApplication;
		mHttpUtils = MyApplication.getInstance().getHttpUtils();

		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("密码设置");

		userPwd = (EditText) findViewById(R.id.userPwd);
		code = (EditText) findViewById(R.id.code);
		codebtn = (Button) findViewById(R.id.code_btn);
		codebtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				getMessage();
			}});

		mClear2 = (ImageButton)findViewById(R.id.clearPwd);
		registerBtn = (Button) findViewById(R.id.registbtn);
		registerBtn.setOnClickListener(new RegisterOnClickListener());

		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ChangePwdActivity.this.finish();
			}

		});


		//初始化组件
		userPwd.addTextChangedListener(new TextWatcher() {
			@Override 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText below re-enters this callback once, with the text that passes. Pasted text
				// like "a!b" becomes "ab".
				String str = userPwd.getText().toString().trim();
				int length = str.length();
				// Each change schedules its own hide without cancelling earlier ones, so the clear
				// button can vanish 5 s after an earlier keystroke while typing goes on.
				if(length>0){
					mClear2.setVisibility(View.VISIBLE);

					if(!AbStrUtil.isNumberLetter(str)) {
						str = str.replaceAll("[^a-zA-Z0-9]", "");
						userPwd.setText(str);
						// setText moves the cursor to the start, so the cleaned text is read back
						// and the cursor placed at its end.
						str = userPwd.getText().toString().trim();
						userPwd.setSelection(str.length());  //设置EditText的显示位置
						AbToastUtil.showToast(ChangePwdActivity.this,R.string.error_name_expr);
					}

					mClear2.postDelayed(new Runnable() {
						public void run() {
							mClear2.setVisibility(View.INVISIBLE);
						}
					}, 5000);

				}else{
					mClear2.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mClear2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Replaces the field's transformation method, so any password masking on the field
				// is dropped and the text shows plainly; the field's text is not cleared.
				userPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		});
	}


	private void getMessage(){
		// The countdown starts one second after the click, whether or not the code request later
		// succeeds.
		handler.postDelayed(runnable, 1000);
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
				AbDialogUtil.showProgressDialog(ChangePwdActivity.this, 0, "正在获取...");
				try {

					//登录服务器
					String url = "";
					url = mPreferenceDao.readBaseUrl()+ChangePwdActivity.this.getString(R.string.sendCode);
					L.d("登陆服务器:"+url);

					List<String> res = new ArrayList<>();

					// A server error (success false gives its message) or any exception, including
					// a null parse result, becomes the one entry of res. An empty res falls
					// through to return null, which update takes as success.
					try { 
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("mobile", application.member.getMobile());
						ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);

						String jsonString = rs.readString();
						L.d("YdyxContent:" + jsonString);

						Gson gson = new Gson();
						Type type = new TypeToken<PraiseResult>() {
						}.getType();
						PraiseResult returnResult = gson.fromJson(jsonString, type);
						if (!returnResult.getSuccess()){
							res.add(returnResult.getMessage());}
					} catch (Exception ee) {
						res.add(ee.getMessage());
					}
					// 有错误信息时交给update显示
					if (!res.isEmpty()){
						return res;
					}
				} catch (Exception e) {
					e.printStackTrace(); 
				}
				return null;

			}

			/**
			 * 更新主UI数据
			 */
			@Override
			public void update(List<?> items) {
				AbDialogUtil.removeDialog(ChangePwdActivity.this);
				if (items == null){
					AbToastUtil.showToast(ChangePwdActivity.this, "验证码发送成功！");
				}else{
					// Only the first entry is shown; getList never puts more than one in.
					String info = (String) items.get(0);
					AbToastUtil.showToast(ChangePwdActivity.this, info);
				}
			}


		});
		//加入并执行任务
		mAbTask.execute(item);
	}

	/**
	 * 将注册消息发送到后台
	 */
	private void regis(){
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
				AbDialogUtil.showProgressDialog(ChangePwdActivity.this, 0, "正在处理...");

				try {

					//登录服务器
					String url = "";
					url = mPreferenceDao.readBaseUrl()+ChangePwdActivity.this.getString(R.string.regist);
					//修改密码
					if (isUpdate){
						url = mPreferenceDao.readBaseUrl()+ChangePwdActivity.this.getString(R.string.updatePwd);
					}
					L.d("登陆服务器:"+url);

					List<String> list = new ArrayList<>();

					try { 
						RequestParams params = new RequestParams();
						// id and validateCode go in the query string and pwd in the body. The
						// values are sent untrimmed, although onClick checked their trimmed forms.
						params.addQueryStringParameter("id", application.member.getId());
						params.addQueryStringParameter("validateCode", code.getText().toString());
						params.addBodyParameter("pwd", userPwd.getText().toString());
						ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);

						String jsonString = rs.readString();
						L.d("YdyxContent:" + jsonString);

						Gson gson = new Gson();
						Type type = new TypeToken<PraiseResult>() {
						}.getType();
						PraiseResult returnResult = gson.fromJson(jsonString, type);
						// On failure this shows the reply's result field, not its message as
						// getMessage does.
						if (!returnResult.getSuccess()){
							list.add(returnResult.getResult());}
					} catch (Exception ee) {
						list.add(ee.getMessage());
					}
					// 有错误信息时交给update显示
					if (!list.isEmpty()){
						return list;
					}
				} catch (Exception e) {
					e.printStackTrace(); 
				}
				return null;

			}

			/**
			 * 更新主UI数据
			 */
			@Override
			public void update(List<?> items) {
				AbDialogUtil.removeDialog(ChangePwdActivity.this);
				// Null means the server reported success, so the toast is shown and the screen
				// closes.
				if (items == null){
					AbToastUtil.showToastInThread(ChangePwdActivity.this, "修改成功！");
					ChangePwdActivity.this.finish();
				}else{
					String info = (String) items.get(0);
					AbToastUtil.showToastInThread(ChangePwdActivity.this, info);
				}
			}


		});
		//加入并执行任务
		mAbTask.execute(item);
	}

	/**
	 * 申请
	 *
	 */
	public class RegisterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both fields are trimmed for the empty check only. The password is checked first, and
			// the first empty field gets a toast and focus, so regis runs only when both fields
			// have text.
			String mStr_pwd = userPwd.getText().toString().trim();
			String cod = code.getText().toString().trim();
			if (TextUtils.isEmpty(mStr_pwd)){
				AbToastUtil.showToast(ChangePwdActivity.this, R.string.error_pwd);
				userPwd.setFocusable(true);
				userPwd.requestFocus();
			} 
			else if (TextUtils.isEmpty(cod)){
				AbToastUtil.showToast(ChangePwdActivity.this, R.string.error_code);
				code.setFocusable(true);
				code.requestFocus();
			}else{
				regis();
			}

		}
	}




}
