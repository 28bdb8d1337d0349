/*
 * Collects a resource request (name, quantity, start and end time, description, industry and
 * category tags, city and up to nine photos) and posts it to the server. Tag choices come back
 * from TagActivity through onActivityResult, and the city comes back through a broadcast received
 * while the city popup is open. Photo paths build up in fileUris as picks are made. On submit,
 * publishHd validates the form, then uploadpics sends the photos one per background task, each
 * upload passing the server's accumulated picture value to the next. Once every photo is uploaded,
 * publish sends the form with that value.
 */
package com.zalvirix.yw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.db.storage.AbSqliteStorage;
import com.ab.http.AbHttpUtil;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.adater.ImageListAdapter;
import com.lorsavex.gjdw.adater.NewZxLocationAdapter;
import com.lorsavex.gjdw.bean.DictData;
import com.lorsavex.gjdw.bean.DictDataResult;
import com.lorsavex.gjdw.bean.ImageInfo;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.PictureResult;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.lorsavex.gjdw.ui.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.DateDialog;
import util.ImageUtil;

public class newXqActivity extends BaseActivity {
	ImageView starttimeimg,endtimeimg;
	EditText starttime,endtime;
	EditText information;
	private EditText xuyaoshuliang_xq;
	private Button confirm;
	ImageView drop,industryimg,categoryimg;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private PopupWindow pop;

	/**
	 * Static, so the start/end choice is shared by every instance of this activity; set by
	 * showTimeSelect and read by the popup's confirm button (1 means start, anything else end).
	 */
	protected static int startend = 0;
	public AbSqliteStorage mAbSqliteStorage = null;
	private AbHttpUtil mAbHttpUtil = null;
	private MyApplication application;
	private BroadcastReceiver callbackReceiver;

