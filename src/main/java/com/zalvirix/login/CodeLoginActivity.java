/*
 * Logs a user in with a phone number and an SMS code. The code button validates the number, starts
 * a 60-second countdown on the main Handler and asks the server to send a code. The login button
 * checks both fields and posts them, then parses a LoginResult. On success it stores the member in
 * the application, broadcasts the close-splash action and finishes; another button swaps to
 * password login. The countdown, the send-code task and a rejected login all share waitTime, and
 * lowering it is how they end the countdown early.
 */
package com.zalvirix.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.db.storage.AbSqliteStorage;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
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
import com.zalvirix.model.LoginResult;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：验证码登录
 */
public class CodeLoginActivity extends BaseActivity {

    private EditText phone = null;
    private EditText code = null;
	
	/**
	 * These fields hold snapshots of the inputs taken at click time for the empty checks. The
	 * request itself rereads the EditTexts.
	 */
	private  String mStr_name = null;
	private  String mStr_code = null;
	
	private Button loginBtn = null;
	private Button changeBtn = null;
	private Button codeBtn;
	public AbSqliteStorage mAbSqliteStorage = null;
    private MyApplication application;
	
	String[] phoneInfo = null;
	private HttpUtils mHttpUtils;
	//---------------------init---------------start
	/**
     * 入口函数
    * <p>函数名称：onCreate</p>  
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setAbContentView(R.layout.logincode);

		
		application = (MyApplication) abApplication;
		// 初始化数据库
		mAbSqliteStorage = AbSqliteStorage.getInstance(this);
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		
		mAbTitleBar.setTitleText("验证码登录");
		mAbTitleBar.setTitleTextMargin(0,0,60,0);

		//input
        phone=(EditText) findViewById(R.id.phone);
        code=(EditText) findViewById(R.id.userPwd);
        codeBtn=(Button)findViewById(R.id.codebtn);
        changeBtn = (Button)findViewById(R.id.changeBtn);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new LoginOnClickListener());
        
        codeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getMessage();
			}
		});
        
        
        changeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Starts password login and finishes this screen, so the two login screens replace
				// each other instead of stacking.
				Intent intent = new Intent(CodeLoginActivity.this, LoginActivity.class);
		    	startActivity(intent);
		    	finish();
			}
		});
        
        mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });

    }
    
  //---------------------init---------------end
    
    public class LoginOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The phone field is checked before the code, so only the first empty field gets the
			// toast and the focus.
			if(v == loginBtn){
				mStr_name = phone.getText().toString();
		        mStr_code = code.getText().toString();
				 
	            if (TextUtils.isEmpty(mStr_name)) {
	            	AbToastUtil.showToast(CodeLoginActivity.this, R.string.error_name);
	            	phone.setFocusable(true); 
	            	phone.requestFocus();
	            }
	            else if (TextUtils.isEmpty(mStr_code)) {
	            	AbToastUtil.showToast(CodeLoginActivity.this, R.string.error_code);
	            	code.setFocusable(true); 
	            	code.requestFocus();
	            }else {
                    login();

	            }
			}
		}     	
    }
    
    
    /**
     * 使用手机号和验证码登录
    * <p>函数名称：login</p>  
     */
    public void login(){
	  	 
	    final AbTask mAbTask = new AbTask();

	    AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener(){
	        @Override
	        public List<?> getList() {
	        	AbDialogUtil.showProgressDialog(CodeLoginActivity.this, 0,"正在登录...");
	        	try {
		        	String msgUrl = mPreferenceDao.readBaseUrl()+getString(R.string.logincode);
		        	L.d("登陆服务器:"+msgUrl);
	        		final List<Object> res = new ArrayList<Object>();
		        	try {
		        		RequestParams params = new RequestParams();
                        // The mobile number goes in the query string and the code goes in the form
                        // body. Both are read fresh from the fields.
                        params.addQueryStringParameter("mobile", phone.getText().toString());
		        		params.addBodyParameter("validateCode", code.getText().toString());
		        		ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, msgUrl, params);
		        		String YdyxContent= rs.readString();
		        		//解析结果
		                Gson gson = new Gson();
				        Type typeOfT = new TypeToken<LoginResult>(){}.getType();
				        LoginResult returnResult = gson.fromJson(YdyxContent, typeOfT);
		                // Any parsed reply, accepted or rejected, is passed on, and update
		                // inspects its success flag. Null reaches update only when the request
		                // fails, parsing throws, or the body parses to null.
		                if(returnResult!=null){
		                	res.add(returnResult);
		                	 return res; 
		                }
		    		} catch (Exception ee) {   
                        ee.printStackTrace();
		    		} 
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	return null;
	        }
	        
	        @Override
	        public void update(List<?> list) {
	        	AbDialogUtil.removeDialog(CodeLoginActivity.this);
	        	if(list == null){
	        		AbToastUtil.showToast(CodeLoginActivity.this, "登录失败！");
	        	}else{
                    LoginResult info = (LoginResult)list.get(0);
                    if(info.getSuccess()){
                        // The member from the reply is stored in the application before the
                        // close-splash broadcast and finish.
                        application.updateMember(info.getResult());
                        AbToastUtil.showToast(CodeLoginActivity.this, info.getMessage());
                        //通知欢迎页面点击关闭
                        Intent intent = new Intent("callback_closesplash_action");
                        sendBroadcast(intent);
                        finish();
                    }else{
                        // While a countdown is running, setting waitTime to 1 makes its next tick
                        // reach 0. That tick re-enables the code button and restores 60.
                        waitTime = 1;
                        AbToastUtil.showToast(CodeLoginActivity.this, info.getMessage());
                    }

	        		
	        	}
	            
	        }
	        
	    });
	    mAbTask.execute(item);
	    
	 }
    
    /**
     * 发送登录验证码并开始倒计时
    * <p>函数名称：getMessage</p>  
     */
    private void getMessage(){
    	// The number must pass AbStrUtil.isMobileNo before anything is scheduled. An invalid
    	// number only produces a toast.
    	if(!AbStrUtil.isMobileNo(phone.getText().toString())){
            AbToastUtil.showToast(CodeLoginActivity.this, "请输入正确的手机号！");
            return;
        }else {
            // The countdown's first tick is posted one second out, before the request runs. If
            // sending fails, update sets waitTime to 0, so the following tick takes it to -1 and
            // ends the countdown.
            handler.postDelayed(runnable, 1000);
            final AbTask mAbTask = new AbTask();

            AbTaskItem item = new AbTaskItem();
            item.setListener(new AbTaskListListener(){
                @Override
                public List<?> getList() {
                    AbDialogUtil.showProgressDialog(CodeLoginActivity.this, 0,"正在获取...");
                    try {
                        String msgUrl = mPreferenceDao.readBaseUrl()+getString(R.string.sendLoginCode);
                        L.d("登陆服务器:"+msgUrl);
                        final List<Object> res = new ArrayList<Object>();
                        try {
                            RequestParams params = new RequestParams();
                            // The mobile number and flag 1 both travel in the query string; no
                            // body parameters are sent.
                            params.addQueryStringParameter("mobile", phone.getText().toString());
                            params.addQueryStringParameter("flag", "1");
                            ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, msgUrl, params);
                            String YdyxContent= rs.readString();
                            L.d("YdyxContent:"+YdyxContent);
                            //解析结果
                            Gson gson = new Gson();
                            Type typeOfT = new TypeToken<PraiseResult>(){}.getType();
                            // The reply is kept in the msgResult field rather than in the returned
                            // list. getList returns null on every path here, so update reads
                            // msgResult, which is set to null when the request or parsing throws.
                            msgResult = gson.fromJson(YdyxContent, typeOfT);
                        } catch (Exception ee) {
                            msgResult = null;
                            res.add(ee.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void update(List<?> list) {
                    AbDialogUtil.removeDialog(CodeLoginActivity.this);
                    // A null msgResult cuts the countdown short. Otherwise the server's result
                    // text is shown, and a false success flag also cuts it short.
                    if(msgResult == null){
                        AbToastUtil.showToast(CodeLoginActivity.this, "验证码发送失败！");
                        waitTime = 0;
                    }else{
                        AbToastUtil.showToast(CodeLoginActivity.this, msgResult.getResult());
                        if(!msgResult.getSuccess()){
                            waitTime = 0;
                        }
                    }
                }

            });
            mAbTask.execute(item);

        }

    }
    
    /**
     * Stores the given member, reports RESULT_OK to the caller and closes the screen.
     */
    public void loginIMTask(UserInfo meber) {
                    application.updateMember(meber);
                    setResult(RESULT_OK);
                    finish();
    }

    /**
     * Matches 11-digit numbers that start with 13, with 15 followed by any digit but 4, or with
     * 180 or 185 to 189, followed by eight digits. For example, 13812345678 matches and
     * 15412345678 does not.
     */
    private boolean isMobileNum(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

    ///------------------定义变量-------------------------
    PraiseResult msgResult;
    private int i = 0;
    private int TIME = 1000;
    /**
     * Seconds left on the code button. 60 is the idle value and is restored whenever a countdown
     * ends.
     */
    private int waitTime = 60;
    Handler handler = new Handler();
    /**
     * Each tick reschedules itself, decrements waitTime, disables the code button and shows the
     * remaining seconds; from 60, the first tick shows 59s. Once waitTime reaches 0 or below, the
     * tick removes the callback it just posted, re-enables the button and resets waitTime to 60.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            try {
                handler.postDelayed(this, TIME--);
                waitTime--;
                codeBtn.setEnabled(false);
                codeBtn.setText(waitTime+"s");
                System.out.println("do...");
                if (waitTime<=0) {
                    handler.removeCallbacks(runnable);
                    codeBtn.setEnabled(true);
                    codeBtn.setText("获取验证码");
                    waitTime = 60;
                }

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };
}
