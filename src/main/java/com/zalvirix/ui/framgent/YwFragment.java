/*
 * Shows a pull-to-refresh list of Resource entries fetched ten per page through
 * NetworkWeb.getYwList. The list is filtered by the search box text and by three selections: info
 * type, location and publisher type. Each filter has its own drop-down PopupWindow. The info-type
 * choices are built in code, while the location and publisher-type choices are loaded by AbTask
 * jobs that POST to the server and turn DictData into IndustryTag entries. CallbackReceiver takes
 * a "callback_yw_action" broadcast and uses idx, set by the filter button tapped last, to decide
 * which selection to update before reloading from page 1.
 */
package com.zalvirix.ui.framgent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.lorsavex.gjdw.adater.YiwuListAdapter;
import com.lorsavex.gjdw.adater.YwCheckListAdapter;
import com.lorsavex.gjdw.adater.CityListAdapter;
import com.lorsavex.gjdw.bean.DictData;
import com.lorsavex.gjdw.bean.DictDataResult;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.Resource;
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
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.R;
import com.zalvirix.web.NetworkWeb;
import com.zalvirix.yw.YwDetailActivity;
import com.zalvirix.yw.newXqActivity;
import com.zalvirix.yw.newZyActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import util.ScrollListView;

@SuppressLint("ResourceAsColor") 
@TargetApi(11)
public class YwFragment extends AbFragment {
	
	
	/**
	 * Taken from getActivity() when the view is created and used as the Context for adapters,
	 * toasts, inflaters and intents; it is also where callbackReceiver is registered and later
	 * unregistered in onDestroy.
	 */
	private Activity mActivity = null;
	private AbPullToRefreshView mAbPullToRefreshView=null;
	private ScrollListView mListView=null;
	/**
	 * Rows shown by simpleAdapter. refreshTask clears and refills it, loadMoreTask appends to it,
	 * and the item click handler looks up the tapped row in it by position.
	 */
	private ArrayList<Resource> list;
	YiwuListAdapter simpleAdapter;
	/**
	 * 1-based page number handed to getApList; refreshTask resets it to 1 and loadMoreTask moves
	 * it forward, stepping back when a fetch fails.
	 */
	private int currentPage=1;
	
	/**
	 * Overflow menu built by initPop and opened below gengduo; it holds the zhiyuan and xuqiu
	 * publish actions.
	 */
	PopupWindow pop;
	private MyApplication application;
	/** 滑动图层控件 */
	AbSlidingPlayView main_mAbSlidingPlayView;

    @Override
    @SuppressLint("NewApi") 
    @TargetApi(11)
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_Inflater = inflater;
		mActivity = getActivity();
		view = inflater.inflate(R.layout.yiwu, null);
		application =  MyApplication.getInstance();
		
		mAbImageLoader=AbImageLoader.newInstance(mActivity);
		 //设置图片加载时的资源和错误资源加载时的資源ERROR
        mAbImageLoader.setLoadingImage(R.drawable.image_loading);
        mAbImageLoader.setErrorImage(R.drawable.image_error);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
		
		 //顶部滑动图层
        main_mAbSlidingPlayView = (AbSlidingPlayView)view.findViewById(R.id.main_mAbSlidingPlayView);
        tuijian=(Button) view.findViewById(R.id.tuijian);
        ll_select=(LinearLayout) view.findViewById(R.id.ll_select);
        gengduo=(ImageView) view.findViewById(R.id.gengduo);
        serach=(EditText) view.findViewById(R.id.serach);
        btn_select=(Button) view.findViewById(R.id.btn_select);
        btn_location=(Button) view.findViewById(R.id.btn_location);
        btn_publisher=(Button) view.findViewById(R.id.btn_publisher);
        
        // Starts as the empty id, the same id initPopInfoType gives the "全部" entry;
        // selectedLocation and selectedPeopleType get no start value and stay null until a
        // broadcast sets them.
        selectedInfoType="";
    	// Registered here and unregistered in onDestroy; it is the path by which a choice made in
    	// any of the three filter popups reaches this fragment.
    	callbackReceiver = new CallbackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("callback_yw_action");
        mActivity.registerReceiver(callbackReceiver, filter);

