/*
 * Shows the signed-in member's profile page, filled first from the shared member held by
 * MyApplication and then refreshed from the server. Each row and icon starts another activity when
 * clicked. Three AbTask jobs send synchronous POST requests in getList and apply their results in
 * update: getPhone fills m_Phone for the phone view, getIsVip reloads the member through
 * getUserInfo and restyles the header, and registVip submits a request and on success runs
 * getIsVip again. A receiver registered while the view is built, and unregistered in onDestroy,
 * finishes the host activity when the logout action is broadcast. The tasks read application,
 * mPreferenceDao and mHttpUtils, so these fields must be set before getPhone and getIsVip start.
 */
package com.zalvirix.ui.framgent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.bean.DictData;
import com.lorsavex.gjdw.bean.DictDataResult;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.bean.UserResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.hd.MyJoinHdListActivity;
import com.zalvirix.hd.MyPublishHdListActivity;
import com.zalvirix.model.UserInfo;
import com.zalvirix.setting.InvitedActivity;
import com.zalvirix.setting.MyFriendListActivity;
import com.zalvirix.setting.SysInfoActivity;
import com.zalvirix.setting.UserDetailActivity;
import com.zalvirix.setting.settingMainActivity;
import com.zalvirix.ui.R;
import com.zalvirix.web.NetworkWeb;
import com.zalvirix.yw.MyPublishZyListActivity;
import com.zalvirix.zx.MyPublishZxListActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import util.ImageLoaderUtils;
import util.NetworkUtil;

@SuppressLint("ResourceAsColor")
@TargetApi(11)
public class MeFragment extends AbFragment{
	ImageView headimg;
	TextView name;
	TextView company;
	TextView shenfen;
	ImageView vip;
	ImageView info;
	RelativeLayout rlfriend;
	RelativeLayout rlfbzx;
	RelativeLayout rlfbhd;
	RelativeLayout rlbmhd;
	RelativeLayout rlfbxq;
	RelativeLayout rlfbzy;
	RelativeLayout rlyqhy;
	RelativeLayout rlsz;
	private Activity mActivity = null;
	private AbImageLoader mAbImageLoader = null;
	PopupWindow pop;
	private LayoutInflater m_Inflater;
	public Handler handler = new Handler();
	HttpUtils mHttpUtils;
	PreferenceDao mPreferenceDao;
	NetworkWeb web;
	TextView phone;
	/**
	 * Set only by getPhone's update after a successful reply, and read by the phone view's click
	 * listener; it stays null until then.
	 */
	protected CharSequence m_Phone;
	/**
	 * Written in getPhone's background step and read in its update, so it carries the parsed reply
	 * between the two steps; a failed request leaves the value from the previous call in place.
	 */
	PraiseResult phoneResult;
	/**
	 * Plays the same role for registVip: parsed in getList, read in update.
	 */
	PraiseResult VipResult;
	private MyApplication application;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that was registered.
	 */
	private CallLogoutReceiver callbackReceiver;
	private View view;
	private View viewvip;

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	m_Inflater = inflater;
		mActivity = getActivity();

		// Inflated without a parent; the view is returned to AbFragment, which places it.
		view = inflater.inflate(R.layout.me, null);
		application = MyApplication.getInstance();

		
		headimg=(ImageView)view.findViewById(R.id.headimg);
		name=(TextView)view.findViewById(R.id.name);
		company=(TextView)view.findViewById(R.id.company);
		shenfen=(TextView)view.findViewById(R.id.shenfen);
		vip=(ImageView)view.findViewById(R.id.vip);
		info=(ImageView)view.findViewById(R.id.info);
		rlfriend=(RelativeLayout)view.findViewById(R.id.rlfriend);
		rlfbzx=(RelativeLayout)view.findViewById(R.id.rlfbzx);
		rlfbhd=(RelativeLayout)view.findViewById(R.id.rlfbhd);
		rlbmhd=(RelativeLayout)view.findViewById(R.id.rlbmhd);
		rlfbxq=(RelativeLayout)view.findViewById(R.id.rlfbxq);
		rlfbzy=(RelativeLayout)view.findViewById(R.id.rlfbzy);
		rlyqhy=(RelativeLayout)view.findViewById(R.id.rlyqhy);
		rlsz=(RelativeLayout)view.findViewById(R.id.rlsz);
		//取得ImageLoader的实例
		mAbImageLoader = AbImageLoader.newInstance(mActivity);
		mAbImageLoader.setMaxWidth(0);
		mAbImageLoader.setMaxHeight(0);
		//加载图片默认地址
		mAbImageLoader.setLoadingImage(R.drawable.headdefault2x);
		//错误图片的地址
		mAbImageLoader.setErrorImage(R.drawable.headdefault2x);
		//空图片的地址
		mAbImageLoader.setEmptyImage(R.drawable.headdefault2x);
		
