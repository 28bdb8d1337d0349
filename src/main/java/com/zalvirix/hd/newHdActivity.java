/*
 * Collects the fields of a new activity posting (name, times, place, map point, headcount, price,
 * member price, city, industry, tag, photos), checks them, uploads the photos one by one and then
 * posts the activity. onCreate wires the views, and initSpinners fills the city and industry
 * spinners from two server lists on a background task. The photo grid, the gallery callback and
 * fileUris share the chosen photo paths. The map and tag screens report back through
 * onActivityResult into lat, lng, address_choose and activityTag. When the publish button passes
 * every check in publishHd, uploadpics runs one task per photo, each reusing m_Picture, and
 * finally publish sends everything and closes the screen on success.
 */
package com.zalvirix.hd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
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
import com.ab.view.sliding.AbSlidingPlayView;
import com.lorsavex.gjdw.adater.ImageListAdapter;
import com.lorsavex.gjdw.bean.DictData;
import com.lorsavex.gjdw.bean.DictDataResult;
import com.lorsavex.gjdw.bean.ImageInfo;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.IndustryTagResult;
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
import com.zalvirix.yw.TagActivity;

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

public class newHdActivity extends BaseActivity
{
	   /**
	    * Default date for the date dialog, all zero until showTime first runs and fills them from
	    * today; month is 1-based because it comes from a formatted string, not from
	    * Calendar.MONTH.
	    */
	   private int year;
	    private int month;
	    private int day;

	/**
	 * Form inputs; all except starttime and endtime get emojiFilters in onCreate, and the two time
	 * boxes are filled by the date dialog or popup.
	 */
	EditText name, starttime, endtime, location, num, information,vipprice,price;
	Spinner city, industry;
	TextView tag;
	private TextView choose_didian;
	LinearLayout tag_waibian;
	MyGridView infoTypegridlist;
	List<IndustryTag> industrys;
	List<DictData> citys;