        // initPopArea and initPopPeopleType start their requests at once and read these two.
        mHttpUtils=MyApplication.getInstance().getHttpUtils();
		mPreferenceDao= MyApplication.getInstance().getPreferenceDao();
        // popCheck and infoTypegridlist are assigned synchronously here, while popLocation and
        // popPeopleType exist only after their tasks' update methods run.
        initPopInfoType();  
        initPopArea();
        initPopPeopleType();
        
        // btn_select and img1 do the same thing: set idx to 1 so CallbackReceiver routes the next
        // broadcast to the info type, flip the arrows, and show popCheck under ll_select with a
        // fresh adapter carrying the current selectedInfoType.
        btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				idx=1;
				setSelectView();
				checkAdapter = new YwCheckListAdapter(mActivity, m_InfoTypes,selectedInfoType);
				if (infoTypegridlist != null) {
					infoTypegridlist.setNumColumns(5);
				    infoTypegridlist.setAdapter(checkAdapter);
				    checkAdapter.notifyDataSetChanged();
	    			popCheck.showAsDropDown(ll_select);
	    			}
			}
		});
        
        view.findViewById(R.id.img1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				idx=1;
				setSelectView();
				checkAdapter = new YwCheckListAdapter(mActivity, m_InfoTypes,selectedInfoType);
				if (infoTypegridlist != null) {
					infoTypegridlist.setNumColumns(5);
				    infoTypegridlist.setAdapter(checkAdapter);
				    checkAdapter.notifyDataSetChanged();
	    			popCheck.showAsDropDown(ll_select);
	    			}
			}
		});
        
        // btn_location and img3 set idx to 3. Locationgridlist is assigned only in initPopArea's
        // update, so before the city list loads, or if it failed or came back empty, the null
        // check means the tap only flips the arrow and no popup opens.
        btn_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				idx=3;
				setSelectView();
				 locationAdapter = new YwCheckListAdapter(mActivity, m_LocationTypes,selectedLocation);
				if (Locationgridlist != null) {
					Locationgridlist.setNumColumns(5);
					Locationgridlist.setAdapter(locationAdapter);
					locationAdapter.notifyDataSetChanged();
					popLocation.showAsDropDown(ll_select);
			}
		}
	});
        view.findViewById(R.id.img3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				idx=3;
				setSelectView();
				 locationAdapter = new YwCheckListAdapter(mActivity, m_LocationTypes,selectedLocation);
				if (Locationgridlist != null) {
					Locationgridlist.setNumColumns(5);
					Locationgridlist.setAdapter(locationAdapter);
					locationAdapter.notifyDataSetChanged();
					popLocation.showAsDropDown(ll_select);
				}
			}
		});
        
        // btn_publisher and img2 set idx to 2 and open popPeopleType; as with location, nothing
        // opens until initPopPeopleType's update has built the grid.
        btn_publisher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				idx=2;
				setSelectView();
				PeopleTypeAdapter = new YwCheckListAdapter(mActivity, m_PeopleTypes,selectedPeopleType);
				if (PeopleTypegridlist != null) {
					PeopleTypegridlist.setNumColumns(5);
					PeopleTypegridlist.setAdapter(PeopleTypeAdapter);
					PeopleTypeAdapter.notifyDataSetChanged();
					popPeopleType.showAsDropDown(ll_select);
			}
		}
	});
        view.findViewById(R.id.img2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				idx=2;
				setSelectView();
				PeopleTypeAdapter = new YwCheckListAdapter(mActivity, m_PeopleTypes,selectedPeopleType);
				if (PeopleTypegridlist != null) {
					PeopleTypegridlist.setNumColumns(5);
					PeopleTypegridlist.setAdapter(PeopleTypeAdapter);
					PeopleTypeAdapter.notifyDataSetChanged();
				popPeopleType.showAsDropDown(ll_select);
			}
		}
	});
        
        
        
          // The overflow popup drops down below the gengduo icon; getIsVip is what shows or hides
          // that icon.
          gengduo.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View arg0) {
				pop.showAsDropDown(gengduo);	
			}
		});

    	// Each change to the text, character by character, starts its own refreshTask from page 1,
    	// and getApList reads the trimmed box text when that task runs.
    	serach.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {		
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				refreshTask();
			}
    	});
    	
    	

        // getApList depends on web, so it must be set before the first refresh.
        // The onLoad listener below is the first caller.
		web=NetworkWeb.newInstance(mActivity);
		
        mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
        mListView=(ScrollListView)view.findViewById(R.id.mListView);
       
        //设置监听器
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			// Pulling the header reloads page 1 and pulling the footer fetches the next page; each
			// task's update ends the matching progress animation.
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refreshTask();	       
			}
		});
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
			   loadMoreTask();
			}
		});
        url=mPreferenceDao.readBaseUrl() + getString(R.string.mobile_showNewsByMobile);
        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        
    	//使用ListView绑定显示
		 list=new ArrayList<Resource>();
		 
		 simpleAdapter = new YiwuListAdapter(mActivity,list);
		 mListView.setAdapter(simpleAdapter);
		 // The tapped row's id and head image are passed to YwDetailActivity as the "id" and
		 // "headimg" extras; position is used directly as an index into list.
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
				@Override
				@SuppressLint("NewApi") 
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 
					Intent intent=new Intent();
					intent.setClass(mActivity, YwDetailActivity.class);
					intent.putExtra("id",list.get(position).getID());
					intent.putExtra("headimg",list.get(position).getHeadImg());
					startActivity(intent);	
				}
		 });
        //显示正在加载界面
		setAbFragmentOnLoadListener(new AbFragmentOnLoadListener(){
			// Runs when AbFragment's load step fires: it queues the first page-1 fetch and
			// switches from the loading view to the content view.
			@Override
			public void onLoad(){
				refreshTask();
				showContentView();
			}
		});	
		
		// pop is built before the view is returned, so it already exists by the time gengduo can
		// be clicked.
		initPop();
    	return view;
    }

	
	/**
	 * Builds the overflow menu as a 340-pixel-wide popup. zhiyuan opens newZyActivity with request
	 * code 87 and xuqiu opens newXqActivity with request code 88. Both are allowed only when
	 * application.member's isVip is "1"; otherwise a toast refuses, and the popup closes in either
	 * case.
	 */
	private void initPop() {
		View popview= LayoutInflater.from(mActivity).inflate(R.layout.item_fabu, null);
		popview.setBackgroundColor(popview.getResources().getColor(R.color.dropbg));
		pop=new PopupWindow(popview,340, LayoutParams.WRAP_CONTENT);
		LinearLayout zhiyuan=(LinearLayout)popview.findViewById(R.id.zhiyuan);
		LinearLayout xuqiu=(LinearLayout)popview.findViewById(R.id.xuqiu);
		zhiyuan.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				 
				// Checks the member held by MyApplication at click time, not the result of
				// getIsVip.
				if(application.member.getIsVip().equals("1")){
					Intent intent = new Intent();	
		            intent.setClass(mActivity, newZyActivity.class);	           
		            // Request code 87 is matched in onActivityResult, which toasts and reloads the
		            // list on RESULT_OK.
		            startActivityForResult(intent, 87);	
				}else{
					AbToastUtil.showToast(mActivity, "非会员不能发布资源！");
				}
                pop.dismiss();
			}
		});
		xuqiu.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				
				if(application.member.getIsVip().equals("1")){
					Intent intent = new Intent();	
		            intent.setClass(mActivity, newXqActivity.class);	           
		            startActivityForResult(intent, 88);	
				}else{
					AbToastUtil.showToast(mActivity, "非会员不能发布需求！");
				}
	         
                pop.dismiss();
                
                
			}
		});
		
		// Focusable so the open popup takes touches and the back key.
		pop.setFocusable(true);
		
	}
	

	/**
	 * Points the arrow of the active filter up (img1 for idx 1, img2 for 2, img3 for 3) and the
	 * other two down; any other idx leaves the icons as they are.
	 */
	private void setSelectView() {
		if(idx==1){
			 ((ImageView) view.findViewById(R.id.img1)).setImageResource(R.drawable.arrowup);
			 ((ImageView) view.findViewById(R.id.img2)).setImageResource(R.drawable.arrowdown);
			 ((ImageView) view.findViewById(R.id.img3)).setImageResource(R.drawable.arrowdown);
		}else if(idx==2){
			 ((ImageView) view.findViewById(R.id.img2)).setImageResource(R.drawable.arrowup);
			 ((ImageView) view.findViewById(R.id.img1)).setImageResource(R.drawable.arrowdown);
			 ((ImageView) view.findViewById(R.id.img3)).setImageResource(R.drawable.arrowdown);
		}else if(idx==3){
			 ((ImageView) view.findViewById(R.id.img3)).setImageResource(R.drawable.arrowup);
			 ((ImageView) view.findViewById(R.id.img1)).setImageResource(R.drawable.arrowdown);
			 ((ImageView) view.findViewById(R.id.img2)).setImageResource(R.drawable.arrowdown);
		}
		
	}

	
	
	/**
	 * Resets all three arrows; each of the three filter popups calls it from its dismiss listener.
	 */
	private void setDown() {
		 ((ImageView) view.findViewById(R.id.img1)).setImageResource(R.drawable.arrowdown);
		 ((ImageView) view.findViewById(R.id.img2)).setImageResource(R.drawable.arrowdown);
		 ((ImageView) view.findViewById(R.id.img3)).setImageResource(R.drawable.arrowdown);
		
	}





	/**
	 * Icons and messages for AbFragment's loading screen ("querying, please wait") and its
	 * error-and-retry screen.
	 */
	@Override
	public void setResource() {
		setLoadDrawable(R.drawable.ic_load);
		setLoadMessage("正在查询,请稍候");
		setRefreshDrawable(R.drawable.ic_refresh);
		setRefreshMessage("请求出错，请重试");

	}
	
	/**
	 * Loads the city list on an AbTask. getList makes the blocking POST through getArea and keeps
	 * the raw list in m_Area, and update builds popLocation from the result. A null or empty
	 * result returns before the popup is made, leaving popLocation and Locationgridlist null and
	 * the location filter unable to open.
	 */
	public void initPopArea(){
   	 	 AbTask mAbTask = new AbTask();
	 	 AbTaskItem itemarea = new AbTaskItem();
	 	 itemarea.setListener(new AbTaskListListener() {
                public List<?> getList() {
                    List<?> resultlist = null;
				 try {
					 m_Area = getArea();
					 resultlist=m_Area;
				 } catch (Exception e) {
						e.printStackTrace();
				 }
                 return resultlist;
                }
                @SuppressWarnings("unchecked")
				public void update(final List<?> paramList) {		
             		if((paramList==null)||(paramList.size()==0)){
             			return;
             		}
             		 View view = LayoutInflater.from(mActivity).inflate(R.layout.info_list_pop, null);
             		view.setBackgroundColor(view.getResources().getColor(R.color.unselected));
    		 	
    		 	  	popLocation =new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    					//设置背景是为了点击外部能够消失。
    		 	  	ColorDrawable dw = new ColorDrawable(0xb0000000);
    					popLocation.setBackgroundDrawable(dw);	
    			 	Locationgridlist = (MyGridView)view.findViewById(R.id.nryyGridView);
    					infoLocation = (TextView)view.findViewById(R.id.info);
    					TextView btn_shaixuan = (TextView)view.findViewById(R.id.btn_shaixuan);
    					btn_shaixuan.setText("所选地区：");
    					
    		 		    popLocation.setFocusable(true);	
    		 		    // Each DictData becomes an IndustryTag whose id is the dict code turned
    		 		    // into a string by concatenation, so a code of 12 gives the id "12".
    		 		    m_LocationTypes=new ArrayList<IndustryTag>();
    		 		    
   		 	 			for(int i=0;i<paramList.size();i++){
   		 	 				DictData dd=(DictData)paramList.get(i);
				   		 	IndustryTag t = new IndustryTag();
				   		 	t.setId(""+dd.getDictCode()); t.setName(dd.getDictName());	
				   		 	m_LocationTypes.add(t);
   		 	 			}
                  
               		//当POPUP隐藏时，将上下按钮更新
               		popLocation.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							setDown();
					
						}
               			
               			
               		});
                
             
                }
	 	    });
	 	 		    
	 	 mAbTask.execute(itemarea);
        }

	
	/**
	 * Same flow as initPopArea for the publisher-type filter: getPeopleType is the source, and
	 * popPeopleType, PeopleTypegridlist and m_PeopleTypes are what update produces.
	 */
	public void initPopPeopleType(){
   	 	 AbTask mAbTask = new AbTask();
	 	 AbTaskItem itemPeopleType = new AbTaskItem();
	 	 itemPeopleType.setListener(new AbTaskListListener() {
                public List<?> getList() {
                    List<?> resultlist = null;
				 try {
					 m_PeopleType = getPeopleType();
					 resultlist=m_PeopleType;
				 } catch (Exception e) {
						e.printStackTrace();
				 }
                 return resultlist;
                }
                @SuppressWarnings("unchecked")
				public void update(final List<?> paramList) {		
             		if((paramList==null)||(paramList.size()==0)){
             			return;
             		}
             		 View view = LayoutInflater.from(mActivity).inflate(R.layout.info_list_pop, null);
             		view.setBackgroundColor(view.getResources().getColor(R.color.unselected));
    		 	
    		 	  	popPeopleType =new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    					//设置背景是为了点击外部能够消失。
    		 	  	ColorDrawable dw = new ColorDrawable(0xb0000000);
    		 	  	popPeopleType.setBackgroundDrawable(dw);	
    			 	PeopleTypegridlist = (MyGridView)view.findViewById(R.id.nryyGridView);
    					infoPeople = (TextView)view.findViewById(R.id.info);
    					TextView btn_shaixuan = (TextView)view.findViewById(R.id.btn_shaixuan);
    					btn_shaixuan.setText("所选发布人类型：");
    					
    		 		    popPeopleType.setFocusable(true);	
    		 		   m_PeopleTypes=new ArrayList<IndustryTag>();
    		 		    
   		 	 			for(int i=0;i<paramList.size();i++){
   		 	 				DictData dd=(DictData)paramList.get(i);
				   		 	IndustryTag t = new IndustryTag();
				   		 	t.setId(""+dd.getDictCode()); t.setName(dd.getDictName());	
				   		 	m_PeopleTypes.add(t);
   		 	 			}
                  
             		popPeopleType.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							setDown();
						}					
               		});
                
             
                }
	 	    });	 		    
	 	 mAbTask.execute(itemPeopleType);
        }
	/**
	 * Raw publisher types from the last getPeopleType call; update builds its tags from the task's
	 * list, not from this field.
	 */
	List<DictData> m_PeopleType;
	/**
	 * Blocking POST with no parameters to the member-type endpoint, parsed as a DictDataResult.
	 * Returns the result list on success. When the server reports failure it toasts the server
	 * message and returns null; any exception, such as a network error or an unparsable body, is
	 * swallowed and also gives null.
	 */
	List<DictData> getPeopleType() {
		 List<DictData> peopleTypes=null;
		  	String url=mPreferenceDao.readBaseUrl() + getString(R.string.getMemberTypes);
			L.d("登陆服务器:" + url);
			try {						
				 ResponseStream responseStream=null;				
					responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);			
				 String jsonString = responseStream.readString();
				 L.d("YdyxContent:"+jsonString);
				 Gson gson = new Gson();
			 	 Type type=new TypeToken<DictDataResult>(){}.getType();
				 DictDataResult  returnResult = gson.fromJson(jsonString,type);
				 if (!returnResult.getSuccess()) {
						AbToastUtil.showToastInThread(mActivity, returnResult.getMessage());
					} else {					
						peopleTypes=returnResult.getResult();					
				}				
			} catch (Exception e) {
			}
			
			return peopleTypes;
	}
	
			

	
	PopupWindow popCheck;
	PopupWindow popLocation;
	PopupWindow popPeopleType;
	
	Button btn_select;
	Button btn_location;
	Button btn_publisher;
	
	/**
	 * Current filter values passed to getApList; each is replaced by the "data" extra of a
	 * callback broadcast.
	 */
	String selectedInfoType;
    YwCheckListAdapter checkAdapter;
	YwCheckListAdapter locationAdapter;
	YwCheckListAdapter PeopleTypeAdapter;
	
    View view;
	MyGridView infoTypegridlist;
	MyGridView Locationgridlist;
	MyGridView PeopleTypegridlist;
	
    TextView info;
    TextView infoLocation;
    TextView infoPeople;
	List<IndustryTag> m_InfoTypes;
	List<IndustryTag> m_LocationTypes;
	List<IndustryTag> m_PeopleTypes;
	LinearLayout ll_select;
	Button tuijian;
	ImageView gengduo;
	EditText serach;
	/**
	 * Which filter popup was opened last: 1 for info type, 2 for publisher type, 3 for location,
	 * and 0 before any. CallbackReceiver uses it to decide where a broadcast's choice belongs.
	 */
	int idx;
    public Handler handler = new Handler();
    /**
     * Builds popCheck synchronously with three fixed choices: "需求" with id "2", "资源" with id "1"
     * and "全部" with the empty id.
     */
    private void initPopInfoType() {
    	
 		 View view = LayoutInflater.from(mActivity).inflate(R.layout.info_list_pop, null);
 		view.setBackgroundColor(view.getResources().getColor(R.color.unselected));
 		
 		  	// Unlike the other two popups, this one needs no network call, so the info-type filter
 		  	// can open as soon as the view exists.
 		  	popCheck =new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
 		  	ColorDrawable dw = new ColorDrawable(0xb0000000);
 			popCheck.setBackgroundDrawable(dw);
 			infoTypegridlist = (MyGridView)view.findViewById(R.id.nryyGridView);
 			info = (TextView)view.findViewById(R.id.info);
 			popCheck.setFocusable(true);	
 		    				
 		    m_InfoTypes=new ArrayList<IndustryTag>();				    		 		    
 			IndustryTag t = new IndustryTag();
 		   		t.setId("2"); t.setName("需求");	
 		   		m_InfoTypes.add(t);
 		   		t = new IndustryTag();
 		 		t.setId("1"); t.setName("资源");	
 		 		m_InfoTypes.add(t);	
 		 		t = new IndustryTag();
 		 		t.setId(""); t.setName("全部");	
 		 		m_InfoTypes.add(t);	
          
         			popCheck.setOnDismissListener(new PopupWindow.OnDismissListener() {
 						@Override
 						public void onDismiss() {
 							setDown();
 						}
                 			
                 			
                 	});
                  
               
    }

	/**
	 * Same request pattern as getPeopleType, aimed at the city endpoint; null means an error
	 * response or a failed request.
	 */
	List<DictData> getArea() {
		 List<DictData> areas=null;
		  	String url=mPreferenceDao.readBaseUrl() + getString(R.string.getCitys);
			L.d("登陆服务器:" + url);
			try {						
				 ResponseStream responseStream=null;				
					responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);			
				 String jsonString = responseStream.readString();
				 L.d("YdyxContent:"+jsonString);
				 Gson gson = new Gson();
			 	 Type type=new TypeToken<DictDataResult>(){}.getType();
				 DictDataResult  returnResult = gson.fromJson(jsonString,type);
				 if (!returnResult.getSuccess()) {
						AbToastUtil.showToastInThread(mActivity, returnResult.getMessage());
					} else {					
						areas=returnResult.getResult();					
				}				
			} catch (Exception e) {
			}
			
			return areas;
	}
	
    List<IndustryTag> areas=null;
	
  
	private AbImageLoader mAbImageLoader = null;

	
	/**
	 * Reloads from page 1 and replaces the whole list. When the fetch fails, getList returns null
	 * but update still clears list, so a failed refresh shows an empty list instead of the old
	 * rows.
	 */
	public void refreshTask(){
		currentPage=1;
		AbTask mAbTask = new AbTask();
	 	AbTaskItem item = new AbTaskItem();
	 	item.setListener(new AbTaskListListener() {
             public List<?> getList() {
            	 List<Resource> rt =null;
				 try {
					 showContentView();
					 rt = getApList(currentPage);

				 } catch (Exception e) {
						e.printStackTrace();			 
				 } 
              return rt;
             }
             @SuppressWarnings("unchecked")
          	 public void update(final List<?> paramList) {
          		 AbLogUtil.d(mActivity.getClass(), "返回",true);
          		 list.clear();
          		 // The fetched rows are added to list, and the list the task returned is then
          		 // emptied.
          		 Collection<? extends Resource> newList=(Collection<? extends Resource>) paramList;
          		 if ((newList != null) && (newList.size() > 0)) {
          			 list.addAll(newList);
          			 newList.clear();		
          		 }	
          		simpleAdapter.notifyDataSetChanged();
          		showContentView();
          		mAbPullToRefreshView.onHeaderRefreshFinish();
          	}
	 	  });
	 	  mAbTask.execute(item);
	}
		  
	
	/**
	 * Advances currentPage before fetching the next page of 10. A failed fetch (null or thrown)
	 * steps it back, so a failed load of page 3 leaves it at 2 and the next pull asks for page 3
	 * again. getList reads currentPage when the task runs, not when it is queued.
	 */
	public void loadMoreTask(){
		currentPage++;
		
		AbTask mAbTask = new AbTask();
	 	AbTaskItem item = new AbTaskItem();
	 	item.setListener(new AbTaskListListener() {
             public List<?> getList() {
            	List<Resource> rt2= null;
				try {		
					// Only null or an exception rolls the page back. An empty page keeps the
					// advanced number, so after page 3 comes back empty the next pull asks for
					// page 4.
					rt2= getApList(currentPage);		
					if(rt2==null) currentPage--;
					} catch (Exception e) {
						currentPage--;
					}
              return rt2;
             }
             @SuppressWarnings("unchecked")
			 public void update(final List<?> paramList) {
         		// Appends only non-empty pages; an empty or failed page shows the "no more
         		// information" toast instead, and the footer animation stops in both cases.
         		Collection<? extends  Resource> newList=(Collection<? extends  Resource>) paramList;
          		 if ((newList != null) && (newList.size() > 0)) {
          			list.addAll(newList);
          			 simpleAdapter.notifyDataSetChanged();
          			newList.clear();
          		 }else{
          			AbToastUtil.showToastInThread(mActivity, "没有更多信息了！");
          		 }
          		 mAbPullToRefreshView.onFooterLoadFinish();
           	 }
	 	    });
	 	  mAbTask.execute(item);
   }
	
	
	NetworkWeb web;
	HttpUtils mHttpUtils;
	PreferenceDao mPreferenceDao;
    String url;
    String selectedLocation;
    
    String selectedPeopleType;
    String selectedAreaCode;
    String selectedTimeFlag;
    LayoutInflater m_Inflater;
    /**
     * Filled by initPopArea's task from getArea.
     */
    List<DictData> m_Area;
    AbPullToRefreshView abpull;
    CityListAdapter adapter;
    ListView listArea;
    
    /**
     * Fetches one page of 10 rows, passing the current location, the trimmed search text, the info
     * type and the publisher type in that order. It reads serach directly, so it relies on
     * onCreateContentView having set that field.
     */
    public List<Resource> getApList(int nowPage){	
		return web.getYwList(nowPage,10,selectedLocation,serach.getText().toString().trim(),selectedInfoType,selectedPeopleType);
	}
	
	/**
	 * getList wraps the single fetched UserInfo in a list, left empty when the lookup fails. gengduo
	 * is shown only when that user's isVip is "1" and hidden otherwise.
	 */
	public  void getIsVip() {
		AbTask mAbTask = new AbTask();
	 	AbTaskItem item = new AbTaskItem();
	 	item.setListener(new AbTaskListListener() {
             public List<?> getList() {
            	 List<UserInfo> rt =null;
				 try {
					 rt=new ArrayList<UserInfo>();
					 UserInfo ui=getUserInfo();
					 if(ui!=null) rt.add(ui);
				 } catch (Exception e) {
						e.printStackTrace();			 
						rt=null;
				 } 
              return rt;
             }
             @SuppressWarnings("unchecked")
          	 public void update(final List<?> paramList) {
          		 if(paramList.size()==0){
          			gengduo.setVisibility(View.INVISIBLE);
       			}else{
       				UserInfo ui=(UserInfo)paramList.get(0);
       				if(ui.getIsVip().equals("1")){ // VIP用户
       					gengduo.setVisibility(View.VISIBLE);
       				}else{
       					gengduo.setVisibility(View.INVISIBLE);
       				}
       			}
	 		 }
	 	});
	 	mAbTask.execute(item);
	}
	
	/**
	 * Blocking POST to the member-by-id endpoint with the current member's id as the "id" query
	 * parameter, parsed as a UserResult. It returns null on an error response (after toasting its
	 * message) or on any exception.
	 */
	public UserInfo getUserInfo(){	
	 	 UserInfo userInfo=null;
		  	String url=mPreferenceDao.readBaseUrl() + getString(R.string.getMemberByID);
			L.d("登陆服务器:" + url);
			try {						
				 ResponseStream responseStream=null;
				 RequestParams params=new RequestParams();
					params.addQueryStringParameter("id",application.member.getId());
					responseStream = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);				
				 String jsonString = responseStream.readString();
				 L.d("YdyxContent:"+jsonString);
				 Gson gson = new Gson();
			 	 Type type=new TypeToken<UserResult>(){}.getType();
				 UserResult  returnResult = gson.fromJson(jsonString,type);
				 if (!returnResult.getSuccess()) {
						AbToastUtil.showToastInThread(mActivity, returnResult.getMessage());
					} else {					
						userInfo=returnResult.getResult();		
				}				
			} catch (Exception e) {
			}			
			return userInfo;
	}
	
	
	
	    private CallbackReceiver callbackReceiver;
		 /**
		  * Getter and setter for selectedInfoType. The setter reloads page 1 at once, so each call
		  * starts a fetch even when the value has not changed.
		  */
		 public String getSelectedIndustry() {
		    	return selectedInfoType;
		 }
		 public void setDataSrcFromIndustry(String industry) {
		         selectedInfoType= industry;
		         refreshTask();
		 }
		  /**
		   * Applies a filter choice. It writes the "info" extra to the open popup's label, stores
		   * the "data" extra as the selection, refreshes that popup's adapter and dismisses it,
		   * which resets the arrows through setDown. The list reloads after every matching
		   * broadcast, including when idx is still 0 and no selection changes.
		   */
		  class CallbackReceiver extends BroadcastReceiver {
              @Override
              public void onReceive(Context context, Intent intent) {
              	if (intent.getAction().equals("callback_yw_action")) {  		
              		if(idx==1){
              			info.setText(intent.getExtras().getString("info"));
              			selectedInfoType = intent.getExtras().getString("data");		            			
              			checkAdapter.notifyDataSetChanged();		            			
              			popCheck.dismiss();		            			
              		}else if(idx==3){
              			infoLocation.setText(intent.getExtras().getString("info"));
              			selectedLocation = intent.getExtras().getString("data");		            			
              			locationAdapter.notifyDataSetChanged();		
              			popLocation.dismiss();
              		}else if(idx==2){
              			infoPeople.setText(intent.getExtras().getString("info"));
              			selectedPeopleType = intent.getExtras().getString("data");		            			
              			PeopleTypeAdapter.notifyDataSetChanged();		
              			popPeopleType.dismiss();		
              		}
              		refreshTask();
              	}
              }
		  }
		
		/**
		 * Pairs with the registerReceiver call in onCreateContentView, so the broadcast no longer
		 * reaches this fragment after it is destroyed.
		 */
		@Override	
		 public void onDestroy() {
				super.onDestroy();
				mActivity.unregisterReceiver(callbackReceiver);			       
		}
		 
		 
		 	/**
		 	 * Handles the publish screens opened from pop: 88 for xuqiu and 87 for zhiyuan. On
		 	 * RESULT_OK it shows a "submitted, awaiting review" toast and reloads page 1; any
		 	 * other result changes nothing.
		 	 */
		 	@Override
		 	public void onActivityResult(int requestCode, int resultCode, Intent data){
		 		if(mActivity.RESULT_OK==resultCode  && requestCode==88){
	        		AbToastUtil.showToast(mActivity, "需求提交成功，请等待审核");
	        		refreshTask();
				}
		 		if(mActivity.RESULT_OK==resultCode  && requestCode==87){	
	        		AbToastUtil.showToast(mActivity, "资源提交成功，请等待审核");
	        		refreshTask();
				}
		 	}
	
}
