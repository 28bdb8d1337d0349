/*
 * Fetches and shows the registration agreement. onCreate sets up the title bar and binds the
 * result text view, then calls getResult. getResult runs an AbTask whose getList posts to the
 * protocol endpoint through the shared HttpUtils and parses the reply as a PraiseResult, returning
 * a one-item list or null. Its update closes the progress dialog and either renders that text as
 * HTML or shows a failure toast.
 */
package com.zalvirix.login;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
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

/**
 * 描述：注册协议
 */
public class AgreementActivity extends BaseActivity {

    private MyApplication application;
	
	private AbTitleBar mAbTitleBar = null;
	TextView result;
    private HttpUtils mHttpUtils;
    
    //---------------------init---------------start
	/**
     * 入口函数
    * <p>函数名称：onCreate</p>  
    * @see com.zalvirix.ui.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setAbContentView(R.layout.agreement);

		
		application = (MyApplication) abApplication;
		// The HTTP client is taken from the application singleton rather than built here;
		// getResult's request goes through it.
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		
		// 标题头部栏
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(R.string.agreement_name);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleTextMargin(10,0,0,0);
		mAbTitleBar.setLogoLine(R.drawable.line);
		setTitleBarOverlay(true);
        // result has to be bound before getResult starts, because update writes the agreement text
        // into this view.
        result=(TextView)findViewById(R.id.result);
        
        getResult();
       
    }
    
    //---------------------init---------------end
    
    /**
     * 获取注册协议内容并显示
    * <p>函数名称：getResult</p>  
     */
    private void getResult(){
	  	 
	    final AbTask mAbTask = new AbTask();

	    AbTaskItem item = new AbTaskItem();
	    item.setListener(new AbTaskListListener(){     	    
	        @Override
	        public List<?> getList() {
	        	AbDialogUtil.showProgressDialog(AgreementActivity.this, 0,"正在获取...");
	        	try {
		        	// The endpoint is the stored base URL followed by the getProtocol string
		        	// resource. The request sends no parameters, so sendSync gets null for them.
		        	String url = mPreferenceDao.readBaseUrl()+getString(R.string.getProtocol);
		        	L.d("登陆服务器:"+url);
	        		final List<Object> res = new ArrayList<Object>();
		        	try {
		        		RequestParams params = new RequestParams();
		        		ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url,null);
		        		String YdyxContent= rs.readString();
		        		L.d("YdyxContent:"+YdyxContent);
		        		//解析结果
		                Gson gson = new Gson();
		                Type typeOfT = new TypeToken<PraiseResult>(){}.getType();
		                PraiseResult returnResult = gson.fromJson(YdyxContent, typeOfT);
		                // Only a reply whose success flag is true yields a list. A false flag, an
		                // unparsable body or a failed request all fall through to return null, and
		                // update reports that as a failure.
		                if(returnResult.getSuccess()){
		                	res.add(returnResult.getResult());
		                	 return res; 
		                }
		        		
		    		} catch (Exception ee) {   
						res.add(ee.getMessage());
		    		} 
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	return null;
	        }
	        
	        @Override
	        public void update(List<?> list) {
	        	AbDialogUtil.removeDialog(AgreementActivity.this);
	        	if(list == null){
	        		AbToastUtil.showToast(AgreementActivity.this, "获取失败！");
	        	}else{
	        		// The single element is the reply's result string. Html.fromHtml renders it so
	        		// that server-side markup shows as formatted text.
	        		String info = (String)list.get(0);
	        		result.setText(Html.fromHtml(info));
	        	}
	            
	        }
	        
	    });
	    mAbTask.execute(item);
	    
	 }

}