	PopupWindow pop;
	Button confirm,republish;
	DatePicker datePicker;
	TimePicker timePicker;
	private MyApplication application;
	EditText selectedTime;
	ImageView starttimeimg, endtimeimg;
	AbSlidingPlayView main_mAbSlidingPlayView;
	View view;
	 // 使用照相机拍照获取图片
    private final int REQUEST_CODE_CAMERA = 1000;
    // 使用相册中的图片
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Grid contents: picked photos in front and one trailing placeholder whose tag is "-1", which
     * opens the gallery when tapped; other tags hold the photo's file path.
     */
    List<ImageInfo> imgList;
    ImageListAdapter imgAdapter;
	List<IndustryTag> tags;
    public AbSqliteStorage mAbSqliteStorage = null;
	private AbHttpUtil mAbHttpUtil = null;
	private HttpUtils mHttpUtils;
	 /**
	  * 0.0 means no map point was picked; publishHd refuses to submit while either is 0.0, and
	  * only the request 22 result sets them.
	  */
	 private double lat = 0.0, lng = 0.0;;
	  /**
	   * Starts as "" rather than null, so publish prefixes the typed location with it and a space
	   * unless the map screen returned no address.
	   */
	  private String address_choose = "";
	/**
	 * Order matters here: the content view must be set before findViewById, and the filters,
	 * listeners and popup need the views found first; initSpinners runs last and loads the
	 * spinners in the background.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.newhd);
		application = (MyApplication) abApplication;
		mAbSqliteStorage = AbSqliteStorage.getInstance(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Timeout in milliseconds (10 seconds) for the AbHttpUtil client; the requests in this
		// class go through mHttpUtils instead.
		mAbHttpUtil.setTimeout(10000);
		mHttpUtils = MyApplication.getInstance().getHttpUtils();

		mAbTitleBar.setTitleText("活动发布");
		mAbTitleBar.setTitleTextMargin(0, 0, 60, 0);

		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});
		name = (EditText) findViewById(R.id.name);
		starttime = (EditText) findViewById(R.id.starttime);
		endtime = (EditText) findViewById(R.id.endtime);
		location = (EditText) findViewById(R.id.location);
		num = (EditText) findViewById(R.id.num);
		information = (EditText) findViewById(R.id.information);
		vipprice = (EditText) findViewById(R.id.vipprice);
		price = (EditText) findViewById(R.id.price);
		city = (Spinner) findViewById(R.id.city);
		tag=(TextView)findViewById(R.id.tag);
		choose_didian=(TextView)findViewById(R.id.choose_didian);
		tag_waibian=(LinearLayout)findViewById(R.id.tag_waibian);
		industry = (Spinner) findViewById(R.id.industry);
		infoTypegridlist=(MyGridView)findViewById(R.id.nryyGridView);
		 starttimeimg=(ImageView) findViewById(R.id.starttimeimg);
		 endtimeimg=(ImageView) findViewById(R.id.endtimeimg);
		republish=(Button)findViewById(R.id.republish);
		
		// Any typed or pasted text containing a matched character is dropped as a whole by
		// emojiFilter.
		name.setFilters(emojiFilters);  
		location.setFilters(emojiFilters);  
		num.setFilters(emojiFilters);  
		information.setFilters(emojiFilters);  
		vipprice.setFilters(emojiFilters);  
		price.setFilters(emojiFilters);  
		choose_didian.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				//应该启动到确定详细地址界面
				Intent it = new Intent();
				it.setClass(newHdActivity.this, newHdmapActivity.class);
				// Request code 22 is matched in onActivityResult, where the returned address, lat
				// and lng are stored.
				startActivityForResult(it, 22);
			}
		});
		tag_waibian.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent it = new Intent();
				it.setClass(newHdActivity.this, TagActivity.class);
				// Sends the current tag value and label so the tag screen can show them; Type 3 is
				// checked again when the result comes back with request code 8.
				it.putExtra("selectedLocation", activityTag);
				it.putExtra("showText", tag.getText().toString().trim());
				it.putExtra("Type", 3);
				startActivityForResult(it, 8);
				
			}
		});
		imgList=new ArrayList<ImageInfo>();
		 ImageInfo ii=new ImageInfo();
	    // "-1" marks the add-photo placeholder; it is added before any photo so it sits last,
	    // since picked photos are inserted at index 0.
	    ii.setTag("-1");
	     Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
                 R.drawable.uploadpic6);
	     ii.setImg(bmp);
	     imgList.add(ii);
		imgAdapter=new ImageListAdapter(this, imgList);
		infoTypegridlist.setAdapter(imgAdapter);
		infoTypegridlist.setNumColumns(3);
		   imgAdapter.notifyDataSetChanged();
		
		infoTypegridlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3)
            {
            	 ImageInfo cii=imgList.get(arg2);
            	 // Tapping the placeholder opens the gallery; tapping any real photo removes it
            	 // from both imgList and fileUris.
            	 if(cii.getTag().equals("-1"))
            	 {
            		 // The size includes the placeholder, so with 9 photos plus the placeholder
            		 // the size is 10 and the gallery is not opened.
            		 if(imgList.size()>9)
            		 {
            			 AbToastUtil.showToast(newHdActivity.this, "最多添加10张图片。");;
            		 }else
            		 {
            			 Log.e("222", "最大数量"+(10-imgList.size()));
            			 // The pick limit is 10 minus the current size: with only the placeholder
            			 // (size 1) up to 9 photos can be picked, and with 4 photos plus the
            			 // placeholder (size 5) up to 5.
            			 FunctionConfig config = new FunctionConfig.Builder()
                         .setMutiSelectMaxSize(10-imgList.size())//设置最大选择数量
                         .build();

		                // Results arrive in mOnHanlderResultCallback, which appends to imgList and
		                // fileUris.
		                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, config, mOnHanlderResultCallback);
            		 }

            	 }else
            	 {
            		  // 移除所点的图片
            		  Log.e("222222", "看效果----》"+fileUris);
            		  Log.e("222222", "cii.getTag()----》"+cii.getTag());
            		  // fileUris holds each path followed by "@", so removing "path@" drops this
            		  // photo; String.replace removes every occurrence if the same path was added
            		  // more than once.
            		  fileUris=fileUris.replace(cii.getTag()+"@", "");
            		 Log.e("222222", "看效果----》"+fileUris);
            		  
            		 imgList.remove(arg2);
            		 // A new adapter is built on the shrunk list instead of only notifying the old
            		 // one, the same as the gallery callback does after adding.
            		 imgAdapter=new ImageListAdapter(newHdActivity.this, imgList);
            			infoTypegridlist.setAdapter(imgAdapter);
            			infoTypegridlist.setNumColumns(3);
            			   imgAdapter.notifyDataSetChanged();
            	 }
            }
        });
		republish.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// 发布活动
				publishHd();
			}
		});
		starttimeimg.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// showTimeSelect points selectedTime at the start box before the dialog opens, so
				// its callback writes to the right field.
				showTimeSelect(1);
				showTime();
			}
		});
		// 开始时间
				starttime.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						showTimeSelect(1);
						showTime();
					}
				});
				// 结束时间
				endtimeimg.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						showTimeSelect(2);
						showTime();
					}
				});
				endtime.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						showTimeSelect(2);
						showTime();
					}
				});
				// Builds the date/time popup once; its confirm button writes whichever field
				// startend currently names.
				View  view = LayoutInflater.from(this).inflate(R.layout.datetime, null);  
				view.setBackgroundColor(view.getResources().getColor(R.color.gray_white));
				//创建PopupWindow实例  
				pop = new PopupWindow(view,810,
						LayoutParams.WRAP_CONTENT);  

			          // Semi-transparent black background for the popup window.
			          ColorDrawable dw = new ColorDrawable(0xB0000000);  
			          //      设置弹出窗体的背景  
			          pop.setBackgroundDrawable(dw);  
				confirm=(Button)view.findViewById(R.id.confirm);
				datePicker=(DatePicker)view.findViewById(R.id.datePicker);
				timePicker=(TimePicker)view.findViewById(R.id.timePicker);
				confirm.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						// 把年月日 时分赋值给时间编辑框
						if(startend==1)
						{
							// startend 1 targets the start box and any other value the end box, as
							// set by showTimeSelect.
							selectedTime=starttime;
						}else
						{
							selectedTime=endtime;
						}
						  // Month gets +1 because DatePicker months are 0-based; no part is
						  // zero-padded, so one-digit months, days, hours and minutes appear as
						  // single digits.
						  String selecttime=datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth()+" "+timePicker.getCurrentHour()+":"+timePicker.getCurrentMinute();
						   selectedTime.setText(selecttime);
						   pop.dismiss();
					}
				});
				  // Lets the popup take focus so its pickers and button receive input.
				  pop.setFocusable(true);
		        initSpinners();    
	}
	 
	  /**
	   * Today's date as "yyyy-MM-dd" in the device's default time zone, used to seed the date
	   * dialog.
	   */
	  @SuppressLint("SimpleDateFormat") 
	  public static String getCurrentDate() {  
	        Calendar c = Calendar.getInstance();  
	        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
	      return  sdf.format(c.getTime());  
	    }  
	  /**
	   * Splits datetime on the regex splite and parses each part into up to five slots, leaving
	   * unused slots 0; a "yyyy-MM-dd" string fills slots 0 to 2. An empty or null string gives
	   * all zeros, a non-number part throws NumberFormatException, and more than five parts
	   * overrun the array.
	   */
	  public static int[] getYMDArray(String datetime,String splite){
	        int[] date={ 0, 0,0,0,0};  
	        if(datetime!=null&&datetime.length()>0){
	            String[] dates=datetime.split(splite);
	            int position=0;
	            for(String temp:dates){
	                date[position]=Integer.valueOf(temp);
	                position++;
	            }
	        }
	        return date;
	    }
	  
