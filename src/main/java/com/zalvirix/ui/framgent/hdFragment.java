/*
 * Shows a paged list of activity records fetched over HTTP, with a carousel of featured entries on
 * top and three drop-down popups (area list, tag grid with a current/official toggle, and a time
 * flag). Each fetch runs as an AbTask item: the blocking network call sits in getList and the view
 * changes sit in update, which receives what getList returned. The filter fields selectedAreaCode,
 * selectedIndustry, selectedTimeFlag and isGuanfang are shared state that the popups and
 * broadcasts write and getApList reads on every query. The popups are built before the tag and
 * city fetches start, because those fetches' update callbacks fill the grid and list views inside
 * them. The carousel is only requested once the city list arrives non-empty.
 */
package com.zalvirix.ui.framgent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.lorsavex.gjdw.adater.CheckListAdapter;
import com.lorsavex.gjdw.adater.CityListAdapter;
import com.lorsavex.gjdw.adater.HdListAdapter;
import com.lorsavex.gjdw.bean.Activity;
import com.lorsavex.gjdw.bean.ActivityResult;
import com.lorsavex.gjdw.bean.DictData;
import com.lorsavex.gjdw.bean.DictDataResult;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.IndustryTagResult;
import com.lorsavex.gjdw.bean.UserResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.lorsavex.gjdw.ui.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.hd.HdDetailActivity;
import com.zalvirix.hd.newHdActivity;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.R;
import com.zalvirix.web.NetworkWeb;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import util.ImageLoaderUtils;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class hdFragment extends AbFragment {
	private android.app.Activity mActivity = null;
	private MyApplication application;
	View view;
	HttpUtils mHttpUtils;
	PreferenceDao mPreferenceDao;
	AbPullToRefreshView abpull;
	LayoutInflater m_Inflater;

	private AbPullToRefreshView mAbPullToRefreshView = null; 
	private ListView mListView = null;
	HdListAdapter simpleAdapter=null;
	/**
	 * One-based page index: refreshTask resets it to 1 and loadMoreTask advances it.
	 */
	private int currentPage = 1;
	String url;
	/**
	 * Holds only the most recently fetched page; the visible rows live as child views of llgds,
	 * not in this list.
	 */
	private ArrayList<Activity> list ;
	ImageView gengduo,locationPic;
	TextView location,nodate_text;
	LinearLayout ll_2,ll_select;
	PopupWindow pop,popNew,popCheck;
	ListView listArea;
	/**
	 * City dictionary. After getAllArea's update, index 0 is an added "全部" entry with an empty
	 * code, so its positions line up with the rows of the area popup.
	 */
	List<DictData> m_Area;
	List<IndustryTag> m_Checks;
	CityListAdapter adapter;
	CheckListAdapter checkAdapter;
	/**
	 * Display names built from m_Area in the same order, with "市" added to every name after index
	 * 0.
	 */
	List<IndustryTag> areas = null;
	NetworkWeb web;
	Button  btn_select,btn_new,will,now,btn_shaixuan,btn_guanfang;
	ImageView imgselect,imgnew;
	MyGridView nzyygridlist;
	/**
	 * Empty string or null means no time filter; otherwise "1" or "2", set through
	 * changeNewButtonStyle.
	 */
	String selectedTimeFlag; 
	String selectedAreaCode;
	String selectedIndustry;
	boolean m_isNew;//是否选了新宿 否则是筛选 默认为false
	AbSlidingPlayView main_mAbSlidingPlayView;
	Button tuijian;
	LinearLayout llgds;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * Set by getActivityCarousel on success, so carousel positions index the same items that were
	 * turned into pages.
	 */
	List<Activity> m_Pictures;
	/**
	 * Lets getApList pause only on its first call.
	 */
	boolean isFirstLoad=true;
	/**
	 * When true, getApList asks for the official list, which takes no tag filter.
	 */
	boolean isGuanfang=false;
	public Handler handler=new Handler();
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		m_Inflater = inflater;
		mActivity = getActivity();
		view = inflater.inflate(R.layout.huodong, null);
		application = MyApplication.getInstance();
		// The same placeholder drawable is used for the loading, error and empty states.
		mAbImageLoader = AbImageLoader.newInstance(mActivity);
		mAbImageLoader.setLoadingImage(R.drawable.hddefault2x);
		mAbImageLoader.setErrorImage(R.drawable.hddefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.hddefault2x);
		
		main_mAbSlidingPlayView = (AbSlidingPlayView)view.findViewById(R.id.main_mAbSlidingPlayView);
		tuijian = (Button)view.findViewById(R.id.tuijian);;
		abpull = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
		ll_select = (LinearLayout)view.findViewById(R.id.ll_select);
		ll_2 = (LinearLayout)view.findViewById(R.id.ll_2);
		gengduo = (ImageView)view.findViewById(R.id.gengduo);
		location = (TextView)view.findViewById(R.id.location);
		nodate_text = (TextView)view.findViewById(R.id.nodate_text);
		locationPic = (ImageView)view.findViewById(R.id.imglocation);
		imgselect = (ImageView)view.findViewById(R.id.imgselect);
		imgnew = (ImageView)view.findViewById(R.id.imgnew);
		btn_select = (Button)view.findViewById(R.id.btn_select);
		btn_new = (Button)view.findViewById(R.id.btn_new);
		llgds= (LinearLayout) view.findViewById(R.id.llgds);
		
		// The position is used directly as an index into m_Pictures, which holds the same result
		// list the carousel pages were built from, in the same order.
		main_mAbSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener(){
			@Override
            public void onClick(int position){
				if(m_Pictures!= null&& m_Pictures.size()>0){
					Intent it = new Intent();
	                it.setClass(mActivity,HdDetailActivity.class);
	                it.putExtra("id",m_Pictures.get(position).getID());
	                it.putExtra("publisher", m_Pictures.get(position).getPublisher());
	                startActivity(it);
				}
				
            }});
		
		// The icon and the button share one action: set up the filter mode, then drop the tag
		// popup below ll_select.
		imgselect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				setSelectView(false);
				popCheck.showAsDropDown(ll_select);
			}});
		btn_select.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				setSelectView(false);
				popCheck.showAsDropDown(ll_select);
			}});
		// The icon and the button share one action: switch to the time-flag mode, then drop that
		// popup below ll_2.
		btn_new.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				setSelectView(true);
				popNew.showAsDropDown(ll_2);
			}});
		imgnew.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				setSelectView(true);
				popNew.showAsDropDown(ll_2);
			}});
		
		 location.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The area popup is anchored to the pin icon, shifted 60 px left and 5 px down.
				pop.showAsDropDown(locationPic,-60,5);
			}});
		 locationPic.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				pop.showAsDropDown(locationPic,-60,5);
			}});
		gengduo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Only when the member's isVip value is "1" is the add screen opened, with request
				// code 8, which onActivityResult matches in order to reload the list.
				if(application.member.getIsVip().equals("1"))
				{
					Intent it = new Intent();
					it.setClass(mActivity, newHdActivity.class);
					startActivityForResult(it, 8);		
				}else{
					AbToastUtil.showToast(mActivity, "非会员不能添加活动！");
				}
			}});	
		
		mHttpUtils=MyApplication.getInstance().getHttpUtils();
		mPreferenceDao=MyApplication.getInstance().getPreferenceDao();
		web= NetworkWeb.newInstance(mActivity);
		mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
		// The footer stays hidden until a pull-up starts a load, and loadMoreTask's update hides
		// it again.
		mAbPullToRefreshView.getFooterView().setVisibility(View.GONE);
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
 			refreshTask();
			}
		});      
		// 设置上拉加载监听
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			// 上拉加载更多
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				mAbPullToRefreshView.getFooterView().setVisibility(View.VISIBLE);
				loadMoreTask();
			}
		});
		
		url =  mPreferenceDao.readBaseUrl()+ getString(R.string.mobile_showNewsByMobile);
		
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular)); 
		
		list = new ArrayList<Activity>();
		simpleAdapter = new HdListAdapter(mActivity,list);
		callbackReceiver = new CallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("callback_receiver_action");
		mActivity.registerReceiver(callbackReceiver, filter);
		locationbackReceiver =new CallbackReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("callback_location_action");
		mActivity.registerReceiver(callbackReceiver, filter1);
		// AbFragment calls onLoad to perform the first page fetch and show the content.
		setAbFragmentOnLoadListener(new AbFragment.AbFragmentOnLoadListener(){
			@Override
			public void onLoad() {
				refreshTask();
				showContentView();
			}});

		// The popups must exist before the fetches start: getAllCheck's update fills nzyygridlist
		// and getAllArea's update fills listArea.
		initPopCheck();
		initPopNew();
		getAllCheck();
		
		initPopArea();
		getAllArea();
		return view;
	}
	/**
	 * Switches between the time-flag mode (isNew true) and the filter mode. Reopening the same
	 * mode only repaints the current/official toggle from isGuanfang. Switching modes calls
	 * changeNewButtonStyle(""), which always ends with selectedTimeFlag set to "", both time
	 * buttons unselected and popNew dismissed. For example, with m_isNew false, a tap on btn_new
	 * clears the time flag and the tag. Nothing here reloads the list; the cleared filters take
	 * effect on the next refreshTask.
	 */
	private void setSelectView(boolean isNew){
		if(m_isNew==isNew){//跟原来一样 
			if(isGuanfang) changeShaixuanBtnStyle(2);
			else changeShaixuanBtnStyle(1);
		}else{
			changeNewButtonStyle("");
		}
		m_isNew = isNew;
		if(isNew){
			// Switching to the time-flag mode also drops the tag filter, so only area and time
			// shape the next query.
			btn_new.setTextColor(view.getResources().getColor(R.color.dropbg));
			btn_select.setTextColor(view.getResources().getColor(R.color.dropbg1));
			selectedTimeFlag="";
			selectedIndustry=""; 
		}else{
			btn_new.setTextColor(view.getResources().getColor(R.color.dropbg1));
			btn_select.setTextColor(view.getResources().getColor(R.color.dropbg));
			selectedTimeFlag="";
		}
	}
	@Override
	public void setResource() {
		setLoadDrawable(R.drawable.ic_load);
		setLoadMessage("正在查询,请稍候");
		setRefreshDrawable(R.drawable.ic_refresh);
		setRefreshMessage("请求出错，请重试");
	}


	/* 从首页 进入时触发 或者 刷新触发  第一页 */
	public void refreshTask(){
		currentPage=1;
		//继续执行的任务和界面处理必须放在paramList返回才行
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {	
			@Override
			public List<?> getList() {
				List<Activity> apList = null;
				try {
					showContentView();
					apList = getApList(currentPage);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return apList;
			}
			@Override
			public void update(List<?> paramList) {
				AbLogUtil.d(mActivity.getClass(), "返回", true);
				Collection<? extends Activity> newList = (Collection<? extends Activity>) paramList;
				list.clear();
				llgds.removeAllViews();
				if (newList != null && newList.size() > 0) {
					nodate_text.setVisibility(View.GONE);
					list.addAll(newList);
					addToScreen();
					// The returned collection is cleared only after its items have been copied
					// into list, so list keeps them.
					newList.clear();
					showContentView();
				} else {
					nodate_text.setVisibility(View.VISIBLE);
				}
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}
	
	
	/**
	 * Unlike refreshTask, update clears list but not llgds, so the next page's rows are appended
	 * below those already shown. For example, after page 1 shows 10 rows, a pull-up asks for page
	 * 2 and adds its 10 rows beneath them.
	 */
	public void loadMoreTask(){
		// The page number moves before the fetch and is rolled back when getApList fails (returns
		// null or throws).
		currentPage++;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			public List<?> getList() {
				List<Activity> newList = null;
				try {
					newList = getApList(currentPage);
					if (newList == null) {
						currentPage--;
					}
				} catch (Exception e) {
					currentPage--;
					if (newList != null) {
						newList.clear();
					}
				}
				return newList;
			}
			public void update(List<?> paramList) {
				Collection<? extends Activity> newList = (Collection<? extends Activity>) paramList;
				list.clear();
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					newList.clear();
					addToScreen();
				} else {
					AbToastUtil.showToastInThread(mActivity, "没有更多数据了！");
				}
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.getFooterView().setVisibility(View.GONE);
			}
		});
		mAbTask.execute(item);
	}
	
	
	//调网络获取dataSrc
	public List<Activity>  getApList(int nowPage) {
		if(isFirstLoad){
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isFirstLoad = false;
		}
		// The official list receives area and time but not selectedIndustry.
		if(!isGuanfang) return web.getHdList(nowPage, 10,selectedAreaCode,selectedIndustry,selectedTimeFlag);
		else  return web.getOfficalHdList(nowPage, 10,selectedAreaCode,selectedTimeFlag);		 
	}
	//添加到screen
	private void addToScreen() {
		//获得LayoutInflater对象
		LayoutInflater inflater2 = LayoutInflater.from(mActivity);
		//遍历活动信息集合
		if(list!=null  && list.size()>0){
			// ici is final so each row's click listener opens the detail screen for its own entry.
			for (final Activity ici : list) {
				//将布局文件转化成View对象
				View v = inflater2.inflate(R.layout.hdlist, null);
				//管理各项显示
				ImageView itemsIcon = (ImageView) v.findViewById(R.id.pic);
				TextView itemsTitle = (TextView) v.findViewById(R.id.title);
				TextView itemsLocation = (TextView) v.findViewById(R.id.location);
				TextView itemsTime = (TextView) v.findViewById(R.id.time);
				TextView itemsAttend = (TextView) v.findViewById(R.id.attends);
				
				// The image URL is the base URL plus the download path with the entry's headImg
				// id. The detail screen receives the same URL as "headimg".
				ImageLoaderUtils.displayImage(mPreferenceDao.readBaseUrl() + "/sys/file/downloadFile.do?id="+ici.getHeadImg(), itemsIcon, 1, 1);
				String title = ici.getTitle();
				// Entries of type "2" get the "[官方]" prefix, the same rule the carousel uses for
				// its captions.
				if(ici.getType()!=null &&ici.getType().equals("2")){
					title = "[官方]"+title;
				}
				itemsTitle.setText(title);
				itemsLocation.setText(ici.getAreaName());
				itemsTime.setText(  ici.getStartTime()+ " - "+  ici.getEndTime());
				
				itemsAttend.setText(""+ ici.getWillnum() + "人报名");
				
				//设置活动详情点击调整的函数
				v.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View arg0) {
						String id = ici.getID();
						Intent it = new Intent();
		                it.setClass(mActivity,HdDetailActivity.class);
		                it.putExtra("id",id);
		                it.putExtra("headimg",  mPreferenceDao.readBaseUrl() + "/sys/file/downloadFile.do?id="+ (ici.getHeadImg()));		  
		                startActivity(it);
						
					}						
				});
				llgds.addView(v);
			}
		}	

	}
		
	/**
	 * Synchronous POST carrying the member id, parsed as UserResult. Returns null on any exception
	 * or when success is false, and in the second case toasts the server's message. Because it
	 * blocks, it belongs inside a task's getList, like the other fetchers.
	 */
	public UserInfo getUserInfo(){
		UserInfo info = null;
		String url = mPreferenceDao.readBaseUrl()+ getString(R.string.getMemberByID);
		L.d("登陆服务器:"+url);
		try{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", application.member.getId());
	        //发送请求
			ResponseStream rs=mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url,params);
			String jsonString=rs.readString(); 		
			L.d("YdyxContent:"+jsonString);
			//解析
			Gson gson=new Gson();
			Type type=new TypeToken<UserResult>(){}.getType();
			UserResult returnResult=gson.fromJson(jsonString, type);
			if (!returnResult.getSuccess()) {
				AbToastUtil.showToastInThread(mActivity, returnResult.getMessage());
			} else {
				//有返回结果
				info=returnResult.getResult();		
			}
		}catch (Exception e1){ ;
		}
		return info;
	}
	
	/**
	 * Loads the city dictionary, then prepares the area popup and starts the carousel. For
	 * example, a reply of [A, B] becomes m_Area [全部, A, B] and areas [全部, A市, B市]. The label and
	 * selectedAreaCode both start from application.city. If the reply is null or empty, the
	 * adapter, the label, selectedAreaCode and the carousel are all left untouched.
	 */
	public void getAllArea() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<DictData> m_Area = null;
				try {
					// The local variable shadows the field, so the outer instance is named
					// explicitly; update then reads the field, not paramList.
					hdFragment.this.m_Area = getArea();
					m_Area = hdFragment.this.m_Area;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return m_Area;
			}
			@Override
			public void update(List<?> paramList) {
				if (m_Area != null&&m_Area.size() != 0) {
					DictData d0 = new DictData();
					d0.setDictCode("");
					d0.setDictName("全部");
					// The inserted entry has an empty code, which is what selecting the first
					// popup row writes into selectedAreaCode.
					m_Area.add(0,d0);
					areas = new ArrayList<IndustryTag>();
					for(int i=0;i<m_Area.size();i++){
						DictData dd=m_Area.get(i);
						IndustryTag it = new IndustryTag();
						if(i==0){
							it.setName(dd.getDictName());
						}else{
							it.setName(dd.getDictName()+"市");
						}						
						areas.add(it);
					}
					adapter = new CityListAdapter(mActivity,areas);	
					listArea.setAdapter(adapter);
					location.setText(application.city);
					selectedAreaCode = application.city;
					getCarousel();
				}
			}
		});
		mAbTask.execute(item);
	}
		/**
		 * Builds the area popup, 260 px wide. A row tap reads m_Area at the same position, which
		 * lines up with areas because of the entry inserted at index 0. The tap sets the label and
		 * selectedAreaCode, closes the popup and reloads page 1.
		 */
		private void initPopArea() {
			//加载弹出框的布局
			View view = LayoutInflater.from(mActivity).inflate(R.layout.item_dbgzlist, null);
			view.setBackgroundColor(view.getResources().getColor(R.color.dropbg));
			//设置弹出的布局
			pop = new PopupWindow(view,260,ViewGroup.LayoutParams.WRAP_CONTENT);
			//设置透明效果
			ColorDrawable dw = new ColorDrawable(0xb0000000);
					pop.setBackgroundDrawable(dw);
			listArea = (ListView)view.findViewById(R.id.mListView);
			listArea.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					DictData dd=m_Area.get(arg2);
					
					if(arg2==0){
						location.setText(dd.getDictName());
					}else{
						location.setText(dd.getDictName()+"市");
					}
					selectedAreaCode = dd.getDictCode();
					pop.dismiss();
					refreshTask();
				}
				
			});
			//设置pop的焦点弹出
			pop.setFocusable(true);
		}
		
		  /**
		   * Distinguishes broadcasts by action string. "callback_receiver_action" takes the "data"
		   * extra as the tag filter, rebuilds the grid adapter with it, reloads and closes the tag
		   * popup. "callback_location_action" only changes the area label; it neither touches
		   * selectedAreaCode nor reloads.
		   */
		  class CallbackReceiver extends BroadcastReceiver {

		        @Override
		        public void onReceive(Context context, Intent intent) {
		        	if(intent.getAction().equals("callback_receiver_action") ){
		        		selectedIndustry=intent.getExtras().getString("data");
					 	checkAdapter =new CheckListAdapter(mActivity,m_Checks,selectedIndustry);
						nzyygridlist.setNumColumns(3);
						nzyygridlist.setAdapter(checkAdapter);
						checkAdapter.notifyDataSetChanged();
						refreshTask();
						popCheck.dismiss();
		        	}else if(intent.getAction().equals("callback_location_action")){
		        		 location.setText(intent.getExtras().getString("data"));			 
					}
		        }
		    }
		   private CallbackReceiver callbackReceiver;
		   private CallbackReceiver locationbackReceiver;
		
		/**
		 * Builds the full-width tag popup. "btn_shaixuan" switches to current mode and reloads,
		 * but leaves the popup open so a tag can still be picked. "btn_guanfang" switches to
		 * official mode, reloads and closes the popup. A tag tap or selection stores the tag id as
		 * a string, reloads and closes the popup.
		 */
		private void initPopCheck() {
				//加载弹出框的布局
				View view = LayoutInflater.from(mActivity).inflate(R.layout.check_list_pop, null);
				view.setBackgroundColor(view.getResources().getColor(R.color.unselected));
				//设置弹出的布局
				popCheck = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				//设置透明效果
				ColorDrawable dw = new ColorDrawable(0xb0000000);
				popCheck.setBackgroundDrawable(dw);
				nzyygridlist = (MyGridView)view.findViewById(R.id.nryyGridView);
				btn_shaixuan = (Button)view.findViewById(R.id.btn_shaixuan);
				btn_guanfang = (Button)view.findViewById(R.id.btn_guanfang);
				btn_shaixuan.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						changeShaixuanBtnStyle(1);
						refreshTask();					
					}
				});
				btn_guanfang.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						changeShaixuanBtnStyle(2);
						refreshTask();
						popCheck.dismiss();
					}
				});
				nzyygridlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// The position indexes m_Checks directly, the same list given to the grid
						// adapter in getAllCheck.
						IndustryTag dd=m_Checks.get(arg2);
						selectedIndustry=dd.getId()+"";
						refreshTask();
						popCheck.dismiss();
					}
					
				});
				nzyygridlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						 IndustryTag dd=m_Checks.get(arg2);
						selectedIndustry=dd.getId()+"";
						refreshTask();
						popCheck.dismiss();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
					
				});
				
				//设置pop的焦点弹出
				popCheck.setFocusable(true);
		}

		 /**
		  * A value of 1 selects current mode and shows the tag grid; any other value is treated as
		  * official mode. Official mode hides the grid, clears selectedIndustry and rebuilds the
		  * adapter with an empty selection, so no tag stays marked. Only isGuanfang and, in
		  * official mode, selectedIndustry change; the caller decides whether to reload.
		  */
		 void changeShaixuanBtnStyle(int idx){//1当前 2官方
			 if(idx==1){
				 isGuanfang = false;
				 btn_shaixuan.setBackgroundResource(R.drawable.buttonselectedsharp);
				 btn_shaixuan.setTextColor(getResources().getColor(R.color.white));
				 btn_guanfang.setBackgroundResource(R.drawable.buttonselectsharp);
				 btn_guanfang.setTextColor(getResources().getColor(R.color.dropbg));
				 nzyygridlist.setVisibility(View.VISIBLE);
			 }else{
				 isGuanfang = true;
				 btn_guanfang.setBackgroundResource(R.drawable.buttonselectedsharp);
				 btn_guanfang.setTextColor(getResources().getColor(R.color.white));
				 btn_shaixuan.setBackgroundResource(R.drawable.buttonselectsharp);
				 btn_shaixuan.setTextColor(getResources().getColor(R.color.dropbg));	
				 nzyygridlist.setVisibility(View.GONE);
				 selectedIndustry = "";
				 checkAdapter =new CheckListAdapter(mActivity,m_Checks,selectedIndustry);
					nzyygridlist.setNumColumns(3);
					nzyygridlist.setAdapter(checkAdapter);
					checkAdapter.notifyDataSetChanged();
			 }
		 }
		
		/**
		 * Builds the time-flag popup. Both buttons carry tags "1" and "2", but their click
		 * handlers pass those same values as literals to changeNewButtonStyle before reloading.
		 */
		private void initPopNew() {
			//加载弹出框的布局
			View view = LayoutInflater.from(mActivity).inflate(R.layout.check_new_pop, null);
			view.setBackgroundColor(view.getResources().getColor(R.color.unselected));		
			//设置弹出的布局
			popNew = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

			now = (Button)view.findViewById(R.id.now);
			now.setTag("1");
			will = (Button)view.findViewById(R.id.will);
			will.setTag("2");
			now.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					changeNewButtonStyle("1");
					refreshTask();
				}
			});
			will.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					changeNewButtonStyle("2");
					refreshTask();
				}
			});
			
			//设置透明效果
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			popNew.setBackgroundDrawable(dw);
			//设置pop的焦点弹出
			popNew.setFocusable(true);
		}
        /**
         * Toggles the time flag: choosing the flag already set clears it. For example, with "1"
         * set, tapping now gives "" and both buttons look unselected; tapping will then gives "2".
         * The buttons are then repainted from the result and the popup is always dismissed. flag
         * must not be null, because equals is called on it.
         */
        void changeNewButtonStyle(String flag){
        	if(flag.equals(selectedTimeFlag)){
        		selectedTimeFlag="";
        	}else{
        		selectedTimeFlag = flag;
        	}
        	if(selectedTimeFlag.equals("1")){
	    		   now.setBackgroundResource(R.drawable.buttonselectedsharp);
	    		   now.setTextColor(getResources().getColor(R.color.white));
	    		   will.setBackgroundResource(R.drawable.buttonselectsharp);
	    		   will.setTextColor(getResources().getColor(R.color.dropbg));
    		   }else if(selectedTimeFlag.equals("2")){
    			   now.setBackgroundResource(R.drawable.buttonselectsharp);
	    		   now.setTextColor(getResources().getColor(R.color.dropbg));
	    		   will.setBackgroundResource(R.drawable.buttonselectedsharp);
	    		   will.setTextColor(getResources().getColor(R.color.white));
    		   }else{
    			   now.setBackgroundResource(R.drawable.buttonselectsharp);
	    		   now.setTextColor(getResources().getColor(R.color.dropbg));
	    		   will.setBackgroundResource(R.drawable.buttonselectsharp);
	    		   will.setTextColor(getResources().getColor(R.color.dropbg));
    		   }  	
 	   		popNew.dismiss();
        }
        
        //获取行业标签
        public void getAllCheck() {
    		AbTask mAbTask = new AbTask();
    		AbTaskItem item = new AbTaskItem();
    		item.setListener(new AbTaskListListener() {
    			@Override
    			public List<?> getList() {
    				List<IndustryTag> m_Checks = null;
    				try {
    					m_Checks = getChecks();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    				return m_Checks;
    			}
    			@Override
    			public void update(List<?> paramList) {
    				// paramList从getList获取的 所有行业标签列表
    				if (paramList != null&&paramList.size() != 0) {
    					m_Checks =(List<IndustryTag>) paramList;
    					checkAdapter =new CheckListAdapter(mActivity,m_Checks,selectedIndustry);
    					nzyygridlist.setNumColumns(3);
    					nzyygridlist.setAdapter(checkAdapter);
    					checkAdapter.notifyDataSetChanged();
    				}
    			}
    		});
    		mAbTask.execute(item);
    	}
		/**
		 * POST with no parameters, parsed as IndustryTagResult. Returns null on an exception or
		 * when success is false, and in the second case toasts the server's message.
		 */
		List<IndustryTag> getChecks(){
			List<IndustryTag> list = null;
			String url = mPreferenceDao.readBaseUrl()+ getString(R.string.getIndustryTags);
			L.d("登陆服务器:"+url);
			try{
		        //发送请求
				ResponseStream rs=mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
				String jsonString=rs.readString(); 		
				L.d("getIndustryTags:"+jsonString);
				//解析
				Gson gson=new Gson();
				Type type=new TypeToken<IndustryTagResult>(){}.getType();
				IndustryTagResult returnResult=gson.fromJson(jsonString, type);
				if (!returnResult.getSuccess()) {
					AbToastUtil.showToastInThread(mActivity, returnResult.getMessage());
				} else {
					//有返回结果
					list=returnResult.getResult();					
				}
			}catch (Exception e1){				
			}
			return list;
		}
		
		/**
		 * Same request pattern as getChecks, for the city dictionary parsed as DictDataResult,
		 * with a null result on any failure.
		 */
		List<DictData> getArea(){
			List<DictData> list = null;
			String url = mPreferenceDao.readBaseUrl()+ getString(R.string.getCitys);
			L.d("登陆服务器:"+url);
			try{
		        //发送请求
				ResponseStream rs=mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
				String jsonString=rs.readString(); 		
				L.d("YdyxContent:"+jsonString);
				//解析
				Gson gson=new Gson();
				Type type=new TypeToken<DictDataResult>(){}.getType();
				DictDataResult returnResult=gson.fromJson(jsonString, type);
				if (!returnResult.getSuccess()) {
					AbToastUtil.showToastInThread(mActivity, returnResult.getMessage());
				} else {
					//有返回结果
					list=returnResult.getResult();					
				}
			}catch (Exception e1){ ;
			}
			return list;
		}
		/**
		 * Rebuilds the carousel. update stops playback and removes every page first, so repeated
		 * calls don't stack pages. A null or empty result leaves it empty and stopped. Each page
		 * shows the entry's image, stretched with FIT_XY, and its title, with the same "[官方]" rule
		 * as the list rows.
		 */
		public void getCarousel() {
			AbTask mAbTask = new AbTask();
			AbTaskItem item = new AbTaskItem();
			item.setListener(new AbTaskListListener() {
				@Override
				public List<?> getList() {
					List<Activity> m_Pictures = null;
					try {
						m_Pictures = getActivityCarousel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return m_Pictures;
				}
				@Override
				public void update(List<?> paramList) {
					main_mAbSlidingPlayView.stopPlay();
					main_mAbSlidingPlayView.removeAllViews();
					if (paramList != null&&paramList.size() != 0) {
						areas = new ArrayList<IndustryTag>();
						for(int i=0;i<paramList.size();i++){
							
							Activity dd=(Activity) paramList.get(i);
							View mPlayView = m_Inflater.inflate(R.layout.main_play_view_item, null);
							ImageView mPlayImage = (ImageView)mPlayView.findViewById(R.id.main_mPlayImage);
							TextView mPlayText = (TextView)mPlayView.findViewById(R.id.main_mPlayText);
							mPlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
							ImageLoaderUtils.displayImage(mPreferenceDao.readBaseUrl()+ "/sys/file/downloadFile.do?id="+dd.getHeadImg(), mPlayImage);
							String title = dd.getTitle();
							if(dd.getType()!=null && dd.getType().equals("2")){
								title="[官方]"+title;
							}
							mPlayText.setText(title);
							main_mAbSlidingPlayView.addView(mPlayView);
						}
						//设置滚动时导航的位置 水平方向
						main_mAbSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
						//开始播放
						main_mAbSlidingPlayView.startPlay();
					}
				}
			});
			mAbTask.execute(item);
		}
		/**
		 * POST with an "area" parameter, parsed as ActivityResult. On success it also stores the
		 * result in m_Pictures, which the carousel click handler indexes. Returns null on an
		 * exception or when success is false.
		 */
		List<Activity>  getActivityCarousel(){
			List<Activity> list = null;
			String url = mPreferenceDao.readBaseUrl()+ getString(R.string.getActivityCarousel);
			L.d("登陆服务器:"+url);
			try{
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("area", "");
		        //发送请求
				ResponseStream rs=mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url,params);
				String jsonString=rs.readString(); 		
				L.d("YdyxContent:"+jsonString);
				//解析
				Gson gson=new Gson();
				Type type=new TypeToken<ActivityResult>(){}.getType();
				ActivityResult returnResult=gson.fromJson(jsonString, type);
				if (!returnResult.getSuccess()) {
					AbToastUtil.showToastInThread(mActivity, returnResult.getMessage());
				} else {
					//有返回结果
					m_Pictures =  returnResult.getResult();
					list =returnResult.getResult();			
				}
			}catch (Exception e1){ ;
			}
			return list;
		}
		

		//添加活动回来 地址变化了
		public void updateLocation(){
			location.setText(application.city);
			refreshTask();
		}
		public String getSelectedIndustry(){
            return selectedIndustry;		
		}

		/**
		 * Replaces the tag filter and reloads immediately, without updating the grid's highlighted
		 * tag.
		 */
		public void setDataSrcFromIndustry( String industry){
			selectedIndustry = industry;
			refreshTask();
		}
		
		
		@Override
		public void onDestroy() {
			try{
				mActivity.unregisterReceiver(callbackReceiver);
				mActivity.unregisterReceiver(locationbackReceiver);
			}catch(Exception eg){
				
			}
			super.onDestroy();
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			if (mActivity.RESULT_OK == resultCode) {
				switch (requestCode) {			
				case 8:
					refreshTask();
					break;	
				}
			}
		}	
}
