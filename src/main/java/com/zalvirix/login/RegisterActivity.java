/*
 * Runs a phone-number sign-up screen that also serves as a password reset when started with an
 * "isUpdate" extra. The code button checks the number, starts a 60-second countdown on the button
 * and posts the number to a send-code endpoint. The submit button checks each field and posts
 * number, code and password to the register or reset endpoint. Both requests run as AbTask items:
 * getList makes the blocking HTTP call and parses the JSON with Gson, and update shows the
 * outcome. The isUpdate flag, set in onCreate, picks the endpoints and labels and decides whether
 * the agreement box must be checked.
 */
package com.zalvirix.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {
	private MyApplication application;
    private HttpUtils mHttpUtils;
	/**
	 * Written by the send-code task's getList and read by its update, because that getList always
	 * returns null.
	 */
	PraiseResult msgResult;
	Button registerBtn;
	Button codebtn;
	LinearLayout checkLayout;
	
	
	private EditText phone = null;
	private EditText userPwd = null;
	private EditText code = null;
	private CheckBox checkBox = null;
	private AbTitleBar mAbTitleBar = null;
	private ImageButton mClear2;
	
	//是否是修改密码
	private boolean isUpdate=false;
	
	
	private int i=0;
	private int TIME = 1000;// 设置计时器时间1000为1秒
	/**
	 * Shared with the send-code task's update, which sets it to 1 to end the countdown on the next
	 * tick.
	 */
	private int waitTime = 60;// 倒数60s

	Handler handler = new Handler();
	/**
	 * Reposts itself before updating the button, so the countdown keeps ticking. Starting from 60,
	 * the first run shows "59s". The run that brings waitTime to 0 removes the repost it just
	 * made, re-enables the button and restores the count to 60.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				handler.postDelayed(this, TIME--);
				waitTime--;
				codebtn.setEnabled(false);
				codebtn.setText(waitTime+"s");
				System.out.println("do...");
				if (waitTime == 0){
					handler.removeCallbacks(runnable);
					codebtn.setEnabled(true);
					codebtn.setText("获取验证码");
					waitTime = 60;
				}
			} catch(Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载视图
		setAbContentView(R.layout.registe);

		application = (MyApplication) abApplication;
		mHttpUtils=MyApplication.getInstance().getHttpUtils();
		// 获取标题栏接口
		mAbTitleBar = getTitleBar();
		// 标题栏
		mAbTitleBar.setTitleText(R.string.register_name);
		

		// 设置标题栏为悬浮
		this.setTitleBarOverlay(true);
	
		phone = (EditText) findViewById(R.id.phone);
		userPwd = (EditText) findViewById(R.id.userPwd);
		code = (EditText) findViewById(R.id.code);
		checkBox =(CheckBox) findViewById(R.id.register_check);
		codebtn=(Button) findViewById(R.id.codebtn);
		checkLayout=(LinearLayout) findViewById(R.id.checkLayout);
		codebtn.setOnClickListener(new View.OnClickListener(){
			
		@Override
		public void onClick(View arg0) {
				getMessage();	
			}
		});
		mClear2 = (ImageButton) findViewById(R.id.clearPwd);
		TextView agreementBtn=(TextView) findViewById(R.id.agree);
		agreementBtn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegisterActivity.this,AgreementActivity.class);
				startActivity(intent);
			}
		});
		registerBtn=(Button) findViewById(R.id.registbtn);
		// Any non-null "isUpdate" extra switches to reset mode, whatever its value. The agreement
		// row is hidden, and the submit listener then skips the agreement check.
		if(getIntent()!=null){
			if(getIntent().getStringExtra("isUpdate")!=null){
				isUpdate=true;
				mAbTitleBar.setTitleText("忘记密码");
				registerBtn.setText("提交");
				checkLayout.setVisibility(View.INVISIBLE);
			}
		}
		
		//注册按钮
		registerBtn.setOnClickListener(new RegisterOnClickListener());	
		
		//返回箭头
		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回到上一级界面
				finish();
			}
		});
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				
			}
			
		});
		
		// 当输入密码的时候
		userPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Reads the field itself, trimmed, instead of s. For example, "ab c1" becomes
				// "abc1", the cursor moves to the end and an error toast is shown.
				String str = userPwd.getText().toString().trim();
				int length = str.length();
				if (length > 0) {
					mClear2.setVisibility(View.VISIBLE);
					// 含有非数字字母的字符时去掉这些字符
					if(!AbStrUtil.isNumberLetter(str) ){
						
						// Only the characters that are not letters or digits are dropped. setText
						// fires this listener again with text that passes.
						str = str.replaceAll("[^a-zA-Z0-9]", "");
						userPwd.setText(str);
						str = userPwd.getText().toString().trim();
						userPwd.setSelection(str.length());
						AbToastUtil.showToast(RegisterActivity.this, R.string.error_name_expr);
					}
					// Each keystroke that leaves text in the field queues its own hide, so the
					// button disappears 5 seconds after a keystroke unless a later one shows it
					// again.
					mClear2.postDelayed(new Runnable() {
						@Override
						public void run() {
							mClear2.setVisibility(View.INVISIBLE);
						}
					}, 5000);
				} else {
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
		
		//显示密码按钮
		mClear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the password to plain text; nothing in this class hides it again.
				userPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance()); 
			}
		});
		// 设置标题栏头部按钮内容和监听
		this.initTitleRightLayout();
	}

	

	
	
	/**
	 * 初始化标题栏右边内容.
	 */
	private void initTitleRightLayout() {
	
	}
	
	
	private void getMessage(){
		// 动态验证
		if (!AbStrUtil.isMobileNo(phone.getText().toString())) {
			AbToastUtil.showToast(RegisterActivity.this, "请输入正确的手机号！");
			return;
		}
		// The countdown starts before the request is sent, so the button is disabled from the
		// first tick whatever the server answers.
		handler.postDelayed(runnable, 1000);// 开启定时器
		
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
		
				AbDialogUtil.showProgressDialog(RegisterActivity.this, 0, "正在获取...");
				try {
					// The base URL comes from stored preferences, and reset mode uses the
					// login-code endpoint instead of the register-code one.
					String url = mPreferenceDao.readBaseUrl()+getString(R.string.sendRegistCode);
					if(isUpdate){
						url=mPreferenceDao.readBaseUrl()+getString(R.string.sendLoginCode);
					}
					L.d("登陆服务器:"+url);
					List<String> res = new ArrayList<>();
					try {
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("mobile",phone.getText().toString());
							if(isUpdate){
								// Only reset mode sends flag=2 alongside the mobile number.
								params.addQueryStringParameter("flag","2");//登陆验证码
							}
							ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
							String jsonString=rs.readString();
							// 把json数据转换成bean数据
							L.d("YdyxContent:"+jsonString);
							Gson gson = new Gson();
							Type type = new TypeToken<PraiseResult>() {
							}.getType();  
							msgResult= gson.fromJson(jsonString, type);							
						} catch (Exception ee) {
							res.add(ee.getMessage());
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void update(List<?> paramList) {
				AbDialogUtil.removeDialog(RegisterActivity.this);
				// A null result gives a generic failure toast; otherwise the server's own message
				// is shown, whether the send succeeded or not.
				if (msgResult== null) {
					AbToastUtil.showToast(RegisterActivity.this,"验证码发送失败！");
				}else{
					AbToastUtil.showToast(RegisterActivity.this,msgResult.getResult());
					if(!msgResult.getSuccess()){
						// Setting 1 rather than 0 lets the next tick decrement to 0 and run the
						// reset branch, so the button is enabled again within about a second.
						waitTime=1;////验证码没发送成功
					}
				}
			}
		});
		mAbTask.execute(item);
	}
	/**
	 * 验证手机格式
	 */
	private boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}
	
	/**
	 * Checks the fields in order (mobile, password, code, and the agreement
	 * when registering, its row being hidden in reset mode), focuses the first empty one
	 * and stops there.
	 */
	public class RegisterOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			String mStr_name = phone.getText().toString().trim();
			String mStr_pwd = userPwd.getText().toString().trim();
			String cod=code.getText().toString().trim();
			
			if(TextUtils.isEmpty(mStr_name)){
				AbToastUtil.showToast(RegisterActivity.this, "请输入手机号！");
		
				phone.setFocusable(true);
				phone.requestFocus();
				return;
			}
			if(TextUtils.isEmpty(mStr_pwd)){
				AbToastUtil.showToast(RegisterActivity.this, R.string.error_pwd);
		
				userPwd.setFocusable(true);
				userPwd.requestFocus();
				return;
			}
			if(TextUtils.isEmpty(cod)){
				AbToastUtil.showToast(RegisterActivity.this, R.string.error_code);
		
				code.setFocusable(true);
				code.requestFocus();
				return;
			}
			
			// The agreement is required only when registering; reset mode hides that row.
			if(!isUpdate && !checkBox.isChecked()){
				AbToastUtil.showToast(RegisterActivity.this, R.string.error_agreement);
				return;
			} 			
			regis();
		}
	}

	
	/**
	 * 提交注册.
	 */
	private void regis() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
			
				AbDialogUtil.showProgressDialog(RegisterActivity.this, 0, "正在登陆...");
				// 失败时保存错误信息，成功时为null
				List<String> res = null;
				try {
					// Picks the register endpoint, or the password-update endpoint in reset mode.
					String url=mPreferenceDao.readBaseUrl()+getString(R.string.regist);
					if(isUpdate){
						url=mPreferenceDao.readBaseUrl()+getString(R.string.updatePwd);
					}
					
					L.d("登陆服务器:"+url);
					try {
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("mobile",phone.getText().toString());
							params.addQueryStringParameter("validateCode",code.getText().toString());
							// Mobile and code go in the query string, and the password goes as a
							// body parameter.
							params.addBodyParameter("pwd", userPwd.getText().toString());
							ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
							String jsonString=rs.readString();
							// 把json数据转换成bean数据
							L.d("YdyxContent:"+jsonString);
							Gson gson = new Gson();
							Type type = new TypeToken<PraiseResult>() {
							}.getType();  
							PraiseResult returnResult= gson.fromJson(jsonString, type);
							// A body that parses to null makes getSuccess throw, and the catch
							// below reports the exception message as the error.
							if (!returnResult.getSuccess()) {// 如果提交失败给提示
								res = new ArrayList<String>();
								res.add(returnResult.getResult());
							}									
						} catch (Exception ee) {
							// Any exception from the request or the parsing becomes a one-entry
							// error list, so update takes the failure branch.
							res = new ArrayList<String>();
							res.add(ee.getMessage());
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			public void update(List<?> paramList) {
				AbDialogUtil.removeDialog(RegisterActivity.this);
				// A null list means the server reported success; the toast asks the user to log
				// in, and the screen closes.
				if (paramList== null) {
					AbToastUtil.showToastInThread(RegisterActivity.this,"提交成功！请登录");
					finish();
				}else{
					// 获取错误信息
					String info = (String) paramList.get(0);
					AbToastUtil.showToastInThread(RegisterActivity.this,info);
				}
				
			}
		});
		mAbTask.execute(item);
	}
		
}