	/**
	 * Opens DateDialog seeded with the stored year, month and day and with the screen size in
	 * pixels; the chosen value goes to selectedTime, so showTimeSelect must run first.
	 */
	private void showTime()
	{
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
	            int[] date = null;
	            // Seeds only on the first call; afterwards date stays null and the earlier values
	            // are kept, since the dialog callback does not update these fields.
	            if (year == 0 && month == 0 && day == 0)
	            {
	                date = getYMDArray(getCurrentDate(), "-");//初始化当前值
	            }
	            if (date != null)
	            {
	                year = date[0];
	                month = date[1];
	                // The seed day is today's day number plus one.
	                day = date[2] + 1;
	            }
	            DateDialog dateDiolog = new DateDialog(this, new DateDialog.PriorityListener()
	            {

	                @Override
	                public void refreshPriorityUI(String year, String month, String day,String hour,
	                                              String minute, DateDialog.CallBack back)
	                {
	                	 // The dialog supplies every part as a string and they are joined as
	                	 // "year-month-day hour:minute", the format TimeCompare parses.
	                	 String selecttime=year+"-"+month+"-"+day+" "+hour+":"+minute;
						   selectedTime.setText(selecttime);

	                }
	            }, null, this.year, this.month, this.day,width, height, "选择日期",1);
	            dateDiolog.getWindow().setGravity(Gravity.CENTER);
	            dateDiolog.setCancelable(true);
	            dateDiolog.show();
	    }
	
