/*
 * Lets a user fill in and publish a resource listing: name, original and current price, stock,
 * start and end time, description, industry and category tags, a city, and up to nine photos. Tags
 * come back from TagActivity through onActivityResult. The city comes from a grid popup and
 * arrives through a broadcast. Photos come from GalleryFinal. Publishing runs publishHd, which
 * checks the fields in order, splits the stored photo paths and starts uploadpics. uploadpics
 * uploads one photo per background task, chaining through uploadCnt and m_Picture, and then runs
 * publish to post the form. The broadcast receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.zalvirix.yw;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

public class newZyActivity extends BaseActivity{
	EditText name,starttime,endtime,information;
	private EditText yuanjia_zy,xianjia_zy,kucun_zy;
	TextView category,industry;
    ImageView drop,industryimg,categoryimg;
    Button republish;
    private TextView city;
    ImageView starttimeimg,endtimeimg;
    TextView labelname,labeltime,labelindustry,labelcategory,labelcity,labelinfo;
    ImageListAdapter imgAdapter;
   
    MyGridView infoTypegridlist;
    List<ImageInfo> imgList;
      private MyApplication application;
	  private List<DictData> m_Area;
	  EditText selectedTime;
	  private PopupWindow pop;
	  private PopupWindow popLocation;
	  private TextView infoLocation;
	  
	  /**
	   * Holds 1 while the start time is being picked and 2 for the end time. showTimeSelect sets
	   * it and the confirm button of pop reads it.
	   */
	  protected int startend;
	 
	  
	  public AbSqliteStorage mAbSqliteStorage = null;
	  private AbHttpUtil mAbHttpUtil = null;
     private MyGridView Locationgridlist;
     /**
      * Codes returned by TagActivity and sent as the industry and category parameters. onCreate
      * starts them as "" so an untouched tag is sent as an empty string.
      */
     private String industryTag,categoryTag;
     /**
      * Set only by CallbackReceiver from the broadcast's "data" extra, and sent to the server as
      * "area".
      */
     private String selectedLocation;
     
     List<DictData> citys;
     List<IndustryTag> tags;
     List<IndustryTag> industrys;
     
     
     private DatePicker datePicker;
     private TimePicker timePicker;
     private View confirm;
   
     /**
      * Picture value from the last upload reply. It is reset to "" before each publish attempt and
      * set to null when an upload fails.
      */
     String m_Picture="";
     int uploadCnt=0;
     /**
      * fileUris keeps each chosen photo path followed by '@'. Files is fileUris split at publish
      * time, and uploadCnt indexes the next entry of Files to upload.
      */
     String fileUris="",Files[];
     private HttpUtils mHttpUtils;
     View view;
     private NewZxLocationAdapter locationAdapter;
     /**
      * Built in initPopArea's update step and null until the area list has loaded.
      */
     private ArrayList<IndustryTag> m_LocationTypes;
     /**
      * All three stay 0 until showTime first runs. That run seeds them from the current date, and
      * they are never changed afterwards.
      */
     private int year,month,day;
     public Handler handler = new Handler();
     @Override
     public void onCreate(Bundle savedInstanceState) {
     	
         super.onCreate(savedInstanceState);
         this.setAbContentView(R.layout.newzy);
         application = (MyApplication) abApplication;
         
         mAbSqliteStorage = AbSqliteStorage.getInstance(this);
         mAbHttpUtil = AbHttpUtil.getInstance(this);
         mAbHttpUtil.setTimeout(10000);
         mHttpUtils = MyApplication.getInstance().getHttpUtils();
         // 设置标题
         mAbTitleBar.setTitleText("发布资源");
         mAbTitleBar.setTitleTextMargin(0, 0, 60, 0);
         
         mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {				
 				
 				// The activity finishes without setResult, so the caller gets RESULT_CANCELED.
 				finish();
 			}
 		});
         
        name    = (EditText) findViewById(R.id.name);
       
       
        
        starttime=(EditText) findViewById(R.id.starttime);
        endtime=(EditText) findViewById(R.id.endtime);
        information=(EditText) findViewById(R.id.information);
        
        yuanjia_zy    = (EditText) findViewById(R.id.yuanjia_zy);
        xianjia_zy    = (EditText) findViewById(R.id.xianjia_zy);
        kucun_zy    = (EditText) findViewById(R.id.kucun_zy);
        
        // setFilters replaces any filters already on the field, such as a length limit set in the
        // layout, with the single emoji filter.
        name.setFilters(emojiFilters);
   	    information.setFilters(emojiFilters);
   	    yuanjia_zy.setFilters(emojiFilters);
	    xianjia_zy.setFilters(emojiFilters);
	    kucun_zy.setFilters(emojiFilters);
        
        
        
        
        infoTypegridlist = (MyGridView) findViewById(R.id.nryyGridView);
        starttimeimg=(ImageView) findViewById(R.id.starttimeimg);
        endtimeimg=(ImageView) findViewById(R.id.endtimeimg);
        republish=(Button)findViewById(R.id.republish);
        
        
        
         city = (TextView) findViewById(R.id.city);   

        drop=(ImageView) findViewById(R.id.drop);
       
        industryimg=(ImageView) findViewById(R.id.industryimg);
        categoryimg=(ImageView) findViewById(R.id.categoryimg);
       
        industry=(TextView) findViewById(R.id.industry);
        category=(TextView) findViewById(R.id.category);
 
        labelname=(TextView) findViewById(R.id.labelname);
        labeltime=(TextView) findViewById(R.id.labeltime);
        labelindustry=(TextView) findViewById(R.id.labelindustry);
        labelcategory=(TextView) findViewById(R.id.labelcategory);
        labelcity=(TextView) findViewById(R.id.labelcity);
        labelinfo=(TextView) findViewById(R.id.labelinfo);
        // initlabel styles the fifth character, so each of these labels needs at least five
        // characters of text.
        initlabel(labelname);
        initlabel(labeltime);
        initlabel(labelindustry);
        initlabel(labelcategory);
        initlabel(labelcity);
        initlabel(labelinfo);
        
       
       industryTag="";
       categoryTag="";
       // Industry and category both use request code 8. The "Type" extra (1 for industry, 2 for
       // category) travels to TagActivity and back, and onActivityResult uses it to decide which
       // field the result fills.
       industry.setOnClickListener(new View.OnClickListener() {			
   			@Override
   			public void onClick(View arg0) {
   				
   				 Intent it=new Intent();
   				 it.setClass(newZyActivity.this, TagActivity.class);
                 // Passes the code picked so far, under the extra name "selectedLocation",
                 // together with the shown text.
                 it.putExtra("selectedLocation", industryTag);
                 it.putExtra("showText", industry.getText().toString().trim());
                 it.putExtra("Type", 1);
                 startActivityForResult(it, 8);
   				
   				
   			}
   		});
       
       industryimg.setOnClickListener(new View.OnClickListener() {			
   			@Override
   			public void onClick(View arg0) {
   		       
   				 Intent it=new Intent();
   				 it.setClass(newZyActivity.this, TagActivity.class);
                 it.putExtra("selectedLocation", industryTag);
                 it.putExtra("showText", industry.getText().toString().trim());
                 it.putExtra("Type", 1);
                 startActivityForResult(it, 8);
   				
   				
   			}
   		});     
       
       category.setOnClickListener(new View.OnClickListener() {			
  			@Override
  			public void onClick(View arg0) {
  				 Intent it=new Intent();
  				 it.setClass(newZyActivity.this, TagActivity.class);
                 it.putExtra("selectedLocation", categoryTag);
                 it.putExtra("showText", category.getText().toString().trim());
                 it.putExtra("Type", 2);
                 startActivityForResult(it, 8);
  			}
  		});
      
      categoryimg.setOnClickListener(new View.OnClickListener() {			
 			@Override
 			public void onClick(View arg0) {
 		       
 				 Intent it=new Intent();
 				 it.setClass(newZyActivity.this, TagActivity.class);
                 it.putExtra("selectedLocation", categoryTag);
                 it.putExtra("showText", category.getText().toString().trim());
                 it.putExtra("Type", 2);
                 startActivityForResult(it, 8);
 			}
 		});     
       
       
       
       city.setOnClickListener(new View.OnClickListener() {
			
			@Override
 			public void onClick(View arg0) {
 				
 				 // The adapter is rebuilt on each open so that it gets the current
 				 // selectedLocation.
 				 locationAdapter = new NewZxLocationAdapter(newZyActivity.this, m_LocationTypes,selectedLocation);
 				 // popLocation and Locationgridlist exist only after initPopArea's task has loaded a
 				 // non-empty area list.
 				 if (Locationgridlist != null) {
 					 Locationgridlist.setNumColumns(4);
 					 Locationgridlist.setAdapter(locationAdapter);
 					 locationAdapter.notifyDataSetChanged();
 					 popLocation.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
 				 }
 				 hideSoftInput();
 				
 			}
 		});
       
       
        drop.setOnClickListener(new View.OnClickListener() {
			
			@Override
 			public void onClick(View arg0) {
 				
 				 locationAdapter = new NewZxLocationAdapter(newZyActivity.this, m_LocationTypes,selectedLocation);
 				 if (Locationgridlist != null) {
 					 Locationgridlist.setNumColumns(4);
 					 Locationgridlist.setAdapter(locationAdapter);
 					 locationAdapter.notifyDataSetChanged();
 					 popLocation.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
 				 }
 				 hideSoftInput();
 				
 			}
 		});
       
       
       //添加图片--------
       imgList = new ArrayList<ImageInfo>();
		ImageInfo imageInfo = new ImageInfo();
		// "-2" marks the add-photo placeholder. Real photos use their file path as the tag, so a
		// click handler can tell the two apart.
		imageInfo.setTag("-2");
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.uploadpictures3x);
		imageInfo.setImg(bmp);
		// The placeholder starts as the only item. New photos are inserted at index 0, so it stays
		// last.
		imgList.add(imageInfo);
		
	
		 imgAdapter = new ImageListAdapter(this,imgList);
		 infoTypegridlist.setAdapter(imgAdapter);
		        infoTypegridlist.setNumColumns(3);
		 imgAdapter.notifyDataSetChanged();
		AdapterView.OnItemClickListener imgClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				ImageInfo selectImg = imgList.get(arg2);
				if(selectImg.getTag().equals("-2")){				
					// The size counts the placeholder. With nine photos the size is 10, so the
					// limit toast shows and the gallery does not open.
					if(imgList.size()>9)
					{
						
						AbToastUtil.showToast(newZyActivity.this,"最多添加9张图片。");
					}else{
						
						Log.e("222", "最大数量"+(10-imgList.size()));
						
						// The remaining room is 10 minus the size. For example, three photos plus
						// the placeholder give size 4, so at most six more can be picked and the
						// total stops at nine.
						FunctionConfig config = new FunctionConfig.Builder()
						            .setMutiSelectMaxSize(10-imgList.size())
						            .build();
						
						GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, config, mOnHanlderResultCallback);					
					}		
				
				}else{
					
					
					// Removes "path@" from fileUris so the deleted photo is not uploaded.
					// String.replace removes every occurrence of that text.
					fileUris=fileUris.replace(selectImg.getTag()+"@", "");	
					
					
					imgList.remove(arg2);
					// A new adapter is built over the changed list instead of only notifying the
					// old one.
					imgAdapter = new ImageListAdapter(newZyActivity.this, imgList);
					infoTypegridlist.setAdapter(imgAdapter);
					infoTypegridlist.setNumColumns(3);
					imgAdapter.notifyDataSetChanged();
					
				
					
				}
			}
		};
		infoTypegridlist.setOnItemClickListener(imgClickListener);
		
		
		
		
		
		 republish.setOnClickListener(new View.OnClickListener() {			
				
				@Override
				public void onClick(View arg0) {
				  publishHd();
				}
			});
		
		
		
        // Each of the four time listeners calls showTimeSelect before showTime. This order matters
        // because the dialog callback writes into selectedTime.
        starttimeimg.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					
					showTimeSelect(1);
					 showTime();
					 hideSoftInput();
					 
					
				}
			});
        
        
        
			
        starttime.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					
					showTimeSelect(1);
					 showTime();
					 hideSoftInput();
					
					
				}
			});
        
        
    
       
        
        endtimeimg.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					
					showTimeSelect(2);
					 showTime();
					 hideSoftInput();
					
				}
			});
        
        
