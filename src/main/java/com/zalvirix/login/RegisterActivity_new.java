/*
 * Runs the phone-number sign-up screen: a code button requests a code for the entered number and
 * starts a 60-second countdown on the button, and the register button checks the fields and passes
 * phone, password and code on to RegisteerActivity_end. Requests go through AbTask items whose
 * getList posts to a URL built from the stored base URL plus a string resource, and whose update
 * then shows the outcome. getMessage shares msgResult with its update callback and waitTime with
 * the countdown runnable, and isUpdate switches both requests to other endpoints.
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

public class RegisterActivity_new extends BaseActivity {
	private MyApplication application;
	private HttpUtils mHttpUtils;
	private EditText phone = null;
	private EditText userPwd = null;
	private EditText code = null;
	private CheckBox checkBox = null;
	private AbTitleBar mAbTitleBar = null;
	/**
	 * When true, the requests use the sendLoginCode and updatePwd endpoints instead, and the code
	 * request also sends a flag parameter.
	 */
	private boolean isUpdate = false;
	private int i = 0;
	/**
	 * Delay in milliseconds that the countdown runnable passes when it reposts itself.
	 */
	private int TIME=1000;
	/**
	 * Seconds left on the code button: each tick lowers it by one, and when it reaches 0 it is put
	 * back to 60.
	 */
	private int waitTime=60;
	Button codebtn;
	Button registerBtn;
	LinearLayout checkLayout;
	/**
	 * Set by the request in getMessage and read by its update callback to choose which toast to
	 * show.
	 */
	PraiseResult msgResult;
	/**
	 * Shown while the password field has text and hidden again after a delay; tapping it unmasks
	 * the password.
	 */
	private ImageButton mClear2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.registe);
		application = (MyApplication) abApplication;
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(R.string.register_name);
		setTitleBarOverlay(true);

		phone = (EditText) findViewById(R.id.phone);
		userPwd = (EditText) findViewById(R.id.userPwd);
		code = (EditText) findViewById(R.id.code);
		checkBox = (CheckBox) findViewById(R.id.register_check);
		codebtn = (Button)findViewById(R.id.codebtn);
		checkLayout = (LinearLayout) findViewById(R.id.checkLayout);
		codebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getMessage();
			}
		});
		mClear2=(ImageButton) findViewById(R.id.clearPwd);
		
		TextView agreementBtn = (TextView) findViewById(R.id.agree);
		agreementBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity_new.this, AgreementActivity.class);
				startActivity(intent);
			}
		});
		
		registerBtn = (Button) findViewById(R.id.registbtn);
		registerBtn.setOnClickListener(new RegisterOnClickListener());

		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
		
		userPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// If the text fails AbStrUtil.isNumberLetter, the characters that are not letters or
				// digits are dropped. setText fires this watcher again with text that passes.
				String sub = userPwd.getText().toString().trim();
				int length = sub.length();
				if (length > 0) {
					mClear2.setVisibility(View.VISIBLE);
					if (!AbStrUtil.isNumberLetter(sub)) {
						String subStr = sub.replaceAll("[^a-zA-Z0-9]", "");
						userPwd.setText(subStr);
						String trim = userPwd.getText().toString().trim();
						userPwd.setSelection(trim.length());
						AbToastUtil.showToast(RegisterActivity_new.this,
								R.string.error_name_expr);
					}

					// Each edit that leaves text schedules its own hide 5000 ms later, and pending
					// hides are not cancelled.
					mClear2.postDelayed(new Runnable() {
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
		mClear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// HideReturnsTransformationMethod shows the text without masking, so this reveals
				// the typed password, and nothing here masks it again.
				userPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		});
		initTitleRightLayout();
	}

	private void initTitleRightLayout() {
	}

	private void getMessage() {
		// The countdown starts and the request runs only when AbStrUtil.isMobileNo accepts the
		// number; otherwise a toast asks for a valid one.
		if(AbStrUtil.isMobileNo(phone.getText().toString())){
			// The first tick comes one second after the tap, and the runnable then disables the
			// button and counts down.
			handler.postDelayed(runnable, 1000);
			AbTask mAbTask = new AbTask();
			AbTaskItem item = new AbTaskItem();
			item.setListener(new AbTaskListListener() {
				public List<?> getList() {
					AbDialogUtil.showProgressDialog(RegisterActivity_new.this, 0,
							"正在获取...");
					try {
						String url = mPreferenceDao.readBaseUrl()
								+ getString(R.string.sendRegistCode);
						if(isUpdate){
							url = mPreferenceDao.readBaseUrl()
									+ getString(R.string.sendLoginCode);
						}
						L.d("登陆服务器:" + url);
						List<String> res = new ArrayList<String>();
						try {
							// 用来保存返回值
							String jsonString = "";

							RequestParams params = new RequestParams();
							// The number is read from the field when the request runs, not
							// captured at the moment of the tap.
							params.addQueryStringParameter("mobile",
									phone.getText().toString());
							if(isUpdate){
								params.addQueryStringParameter("flag", "2");
							}
							ResponseStream rs = mHttpUtils.sendSync(
									HttpRequest.HttpMethod.POST, url, params);
							jsonString = rs.readString();
							L.d("YdyxContent:" + jsonString);
							Gson gson = new Gson();
							Type type = new TypeToken<PraiseResult>() {
							}.getType();
							// The parsed reply is stored in the field instead of being returned;
							// getList returns null, so update ignores its argument and reads
							// msgResult.
							msgResult = gson.fromJson(jsonString, type);
						} catch (Exception ee) {
							res.add(ee.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				public void update(List<?> result) {
					AbDialogUtil.removeDialog(RegisterActivity_new.this);
					// Null means no reply has been parsed into msgResult; otherwise the server's
					// result text is shown.
					if(msgResult==null){
						AbToastUtil.showToast(RegisterActivity_new.this, "验证码发送失败！");
					}else{
						AbToastUtil.showToast(RegisterActivity_new.this, msgResult.getResult());
						if(!msgResult.getSuccess()){
							// A refused request cuts the countdown short: the next tick lowers
							// waitTime to 0, which re-enables the button and resets the count to
							// 60.
							waitTime=1;
						}
					}
				}
			});
			mAbTask.execute(item);
		}else{
			AbToastUtil.showToast(RegisterActivity_new.this, "请输入正确的手机号！");
		}
	}

	public class RegisterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The fields are trimmed and checked in the order phone, password, code, agreement
			// box; the first check that fails shows its toast, focuses that field where there is
			// one, and stops.
			String mStr_name = phone.getText().toString().trim();
			String mStr_pwd = userPwd.getText().toString().trim();
			String cod = code.getText().toString().trim();
			// 判断用户名和密码
			if (TextUtils.isEmpty(mStr_name)) {
				AbToastUtil.showToast(RegisterActivity_new.this, "请输入手机号！");
				phone.setFocusable(true);
				phone.requestFocus();
			} else if (TextUtils.isEmpty(mStr_pwd)) {
				AbToastUtil.showToast(RegisterActivity_new.this,R.string.error_pwd);
				userPwd.setFocusable(true);
				userPwd.requestFocus();
			} else if (TextUtils.isEmpty(cod)) {
				AbToastUtil.showToast(RegisterActivity_new.this,R.string.error_code);
				code.setFocusable(true);
				code.requestFocus();
			} else if (!checkBox.isChecked()) {
				AbToastUtil.showToast(RegisterActivity_new.this,R.string.error_agreement);
			}else{
				// All checks passed: the trimmed values go to the next screen under the extras
				// name, password and code, and this screen closes.
				Intent intent = new Intent(RegisterActivity_new.this,RegisteerActivity_end.class);
				intent.putExtra("name",mStr_name);
				intent.putExtra("password",mStr_pwd);
				intent.putExtra("code", cod);
				startActivity(intent);
				finish();
			}
		}
	}
	
	Handler handler = new Handler();  
	Runnable runnable = new Runnable() {  
	    @Override  
	    public void run() {  
	    	try {  
	    		// The runnable reposts itself before updating, so it keeps ticking until the
	    		// waitTime==0 branch removes the pending post.
	    		handler.postDelayed(this, TIME--);  
	    		waitTime--;
	    		codebtn.setEnabled(false);
	    		codebtn.setText(waitTime+"s");
	    		System.out.println("do...");
	    		// Example: starting from 60, the ticks show 59s, 58s and so on down to 1s, and the
	    		// tick that reaches 0 restores the button label and enables the button, ready for
	    		// another request.
	    		if(waitTime==0){  
	    			handler.removeCallbacks(runnable); 
	    			codebtn.setEnabled(true);
	    			codebtn.setText("获取验证码");
	    			waitTime=60;
	    		}
	    	} catch (Exception e) {  
	    		e.printStackTrace();  
	    		System.out.println("exception...");  
	    	}  
	    }  
	};

	private boolean isMobileNum(String mobiles) {

		// Accepts 11 digits that start with 13 plus any digit, 15 plus any digit but 4, or 18 plus
		// 0 or 5 to 9; for example 13812345678 matches, while 15412345678 and 18112345678 do not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");

		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();

	}

	/**
	 * 注册
	 */
	private void regis() {

		// Sends phone and code as query parameters and the password as a body parameter; getList
		// returns null on success, or a one-element list holding the server's error text or the
		// exception message, and update branches on that.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			public List<?> getList() {
				AbDialogUtil.showProgressDialog(RegisterActivity_new.this, 0,
						"正在登陆...");
				try {
					String url = mPreferenceDao.readBaseUrl()
							+ getString(R.string.regist);
					if(isUpdate){
						url = mPreferenceDao.readBaseUrl()
								+ getString(R.string.updatePwd);
					}
					L.d("登陆服务器:" + url);
					List<String> list = new ArrayList<String>();
					try {
						// 用来保存返回值
						String jsonString = "";

						RequestParams params = new RequestParams();
						params.addQueryStringParameter("mobile",
								phone.getText().toString());
						params.addQueryStringParameter("validateCode",
								code.getText().toString());
						params.addBodyParameter("pwd",
								userPwd.getText().toString());
						ResponseStream rs = mHttpUtils.sendSync(
								HttpRequest.HttpMethod.POST, url, params);
						jsonString = rs.readString();
						L.d("YdyxContent:" + jsonString);
						Gson gson = new Gson();
						Type type = new TypeToken<PraiseResult>() {
						}.getType();
						PraiseResult returnResult = gson.fromJson(jsonString,
								type);
						// If Gson parses the reply as null, this line throws, and the catch below
						// reports the exception message instead.
						if (!returnResult.getSuccess()) {
							list.add(returnResult.getResult());
						}
					} catch (Exception ee) {
						list.add(ee.getMessage());
					}
					if (!list.isEmpty()) {
						return list;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			public void update(List<?> result) {
				AbDialogUtil.removeDialog(RegisterActivity_new.this);
				// A null result is the success case, so it shows a toast and closes the screen;
				// otherwise the first entry is the message shown.
				if (result == null) {
					AbToastUtil.showToastInThread(RegisterActivity_new.this,
							"提交成功！请登录");
					finish();
				} else {
					String info = (String) result.get(0);
					AbToastUtil.showToastInThread(RegisterActivity_new.this,
							info);
				}
			}
		});
		mAbTask.execute(item);
	}
}