	/**
	 * Loads the city and industry lists off the UI thread, then builds the spinners in update,
	 * which AbTask calls after getList.
	 */
	private void initSpinners()
	{
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener()
		{

			@Override
			public List<?> getList()
			{
				// Both requests run one after the other on the worker thread and store their lists
				// in citys and industrys; the returned null is ignored by update.
				getCity();
				getIndustry();
				return null;
			}

			@Override
			public void update(List<?> paramList)
			{

				// Spinner rows follow the list order, so publish can map a selected position back
				// to citys and industrys by index.
				List<String> c = new ArrayList<String>();
				if (citys != null)
				{
					for (DictData dd : citys)
					{
						c.add(dd.getDictName());
					}
					ArrayAdapter<String> cityadapter = new ArrayAdapter<String>(
							newHdActivity.this,
							android.R.layout.simple_spinner_item, c);
					cityadapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					city.setAdapter(cityadapter);
					
					
					List<String> c1 = new ArrayList<String>();
					// The industry spinner is filled only inside the citys check, so if the city
					// request fails, this spinner stays empty as well. It also stays empty when
					// the industry request fails.
					if (industrys != null)
					{
						for (IndustryTag dd : industrys)
						{
							c1.add(dd.getName());
						}
					}
					ArrayAdapter<String> industrysdapter = new ArrayAdapter<String>(
							newHdActivity.this,
							android.R.layout.simple_spinner_dropdown_item, c1);
					industrysdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					industry.setAdapter(industrysdapter);

				}
			}
		});
		mAbTask.execute(item);
	}
	/**
	 * Synchronous POST without parameters to the city endpoint; it must not run on the UI thread.
	 * On success the list is stored in citys and returned; on a server failure the server's
	 * message is shown as a toast; on any exception it returns null and leaves citys unchanged.
	 */
	List<DictData> getCity()
	{
		List<DictData> list = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getCitys);
		L.d("登陆服务器:" + url);

		try
		{
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url,
					null);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<DictDataResult>()
			{
			}.getType();
			DictDataResult returnResult = gson.fromJson(jsonString, type);
			if (!returnResult.getSuccess())
			{
				// The thread-safe toast variant is needed because this runs on the AbTask worker
				// thread.
				AbToastUtil.showToastInThread(this, returnResult.getMessage());

			} else
			{
				citys = returnResult.getResult();
				list = returnResult.getResult();
			}
		} catch (Exception e)
		{

		}
		return list;
	}
	/**
	 * Same flow as getCity for the industry endpoint, storing the list in industrys; any exception
	 * yields null.
	 */
	List<IndustryTag> getIndustry()
	{
		List<IndustryTag> list = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getIndustryTags);
		L.d("登陆服务器:" + url);

		try
		{
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url,
					null);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<IndustryTagResult>()
			{
			}.getType();
			IndustryTagResult returnResult = gson.fromJson(jsonString, type);
			if (!returnResult.getSuccess())
			{
				AbToastUtil.showToastInThread(this, returnResult.getMessage());

			} else
			{
				industrys = returnResult.getResult();
				list = returnResult.getResult();
			}
		} catch (Exception e)
		{

		}
		return list;
	}
	/**
	 * Same flow for the activity-tag endpoint, storing the list in tags.
	 */
	List<IndustryTag> getTags()
	{
		List<IndustryTag> list = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getActivityTags);
		L.d("登陆服务器:" + url);

		try
		{

			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url,
					null);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<IndustryTagResult>()
			{
			}.getType();
			IndustryTagResult returnResult = gson.fromJson(jsonString, type);
			if (!returnResult.getSuccess())
			{
				AbToastUtil.showToastInThread(this, returnResult.getMessage());

			} else
			{
				tags = returnResult.getResult();
				list = returnResult.getResult();
			}
		} catch (Exception e)
		{

		}
		return list;
	}
	/**
	 * 比较两个时间，date2晚于date1时返回true
	 */
	@SuppressLint("SimpleDateFormat") private boolean TimeCompare(String date1, String date2 )
	 {
		// Returns true only when date2 is strictly later than date1 in "yyyy-MM-dd HH:mm"; equal
		// times or a parse failure give false. parse reads from the start of the string and
		// ignores trailing text, so a value with seconds compares by minute.
		boolean flag=false;
	              SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	              try { 
	                       Date beginTime = CurrentTime.parse(date1); 
	                       Date endTime = CurrentTime.parse(date2); 
	                       long diff = endTime.getTime()-beginTime.getTime();
	                       
	                       if(diff>0)
	                       {
	                    	   flag=true;
	                       }
	                 } catch (Exception e) { 
	                       e.printStackTrace(); 
	                } 
	              return flag;
	      } 
	/**
	 * Tag value from the tag screen; stays "" and is sent as an empty "tag" if none is picked.
	 */
	private String activityTag="";
	/**
	 * Checks fields in a fixed order and stops at the first failure with a toast; only when all
	 * pass, and at least one photo exists, does it split fileUris into Files and start the upload
	 * chain.
	 */
	private void publishHd()
	{

		
		if(name.getText().toString().trim().length()<=0)
               {
					AbToastUtil.showToast(this, "活动名称不能为空！");
					name.setFocusable(true);
					return;
				}
		else if(starttime.getText().toString().trim().length()<=0)
		{
			AbToastUtil.showToast(this, "开始时间不能为空！");
			starttime.setFocusable(true);
			return;
		}
		else if(endtime.getText().toString().trim().length()<=0)
		{
			AbToastUtil.showToast(this, "结束时间不能为空！");
			endtime.setFocusable(true);
			return;
		}  SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");       
	       // The current time with seconds; TimeCompare ignores the seconds when parsing it.
	       Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
	       String   str   =   formatter.format(curDate); 
		  // True when now is later than the start, that is the start lies in the past, so the
		  // start must not be before the current minute.
		  if(TimeCompare(starttime.getText().toString().trim(),str))
		  {

	           AbToastUtil.showToast(this, "开始时间不能早于当前时间！");
				endtime.setFocusable(true);
				return;
		  }else if(!TimeCompare(starttime.getText().toString().trim(),endtime.getText().toString().trim()))
		  {
			  // Reached when the end is not strictly after the start, so equal start and end times
			  // are rejected too.
			  AbToastUtil.showToast(this, "结束时间不能小于开始时间！");
				endtime.setFocusable(true);
				return;
		  }
                   else if(location.getText().toString().trim().length()<=0)
               {
					AbToastUtil.showToast(this, "请输入具体地址！");
					location.setFocusable(true);
					return;
				}
			   else if(num.getText().toString().trim().length()<=0)
               {
					AbToastUtil.showToast(this, "活动人数不能为空！");
					num.setFocusable(true);
					return;
				}
			   else if(information.getText().toString().trim().length()<=0)
               {
					AbToastUtil.showToast(this, "活动介绍不能为空！");
					information.setFocusable(true);
					return;
				}
			   else if(price.getText().toString().trim().length()<=0)
               {
					AbToastUtil.showToast(this, "活动价格不能为空！");
					price.setFocusable(true);
					return;
				}else if(vipprice.getText().toString().trim().length()<=0)
               {
					AbToastUtil.showToast(this, "活动会员价不能为空！");
					vipprice.setFocusable(true);
					return;
				}
			  else  if(lat==0.0)
				    {
				    	// lat is 0.0 until the map screen returns a point.
				    	AbToastUtil.showToast(this, "请选择地图地址！");
				    	return;
				    }
				    else if(lng==0.0)
				    {
				    	AbToastUtil.showToast(this, "请选择地图地址！");
				    	return;
				    }
			 else
         {
         	// split drops the trailing empty part: "a@b@" gives {"a", "b"}.
         	Files=fileUris.split("@");
     		// Checks the string rather than Files, because splitting an empty string yields one
     		// empty element, not an empty array.
     		if(fileUris.length()<=0)
         	{
     			AbToastUtil.showToast(this, "至少上传一张图片！");
     			return;
         	}else
         	{
         		//去上传图片 直接判断成功从界面退出
         		uploadCnt=0;
         		// Counter and accumulated picture value are reset so a repeated publish starts
         		// uploading from the first file.
         		m_Picture="";
         		uploadpics();
         	}
         }
		 
		
		
	}
	/**
	 * Filled by publish on the worker thread and read in the final task's update; stays null if
	 * the request or parsing fails.
	 */
	PraiseResult pubResult;
	/**
	 * Runs on the worker thread after every photo has been uploaded and sends all form values plus
	 * m_Picture as query parameters in a synchronous POST. Any exception, including a null list or
	 * an out-of-range spinner position, is swallowed and leaves pubResult unchanged.
	 */
	void publish()
	{
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.publish);
		L.d("登陆服务器:" + url);

		try
		{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("title",name.getText().toString());
			// Spinner position is used as an index into industrys, which matches because the
			// spinner rows were built from that list in order.
			params.addQueryStringParameter("industry", industrys.get(industry.getSelectedItemPosition()).getId());
			params.addQueryStringParameter("startTime",starttime.getText().toString());
			params.addQueryStringParameter("endTime",endtime.getText().toString());
			params.addQueryStringParameter("area", citys.get(city.getSelectedItemPosition()).getDictCode());
			// With the initial "" this sends " " plus the location when no map address was
			// returned.
			if (address_choose != null)
			{
				params.addQueryStringParameter("address", address_choose + " "+location.getText().toString());
			} else
			{
				params.addQueryStringParameter("address", location.getText().toString());
			}
			params.addQueryStringParameter("peopleNum",num.getText().toString());
			params.addQueryStringParameter("tag",activityTag);
			params.addQueryStringParameter("introduction",information.getText().toString());
			params.addQueryStringParameter("picture", m_Picture);
			// The member id comes from the logged-in member held by the application object.
			params.addQueryStringParameter("mid", application.member.getId());
			params.addQueryStringParameter("fee",price.getText().toString());
			params.addQueryStringParameter("vipFee",vipprice.getText().toString());
					params.addQueryStringParameter("longitude", "" + lng);
					params.addQueryStringParameter("latitude", "" + lat);
			ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url,
					params);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<PraiseResult>()
			{
			}.getType();
			pubResult = gson.fromJson(jsonString, type);
			if (pubResult != null)
			{

				if (pubResult.getSuccess())
				{
					// On success the screen is closed here and again in the final task's update.
					setResult(RESULT_OK);
				
     				finish();
				}
			}
		} catch (Exception e)
		{

		}
	}
	/**
	 * Picture value returned by the last successful upload; each upload sends it and replaces it
	 * with the server's reply, and publish sends the final value.
	 */
	String m_Picture="";
	/**
	 * Index of the next entry of Files to upload; it is incremented before the upload, so a failed
	 * upload is skipped rather than retried.
	 */
	int uploadCnt=0;
	/**
	 * Which time box the popup confirm writes: 1 for start, 2 for end.
	 */
	int startend=1;
	//选择时间---
	void showTimeSelect(int idx)
	{
		// Keeps startend and selectedTime in step for both the popup and the date dialog.
		startend=idx;
		if(idx==1)
		{
			selectedTime=starttime;
		}
		else
		{
			selectedTime=endtime;
		}
	}
	/**
	 * Uploads one photo per call: getList uploads Files[uploadCnt] on the worker thread, then
	 * update calls uploadpics again until every file is done. With three files this takes three
	 * tasks, then one more task runs publish.
	 */
	private void uploadpics()
	{
		// Each round shows its own progress dialog, and update removes it before starting the next
		// round.
		AbDialogUtil.showProgressDialog(newHdActivity.this, 0, "正在上传图片...");
	    AbTask mAbTask = new AbTask();
	    AbTaskItem item = new AbTaskItem();
	    item.setListener(new AbTaskListListener()
		{

			@Override
			public List<?> getList()
			{

			   if(Files.length>0)
			      {
				      // ImageUtil produces a bitmap from the path and a file from it, and that
				      // file, not the original, is uploaded.
				      Bitmap bitmap = ImageUtil.getimage(Files[uploadCnt++]);
	      
	                File f = ImageUtil.saveTimeBitmapFile(bitmap);
				   // Passes the current m_Picture so the server reply, stored back into m_Picture,
				   // can build on earlier uploads.
				   uploadonepic(f,m_Picture);
			      }
				return null;
			}

			@Override
			public void update(List<?> paramList)
			{
			   
				AbDialogUtil.removeDialog(newHdActivity.this);
				 Log.e("222", "上传图片的数量--->:"+uploadCnt);
				// Files cannot be empty here, since publishHd only starts with a non-empty
				// fileUris whose parts are paths.
				if(uploadCnt<Files.length)
				{
					uploadpics();
				}else
				{
					AbDialogUtil.showProgressDialog(newHdActivity.this, 0, "正在提交...");
				    AbTask mAbTask = new AbTask();
				    AbTaskItem item = new AbTaskItem();
				    // Final task: publish runs on the worker thread and the result is shown in
				    // update.
				    item.setListener(new AbTaskListListener()
					{

						@Override
						public List<?> getList()
						{

												publish();
							return null;
						}

						@Override
						public void update(List<?> paramList)
						{
							AbDialogUtil.removeDialog(newHdActivity.this);
							// A null result means the request or parsing failed; the dialog is
							// removed and no message is shown.
							if (pubResult == null)
							{
								return;
							}
							// The server's result text is shown in both cases; only success sets
							// RESULT_OK and closes the screen.
							if (!pubResult.getSuccess())
							{
								AbToastUtil.showToastInThread(
										newHdActivity.this,
										 pubResult.getResult());
							} else
							{

								AbToastUtil.showToastInThread(
										newHdActivity.this,
										pubResult.getResult());
								setResult(RESULT_OK);
								finish();
								// 退回之前的界面
							}
						}
					});
					mAbTask.execute(item);		
				}
			}
		});
		mAbTask.execute(item);	
	}
	// 上传单张图片
		void uploadonepic(final File f,String picture)
		{
			// Sends the file as a multipart body part "attachmentFile" and the current picture
			// value as a query parameter, synchronously on the worker thread.
			String url = mPreferenceDao.readBaseUrl() + getString(R.string.uploadMore);
			L.d("登陆服务器:" + url);

			try
			{
				RequestParams params = new RequestParams();
				
				params.addBodyParameter("attachmentFile", f);
				params.addQueryStringParameter("picture",picture);
				
				ResponseStream rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url,
						params);
				String jsonString = rs.readString();
				L.d("getIndustryTags:" + jsonString);

				Gson gson = new Gson();
				Type type = new TypeToken<PictureResult>()
				{
				}.getType();
				PictureResult returnResult = gson.fromJson(jsonString, type);
				// The temporary file is deleted after a reply either way; m_Picture changes only
				// on success, and on an exception the file is kept and m_Picture stays as it was.
				if (!returnResult.getSuccess())
				{
					if (f.exists())
					{
						f.delete();
					}
				} else
				{

				           //原来的数据删除
						if (f.exists())
						{
							f.delete();
						}
						m_Picture=returnResult.getResult().getPicture();
					
				}
			} catch (Exception e)
			{

			}
		}
		/**
		 * Photo paths split from fileUris by publishHd, in the order they were picked.
		 */
		String[] Files;
	/**
	 * Rejects a whole insertion when it contains any character in the listed ranges; returning
	 * null keeps the input unchanged.
	 */
	private static InputFilter emojiFilter =  new InputFilter() {  
	    Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",  
	            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);  
	    @Override  
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {  
	        Matcher emojiMatcher = emoji.matcher(source);  
	        // One matching character anywhere in the typed or pasted text discards all of it, not
	        // just that character.
	        if (emojiMatcher.find()) {  
	            return "";  
	        }  
	        return null;  
	    }  
	};  
	/**
	 * Shared filter array applied to the text fields in onCreate.
	 */
	public static InputFilter[] emojiFilters = { emojiFilter };
	// 相册多选结果回调
	GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback(){
        // Handles the gallery result; the request code is not checked, so any successful pick is
        // added.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        	// For each picked photo, adds a preview to the grid and its path plus "@" to fileUris.
        	for(int i=0;i<resultList.size();i++)
        	{
        		  Bitmap bitmap = ImageUtil.getimage(resultList.get(i).getPhotoPath());
        	        
            	
        		  ImageInfo ii=new ImageInfo();
        		  ii.setImg(bitmap);
        		  ii.setTag(resultList.get(i).getPhotoPath());
        		  // Inserting at index 0 keeps the "-1" placeholder as the last grid cell.
        		  imgList.add(0,ii);
            	 // The adapter is rebuilt for every picked photo, so n photos rebuild it n times.
            	 imgAdapter=new ImageListAdapter(newHdActivity.this, imgList);
         		infoTypegridlist.setAdapter(imgAdapter);
         		infoTypegridlist.setNumColumns(3);
         		   imgAdapter.notifyDataSetChanged();
         		   
         		// Every path is followed by "@"; split in publishHd() drops the trailing empty
         		// part.
         		fileUris=fileUris+resultList.get(i).getPhotoPath()+"@";
         		  Log.e("images", "源文件存在" + resultList.get(i).getPhotoPath());
        	}  
        	
        	
        }
        // Nothing is added to the grid or fileUris on failure.
        @Override
        public void onHanlderFailure(int requestCode,String errorMsg) { 	
        	AbToastUtil.showToast(newHdActivity.this, "获取照片失败,请检查照片是否存在");
        }

       
    };
  
	/**
	 * Picked photo paths joined as "path@path@"; the empty string means no photo, which publishHd
	 * rejects.
	 */
	String fileUris="";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// Request 2 copies a "time" extra into whichever time box selectedTime points at.
			switch (requestCode)
			{
			case 2:
				   String time=data.getExtras().getString("time");
				   selectedTime.setText(time);
				
				break;
			}
		}
		// Request 22 is the map screen; if data is null the previous address and coordinates are
		// kept.
		if (resultCode == RESULT_OK && requestCode == 22 )
		{
			if(data!=null)
			{
				// Both coordinates come back from the map screen; either still being 0.0 blocks
				// publishing.
				address_choose = data.getExtras().getString("address");
				lat = data.getExtras().getDouble("lat");
				lng = data.getExtras().getDouble("lng");
				Log.e("2222", "成功？"+address_choose);
				Log.e("2222", "成功？"+lat);
				Log.e("2222", "成功？"+lng);
				choose_didian.setText(address_choose);
			}

		}
		// Request 8 is the tag screen. The chosen value is kept in activityTag, which publish()
		// sends as "tag", and also as the tag TextView's tag.
		if (resultCode == RESULT_OK && requestCode == 8 )
		{
		
			// Assumes the tag screen always returns an intent with extras when it reports
			// RESULT_OK.
			String showText = data.getExtras().getString("showText");
			String selectedVal = data.getExtras().getString("selectedLocation");
			int type = data.getExtras().getInt("Type");
			if (type == 3)
			{
				tag.setText(showText);
				tag.setTag(selectedVal);
				activityTag=selectedVal;
			}

		}

		// Passes the result on to the base class after this screen's own request codes are
		// handled.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
