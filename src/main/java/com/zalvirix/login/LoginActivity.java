/*
 * Logs a user in with a phone number and a password. onCreate wires the login,
 * switch-to-code-login and back buttons, plus a button that opens RegisterActivity with an
 * isUpdate extra. It also attaches a watcher that strips non-alphanumeric characters from the
 * password and shows or hides the reveal button. login posts both fields and parses a LoginResult.
 * On success it stores the member in the application, broadcasts the close-splash action and
 * finishes; otherwise it shows the server's message.
 */
package com.zalvirix.login;

import android.content.Intent;
import android.os.Bundle;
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
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.model.LoginResult;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：密码登录
 */
public class LoginActivity extends BaseActivity {

    private EditText phone = null;
    private EditText userPwd = null;
    private ImageButton mClear2;
	
	private  String mStr_name = null;
	private  String mStr_pwd = null;
	
	private Button loginBtn = null;

	private Button changeBtn = null;
	
	private MyApplication application;
	
	String[] phoneInfo = null;

	private HttpUtils mHttpUtils;
	//---------------------init---------------start
	/**
     * 入口函数
    * <p>函数名称：onCreate</p>  
    * @see com.zalvirix.ui.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setAbContentView(R.layout.loginpwd);
		
		application = (MyApplication) abApplication;
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		
		mAbTitleBar.setTitleText("密码登录");
		mAbTitleBar.setTitleTextMargin(0,0,60,0);

		//input
        phone=(EditText) findViewById(R.id.phone);
        userPwd=(EditText) findViewById(R.id.userPwd);
        mClear2 = (ImageButton)findViewById(R.id.clearPwd);
		// Remember-password is switched on each time this screen is created, both in the
		// application field and in shared preferences under cookieRemember.
		application.userPasswordRemember = true;
		AbSharedUtil.putBoolean(LoginActivity.this,"cookieRemember",true);
		
        loginBtn = (Button) findViewById(R.id.loginBtn);
        changeBtn = (Button)findViewById(R.id.changeBtn);
        loginBtn.setOnClickListener(new LoginOnClickListener());
        
        Button pwdBtn = (Button)findViewById(R.id.pwdBtn);
        pwdBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(LoginActivity.this, RegisterActivity.class);
				// The extra's key and its value are both the string isUpdate.
				it.putExtra("isUpdate", "isUpdate");
				startActivity(it);
			}
		});
        
        changeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Starts code login and finishes this screen, mirroring the switch button on the
				// code-login screen.
				Intent intent = new Intent(LoginActivity.this, CodeLoginActivity.class);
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
        
		userPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//当EditText中所有的字符都被Clear的时候，就隐藏clear
				String str = userPwd.getText().toString().trim();
				// Length is measured on the trimmed text, so input made only of spaces counts as
				// empty and hides the reveal button.
				int length = str.length();
				if(length>0){
					mClear2.setVisibility(View.VISIBLE);    
					//判断是否只含字母和数字
					if(!AbStrUtil.isNumberLetter(str)){
						//删除不匹配的字符
						str=str.replaceAll("[^a-zA-Z0-9]", "");
					    // Example: pasting "ab#cd" leaves "abcd". setText re-enters this watcher
					    // with text that passes, so the recursion stops after one level.
					    userPwd.setText(str);
					    // The field is reread after setText so that the cursor is placed at the
					    // end of what the field now holds.
					    str=userPwd.getText().toString().trim();
					    //控制输入光标
					    userPwd.setSelection(str.length());
					    AbToastUtil.showToast(LoginActivity.this, R.string.error_pwd_expr);
					} 
					//隐藏mClear
					mClear2.postDelayed(new Runnable() {
						// 50000 ms is 50 seconds. Each non-empty change queues its own hide and
						// none of them are cancelled, so the earliest pending one hides the
						// button.
						public void run() {
							mClear2.setVisibility(View.INVISIBLE);  
	                    }
                    }, 50000);
				}else{
					mClear2.setVisibility(View.INVISIBLE);  
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
        //明文查看
		mClear2.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	// Switches the password to plain text. Nothing in this screen switches it back to
		    	// masked.
		    	userPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		    }
		});

    }
    
  //---------------------init---------------end
    
    public class LoginOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v == loginBtn){
				mStr_name = phone.getText().toString();
		        mStr_pwd = userPwd.getText().toString();
				 
	            // The phone field is checked before the password, so only the first empty field
	            // gets the toast and the focus.
	            if (TextUtils.isEmpty(mStr_name)) {
	            	AbToastUtil.showToast(LoginActivity.this, R.string.error_name);
	            	phone.setFocusable(true); 
	            	phone.requestFocus();
	            }
	            else if (TextUtils.isEmpty(mStr_pwd)) {
	            	AbToastUtil.showToast(LoginActivity.this, R.string.error_pwd);
	            	userPwd.setFocusable(true); 
	            	userPwd.requestFocus();
	            }else {
                    login();

	            }
			}
		}     	
    }
    
    
    /**
     * 使用手机号和密码登录
    * <p>函数名称：login</p>  
     */
    public void login(){
	  	 
	    final AbTask mAbTask = new AbTask();

	    AbTaskItem item = new AbTaskItem();
	    item.setListener(new AbTaskListListener(){     	    
	        @Override
	        public List<?> getList() {
	        	// update removes this progress dialog first, whether login succeeded, was rejected
	        	// or failed.
	        	AbDialogUtil.showProgressDialog(LoginActivity.this, 0,"正在获取...");
	        	try {
		        	String url = mPreferenceDao.readBaseUrl()+getString(R.string.loginpwd);
		        	L.d("登陆服务器:"+url);
	        		final List<Object> res = new ArrayList<Object>();
		        	try {
		        		RequestParams params = new RequestParams();
                        // The mobile number goes in the query string and the password goes in the
                        // form body. Both are read from the fields at request time.
                        params.addQueryStringParameter("mobile", phone.getText().toString());
		        		params.addBodyParameter("pwd", userPwd.getText().toString());
		        		ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
		        		String YdyxContent= rs.readString();
		        		//解析结果
		                Gson gson = new Gson();
		                Type typeOfT = new TypeToken<LoginResult>(){}.getType();
		                LoginResult returnResult = gson.fromJson(YdyxContent, typeOfT);
		                // A rejected login still parses to a non-null reply and reaches update.
		                // Null means the body parsed to nothing or the request threw, and update
		                // shows a generic failure for it.
		                if(returnResult!=null){
		                	res.add(returnResult);
		                	 return res; 
		                }else{
                             return null;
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
	        	AbDialogUtil.removeDialog(LoginActivity.this);
	        	if(list == null){
	        		AbToastUtil.showToast(LoginActivity.this, "登录失败！");
	        	}else{
                    LoginResult info = (LoginResult)list.get(0);
                    // The member is stored before the close-splash broadcast and finish, the same
                    // order the code-login screen uses.
                    if(info.getSuccess()){
                        application.updateMember(info.getResult());
                        AbToastUtil.showToast(LoginActivity.this, info.getMessage());
                        //通知欢迎页面点击关闭
                        Intent intent = new Intent("callback_closesplash_action");
                        sendBroadcast(intent);
                        finish();
                    }else{
                        // A rejected login keeps the screen open with the fields as typed and
                        // shows the server's message.
                        AbToastUtil.showToast(LoginActivity.this, info.getMessage());
                    }

	        		
	        	}
	            
	        }
	        
	    });
	    mAbTask.execute(item);
	    
	 }
    


}
