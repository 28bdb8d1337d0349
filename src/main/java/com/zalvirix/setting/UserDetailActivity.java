/*
 * Shows one member's profile: refreshTask runs getMembertype and then getTags in a background
 * AbTask, and getTags calls getUserInfo once the tag list has been parsed. Those calls fill the
 * shared fields membertypes, tags, m_UserInfo and m_Phone, and the task's update step reads them
 * to fill the views, using getTagName and getTypeName to turn stored codes into display names. The
 * config button opens UserConfigActivity for a result, and any return from it runs refreshTask
 * again so the screen shows the edited data.
 */
package com.zalvirix.setting;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.adater.ZiXunGuandianListAdapter;
import com.lorsavex.gjdw.bean.DictData;
import com.lorsavex.gjdw.bean.DictDataResult;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.IndustryTagResult;
import com.lorsavex.gjdw.bean.UserResult;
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
import java.util.Iterator;
import java.util.List;

import util.ImageLoaderUtils;
import util.NetworkUtil;

/**************************************
 * 	用户详情
 * **********************************/
@SuppressWarnings("deprecation")
public class UserDetailActivity extends BaseActivity {
    
	/**  图片加载. */
    private AbImageLoader mAbImageLoader = null;
    private ImageView headimg;
    private HttpUtils mHttpUtils;
    private MyApplication application;
    ImageView close;
    TextView name,company,jianjie,company1,gfwztx,duty ,txtdh,txtphone,txtszhy,txtczcs,txtsflx,txtsxly,txtxqah,txtclwcs,txtxhdgj,txtqq;
    Button btnconfig;
    ZiXunGuandianListAdapter myAdapter; 
    ImageView renzheng;
	RelativeLayout rlpic;
	ClipboardManager myClipboard;	
	/**
	 * Holds the head-image id last sent to the image loader, so a refresh loads the picture only
	 * when the id has changed; it starts empty, so the first different id triggers a load.
	 */
	String urerImg="";
	
	/**
	 * Set by getTags and read by getTagName; stays null until a tag request succeeds.
	 */
	private List<IndustryTag> tags;
	/**
	 * Set by getMembertype and read by getTypeName; stays null until a type request succeeds.
	 */
	private List<DictData> membertypes;
	
