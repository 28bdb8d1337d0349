/*
 * Lists members page by page, ten per page from NetworkWeb, filtered by the search text, a chosen
 * area and a chosen member type. At startup the area and member-type choices are fetched by POST
 * as dictionary lists, and each list is turned into a popup grid opened by its own button. A
 * "callback_member_action" broadcast carries a selection, and CallbackReceiver applies it to the
 * filter of the popup marked by idx, then refreshes from page 1. Pull-to-refresh, footer loading
 * and every search edit go through refreshTask or loadMoreTask, which share currentPage and the
 * list behind simpleAdapter. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zalvirix.sj;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.lorsavex.gjdw.adater.MemberCheckListAdapter;
import com.lorsavex.gjdw.adater.UserListAdapter;
import com.lorsavex.gjdw.bean.DictData;
import com.lorsavex.gjdw.bean.DictDataResult;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.lorsavex.gjdw.ui.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;
import com.zalvirix.web.NetworkWeb;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MemberListActivity extends BaseActivity {
	
	private ArrayList<UserInfo> list;
    private MyApplication application;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mListView = null;
    /**
     * Last page asked for: refreshTask sets it back to 1, loadMoreTask adds one and takes it back
     * if its fetch throws.
     */
    private int currentPage = 1; 
    Button btn_location, btn_publisher;
    MemberCheckListAdapter locationAdapter;
    List<DictData> m_Area;
    /**
     * Area filter value passed to getMemberList; it stays null until a broadcast arrives while idx
     * is 3.
     */
    String selectedLocation;

    MyGridView Locationgridlist;

    PopupWindow popLocation;
    TextView info;
    TextView infoLocation;
    List<IndustryTag> m_LocationTypes;

    MyGridView PeopleTypegridlist;
    MemberCheckListAdapter PeopleTypeAdapter;
    List<DictData> m_PeopleType;
    /**
     * Member-type filter value passed to getMemberList; it stays null until a broadcast arrives
     * while idx is 2.
     */
    String selectedPeopleType;
    PopupWindow popPeopleType;
    TextView infoPeople;
    List<IndustryTag> m_PeopleTypes;
    LinearLayout ll_select;
    
    EditText serach;

    UserListAdapter simpleAdapter;
    
    HttpUtils mHttpUtils;

    PreferenceDao mPreferenceDao;
    
    String url;
   
    NetworkWeb web;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.memberlist);
        mAbTitleBar.setTitleText("企业家");
		application = (MyApplication)abApplication;
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
		 mAbPullToRefreshView = (AbPullToRefreshView) this.findViewById(R.id.mPullRefreshView);
	        mListView = (ListView)this.findViewById(R.id.mListView);
	        btn_location = (Button)this.findViewById(R.id.btn_location);
	        btn_publisher = (Button)this.findViewById(R.id.btn_publisher);
	        ll_select = (LinearLayout)this.findViewById(R.id.ll_select);
	        serach = (EditText)this.findViewById(R.id.serach);
	        
	        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
	            @Override
	            public void onHeaderRefresh(AbPullToRefreshView view) {
	                refreshTask();
	            }
	        });
	        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener(){

				@Override
				public void onFooterLoad(AbPullToRefreshView view) {
					loadMoreTask();
				}});
	        
	        serach.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Every change to the text, each keystroke included, starts a new fetch from
					// page 1 that uses the text as it stands when the task runs.
					refreshTask();
				}
			});
	        
	        web = NetworkWeb.newInstance(this);
	        url = mPreferenceDao.readBaseUrl() + getString(R.string.mobile_showNewsByMobile);
	        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	        list = new ArrayList<UserInfo>();
	        callbackReceiver = new CallbackReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("callback_member_action");
	        // Registration here is paired with unregisterReceiver in onDestroy, so the receiver
	        // lives exactly as long as the activity.
	        this.registerReceiver(callbackReceiver, filter);
	        
	        simpleAdapter = new UserListAdapter(this, list);
	        mListView.setAdapter(simpleAdapter);
	        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent it = new Intent();
					it.setClass(MemberListActivity.this, MemberDetailActivity.class);
					// position indexes list, the same list the adapter was built with.
					it.putExtra("id", list.get(position).getId());
					startActivity(it);
				}
			});
	        // The two popup loads and the first member fetch run as separate tasks. Each filter
	        // button gets its click listener only when its own popup task reaches update.
	        initPopArea();
	        initPopPeopleType();
	        refreshTask();
	        // When the activity is started with "search" set to true, a Timer asks for the soft
	        // keyboard on the search box 500 ms later.
	        if(getIntent().getBooleanExtra("search", false)){
	        	Timer timer = new Timer();
	        	timer.schedule(new TimerTask() {

					@Override
					public void run() {
						//得到InputMethodManager的实例
						InputMethodManager inputManager = (InputMethodManager) serach.getContext().getSystemService(INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(serach, 0);
					}}, 500);
	        }
	}
    
    /**
     * Marks the filter opened last: 3 for area and 2 for member type. It is 0 before either button
     * is tapped, and then setSelectView and CallbackReceiver apply no selection.
     */
    protected int idx;
    private CallbackReceiver callbackReceiver;

    private void setSelectView() {
    	// Points the active filter's arrow up and the other arrow down, so only one arrow shows as
    	// open.
    	if(idx == 2){
    		((ImageView)this.findViewById(R.id.img2)).setImageResource(R.drawable.arrowup);
    		((ImageView)this.findViewById(R.id.img3)).setImageResource(R.drawable.arrowdown);
    	}else if(idx == 3){
    		((ImageView)this.findViewById(R.id.img3)).setImageResource(R.drawable.arrowup);
    		((ImageView)this.findViewById(R.id.img2)).setImageResource(R.drawable.arrowdown);
    	}
	}
    
    public void refreshTask(){
        // Reset before the task is built because getList reads currentPage only when it runs.
        currentPage = 1;
    	AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public List<?> getList() {
                List<UserInfo> newList = null;
                try {
                    // A failure is only printed, so null reaches update, which then clears the
                    // list and shows it empty.
                    newList = getApList(currentPage);
                } catch (Exception e) { e.printStackTrace();
                }
                return newList;
            }
            @Override
            public void update(List<?> paramList) {
                AbLogUtil.d(MemberListActivity.this.getClass(), "返回", true);
                List<UserInfo> newList = null;
                newList =(List<UserInfo>) paramList;
                // Clearing on every result replaces the old rows; a null or empty page leaves the
                // list empty rather than stale.
                list.clear();
                if(newList!=null&&newList.size()>0){
                    list.addAll(newList);
                    newList.clear();
                }
                simpleAdapter.notifyDataSetChanged();
                // The header indicator is ended on every path, so the pull spinner always stops.
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        mAbTask.execute(item);
    }

    public void initPopArea() {
    	AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<?> newList = null;
				try {
					// The fetched list is kept in m_Area as well as handed to update.
					m_Area = getArea();
					newList = m_Area;
				} catch (Exception e) { e.printStackTrace();
				}
				return newList;
			}
	
			@Override
			public void update(final List<?> paramList) {
				// The popup, its grid and the tag list are built only from a non-empty list.
				// Otherwise Locationgridlist stays null and a tap on the button below only flips
				// the arrows.
				if (paramList != null && paramList.size() != 0) {
					View view = LayoutInflater.from(MemberListActivity.this).inflate(R.layout.info_list_pop, null);
	
					// 设置popwindow的颜色背景
					view.setBackgroundColor(view.getResources().getColor(R.color.unselected));
	
					popLocation = new PopupWindow(view,
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
	
					// A semi-transparent black background for the popup.
					ColorDrawable dw = new ColorDrawable(0xB0000000);
	
					popLocation.setBackgroundDrawable(dw);
	
					Locationgridlist = (MyGridView) view.findViewById(R.id.nryyGridView);
					infoLocation = (TextView) view.findViewById(R.id.info);
					TextView btn_shaixuan = (TextView) view.findViewById(R.id.btn_shaixuan);
					btn_shaixuan.setText("所选地区：");
					popLocation.setFocusable(true);
					
					m_LocationTypes = new ArrayList<IndustryTag>();
					for(int i=0;i< paramList.size();i++){
						DictData dd = (DictData)paramList.get(i);
						IndustryTag m_LocationType = new IndustryTag();
						// The dictionary code is turned into a string id by concatenating it with
						// an empty string; the dictionary name becomes the tag name.
						m_LocationType.setId(dd.getDictCode()+"");
						m_LocationType.setName(dd.getDictName());
						m_LocationTypes.add(m_LocationType);
					}
					
				}
				
				// Attached whether or not the popup was built. Each tap rebuilds the adapter with
				// the current selectedLocation, so the grid is drawn from the latest choice.
				btn_location.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						idx = 3;
						setSelectView();

						locationAdapter = new MemberCheckListAdapter(MemberListActivity.this,m_LocationTypes,selectedLocation);
						
						if(Locationgridlist!=null){
							// The area grid shows five columns, and the popup opens below
							// ll_select.
							Locationgridlist.setNumColumns(5);
							Locationgridlist.setAdapter(locationAdapter);
							locationAdapter.notifyDataSetChanged();
							popLocation.showAsDropDown(ll_select);
						}
					}});
			}
		});
		mAbTask.execute(item);
	}
    
    List<DictData> getArea() {
		List<DictData> ret = null;
		String url;
		// The request address is the base URL read from preferences plus the getCitys path.
		url = mPreferenceDao.readBaseUrl() + getString(R.string.getCitys);
		L.d("登陆服务器:" + url);
		try {
			// A blocking POST with no parameters; in this class it is reached only through
			// initPopArea's getList.
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<DictDataResult>() {
			}.getType();
			DictDataResult returnResult = gson.fromJson(jsonString, type);
			// ret is set only when the reply's success flag is true. An unsuccessful reply, a
			// parse error or a network error all return null, and update then builds no popup.
			if (returnResult.getSuccess()) {
				ret = returnResult.getResult();
			}
		} catch (Exception e) {

		}
		return ret;
	}
    
	public void initPopPeopleType() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<?> newList = null;
				try {
					// The member-type list is stored in m_PeopleType and also returned to update.
					m_PeopleType = getPeopleType();
					newList = m_PeopleType;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				// The member-type popup, grid and tags are built only from a non-empty list;
				// otherwise PeopleTypegridlist stays null and the button tap only flips the
				// arrows.
				if (paramList != null && paramList.size() != 0) {
					View view = LayoutInflater.from(MemberListActivity.this)
							.inflate(R.layout.info_list_pop, null);

					// 设置popwindow的颜色背景
					view.setBackgroundColor(view.getResources().getColor(
							R.color.unselected));

					popPeopleType = new PopupWindow(view,
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					ColorDrawable dw = new ColorDrawable(0xB0000000);

					popPeopleType.setBackgroundDrawable(dw);

					PeopleTypegridlist = (MyGridView) view
							.findViewById(R.id.nryyGridView);
					infoPeople = (TextView) view.findViewById(R.id.info);
					TextView btn_shaixuan = (TextView) view.findViewById(R.id.btn_shaixuan);
					// The same popup layout as the area filter is reused; only this label and the
					// grid content differ.
					btn_shaixuan.setText("所选发布人类型：");
					popPeopleType.setFocusable(true);
					
					m_PeopleTypes = new ArrayList<IndustryTag>();
					for(int i=0;i< paramList.size();i++){
						DictData dd = (DictData)paramList.get(i);
						IndustryTag m_PeopleType = new IndustryTag();
						// The code is stored as a string id and the name as the tag name, the same
						// mapping used for areas.
						m_PeopleType.setId(dd.getDictCode()+"");
						m_PeopleType.setName(dd.getDictName());
						m_PeopleTypes.add(m_PeopleType);
					}
				}

				// Each tap sets idx to 2 before showing the popup, so a broadcast that follows is
				// applied to the member-type filter.
				btn_publisher.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						idx = 2;
						setSelectView();
						// Rebuilt on every tap with the current selectedPeopleType, so the grid
						// reflects the last applied choice.
						PeopleTypeAdapter = new MemberCheckListAdapter(
								MemberListActivity.this, m_PeopleTypes,
								selectedPeopleType);

						if (PeopleTypegridlist != null) {
							PeopleTypegridlist.setNumColumns(5);
							PeopleTypegridlist.setAdapter(PeopleTypeAdapter);
							PeopleTypeAdapter.notifyDataSetChanged();
							popPeopleType.showAsDropDown(ll_select);
						}
					}
				});
			}
		});
		mAbTask.execute(item);
	}
	
	List<DictData> getPeopleType() {
		List<DictData> ret = null;

		// The address is the base URL from preferences plus the getMemberTypes path, sent as a
		// blocking POST.
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getMemberTypes);
		L.d("登陆服务器:" + url);
		try {
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<DictDataResult>() {}.getType();
			DictDataResult returnResult = gson.fromJson(jsonString, type);
			// Only a successful reply yields a list; any failure or exception returns null.
			if (returnResult.getSuccess()) {
				ret = returnResult.getResult();
			}
		} catch (Exception e) { }
		return ret;
	}
   
    public List<UserInfo> getApList(int nowPage) {
    	// Passes the current search text and both selections, which are null until chosen, with a
    	// page size of 10.
    	return web.getMemberList(nowPage, 10, serach.getText().toString(),selectedPeopleType,selectedLocation);
    }
    
    /**
     * 加载更多操作
     */
    public void loadMoreTask(){
        // Advanced before the fetch; after a refresh, the first footer load requests page 2.
        currentPage++;
    	AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public void update(List<?> paramList) {
                List<UserInfo> newList = null;
                newList =(List<UserInfo>) paramList;
                // A null or empty page leaves list unchanged and shows the no-more-members toast.
                if(newList!=null&&newList.size()>0){
                    list.addAll(newList);
                    simpleAdapter.notifyDataSetChanged();
                    newList.clear();
                }else{
                	AbToastUtil.showToast(MemberListActivity.this, "没有更多企业家了");
                }
                // The footer indicator is ended on both branches, so the spinner always stops.
                mAbPullToRefreshView.onFooterLoadFinish();
            }
            @Override
            public List<?> getList() {
                List<UserInfo> newList = null;
                try {
                    newList = getApList(currentPage);
                } catch (Exception e) {
                    // Rolling back means the next footer load retries the same page: if fetching
                    // page 4 throws, currentPage returns to 3 and the next load asks for 4 again.
                    currentPage--;
                    AbToastUtil.showToastInThread(MemberListActivity.this,e.getStackTrace().toString());
                }
                return newList;
            }
        });
        mAbTask.execute(item);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Undoes the registration made in onCreate, so the receiver no longer gets broadcasts
    	// after the activity is gone.
    	unregisterReceiver(callbackReceiver);
    }
    
    /**
     * Applies a popup selection carried by a broadcast. The "info" extra becomes the visible
     * summary and the "data" extra becomes the filter value.
     */
    class CallbackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("callback_member_action")) {
				// idx decides which filter receives the selection: 3 updates the area filter and
				// closes its popup, 2 does the same for the member type.
				if(idx == 3) {
					infoLocation.setText(intent.getExtras().getString("info"));
					selectedLocation = intent.getExtras().getString("data");
					locationAdapter.notifyDataSetChanged();
					popLocation.dismiss();
				} else if(idx == 2) {
					infoPeople.setText(intent.getExtras().getString("info"));
					selectedPeopleType = intent.getExtras().getString("data");
					PeopleTypeAdapter.notifyDataSetChanged();
					popPeopleType.dismiss();
				}
				// Runs for every matching broadcast, even when idx is 0. It restarts the list from
				// page 1 under the updated filters.
				refreshTask();
            }
        }
    }
}