endtime.setOnClickListener(new View.OnClickListener() {			
				
				@Override
				public void onClick(View arg0) {
					
					showTimeSelect(2);
					 showTime();
					 hideSoftInput();
					
				}
			});
        
        
        
        
        
       
		//选择城市代码---
        callbackReceiver = new CallbackReceiver();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action updates the city. The receiver stays registered until
        // onDestroy.
        filter.addAction("callback_zxlocation_action");
        this.registerReceiver(callbackReceiver, filter);
        
        
    	//初始化时间控件----
        View view = LayoutInflater.from(this).inflate(R.layout.datetime,null);
    	view.setBackgroundColor(view.getResources().getColor(R.color.gray_white));
    	
    	
    	// 810 is a fixed width in pixels.
    	pop = new PopupWindow(view,810, LayoutParams.WRAP_CONTENT);
    	
    	
    	 // 0xb0 is the alpha over black, so the popup background is a partly transparent dark
    	 // layer.
    	 ColorDrawable background = new ColorDrawable(0xb0000000);
         
         pop.setBackgroundDrawable(background);  
         
        
         confirm = (Button) view.findViewById(R.id.confirm);
  		datePicker = (DatePicker)view.findViewById(R.id.datePicker);
  		timePicker = (TimePicker)view.findViewById(R.id.timePicker);
  		
  		
  		confirm.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View arg0) {
  				// startend picks which field receives the value, the same way showTimeSelect does.
  				if(startend==1)
  				{
  				  selectedTime=starttime;
  				}
  				else
  				{
  					selectedTime=endtime;
  				}
  				
  				// DatePicker months are zero-based, hence the +1. Hour and minute are not
  				// zero-padded, so hour 9 and minute 5 give "9:5".
  				String selecttime=datePicker.getYear() + "-" +(datePicker.getMonth() + 1) + "-" +datePicker.getDayOfMonth()+" " +timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
  				selectedTime.setText(selecttime);
  				pop.dismiss();
  			}
  		});
        
        
        
        pop.setFocusable(true);
		 

        // Starts the area load in the background. Until it finishes with a non-empty list, the
        // city and drop clicks show nothing.
        initPopArea();
        
        
    
     }
     
     /**
      * Uses the window token of the currently focused view to hide the keyboard.
      */
     private void hideSoftInput() {
 		 ((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE))
		    .hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
		     InputMethodManager.HIDE_NOT_ALWAYS);
 	}
   
    
     /**
      * Returns true only when s2 is strictly later than s1. Equal times, or text that fails to
      * parse, give false. For example, 10:00 against 10:00 gives false, and 10:00 against 10:01
      * gives true.
      */
     @SuppressLint("SimpleDateFormat") private boolean TimeCompare(String s1, String s2) {
     	
       
         // The pattern stops at minutes. DateFormat.parse(String) ignores any trailing text, so a
         // ":ss" suffix is dropped and comparisons happen at minute precision.
         SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
         
     	Date beginTime = null;  
         Date endTime = null;  
         boolean result = false; 
         
         try {
         	
         		beginTime = CurrentTime.parse(s1);  
                endTime = CurrentTime.parse(s2);  
                 if((endTime.getTime() - (beginTime.getTime()))>0)
                 {
                	 result=true;
                 }
                 else result= false;
                 
             } 
         
         catch (Exception e) {
             e.printStackTrace();
         }
       
     	 return result;

         
     }
     
   @SuppressLint("SimpleDateFormat") private void publishHd()
     {
    	
    	// Checks run in a fixed order and stop at the first failure, so each tap shows at most one
    	// toast.
    	if (name.getText().toString().trim().length()<=0) {
 			
 			AbToastUtil.showToast(this,"资源名称不能为空！");
 			// setFocusable only makes the field focusable. It does not move focus to it.
 			name.setFocusable(true);
 			} else if (yuanjia_zy.getText().toString().trim().length()<=0) {
 				
 				AbToastUtil.showToast(this,"原价不能为空！");
 				yuanjia_zy.setFocusable(true);
 			} else if (xianjia_zy.getText().toString().trim().length()<=0) {
 				
 				AbToastUtil.showToast(this,"现价不能为空！");
 				xianjia_zy.setFocusable(true);
 			} else if (kucun_zy.getText().toString().trim().length()<=0) {
 				
 				AbToastUtil.showToast(this,"库存不能为空！");
 				kucun_zy.setFocusable(true);
 			} else if (starttime.getText().toString().trim().length()<=0) {
 				
 				AbToastUtil.showToast(this,"开始时间不能为空！");	
 				starttime.setFocusable(true);
 			} else if (endtime.getText().toString().trim().length()<=0) {
 				
 				AbToastUtil.showToast(this,"结束时间不能为空！");			
 				endtime.setFocusable(true);
 			}else {
 				
 				// The current time is formatted with seconds, but TimeCompare drops them.
 				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       

 				Date curDate = new Date(System.currentTimeMillis());//获取当前时间       

 				String str = formatter.format(curDate);
 				
 				// True means the current time is later than the start, so the start is in the
 				// past. A start in the current minute passes: start 10:00 and now 10:00:40 both
 				// parse as 10:00, which gives false.
 				if(TimeCompare(starttime.getText().toString().trim(),str))
 				{
 					 AbToastUtil.showToast(this,"开始时间不能早于当前时间！");
 					 endtime.setFocusable(true);
 				}
 				else if(!TimeCompare(starttime.getText().toString().trim(), endtime.getText().toString().trim()))
 				{
 					 AbToastUtil.showToast(this,"结束时间不能小于开始时间！");
 					endtime.setFocusable(true);
 				}
 				else if (information.getText().toString().trim().length()<=0) {
 					
 					AbToastUtil.showToast(this,"资源介绍不能为空！");
 					information.setFocusable(true);
 				} else if (industry.getText().toString().trim().length()<=0) {
 					AbToastUtil.showToast(this,"行业标签不能为空！");
 					industry.setFocusable(true);
 				} else if (category.getText().toString().trim().length()<=0) {
 					AbToastUtil.showToast(this,"类别标签不能为空！");
 					category.setFocusable(true);
 				} else if (city.getText().toString().trim().length()<=0) {
 					AbToastUtil.showToast(this,"城市不能为空！");
 					city.setFocusable(true);
 				}
 				
 				
 				else
 		    	
 				{						    
 				
 				// fileUris holds each path followed by '@', so a value like "a/b@c/d@" becomes
 				// ["a/b", "c/d"], and no photo gives no file. A new attempt uploads all again.
 				Files = fileUris.length() > 0 ? fileUris.split("@") : new String[0];
 				// Counters are reset so that a new attempt starts from the first file with an
 				// empty picture value.
 				uploadCnt = 0;
 				m_Picture = "";
 				
 				uploadpics();
 		    	
 				}
 				
 				
 			}
 		
     }
     
     //获取当前日期
 	@SuppressLint("SimpleDateFormat") public static String getCurrentDate() {
 		final Calendar c = Calendar.getInstance();
 		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
 		
 		return sdf.format(c.getTime());
 	}
 	 /**
 	  * Splits with String.split, so splite is a regular expression. For example, "10:20" with ":"
 	  * gives {10, 20, 0, 0, 0}. Input with more than five parts throws
 	  * ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and null
 	  * or empty input returns five zeros.
 	  */
 	 public static int[] getYMDArray(String datetime, String splite) {
 		int[] date = { 0, 0, 0,0, 0 };
 		if (datetime == null || datetime.length() <= 0) {
 			return date;
 		}

 		String[] dates = datetime.split(splite);
 		int position = 0;
 		for (String temp : dates) {
 			date[position] = Integer.valueOf(temp);
 			position++;
 		}
 		return date;
 	}
 	 /**
 	  * Fills the fields chosen by showTimeSelect through DateDialog, passing the screen size and
 	  * the seeded year, month and day.
 	  */
 	 private void showTime() {
 		 int[] date = null;
 				DisplayMetrics dm = new DisplayMetrics();
 				// 窗口的管理器
 				getWindowManager().getDefaultDisplay()
 						.getMetrics(dm);
 				// 窗口的宽度
 				int width = dm.widthPixels;
 				/** 窗口高度 **/
 				int height = dm.heightPixels;
 				  // Only the first call seeds the date. On later calls date stays null, so the old
 				  // year, month and day are kept, because the dialog callback's String parameters
 				  // shadow these fields and the fields are never updated.
 				  if (year == 0 && month == 0 && day == 0) {
 					  date = getYMDArray(getCurrentDate(), "-");
 				        }
 				  if (date != null) {
 					    	year = date[0];
 					    	// month comes from the "MM" format, so it is 1-based here, unlike
 					    	// DatePicker.
 					    	month = date[1];
 					    	// The day passed to the dialog is one past today's day of month.
 					    	day = date[2]+1;
 					    }			  
 				
 				DateDialog dateDiolog = new DateDialog(newZyActivity.this,
 						new DateDialog.PriorityListener() {

 					@Override
 					public void refreshPriorityUI(String year,
 							String month, String day, String hour, String minute,
 							DateDialog.CallBack back) {
 						
 						// Builds the same "y-m-d h:m" shape as the confirm button of pop.
 						String selecttime=year + "-" + month + "-" + day+" "+hour + ":" + minute;
 		  				selectedTime.setText(selecttime);
 					}
 					
 				}, null, year, month,day,
 				 width, height, "选择日期", 1);
 				dateDiolog.getWindow().setGravity(Gravity.CENTER);
 				dateDiolog.setCancelable(true);
 				dateDiolog.show();
 	}
     
    
    
    /**
     * Runs on an AbTask worker thread because sendSync blocks. Any exception, or a reply without
     * success, leaves the activity open with a message.
     */
    void publish() {

		// The address is the stored base URL plus the publishResource path.
		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.publishResource);

		
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			// If application.member is null, the exception is caught and only the generic failure
			// toast appears.
			params.addQueryStringParameter("userId",
					application.member.getId());
			// The type is always "1" for this screen.
			params.addQueryStringParameter("type", "1");		
			params.addQueryStringParameter("title", name.getText().toString());
			params.addQueryStringParameter("content", information.getText()
					.toString());
			
			
			
			params.addQueryStringParameter("industry", industryTag);
			params.addQueryStringParameter("category", categoryTag);
	        
			
			params.addQueryStringParameter("area", selectedLocation);
			
			
			params.addQueryStringParameter("startTime", starttime.getText().toString());				
			params.addQueryStringParameter("endTime", endtime.getText().toString());
						
			// Holds the value from the last upload reply, or "" when no photos were chosen.
			params.addQueryStringParameter("picture", m_Picture);			
			params.addQueryStringParameter("price_old", yuanjia_zy.getText().toString());								
			params.addQueryStringParameter("price_now", xianjia_zy.getText().toString());								
			params.addQueryStringParameter("stock", kucun_zy.getText().toString());				
			// sendSync blocks until the reply arrives.
			ResponseStream response = mHttpUtils.sendSync(
					HttpRequest.HttpMethod.POST, url, params);
			String jsonString = response.readString();
			L.d("getIndustryTags:" + jsonString);
			Gson gson = new Gson();
			Type type = new TypeToken<PraiseResult>() {
			}.getType();
			
			PraiseResult returnResult = gson.fromJson(jsonString, type);
			
					
			
			
			// Gson returns null for an empty reply body. The resulting exception lands in the
			// catch block and shows the failure toast.
			if (returnResult.getSuccess()) {
				// setResult comes before finish so the caller receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			} else {
				// showToastInThread is used because this code runs on the task's worker thread.
				AbToastUtil.showToastInThread(newZyActivity.this, returnResult.getMessage());
			}
		} catch (Exception e) {
			AbToastUtil.showToastInThread(newZyActivity.this, "发布失败！");
		}
	}
   
    
    private void uploadpics()
	{
		
		// A progress dialog is shown for each photo, and that step's update removes it.
		AbDialogUtil.showProgressDialog(newZyActivity.this, 0, "正在上传图片...");	
		AbTask mAbTask = new AbTask();
		
		AbTaskItem item = new AbTaskItem();		
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				
				// With no photos, nothing is uploaded and update goes straight to publishing,
				// because uploadCnt 0 equals Files.length 0.
				if(Files.length > 0){
					
					Bitmap fileBitmap;
					File f2;
					// uploadCnt moves forward here on the worker thread before update reads it on
					// the next step.
					fileBitmap=ImageUtil.getimage(Files[uploadCnt++]);
					
					f2 = ImageUtil.saveTimeBitmapFile(fileBitmap);
					
					// The picture value from the previous reply is sent with each upload, and the
					// new reply replaces it. The value after the last reply is what publish sends.
					uploadonepic(f2,m_Picture);										
					
				}	

				return null;
			}

			@Override
			public void update(List<?> paramList) {
				
				AbDialogUtil.removeDialog(newZyActivity.this);
				
				// The chain ends when uploadCnt reaches Files.length. Only then is publish()
				// queued, so the form is never submitted before the last picture reply. A failed
				// picture leaves m_Picture null and ends the chain without publishing.
				if(m_Picture == null){
					AbToastUtil.showToast(newZyActivity.this, "上传图片失败！");
				}else if(uploadCnt < Files.length){
	    			
	    			// Each step starts the next one. For example, two files give: upload Files[0]
	    			// with uploadCnt 1 < 2, then upload Files[1] with uploadCnt 2, then publish.
	    			uploadpics();
	    			
	    		}else{
	    			 
	    			
	    			AbDialogUtil.showProgressDialog(newZyActivity.this, 0, "正在提交...");	
	    			AbTask mAbTask = new AbTask();
	    			
	    			AbTaskItem item = new AbTaskItem();		
	    			item.setListener(new AbTaskListListener() {

	    				@Override
	    				public List<?> getList() {	    					
	    					// publish runs on the worker thread because its sendSync call blocks.
	    					publish();
	    					return null;
	    				}

	    				@Override
	    				public void update(List<?> paramList) {
	    					
	    					// The dialog is removed after publish returns, whether it finished the
	    					// activity or showed an error.
	    					AbDialogUtil.removeDialog(newZyActivity.this);
	    					
	    				}	    				
	    				});
	    			mAbTask.execute(item);
	    			
	    			
	    		}			}
		});		
		
		mAbTask.execute(item);
	}
   
	
	void uploadonepic(File f,String picture)
	{
    	
		// The address is the base URL plus the uploadMore path.
		String url=mPreferenceDao.readBaseUrl() + getString(R.string.uploadMore);
		L.d("登陆服务器:" + url);
    	
    	try{
    	RequestParams params = new RequestParams();    	
    	
    	// The file goes in the request body. The earlier picture value goes in the query string.
    	params.addBodyParameter("attachmentFile", f);
    	params.addQueryStringParameter("picture",picture);	
		ResponseStream response = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
		String jsonString = response.readString();
		L.d("getIndustryTags:" + jsonString);
		Gson gson = new Gson();
		Type type = new TypeToken<PictureResult> () {}.getType();
		PictureResult returnResult = gson.fromJson(jsonString, type);	
			
		// The compressed temporary file is deleted whether or not the upload succeeds. m_Picture
		// takes the reply on success and becomes null on failure.
		if(!returnResult.getSuccess())
    	{								
       	  if (f.exists()) 	    								
    	  f.delete();
		  m_Picture=null;
    	}else
    	{
    		   	
			if (f.exists()) 	    						  						
			f.delete();			
			
			// On success, the reply's picture string becomes the new m_Picture that the next
			// upload or publish reads.
			m_Picture=returnResult.getResult().getPicture();
    		
    	}	
		
    	}catch(Exception e)
    	{
    		// Any exception, such as a network failure or an unreadable reply, also sets m_Picture
    		// to null, and update then stops the chain.
    		m_Picture=null;
    	}
    	
	
		
	}
	
	  private final int REQUEST_CODE_CAMERA = 1000 ;
	  /**
	   * Passed to openGalleryMuti. The result callback does not check the request code.
	   */
	  private final int REQUEST_CODE_GALLERY = 1001 ;
	  
      
	  GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
			

		@Override
		public void onHanlderSuccess(int reqeustCode,
				List<PhotoInfo> resultList) {

			// For each chosen photo, a compressed thumbnail is inserted at the front and the path
			// is appended to fileUris. Picking a then b gives the grid [b, a, placeholder] and
			// fileUris "a@b@", so uploads run in the order a, then b.
			for (int i = 0; i < resultList.size(); i++) {				
				Bitmap photo = ImageUtil.getimage(resultList.get(i)  
                        .getPhotoPath());
				
				ImageInfo imageInfo = new ImageInfo();
				  imageInfo.setImg(photo);
				  imageInfo.setTag(resultList.get(i).getPhotoPath());
			      imgList.add(0, imageInfo);
			      imgAdapter = new ImageListAdapter(newZyActivity.this, imgList);
				  infoTypegridlist.setAdapter(imgAdapter);
			      infoTypegridlist.setNumColumns(3);
			      imgAdapter.notifyDataSetChanged();				  
				     fileUris+=resultList.get(i).getPhotoPath()+"@";		
					Log.e("images", "源文件存在"+resultList.get(i).getPhotoPath());					
			}

			
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {

			// The list and fileUris stay as they were when picking fails.
			AbToastUtil.showToast(newZyActivity.this, "获取照片失败,请检查照片是否存在");

		}
	};
    
	
	
	//选择时间---
	void showTimeSelect(int idx)
	{
		
		// 1 selects the start field. Any other value selects the end field.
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
	 * 获取调转的返回结果
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
			// Request code 2 puts the "time" extra into whichever field selectedTime points at.
			if( resultCode==RESULT_OK && requestCode==2)
			{
			//获取预订时间
				String time=data.getExtras().getString("time");
				selectedTime.setText(time);
			
			}
			
			// For request code 8, "Type" chooses the field. Any other Type value is ignored.
			if( resultCode==RESULT_OK && requestCode==8)
			{
				String showText=data.getExtras().getString("showText");
				String selectedVal=data.getExtras().getString("selectedLocation");
				int stype=data.getExtras().getInt("Type");
				
				if(stype==1)
				{
				industry.setText(showText);
				industry.setTag(selectedVal);
				// The code is kept both as the view tag and in this field. publish reads the
				// field.
				this.industryTag=selectedVal;
			
				}
				else if(stype==2)
				{
				category.setText(showText);
				category.setTag(selectedVal);
				this.categoryTag=selectedVal;
					
				}
				
			
			}
			
		
	
		super.onActivityResult(requestCode, resultCode, data);
	
	
	}
	
	
	
	
	 /**
	  * getList runs getArea on a worker thread. update runs afterwards and builds the city popup
	  * only from a non-empty list. Each DictData becomes an IndustryTag whose id is the dictCode
	  * as a string and whose name is the dictName, which is the form NewZxLocationAdapter takes.
	  */
	 public void initPopArea()
		{
			AbTask mAbTask = new AbTask();
			
			AbTaskItem item = new AbTaskItem();		
			item.setListener(new AbTaskListListener() {

				@Override
				public List<?> getList() {
					try {
						
						m_Area = getArea();
						return m_Area;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void update(List<?> paramList) {				
					// On a failed or empty load nothing is built, so popLocation and
					// Locationgridlist stay null.
					if (paramList == null || paramList.size() == 0)
						return;				
					
				  LayoutInflater inflater = LayoutInflater.from(newZyActivity.this);
				 view = inflater.inflate(R.layout.info_list_pop, null);
				  view.setBackgroundColor(view.getResources().getColor(R.color.unselected));
		     	    
		        
		         popLocation = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		         
		         
		         ColorDrawable background = new ColorDrawable(0xb0000000);
		         
		         popLocation.setBackgroundDrawable(background);
		         
		         
				 Locationgridlist = (MyGridView)view.findViewById(R.id.nryyGridView);	
				 infoLocation = (TextView) view.findViewById(R.id.info);
				 TextView shaixuan = (TextView) view.findViewById(R.id.btn_shaixuan);
				shaixuan.setText("选择城市");
		         
		         popLocation.setFocusable(true);
		         
		        
				 m_LocationTypes = new ArrayList<IndustryTag>();
					for (int i = 0; i < paramList.size(); i++)
					{
						DictData dictData = (DictData)paramList.get(i);
						IndustryTag locationTag = new IndustryTag();
						// Concatenating with "" turns the dict code into a String id.
						locationTag.setId(dictData.getDictCode() + "");
						locationTag.setName(dictData.getDictName());
						m_LocationTypes.add(locationTag);
					}				
			}});
			mAbTask.execute(item);
		}
	
	
		/**
		 * Returns null when the request throws or the reply is not successful. Exceptions are
		 * swallowed, so callers only see the null.
		 */
		List<DictData> getArea() {
			List<DictData> list = null;
			String url = mPreferenceDao.readBaseUrl() + getString(R.string.getCitys);
			L.d("登陆服务器:" + url);
			try {
				// The city list request is a POST with no parameters.
				ResponseStream response = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, null);
				String jsonString = response.readString();
				L.d("YdyxContent:" + jsonString);
				Gson gson = new Gson();
				Type type = new TypeToken<DictDataResult> () {}.getType();
				DictDataResult returnResult = gson.fromJson(jsonString, type);	
				if (returnResult.getSuccess())
				{
					list = returnResult.getResult();
				}
			} catch (Exception e) {
			}
			return list;
		}
	
		
		class CallbackReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("callback_zxlocation_action"))
				{
					// "info" holds the display text, shown both in the popup and in the city
					// field. "data" holds the code sent as area.
					infoLocation.setText(intent.getExtras().getString("info"));
					city.setText(intent.getExtras().getString("info"));
					selectedLocation = intent.getExtras().getString("data");
					popLocation.dismiss();
				}
			}
		}
		
		
		/**
		 * Restyles the fifth character of the label in place, using a bold span at size 50 (in
		 * pixels) with color Color.rgb(57,172,105).
		 */
		void initlabel(TextView tv)
        {
     	   SpannableStringBuilder builder = new SpannableStringBuilder(
     	tv.getText().toString());
     	ColorStateList redColors =  ColorStateList.valueOf(Color.rgb(57,172,105));
     	TextAppearanceSpan redSpa=new TextAppearanceSpan(null,Typeface.BOLD, 50, redColors, null);
     	 // The span covers index 4 only. A label with fewer than five characters makes setSpan
     	 // throw IndexOutOfBoundsException.
     	 builder.setSpan(redSpa, 4,5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
     	tv.setText(builder);
        } 
     
     private CallbackReceiver callbackReceiver;
     
         @Override
         public void onDestroy() {
         	// Pairs with the registerReceiver call in onCreate.
         	unregisterReceiver(callbackReceiver);
            super.onDestroy();
         }
         
         /** 过滤掉emoji表情*/
 		private static InputFilter emojiFilter =  new InputFilter() {  
 	        // The three ranges are code points U+1F000 to U+1F3FF, code points U+1F400 to U+1F7FF,
 	        // both written as surrogate pairs, and the block U+2600 to U+27FF.
 	        Pattern emoji = Pattern.compile(  
 	            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",  
 	            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);  
 	  
 	        @Override  
 	        public CharSequence filter(CharSequence source, int start, int end,  
 	                Spanned dest, int dstart, int dend) {  
 	            // The whole source is searched, not just start to end. Any match rejects the
 	            // entire insertion, so pasting text that holds one emoji inserts nothing.
 	            Matcher emojiMatcher = emoji.matcher(source);  
 	            if (emojiMatcher.find()) {  
 	                // Returning "" replaces the inserted text with nothing. Returning null keeps
 	                // the input unchanged.
 	                return "";  
 	            }  
 	            return null;  
 	        }  
 	    };  
 	  
 	    /**
 	     * One shared static filter array, applied through setFilters to the name, description,
 	     * price and stock fields.
 	     */
 	    public static InputFilter[] emojiFilters = { emojiFilter }; 

}
