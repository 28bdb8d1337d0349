/*
 * Lets the user choose tags of one kind: industry when "Type" is 1, category when it is 2, and
 * activity for any other value. The chosen selection is returned to the caller. initPopArea calls
 * getTags to fetch the tags from the matching endpoint, then fills a three-column grid with
 * id-and-name copies of them. Selection changes arrive as "callback_tag_action" broadcasts, which
 * CallbackReceiver applies to selectedLocation and showText, both lists whose entries each end in
 * ";". Leaving through the title logo or the back key sets RESULT_OK with Type, selectedLocation
 * and showText, unregisters the receiver and finishes.
 */
package com.zalvirix.yw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ab.db.storage.AbSqliteStorage;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.adater.TagListAdapter;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.IndustryTagResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.lorsavex.gjdw.ui.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseActivity {
	/** 选择方式*/
	int m_Type;
	
	private MyApplication application;
	// 设为全局变量，只创建一次
	public AbSqliteStorage mAbSqliteStorage = null;
	
	private TextView infoTag;
	
	private MyGridView Taggridlist;
	
	//下载到的数据列表
	private List<IndustryTag> m_Tags;
	
	//显示的数据列表
	private ArrayList<IndustryTag> m_TagTypes;
	
	/**请求参数*/
	private String selectedLocation;
	/**
	 * Display names kept in step with selectedLocation, in the same "a;b;" form.
	 */
	private String showText;
	private BroadcastReceiver callbackReceiver;
	private TagListAdapter tagAdapter;
	
	private HttpUtils mHttpUtils;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.info_list_pop);
		// abApplication is cast here, so the running Application must be a MyApplication.
		application=(MyApplication) this.abApplication;
		mAbSqliteStorage = AbSqliteStorage.getInstance(this);
		mHttpUtils=MyApplication.getInstance().getHttpUtils();		
		mAbTitleBar.setTitleTextMargin(0, 0, 60, 0); 
		mAbTitleBar.getLogoView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent();
						mIntent.putExtra("Type", m_Type);
						mIntent.putExtra("selectedLocation", selectedLocation);
						mIntent.putExtra("showText", showText);
						TagActivity.this.setResult(RESULT_OK, mIntent);
						// The receiver registered in onCreate is removed on this exit path and in
						// onBackPressed.
						unregisterReceiver(callbackReceiver);
						finish();
					}

				});
		
		Taggridlist = (MyGridView) findViewById(R.id.nryyGridView);

		infoTag = (TextView) findViewById(R.id.info);
		TextView btn_shaixuan=(TextView) findViewById(R.id.btn_shaixuan);
		infoTag.setText("");

		//设置查询类别
		m_Type = getIntent().getIntExtra("Type", 1);
		selectedLocation = getIntent().getStringExtra("selectedLocation");
		showText = getIntent().getStringExtra("showText");
		if(m_Type==1){
			mAbTitleBar.setTitleText("添加行业标签");
			btn_shaixuan.setText("行业标签");
		}else if(m_Type==2){
			mAbTitleBar.setTitleText("添加类别标签");
			btn_shaixuan.setText("类别标签");
		}else{
			mAbTitleBar.setTitleText("添加活动标签");
			btn_shaixuan.setText("活动标签");
		}
		callbackReceiver = new CallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("callback_tag_action");
		// Registration happens before initPopArea so that selection broadcasts are accepted while
		// the tags load.
		registerReceiver(callbackReceiver, filter);		
		initPopArea();
	}
	

	/**
	 * 加载标签选项
	 */
	public void initPopArea() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<IndustryTag> list = null;
				try {
					// m_Tags keeps the raw downloaded list; the grid is built from copies made in
					// update.
					m_Tags = getTags();	
					list = m_Tags;					
				} catch (Exception e) {
					e.printStackTrace();
					list = null;				
				}
				return list;
			}
			@Override
			public void update(List<?> paramList) {
				// A null or empty result leaves the grid unset; any server message has already
				// been toasted in getTags.
				if (paramList != null && paramList.size() != 0) {
					m_TagTypes = new ArrayList<IndustryTag>();
					for(int i=0;i<paramList.size();i++){
						IndustryTag it1 = ((IndustryTag)paramList.get(i));
						IndustryTag it2 = new IndustryTag();
						// Each tag is copied with only its id, converted to a String by the ""
						// concatenation, and its name.
						it2.setId(""+it1.getId());
						it2.setName(it1.getName());
						m_TagTypes.add(it2);
					}					
					tagAdapter = new TagListAdapter(
							TagActivity.this,m_TagTypes, selectedLocation);
					// The column count is set before the adapter is attached.
					Taggridlist.setNumColumns(3);
					Taggridlist.setAdapter(tagAdapter);
					tagAdapter.notifyDataSetChanged();
				}
			}
		});
		mAbTask.execute(item);
	}
	
	/**
	 * 获取标签列表
	 * @return
	 */
	List<IndustryTag> getTags(){		
		List<IndustryTag> list =null;
		String url="";
		if(m_Type==1){
			url =mPreferenceDao.readBaseUrl()+getString(R.string.getIndustryTags);
		}else if(m_Type==2){
			url =mPreferenceDao.readBaseUrl()+getString(R.string.getCategoryTags);
		}else{
			url =mPreferenceDao.readBaseUrl()+getString(R.string.getActivityTags);
		}
		
		L.d("登陆服务器:"+url);
		try {	
			IndustryTagResult returnResult;	
			// The POST is sent with null parameters, so the endpoint alone decides which tags come
			// back.
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("YdyxContent:"+jsonString);
			Gson gson =new Gson();
			Type type = new TypeToken<IndustryTagResult>(){}.getType();
			returnResult =  gson.fromJson(jsonString, type);
		    if(!returnResult.getSuccess()){
			    // getTags runs inside getList, so the toast goes through showToastInThread, and
			    // list stays null so update skips filling the grid.
			    AbToastUtil.showToastInThread(this,returnResult.getMessage());
			}else{
				//应答正常
				list =returnResult.getResult();
			}
		} catch (Exception e) {
			
		}
		return list;
	}


	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		Intent mIntent = new Intent();				
		mIntent.putExtra("Type", m_Type);
		mIntent.putExtra("selectedLocation", selectedLocation);
		mIntent.putExtra("showText", showText);
		TagActivity.this.setResult(RESULT_OK, mIntent);
		unregisterReceiver(callbackReceiver);
		finish();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	class CallbackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("callback_tag_action")) {
				// "+" appends the entry and its display text; for example, "3;" plus data "7"
				// becomes "3;7;".
				if(intent.getExtras().getString("info").equals("+")){					
					selectedLocation += intent.getExtras().getString("data")
							+ ";";
					/*** 查询显示信息 */
					showText += intent.getExtras().getString("showText")
							+ ";";
				}else{//delete
					// A leading ";" is added so the first entry also matches the ";x;" pattern,
					// and it is dropped again afterwards. Removing "7" from "3;7;9;" goes
					// ";3;7;9;" → ";3;9;" → "3;9;". replace removes every occurrence of the entry.
					selectedLocation=(";"+selectedLocation).replace(";"+intent.getExtras().getString("data")+";",";").substring(1);
					/*** 查询显示信息 */
					showText = (";"+showText).replace(";"+intent.getExtras()
							.getString("showText")+";",";").substring(1);
				}
			}
		}

	}
}