	/**
	 * m_Phone and m_UserInfo are written only when a member request succeeds, so a failed refresh
	 * leaves the previous values in place and update shows them again.
	 */
	String m_Phone;
	UserInfo m_UserInfo;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.userdetail);
       
        name = (TextView) findViewById(R.id.name);
        company=(TextView) findViewById(R.id.company);
        jianjie=(TextView) findViewById(R.id.jianjie);
        company1=(TextView) findViewById(R.id.company1);
        gfwztx = (TextView) findViewById(R.id.gfwztxtx);
        duty=(TextView) findViewById(R.id.duty);
        txtphone=(TextView) findViewById(R.id.txtphone);
        renzheng=(ImageView) findViewById(R.id.renzheng);
        rlpic=(RelativeLayout) findViewById(R.id.rlpic);
        txtszhy=(TextView) findViewById(R.id.txtszhy);
        txtczcs=(TextView) findViewById(R.id.txtczcs);
        txtsflx=(TextView) findViewById(R.id.txtsflx);
        txtsxly=(TextView) findViewById(R.id.txtsxly);
        txtxqah=(TextView) findViewById(R.id.txtxqah);
        txtclwcs=(TextView) findViewById(R.id.txtclwcs);
        txtxhdgj=(TextView) findViewById(R.id.txtxhdgj);
        txtdh= (TextView) findViewById(R.id.txtdh);
        headimg=(ImageView) findViewById(R.id.headimg);
        txtqq=(TextView) findViewById(R.id.txtqq);
        
        btnconfig=(Button) findViewById(R.id.btnconfig);
        
        close=(ImageView) findViewById(R.id.close);
        // Closing reports RESULT_OK to the caller before finishing.
        close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
        
        btnconfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit screen opens only when a network is available; otherwise a toast asks
				// the user to check the connection.
				if ((NetworkUtil.isNetworkAvailable(UserDetailActivity.this))) {
					Intent it = new Intent();
					it.setClass(UserDetailActivity.this, UserConfigActivity.class);
					startActivityForResult(it, 1);
				} else {
					Toast.makeText(UserDetailActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
        

        //初始化HttpUtil 
        mHttpUtils = MyApplication.getInstance().getHttpUtils();
        
        //获取实例
        mAbImageLoader = AbImageLoader.newInstance(this);
        // The same placeholder drawable is used for the loading, error and empty states.
        mAbImageLoader.setLoadingImage(R.drawable.ywdefault2x);
        mAbImageLoader.setErrorImage(R.drawable.ywdefault2x);
        mAbImageLoader.setEmptyImage(R.drawable.ywdefault2x);
        
        application = ((MyApplication)abApplication);
        mAbTitleBar.setTitleText("用户详情");
        // The title text is set, but the bar is hidden, so the layout's own close button is the
        // visible way back.
        mAbTitleBar.setVisibility(View.GONE);
       
       
       // The first load happens here, and onActivityResult repeats it.
       refreshTask();
    }
    
    /***********************************
     * 异步获取数据
     ************************************/
    public void refreshTask(){ 
        // A new AbTask is built on each call, so every refresh makes all three requests again.
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
       
        item.setListener(new AbTaskListListener() {
        	
            @Override
            public List<?> getList() {
                try {
					// Order matters: types are fetched first, and getTags fetches the member only
					// after its tag response has been parsed, so both lookup lists are ready when
					// update reads them.
					getMembertype();
					getTags();
				} catch (Exception e) {
					e.printStackTrace();
				}                
                // No list is passed on; update reads the fields the requests filled instead.
                return null;
            }
            @SuppressLint("NewApi")
            @Override
            public void update(List<?> uiData) {
            	 // A null m_UserInfo means no member request has ever succeeded, and the failure
            	 // toast is shown instead.
            	 if(m_UserInfo!=null){
	            	name.setText(m_UserInfo.getRealname());
	            	company.setText(m_UserInfo.getCompanyName() + "   " + m_UserInfo.getDuty());
	            	jianjie.setText(m_UserInfo.getIntroduce());
	            	company1.setText(m_UserInfo.getCompanyName());
	            	duty.setText(m_UserInfo.getDuty());
	            	txtdh.setText(m_Phone);
	            	txtczcs.setText(m_UserInfo.getArea());
	            	// The industry field holds a tag id and the type field holds a dictionary
	            	// code; the lookups return null when the lists are empty or have no match.
	            	txtszhy.setText(getTagName(m_UserInfo.getIndustry()));
	            	txtsflx.setText(getTypeName(m_UserInfo.getType()));
	            	txtsxly.setText(m_UserInfo.getFamiliarField());
	            	txtxqah.setText(m_UserInfo.getInterest());
	            	txtclwcs.setText(m_UserInfo.getOftenWithCity());
	            	txtxhdgj.setText(m_UserInfo.getEmail()+"");
	            	gfwztx.setText(m_UserInfo.getWebsite()+"");
	            	txtqq.setText(m_UserInfo.getQq()); 
	            	// Only the string "1" counts as verified; any other value shows the unverified
	            	// badge and hides the vip view.
	            	if(m_UserInfo.getIsVip().equals("1")){
 		            	renzheng.setBackgroundResource(R.drawable.yirenzheng2x);
 		            }
	            	else{
	            		renzheng.setBackgroundResource(R.drawable.weirenzheng2x);
	            		  findViewById(R.id.vip).setVisibility(View.GONE);
	            		}
	               if(!urerImg.equals(m_UserInfo.getHeadImg()))
	             	{
	            	   urerImg=m_UserInfo.getHeadImg();
	            	   // The picture is fetched from the file-download endpoint with the
	            	   // head-image id as the id query parameter.
	            	   ImageLoaderUtils.displayImage(mPreferenceDao.readBaseUrl()+"/sys/file/downloadFile.do?id="+m_UserInfo.getHeadImg(), headimg);
	             	}
	            	
				}
				else
					AbToastUtil.showToast(UserDetailActivity.this, "获取数据失败！");
            }
        });
        mAbTask.execute(item);
    }
    
    /**
     * Posts the id as a query parameter and parses the reply as a UserResult; it returns the
     * member only when the success flag is set, and returns null on a false flag or any exception.
     */
    public UserInfo getUserInfo(String id) {
    	UserInfo result=null;
		String url=mPreferenceDao.readBaseUrl()+getString(R.string.getMemberByID);
		L.d("登陆服务器:"+url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", id); 
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
			String jsonString=rs.readString();
			L.d("YdyxContent:"+jsonString);
			Gson gson = new Gson();
			Type type  =  new  TypeToken<UserResult> (){}.getType();   
			UserResult returnResult= gson.fromJson(jsonString,type);
			if(!returnResult.getSuccess()){
			}else{
					m_Phone=returnResult.getResult().getMobile();
					m_UserInfo=returnResult.getResult();
					result = returnResult.getResult();
			}
		} catch (Exception e) {
			// Any failure in the request, read or parse lands here and yields null.
			result=null;
		}
		return result;
	}
    
    /** 获取行业标签*/
	List<IndustryTag> getTags() {
		List<IndustryTag> result = null;
		final String url = mPreferenceDao.readBaseUrl() + getString(R.string.getIndustryTags);
		L.d("登陆服务器:" + url);
		try {
			// The tag list request sends no parameters.
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<IndustryTagResult>() {
			}.getType();
			// The member is requested after this parse and before the success check, so a failed
			// tag reply still loads the member, but a request or parse exception skips it.
			IndustryTagResult returnResult = gson.fromJson(jsonString, type);
			//获取用户信息
			getUserInfo(application.member.getId());
			// A false flag shows the server message through the in-thread toast and leaves tags
			// unchanged.
			if (!returnResult.getSuccess()) {
				AbToastUtil.showToastInThread(UserDetailActivity.this,returnResult.getMessage());
			} else {
				tags = returnResult.getResult();
				result = returnResult.getResult();
			}
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * Linear search over tags by id; for example, with tags {id "3", name "Finance"},
	 * getTagName("3") returns "Finance" and any other id returns null.
	 */
	String getTagName(String tagID){
		String result = null;
		if(tags==null||tags.size()==0){
			return result;
		}
		for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
			IndustryTag it = (IndustryTag) iterator.next();
			if(it.getId().equals(tagID)){
				result = it.getName();
				break;
			}
		}
		return result;
	}
	
	/** 获取所有的类型*/
	List<DictData> getMembertype() {
		// Same pattern as getTags: a false flag shows the server message, and any exception is
		// swallowed, so null is returned and membertypes keeps its old value.
		List<DictData> result = null;
		final String url = mPreferenceDao.readBaseUrl() + getString(R.string.getMemberTypes);
		L.d("登陆服务器:" + url);
		try {
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<DictDataResult>() {
			}.getType();
			DictDataResult returnResult = gson.fromJson(jsonString, type);
			if (!returnResult.getSuccess()) {
				AbToastUtil.showToastInThread(UserDetailActivity.this,returnResult.getMessage());
			} else {
				membertypes = returnResult.getResult();
				result = returnResult.getResult();
			}
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * Looks up membertypes by dictionary code rather than by id, and returns the dictionary name
	 * or null.
	 */
	String getTypeName(String tagID){
		String result = null;
		if(membertypes==null||membertypes.size()==0){
			return result;
		}
		for (Iterator iterator = membertypes.iterator(); iterator.hasNext();) {
			DictData it =  (DictData) iterator.next();
			if(it.getDictCode().equals(tagID)){
				result = it.getDictName();
				break;
			}
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes for any request code and result, including a cancelled edit.
		refreshTask();
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    @Override
    public void onBackPressed() {
    	// RESULT_OK is set here as well, so the caller sees the same result whether the user
    	// leaves by back or by the close button.
    	setResult(RESULT_OK);
    	finish();
    	super.onBackPressed();
    }
}