        // The HTTP client and preference store are shared application instances, so the base URL
        // and connection settings match the rest of the app.
        mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
		web = NetworkWeb.newInstance(mActivity);

		// Shows the cached member at once; getIsVip later overwrites these views with fresh server
		// data.
		name.setText(application.member.getRealname());
			ImageLoaderUtils.displayImage(mPreferenceDao.readBaseUrl()+"/sys/file/downloadFile.do?id="+application.member.getHeadImg(), headimg, R.drawable.headdefault2x);
		
		// Gives the same styling as the "2" branch in getIsVip's update, so the button looks right
		// before the refresh finishes.
		if(application.member.getIsVip().equals("2")){
			vip.setVisibility(View.INVISIBLE);
			shenfen.setText("企客认证");
			shenfen.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonselectedsharp));
			shenfen.setTextColor(getResources().getColor(R.color.unselected));
			shenfen.setClickable(true);
		}
		
		headimg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, UserDetailActivity.class);
				// Request code 8 is matched in onActivityResult, which reloads the profile when
				// the detail screen returns RESULT_OK.
				startActivityForResult(it, 8);
			}
		});
		
		info.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, SysInfoActivity.class);
				startActivity(it);
			}
		});
		
		rlfriend.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Only this row checks connectivity before opening its screen; when offline it
				// shows a toast instead.
				if (NetworkUtil.isNetworkAvailable(getActivity())) {
					Intent it = new Intent();
					it.setClass(mActivity, MyFriendListActivity.class);
					startActivity(it);
				} else {
					Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		rlyqhy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, InvitedActivity.class);
				startActivity(it);
			}
		});
		rlsz.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, settingMainActivity.class);
				startActivity(it);
			}
		});
		
		rlfbzy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, MyPublishZyListActivity.class);
				// This row and the next open the same list activity; the "type" extra, "1" here
				// and "2" there, is the only difference.
				it.putExtra("type", "1");
				startActivity(it);
			}
		});
		
		rlfbxq.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity, MyPublishZyListActivity.class);
				it.putExtra("type", "2");
				startActivity(it);
			}
		});
		
		rlfbzx.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity,MyPublishZxListActivity .class);
				startActivity(it);
			}
		});
		
		rlbmhd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity,MyJoinHdListActivity.class);
				startActivity(it);
			}
		});
		rlfbhd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mActivity,MyPublishHdListActivity .class);
				startActivity(it);
			}
		});
		
		viewvip = m_Inflater.inflate(R.layout.vip, null);
		viewvip.setBackgroundColor(view.getResources().getColor(R.color.dropbg));
		phone = (TextView) viewvip.findViewById(R.id.phone);
		// This view belongs to the separately inflated vip layout, not the main page.
		phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Guards the case where getPhone has not finished or failed, so no empty tel: URI
				// is dialled.
				if (m_Phone != null && m_Phone.length() > 0) {
					// ACTION_DIAL only opens the dialer with the number filled in and places no
					// call itself.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:"+m_Phone);
					intent.setData(data);
					startActivity(intent);
				} else {
					AbToastUtil.showToast(mActivity, "未获取到电话！");
				}
			}
		});
		
		// Setting a listener makes the view clickable again; getIsVip's update turns clicks off in
		// every state except "2", so registVip can only be submitted from that state.
		shenfen.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				registVip();
			}
		});
		
		callbackReceiver = new CallLogoutReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("callback_logout_action");

		// Registered on the activity's context, so the activity owns the receiver until onDestroy
		// removes it.
		mActivity.registerReceiver(callbackReceiver, filter);
		
		setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
			@Override
			public void onLoad() {
				// Called when the AbFragment load step finishes; it swaps the loading view for the
				// content view.
				showContentView();
			}
		});
		
		// Both tasks run in parallel; their update steps touch different views, so their order
		// does not matter.
		getPhone();
		getIsVip();
		return view;
	}
    /**
	 * 设置各种默认Drawable与Message
	 */
	@Override
	public void setResource() {
		// Supplies the drawables and messages AbFragment uses for its loading and retry states.
		setLoadDrawable(R.drawable.ic_load);
		setLoadMessage("正在查询,请稍候");
		setRefreshDrawable(R.drawable.ic_refresh);
		setRefreshMessage("请求出错，请重试");
	}
     /**
	  * 异步取得是否代理商
	  */
	public void getIsVip() {

		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		
		item.setListener(new AbTaskListListener() {
			
			@Override
			public List<?> getList() {
				List<UserInfo> resList = null;
				// The list holds a single element, which is null when getUserInfo fails, because
				// that method returns null instead of throwing.
				try {
					resList =  new ArrayList<UserInfo>();
					
					resList.add(getUserInfo());

					} catch (Exception e) {
						e.printStackTrace();
						resList = null;
					}
				return resList;
			}
			
			@Override
			public void update(List<?> arg0) {
				// The argument is ignored; the views are filled from application.member, which
				// getUserInfo replaced on success, so a failed fetch simply redraws the cached
				// member.
				try{
					// A null or empty head image id falls back to the default drawable rather than
					// building a download URL with no id.
					if(application.member.getHeadImg()!= null&&application.member.getHeadImg().length()>0){
						ImageLoaderUtils.displayHeadIcon(mPreferenceDao.readBaseUrl()+"/sys/file/downloadFile.do?id="+application.member.getHeadImg(), headimg, R.drawable.headdefault2x);
					}else{
						headimg.setImageResource(R.drawable.headdefault2x);
					}
				name.setText(application.member.getRealname());
				// For example, company "A" and duty "B" display as "A   B", joined by three
				// spaces.
				company.setText(application.member.getCompanyName()+"   "+application.member.getDuty());
				if(application.member.getIsVip().equals("2")){
					vip.setVisibility(View.INVISIBLE);
					shenfen.setText("企客认证");
					shenfen.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonselectedsharp));
					shenfen.setTextColor(getResources().getColor(R.color.unselected));
					shenfen.setClickable(true);
				}else if(application.member.getIsVip().equals("3")){
					vip.setVisibility(View.INVISIBLE);
					shenfen.setText("认证中");
					shenfen.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonselectedsharp));
					shenfen.setTextColor(getResources().getColor(R.color.unselected));
					shenfen.setClickable(false);
				}else{
					vip.setVisibility(View.VISIBLE);
					shenfen.setText("已认证");
					shenfen.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonselectedsharp));
					shenfen.setTextColor(getResources().getColor(R.color.unselected));
					shenfen.setClickable(false);
				}
				}catch(Exception e){
					
				}

			}
			
		});
		
		mAbTask.execute(item);
	}
    /**
	 * 异步取得电话
	 */
	public void getPhone() {
		
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		
		item.setListener(new AbTaskListListener() {
			
			@Override
			public List<?> getList() {
				// The path comes from a string resource appended to the base URL stored in
				// preferences.
				String url = mPreferenceDao.readBaseUrl()+getString(R.string.getTelNo);
				L.d("登陆服务器:"+url);
				try {
			    	HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
			    	// sendSync blocks, which is why it runs only in the task's getList step.
			    	ResponseStream rs =  mHttpUtils.sendSync(httpMethod, url, null);
				    String jsonString =  null;
				    jsonString = rs.readString();
				    L.d("YdyxContent:"+jsonString);
				    
				    Gson gson = new Gson();   
		            Type type = new TypeToken<PraiseResult>() {}.getType();
		            phoneResult = gson.fromJson(jsonString, type);  

					} catch (Exception e) {
					}
				// The result is handed to update through phoneResult, so the returned list is
				// unused.
				return null;
			}
			
			@Override
			public void update(List<?> arg0) {
				// A reply with success false leaves m_Phone unchanged.
				if(phoneResult !=null&&phoneResult.getSuccess()){
					m_Phone=phoneResult.getResult();
				}
			}
			
		});
		
		mAbTask.execute(item);
	}
	/**
	 * 代理商提交
	 */
	public void registVip() {
		
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		
		item.setListener(new AbTaskListListener() {
			
			@Override
			public List<?> getList() {
				String url = mPreferenceDao.readBaseUrl()+getString(R.string.applyVip);
				L.d("登陆服务器:"+url);
				try {
					 RequestParams params = new RequestParams();
					 // The member id is sent as a query-string parameter even though the method is
					 // POST.
					 params.addQueryStringParameter("id", application.member.getId());
			    	HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
			    	ResponseStream rs =  mHttpUtils.sendSync(httpMethod, url, params);
				    String jsonString =  null;

				    jsonString = rs.readString();
				    L.d("YdyxContent:"+jsonString);
				    Gson gson = new Gson();   
		            Type type = new TypeToken<PraiseResult>() {}.getType();
		            VipResult = gson.fromJson(jsonString, type);  

					} catch (Exception e) {
					}
				return null;
			}
			
			@Override
			public void update(List<?> arg0) {
				if(VipResult!=null){
					// The server's result text is shown as the toast whether the request succeeded
					// or not.
					AbToastUtil.showToast(mActivity,VipResult.getResult());
					if(VipResult.getSuccess()){
						// A successful submission reloads the member so the button moves to its
						// new state.
						getIsVip();
					}
				}else{
					// Reached only when no reply was ever parsed, such as when the first request
					// fails on the network or in JSON parsing.
					AbToastUtil.showToast(mActivity,"提交失败，请重新提交！");
				}
			}
		});
		
		mAbTask.execute(item);
	}
	/**
	 * Blocks on the network, so it must be called off the UI thread, as getIsVip's getList does.
	 * On success it replaces the shared member and returns the new one. A reply with success false
	 * shows the server message through showToastInThread and returns null. Any exception,
	 * including a null parse result, also yields null.
	 */
	public UserInfo getUserInfo() {
		UserInfo userInfo = null;
		String url = mPreferenceDao.readBaseUrl()+getString(R.string.getMemberByID);
		L.d("登陆服务器:"+url);
		try {
	    	 RequestParams params = new RequestParams();
	    	 params.addQueryStringParameter("id", application.member.getId());
	    	 HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
			 ResponseStream rs =  mHttpUtils.sendSync(httpMethod, url, params);
		     String jsonString =  null;
		     jsonString = rs.readString();
		     L.d("YdyxContent:"+jsonString);
		      
		    Gson gson = new Gson();   
		    Type type = new TypeToken<UserResult>() {}.getType();
		    UserResult returnResult = gson.fromJson(jsonString, type);

			 if (!returnResult.getSuccess()) {
				 AbToastUtil.showToastInThread(mActivity, returnResult.getMessage());
			 }else{
				 application.updateMember(returnResult.getResult());
				 userInfo = returnResult.getResult();
			 }
			} catch (Exception e) {

			}
		return userInfo;
	}
	/**
	 * Follows the same blocking pattern as getUserInfo, fetching a list of DictData from the
	 * getCitys path; it returns null on a failed reply or any exception.
	 */
	List<DictData> getArea(){
		List<DictData>area = null;
		String url = mPreferenceDao.readBaseUrl()+getString(R.string.getCitys);
		L.d("登陆服务器:"+url);
		try {
	    	HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
	    	ResponseStream rs =  mHttpUtils.sendSync(httpMethod, url, null);
		    String jsonString =  null;

		    jsonString = rs.readString();
		    L.d("YdyxContent:"+jsonString);
		    
		    Gson gson = new Gson();   
            Type type = new TypeToken<DictDataResult>() {}.getType();
            DictDataResult returnResult = gson.fromJson(jsonString, type);  

			 if (!returnResult.getSuccess()) {
				 AbToastUtil.showToastInThread(mActivity, returnResult.getMessage());
			 }else{
				 area = returnResult.getResult(); 
			 }
			} catch (Exception e) {
			}
		return area;
	}
	
	@Override
	public void onDestroy() {
		// The receiver is removed before super.onDestroy so the activity does not keep a
		// registration after the fragment is gone.
		mActivity.unregisterReceiver(callbackReceiver);
		super.onDestroy();
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or other results from the detail screen leave the page unchanged.
		if (resultCode == Activity.RESULT_OK){
			if (requestCode == 8) {
				getIsVip();
			} 
		}
	}
	
	/**
	 * Finishing the host activity on logout closes this page together with its activity.
	 */
	class CallLogoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals("callback_logout_action")){

				mActivity.finish();
			}
		}
	}
}