	private PopupWindow popLocation;
	private MyGridView Locationgridlist;
	private TextView infoLocation;
	/**
	 * City code taken from the broadcast's "data" extra, sent as the "area" parameter and handed
	 * to the adapter so the current city can be marked.
	 */
	private String selectedLocation;
	View view;
	private List<DictData> m_Area;
	private NewZxLocationAdapter locationAdapter;
	/**
	 * Built from the server's city list in initPopArea; stays null until that load succeeds.
	 */
	private ArrayList<IndustryTag> m_LocationTypes;
	private HttpUtils mHttpUtils;
	List<DictData> citys;
	List<IndustryTag> industrys;
	List<IndustryTag> tags;
	EditText name;
	TextView industry,category;
	TextView labelname,labeltime,labelindustry,labelcategory,labelcity,labelinfo;
	/**
	 * The time field (starttime or endtime) that the next picked time is written into; it must be
	 * set by showTimeSelect before showTime opens the dialog.
	 */
	EditText selectedTime;
	/**
	 * Server-side codes of the chosen tags, sent in publish; the TextViews only show the display
	 * text.
	 */
	private String categoryTag;
	private String industryTag;
	/**
	 * Default date for the date dialog; all zero until showTime first fills them from today's
	 * date.
	 */
	private int year, month, day; // 当天的时间
	private TextView city;
	Button republish;
	MyGridView infoTypegridlist;
	ImageListAdapter imgAdapter;
	/**
	 * Grid items: picked photos followed by one sentinel entry tagged "-2" that acts as the add
	 * button.
	 */
	List<ImageInfo> imgList;
	private final int REQUEST_CODE_CAMERA = 1000;
	private final int REQUEST_CODE_GALLERY = 1001;
	public Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.newxq);
			
		// abApplication comes from BaseActivity; the cast gives access to the logged-in member
		// whose id publish sends.
		application = (MyApplication) abApplication;
		// 初始化数据库
		mAbSqliteStorage = AbSqliteStorage.getInstance(this);
		// 初始化Http
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时时间
		mAbHttpUtil.setTimeout(10000);

		// Shared xUtils client used for all the synchronous requests below (cities, picture
		// upload, publish).
		mHttpUtils=MyApplication.getInstance().getHttpUtils();

		mAbTitleBar.setTitleText("发布需求");
		mAbTitleBar.setTitleTextMargin(0, 0, 60, 0);
		mAbTitleBar.getLogoView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		name = (EditText) findViewById(R.id.name);
		starttime = (EditText) findViewById(R.id.starttime);
		endtime = (EditText) findViewById(R.id.endtime);
		information = (EditText) findViewById(R.id.information);
		xuyaoshuliang_xq=(EditText)findViewById(R.id.xuyaoshuliang_xq);
		
		// Each of these fields drops any typed or pasted chunk that matches the emoji pattern.
		name.setFilters(emojiFilters);
		information.setFilters(emojiFilters);
		xuyaoshuliang_xq.setFilters(emojiFilters);
		
		infoTypegridlist = (MyGridView) findViewById(R.id.nryyGridView);
	
		starttimeimg = (ImageView) findViewById(R.id.starttimeimg);
		endtimeimg = (ImageView) findViewById(R.id.endtimeimg);
		republish = (Button) findViewById(R.id.republish);
		city = (TextView) findViewById(R.id.city);
		drop = (ImageView) findViewById(R.id.drop);
		industryimg = (ImageView) findViewById(R.id.industryimg);
		categoryimg = (ImageView) findViewById(R.id.categoryimg);
		industry = (TextView) findViewById(R.id.industry);
		category = (TextView) findViewById(R.id.category);
		labelname = (TextView) findViewById(R.id.labelname);
		labeltime = (TextView) findViewById(R.id.labeltime);
		labelindustry = (TextView) findViewById(R.id.labelindustry);
		labelcategory = (TextView) findViewById(R.id.labelcategory);
		labelcity = (TextView) findViewById(R.id.labelcity);
		labelinfo = (TextView) findViewById(R.id.labelinfo);
	
		initlabel(labelname);
		initlabel(labeltime);
		initlabel(labelindustry);
		initlabel(labelcategory);
		initlabel(labelcity);
		initlabel(labelinfo);
	
		// Empty until a tag is picked; passed to TagActivity as the current selection.
		industryTag="";
		categoryTag="";

		// The industry and category pickers both use request code 8; the "Type" extra (1 industry,
		// 2 category) comes back in the result and tells onActivityResult which field to fill.
		industry.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent it=new Intent();
					it.setClass(newXqActivity.this, TagActivity.class);
					it.putExtra("selectedLocation",industryTag);
					it.putExtra("showText", industry.getText().toString().trim());
					it.putExtra("Type", 1);
					startActivityForResult(it, 8);
				}});
		
		industryimg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent();
				it.setClass(newXqActivity.this, TagActivity.class);
				it.putExtra("selectedLocation",industryTag);
				it.putExtra("showText", industry.getText().toString().trim());
				it.putExtra("Type", 1);
				startActivityForResult(it, 8);
			}});

		category.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent();
				it.setClass(newXqActivity.this, TagActivity.class);
				it.putExtra("selectedLocation",categoryTag);
				it.putExtra("showText", category.getText().toString().trim());
				it.putExtra("Type", 2);
				startActivityForResult(it, 8);
			}});
		
		categoryimg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent();
				it.setClass(newXqActivity.this, TagActivity.class);
				it.putExtra("selectedLocation",categoryTag);
				it.putExtra("showText", category.getText().toString().trim());
				it.putExtra("Type", 2);
				startActivityForResult(it, 8);
			}});
		
		// Locationgridlist is non-null only after initPopArea has loaded a non-empty city list, so
		// before that a tap only hides the keyboard; the adapter is rebuilt each time so it
		// reflects the latest selectedLocation.
		city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				locationAdapter = new NewZxLocationAdapter(newXqActivity.this, m_LocationTypes, selectedLocation);
				// The city popup exists once initPopArea has loaded the cities.
				if (Locationgridlist != null) {
					Locationgridlist.setNumColumns(5);
					Locationgridlist.setAdapter(locationAdapter);
					locationAdapter.notifyDataSetChanged();
					popLocation.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
				}
				hideSoftInput();
			}
		});
		
		drop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				locationAdapter = new NewZxLocationAdapter(newXqActivity.this, m_LocationTypes, selectedLocation);
				if (Locationgridlist != null) {
					Locationgridlist.setNumColumns(5);
					Locationgridlist.setAdapter(locationAdapter);
					locationAdapter.notifyDataSetChanged();
					popLocation.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
				}
				hideSoftInput();
			}
		});
		
		// The sentinel is added first, and photos are inserted at index 0, so it always stays last
		// in the grid.
		imgList = new ArrayList<ImageInfo>();
        ImageInfo ii=new ImageInfo();
        ii.setTag("-2");
        Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.uploadpictures3x);
        ii.setImg(bmp);
        imgList.add(ii);
        imgAdapter = new ImageListAdapter(this, imgList);
		infoTypegridlist.setAdapter(imgAdapter);
		infoTypegridlist.setNumColumns(3);
		imgAdapter.notifyDataSetChanged();
		// A tap on the sentinel opens the gallery; a tap on a photo removes it from both the grid
		// and fileUris.
		infoTypegridlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ImageInfo cii=imgList.get(arg2);
				if(cii.getTag().equals("-2")){
					// Size counts the sentinel, so 9 photos plus the sentinel gives 10, which is
					// over 9, and the toast appears.
					if(imgList.size()>9){
						AbToastUtil.showToast(newXqActivity.this, "最多添加9张图片。");
					}else{
						Log.e("222", "最大数量"+(10-imgList.size()));
						// Remaining slots are 10 minus size; with 3 photos (size 4) the gallery
						// allows 6 more, so the total can reach 9.
						FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(10-imgList.size()).build();
						GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, config, mOnHanlderResultCallback);
					}
				}else{
					// fileUris stores each path followed by "@", so removing "b@" from "a@b@"
					// leaves "a@".
					fileUris=fileUris.replace(cii.getTag()+"@", "");
					imgList.remove(arg2);
					imgAdapter = new ImageListAdapter(newXqActivity.this, imgList);
					infoTypegridlist.setAdapter(imgAdapter);
					infoTypegridlist.setNumColumns(3);
					imgAdapter.notifyDataSetChanged();
				}
			}
		});
		
		republish.setOnClickListener( new OnClickListener()
		{
		    @Override
		    public void onClick( View arg0 )
		    {
		    	publishHd();
		    }
		});
		
		starttimeimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	showTimeSelect(1);
            	showTime();
            	hideSoftInput();
            }
        });
		starttime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	showTimeSelect(1);
            	showTime();
            	hideSoftInput();
            }
        });
	
		endtimeimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	showTimeSelect(2);
            	showTime();
            	hideSoftInput();
            }
        });
		endtime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	showTimeSelect(2);
            	showTime();
            	hideSoftInput();
            }
        });

		// Receives the city picked in the location popup; it is registered here and unregistered
		// in onDestroy.
		callbackReceiver = new CallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("callback_zxlocation_action");
		registerReceiver(callbackReceiver, filter);

		final View view = LayoutInflater.from(this).inflate(R.layout.datetime, null);
		view.setBackgroundColor(view.getResources().getColor(R.color.gray_white));

		// Fixed 810-pixel width, with the height wrapping the date and time pickers.
		pop = new PopupWindow(view, 810, LayoutParams.WRAP_CONTENT);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);

		confirm = (Button) view.findViewById(R.id.confirm);
		datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker);

		// Writes the picker values into the start or end field according to startend, then closes
		// the popup.
		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(startend==1){
					selectedTime = starttime;
				}else{
					selectedTime = endtime;
				}
				// DatePicker months are zero-based, hence the +1; fields are not zero-padded, so
				// hour 9 and minute 5 appear as "9:5".
				String selecttime=datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth()+" "+ timePicker.getCurrentHour()+":"+timePicker.getCurrentMinute();
				selectedTime.setText(selecttime);
				pop.dismiss();
			}
		});

		pop.setFocusable(true);
		// Starts the asynchronous city load; the city popup is created only when that load
		// succeeds.
		initPopArea();
	}

	private void hideSoftInput(){
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
	    imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
    }
	
	@SuppressLint("SimpleDateFormat") 
	public static String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(c.getTime());
	}

	/**
	 * Splits the string and parses each part into a five-slot array; "12-3-4" with "-" gives
	 * {12,3,4,0,0}, and a null or empty string gives all zeros. A non-numeric part throws
	 * NumberFormatException.
	 */
	public static int[] getYMDArray(String datetime, String splite) {
		int[] date = { 0, 0, 0, 0, 0 };
		if (datetime != null && datetime.length() > 0) {
			String dates[] = datetime.split(splite);
			int i = 0;
			for (String temp : dates) {
				date[i] = Integer.valueOf(temp);
				i++;
			}
		}
		return date;
	}
	
	private void showTime(){
		int[] date=null;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// Only on the first opening; later calls reuse the stored fields.
		if(year==0&&month==0&&day==0){
			date = getYMDArray(getCurrentDate(), "-");
		}
		
		if (null != date) {
			year = date[0];
			month = date[1];
			// getCurrentDate is "yyyy-MM-dd", so month is already 1-based; the default day is set
			// to the day after today.
			day = date[2] + 1;
		}

		// The dialog's callback writes the picked values straight into whichever field
		// selectedTime points to.
		DateDialog dateDiolog = new DateDialog(this, new DateDialog.PriorityListener() {

            @Override
            public void refreshPriorityUI(String year,String month,String day,String hour,String minute,DateDialog.CallBack back) {
            	String selecttime=year+"-"+month+"-"+day+" "+hour+":"+minute;
				selectedTime.setText(selecttime);
            }
        }, null, year,month,day, width, height, "选择日期",1);
        
        // Screen width and height are passed to the dialog, and the window is centred.
        Window win = dateDiolog.getWindow();
        win.setGravity(Gravity.CENTER);
        
        dateDiolog.setCancelable(true);
        dateDiolog.show();
	}

	@SuppressLint("SimpleDateFormat") 
	private boolean TimeCompare(String date1,String date2){  
        boolean result =false;  
        SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");    
        try {  
            Date beginTime = CurrentTime.parse(date1);  
            Date endTime = CurrentTime.parse(date2);  
            long diff = endTime.getTime() - beginTime.getTime();
            if(diff>0){
            	result =true;
            }else{
            	result =false;  
            }
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
       return result;
    } 
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure with a toast; only if
	 * every check passes does it start the photo upload and publish chain.
	 */
	private void publishHd(){
		if(name.getText().toString().trim().length()<=0){
			AbToastUtil.showToast(newXqActivity.this, "资源名称不能为空！");
			name.setFocusable(true);
		}else if(xuyaoshuliang_xq.getText().toString().trim().length()<=0){
			AbToastUtil.showToast(newXqActivity.this, "需要数量不能为空！");
			xuyaoshuliang_xq.setFocusable(true);
		}else if(starttime.getText().toString().trim().length()<=0){
			AbToastUtil.showToast(newXqActivity.this, "开始时间不能为空！");
			starttime.setFocusable(true);
		}else if(endtime.getText().toString().trim().length()<=0){
			AbToastUtil.showToast(newXqActivity.this, "结束时间不能为空！");
			endtime.setFocusable(true);
		}else if(TimeCompare(starttime.getText().toString().trim(),(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(System.currentTimeMillis())))){
			AbToastUtil.showToast(newXqActivity.this, "开始时间不能早于当前时间！");
			endtime.setFocusable(true);
		}else if(!TimeCompare(starttime.getText().toString().trim(),endtime.getText().toString().trim())){
			AbToastUtil.showToast(newXqActivity.this, "结束时间不能小于开始时间！");
			endtime.setFocusable(true);
		}else if(information.getText().toString().trim().length()<=0){
			AbToastUtil.showToast(newXqActivity.this, "资源介绍不能为空！");
			information.setFocusable(true);
		}else if(industry.getText().toString().trim().length()<=0){
			AbToastUtil.showToast(newXqActivity.this, "行业标签不能为空！");
			industry.setFocusable(true);
		}else if(category.getText().toString().trim().length()<=0){
			AbToastUtil.showToast(newXqActivity.this, "类别标签不能为空！");
			category.setFocusable(true);
		}else if(city.getText().toString().trim().length()<=0){
			AbToastUtil.showToast(newXqActivity.this, "城市不能为空！");
			city.setFocusable(true);
		}else{
		      // Guarding the empty case keeps Files empty when no photos were picked; split also
		      // drops the trailing empty part, so "a@b@" gives two paths. Counter and picture
		      // value are reset for a fresh run.
		      Files = fileUris.length() > 0 ? fileUris.split("@") : new String[0];
		      uploadCnt = 0;
		      m_Picture = "";
		      uploadpics();
		}
	}
	
	 String[] Files;    
	/**
	 * Runs on an AbTask worker thread, which is why failures use showToastInThread. On success it
	 * returns RESULT_OK to the caller and closes.
	 */
	void publish(){
		String url = mPreferenceDao.readBaseUrl()+getString(R.string.publishResource);
		L.d("登陆服务器:"+url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userId", application.member.getId());
			params.addQueryStringParameter("type", "2");
			params.addQueryStringParameter("title", name.getText().toString());
			params.addQueryStringParameter("content", information.getText().toString());
			params.addQueryStringParameter("industry", industryTag);
			params.addQueryStringParameter("category", categoryTag);
			params.addQueryStringParameter("area", selectedLocation);
			params.addQueryStringParameter("startTime", starttime.getText().toString());
			params.addQueryStringParameter("endTime", endtime.getText().toString());
			params.addQueryStringParameter("picture", m_Picture);
			params.addQueryStringParameter("stock", xuyaoshuliang_xq.getText().toString());//需要数量xuyaoshuliang_xq
			params.addQueryStringParameter("price_old","0");
			params.addQueryStringParameter("price_now","0");
			// Blocking call, acceptable only because it runs off the main thread; any network or
			// JSON error lands in the catch and shows the generic failure toast.
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
			String jsonString = rs.readString();
			L.d("getIndustryTags:"+jsonString);
			Gson gson=new Gson();
			Type type=new TypeToken<PraiseResult>(){}.getType();
			PraiseResult returnResult=gson.fromJson(jsonString, type);
			if (returnResult.getSuccess()) {
				setResult(Activity.RESULT_OK);
				finish();
			}else{
				AbToastUtil.showToastInThread(newXqActivity.this, returnResult.getMessage());
			}
		}catch(Exception ex){
			AbToastUtil.showToastInThread(newXqActivity.this, "发布失败！");
		}
	}
	
	int uploadCnt = 0;
	String fileUris = "";
	/**
	 * Uploads one photo per task: getList handles Files[uploadCnt] and advances the counter, and
	 * update either schedules the next photo, stops on failure, or starts publish. The steps
	 * therefore run strictly one after another.
	 */
	private void uploadpics(){
		    AbDialogUtil.showProgressDialog(newXqActivity.this, 0, "正在上传图片...");
	        AbTask mAbTask = new AbTask();
	        AbTaskItem item = new AbTaskItem();
	        item.setListener(new AbTaskListListener() {
	            @Override
	            //获取线程列表
	            public List<?> getList() {
	            	// With no photos nothing is uploaded; uploadCnt stays 0, equal to the length,
	            	// so update goes straight to publishing.
	            	if (Files.length> 0)
	            	{
	            	  // The image is loaded through ImageUtil and written to a new file before
	            	  // upload; uploadonepic deletes that file afterwards.
	            	  Bitmap bitmap = ImageUtil.getimage(Files[uploadCnt++]);
		  	    	  File f = ImageUtil.saveTimeBitmapFile(bitmap);
		  	    	  // Passes the picture value gathered so far, so the server can append the new
		  	    	  // image to it.
		  	    	  uploadonepic(f,m_Picture);
	            	}
	                return null;
	            }

	            @Override
	            //对线程列表中所有的线程执行完毕后调用
	            public void update(List<?> paramList) {
	        		AbDialogUtil.removeDialog(newXqActivity.this);
	        		Log.e("222", "上传图片的数量--->:"+uploadCnt);
	        		// uploadonepic leaves m_Picture null when a picture failed: nothing is published.
	        		if(m_Picture==null){
	        			AbToastUtil.showToast(newXqActivity.this, "上传图片失败！");
	        		}else if(uploadCnt<Files.length){
	        			uploadpics();
	        		}else{
	        			Log.e("222", "上传图片的数量222--->:"+uploadCnt);
	        			AbDialogUtil.showProgressDialog(newXqActivity.this, 0, "正在提交...");
	        	        AbTask mAbTask = new AbTask();
	        	        AbTaskItem item = new AbTaskItem();
	        	        item.setListener(new AbTaskListListener() {
	        	            @Override
	        	            //获取线程列表
	        	            public List<?> getList() {
	        	            	 publish();
	        	                return null;
	        	            }

	        	            @Override
	        	            //对线程列表中所有的线程执行完毕后调用
	        	            public void update(List<?> paramList) {
	        	        		AbDialogUtil.removeDialog(newXqActivity.this);
	        	        	}
	        	        	});
	        	        mAbTask.execute(item);
	        		}
	        	}
	        	});
	        mAbTask.execute(item);
	}
	
	String m_Picture = "";
	/**
	 * Sends one file together with the picture value so far. On success m_Picture becomes the
	 * server's returned picture value; on an unsuccessful response or any exception it becomes
	 * null, and uploadpics then stops the chain.
	 */
	void uploadonepic(File f,String picture){
		String url = mPreferenceDao.readBaseUrl()+getString(R.string.uploadMore);
		L.d("登陆服务器:"+url);
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("attachmentFile",f);//图片
			// This is the accumulated value from earlier uploads, empty for the first photo.
			params.addQueryStringParameter("picture", picture);
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
			String jsonString = rs.readString();
			L.d("getIndustryTags:"+jsonString);
			Gson gson=new Gson();
			Type type=new TypeToken<PictureResult>(){}.getType();
			PictureResult returnResult=gson.fromJson(jsonString, type);
			// The temporary file is deleted on either branch so temporary images do not pile up.
			if (!returnResult.getSuccess()){
				if(f.exists()){
					f.delete();
					
				}
				m_Picture = null;
			}else{
				if(f.exists()){
					f.delete();
				}
				m_Picture = returnResult.getResult().getPicture();
			}
		}catch(Exception ex){
			m_Picture = null;
		}
	}
	
	/**
	 * Static and shared by every field that uses emojiFilters; one compiled pattern serves them
	 * all.
	 */
	private static InputFilter emojiFilter = new InputFilter() {  
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
        		Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override  
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {  
            Matcher emojiMatcher = emoji.matcher(source);  
            if (emojiMatcher.find()) {  
                // Returning "" rejects the whole inserted chunk, so a pasted sentence with a
                // single match is dropped entirely; returning null keeps the input unchanged.
                return ""; 
            }
            return null; 
        }  
    };  

    // InputFilter数组  
    public static InputFilter[] emojiFilters = { emojiFilter };  
	
	/**
	 * Request code 8 carries tag results; request code 2 writes a "time" extra into the current
	 * time field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == Activity.RESULT_OK && requestCode == 2)
        {
			String time= data.getExtras().getString("time");
			selectedTime.setText(time);
        }
		
		// The same "selectedLocation" extra key is used for tags; Type decides whether it fills
		// industry or category, and any other Type is ignored.
		if(resultCode == Activity.RESULT_OK && requestCode == 8)
        {
			String showText=data.getExtras().getString("showText");
			String selectedVal=data.getExtras().getString("selectedLocation");
			int stype=data.getExtras().getInt("Type");
			
			if(stype==1){
				industry.setText(showText);
				industry.setTag(selectedVal);
				industryTag=selectedVal;
			}else if(stype==2){
				category.setText(showText);
				category.setTag(selectedVal);
				categoryTag=selectedVal;
			}
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 选择城市初始化
	 */
	public void initPopArea(){
    	// Loads cities on a worker thread and builds the city popup on completion; if the load
    	// fails or returns nothing, the popup and location list stay null.
    	AbTask mAbTask = new AbTask();
    	AbTaskItem item = new AbTaskItem();
    	item.setListener(new AbTaskListListener() {
    		@Override
    		public List<?> getList() {
    			List<?> list = null;
    			try {
    				m_Area = getArea();
    				list = m_Area;
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			return list;
    		}
    	    @Override
    	    public void update(List<?> paramList) {
    	    	// getArea returns null on any failure, so this guard keeps the popup from being
    	    	// built with no cities.
    	    	if(paramList!=null&&paramList.size()!=0){
    	    	//数据信息初始化
    	    	LayoutInflater inflater = LayoutInflater.from(newXqActivity.this);
    	    	view = inflater.inflate(R.layout.info_list_pop, null);
    	    	view.setBackgroundColor(view.getResources().getColor(R.color.unselected));
    	    	
    	    	// Full-width popup anchored to the bottom when shown; setFocusable below lets taps
    	    	// outside dismiss it.
    	    	popLocation = new PopupWindow(view, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    	    	ColorDrawable dw = new ColorDrawable(0xb0000000);  
    			popLocation.setBackgroundDrawable(dw);
    	    	
    	    	Locationgridlist = (MyGridView) view.findViewById(R.id.nryyGridView);
    	    	infoLocation = (TextView) view.findViewById(R.id.info);
    	    	
    	    	TextView shaixuan = (TextView) view.findViewById(R.id.btn_shaixuan);
    	    	shaixuan.setText("选择城市");
    	    	
    	    	popLocation.setFocusable(true);
    	
    			// Each DictData is turned into an IndustryTag (code as id, name as text) for the
    			// location adapter.
    			m_LocationTypes = new ArrayList<IndustryTag>();
    			for (int i = 0; i < paramList.size(); i++) {
    				DictData dd = (DictData) paramList.get(i);
    				IndustryTag locationTag = new IndustryTag();
    				locationTag.setId(dd.getDictCode() + "");
    				locationTag.setName(dd.getDictName());
    				m_LocationTypes.add(locationTag);
    			}
	    		}
    	    }});
    	mAbTask.execute(item);
    }
	
	/**
	 * Blocking request for the city dictionary; returns null on an unsuccessful response or any
	 * exception, which is silently swallowed.
	 */
	List<DictData> getArea(){
		List<DictData> list = null;
		String url=mPreferenceDao.readBaseUrl()+getString(R.string.getCitys);
		L.d("登陆服务器:"+url);
		try {
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<DictDataResult>() {
			}.getType();
			DictDataResult returnResult = gson.fromJson(jsonString, type);
			if (returnResult.getSuccess()) {
				list = returnResult.getResult();
				return list;
			}
		} catch (Exception ex) {
		}
		return list;
	}
	
	/**
	 * Styles one character of the label: index 4 is set bold, 50 pixels and green. The label text
	 * must therefore be at least five characters long.
	 */
	void initlabel(TextView tv){
		SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString()); 
		ColorStateList redColors = ColorStateList.valueOf(Color.rgb( 57, 172, 105));
		TextAppearanceSpan redSpan = new TextAppearanceSpan(null, Typeface.BOLD, 50, redColors, null); 
		// Exclusive-inclusive means text inserted right after the styled character would take on
		// the same style.
		builder.setSpan(redSpan , 4, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(builder);
	}
	
	/**
	 * 界面销毁时注销广播
	 *
	 */
	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate; onCreate and onDestroy must stay
		// paired.
		unregisterReceiver(callbackReceiver);
		super.onDestroy();
	}

	/**
	 * Handles the city choice broadcast: updates the popup's info line and the city field, stores
	 * the code, then closes the popup.
	 */
	class CallbackReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction().equals("callback_zxlocation_action"))
			{
				// "info" is the display name and "data" the code sent as area; popLocation and
				// infoLocation are expected to exist, since the choice comes from that popup.
				infoLocation.setText(intent.getExtras().getString("info"));
				city.setText(intent.getExtras().getString("info"));
				selectedLocation = intent.getExtras().getString("data");
				popLocation.dismiss();
			}
		}
	}
	
	/**
	 * Must run before showTime so the date dialog's callback writes into the right field; 1
	 * chooses the start field and any other value the end field.
	 */
	void showTimeSelect(int idx){
		startend=idx;
		if(idx==1){
			selectedTime = starttime;
		}else{
			selectedTime = endtime;
		}
	}
	
	/**
	 * Receives the gallery result: each chosen photo is shown in the grid and its path appended to
	 * fileUris, which publishHd later splits on "@".
	 */
	GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
          @Override
          public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        	  for(int i=0;i<resultList.size();i++){
        		  Bitmap bitmap = ImageUtil.getimage(resultList.get(i).getPhotoPath());
        		  ImageInfo ii=new ImageInfo();
        	      ii.setImg(bitmap);
        	      ii.setTag(resultList.get(i).getPhotoPath());
        	      // Inserting at 0 keeps the add sentinel last; the adapter is rebuilt after each
        	      // photo.
        	      imgList.add(0, ii);
        	      imgAdapter = new ImageListAdapter(newXqActivity.this, imgList);
                  infoTypegridlist.setAdapter(imgAdapter);
        		  infoTypegridlist.setNumColumns(3);
        		  imgAdapter.notifyDataSetChanged();
              	  // The "@" separator must match the split in publishHd and the removal in the
              	  // grid's click handler.
              	  fileUris=fileUris+resultList.get(i).getPhotoPath()+"@";
              	  Log.e("images", "源文件存在"+resultList.get(i).getPhotoPath());
        	  }
        	  
          }
          @Override
          public void onHanlderFailure(int requestCode, String errorMsg) {
              AbToastUtil.showToast(newXqActivity.this, "获取照片失败,请检查照片是否存在");
          }
        };

}
