/*
 * Shows the detail screen for one resource or demand entry, whose id arrives in the "id" intent
 * extra, together with its comment thread. onCreate binds the views, wires the click listeners and
 * the comment popup, then starts two independent tasks: refreshTask loads the industry tags, the
 * entry and the publisher's phone, and getComment loads the first comment page. Each network
 * helper sends a synchronous POST through the shared HttpUtils and parses the JSON with Gson.
 * Results go into fields such as m_Detail, tags, user_info and pinglunResult, which the task
 * update callbacks then read. Comments are paged by currentPage and m_PageSize, and the popup
 * sends either a new comment or a reply depending on whether m_CommentID is set.
 */
package com.zalvirix.yw;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.adater.ZiXunGuandianListAdapter;
import com.lorsavex.gjdw.bean.FileJson;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.IndustryTagResult;
import com.lorsavex.gjdw.bean.InformationComAndUserInfo;
import com.lorsavex.gjdw.bean.InformationComment;
import com.lorsavex.gjdw.bean.OneResourceResult_new;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.bean.Resource_new;
import com.lorsavex.gjdw.bean.UserResult;
import com.lorsavex.gjdw.bean.ZixunCommentResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zalvirix.model.UserInfo;
import com.zalvirix.sj.MemberDetailActivity;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import util.CircleImageView;
import util.ImageLoaderUtils;
import util.NineGridTestLayout;

/**
 * 资源/需求详情页
 */
public class YwDetailActivity extends BaseActivity {
    /**
     * The entry loaded by getHdInfo. It stays null until a successful response arrives, so the
     * add-friend click and refreshTask's update both check it before use.
     */
    Resource_new m_Detail;
    ImageView headimg,renzheng ,picxq,pinglun,close;
    ImageView phone;
    RelativeLayout rlpic;
    TextView name,company,timee,content,duty,nr;
    LinearLayout llgds,llTags,llphone;
    private NineGridTestLayout nine2;
    TextView jianjie;
    private TextView title1,name1,duty1,commpany1;//活动标题，发起人，职务，企业信息
    private ImageView touxiang1,vip1;
    TextView company1;
    View view3;
    EditText txtPinglun;
    TextView txtphone;
    Button more,btnSend;
    ZiXunGuandianListAdapter myAdapter;
    ClipboardManager myClipboard;
    private UserInfo user_info;//乙方信息
    private MyApplication application;
    private Button add_friend;//添加好友
    /**
     * Entry id taken from the launching intent. It is sent as "id", "aid" or "infoId" depending on
     * the endpoint.
     */
    String m_Aid;
    private HttpUtils mHttpUtils;
    private String head_img;
    private List<IndustryTag> tags;
    private PraiseResult pinglunResult;
	private AbImageLoader mAbImageLoader = null;
    /**
     * Publisher's mobile number, filled by refreshTask in the background. The dial click reads it
     * and falls back to a toast when it is null or empty.
     */
    String m_Phone;		
    /**
     * Page size sent with every comment request. addToScreen compares the rows returned against it
     * to decide whether the "more" button is shown.
     */
    private int m_PageSize=10;
    private int m_PraiseNum;
    /**
     * 1-based comment page number. getComment resets it to 1, loadMoreTask increments it, and a
     * failed load rolls it back.
     */
    private int currentPage;
    /**
     * Id of the comment being replied to. When it is null, the send button posts a new comment
     * instead of a reply.
     */
    private String m_CommentID;
    /**
     * Holds only the most recently fetched page of comments, not every loaded comment. addToScreen
     * renders whatever it contains.
     */
    private ArrayList<InformationComAndUserInfo> m_list;
    //资源
  	private LinearLayout zhiyuan_lin,xuqiu_lin;
  	private TextView yuanjia,xianjia,dizi,kucun,xuyaoshuliang,didian;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.ywdetail);
        // The head image id also comes from the intent rather than from the fetched detail;
        // refreshTask's update uses it only when it is non-null.
        m_Aid = getIntent().getStringExtra("id");
        head_img=getIntent().getStringExtra("headimg");
        name1=(TextView) findViewById(R.id.name);
        duty1=(TextView) findViewById(R.id.duty);
        title1=(TextView) findViewById(R.id.title_yw_detial);
        commpany1=(TextView) findViewById(R.id.company_yw);
        touxiang1=(ImageView) findViewById(R.id.touxiang);
        vip1=(ImageView) findViewById(R.id.vip);
        add_friend=(Button) findViewById(R.id.btn_addhy);
        more=(Button) findViewById(R.id.more);
        txtphone=(TextView) findViewById(R.id.txtphone);
        nr=(TextView) findViewById(R.id.nr);
        picxq=(ImageView) findViewById(R.id.picxq);
        content=(TextView) findViewById(R.id.content);
        //资源
		zhiyuan_lin=(LinearLayout) findViewById(R.id.zhiyuan_lin_yw);
		xuqiu_lin=(LinearLayout) findViewById(R.id.xuqiu_lin_yw);
		yuanjia=(TextView) findViewById(R.id.yuanjia_yw);
		xianjia=(TextView) findViewById(R.id.xianjia_yw);
		dizi=(TextView) findViewById(R.id.dizi_yw);
		kucun=(TextView) findViewById(R.id.kuxun_yw);
		xuyaoshuliang=(TextView) findViewById(R.id.xuyaoshuliang_yw);
		didian=(TextView) findViewById(R.id.didian_yw);
        llgds=(LinearLayout) findViewById(R.id.llgds);
        nine2=(NineGridTestLayout) findViewById(R.id.layout_nine_grid_yw);
        add_friend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Entries whose flag is "2" get no add-friend action, matching update hiding the
				// button for them. The publisher id is compared with the logged-in member's id so
				// users cannot open their own profile as a friend request.
				if(m_Detail!=null&&!"2".equals(m_Detail.getFlag())){
					if(m_Detail.getPublisher()!=null){
						if(application.member.getId().equals(m_Detail.getPublisher())){
							AbToastUtil.showToast(YwDetailActivity.this, "不能添加自己为好友！");
						}else{
							String id=m_Detail.getPublisher();
							Intent it = new Intent();
							it.setClass(YwDetailActivity.this, MemberDetailActivity.class);
							it.putExtra("id", id);
							startActivity(it);
						}
					}
				}
			}
        	
        });
        pinglun=(ImageView) findViewById(R.id.pinglun);
    
        // One shared HttpUtils instance serves every synchronous request on this screen.
        mHttpUtils = MyApplication.getInstance().getHttpUtils();
		// 初始化图片下载器
		mAbImageLoader = AbImageLoader.newInstance(this);
		mAbImageLoader.setMaxWidth(600);
		mAbImageLoader.setMaxHeight(200);
		mAbImageLoader.setLoadingImage(R.drawable.ywdefault2x);
		mAbImageLoader.setErrorImage(R.drawable.ywdefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.ywdefault2x);
		// application must be assigned before any task or click reads application.member. Both
		// tasks start at the end of onCreate, so they see it set.
		application = (MyApplication) abApplication;
		mAbTitleBar.setTitleText("活动详情页");
		// The title text is set but the bar is hidden, so the layout's own title view, title1,
		// shows the entry title instead.
		mAbTitleBar.setVisibility(View.GONE);
		txtphone.setOnClickListener(new View.OnClickListener()  
        {  
  
            @Override  
            public void onClick(View arg0)  
            {  
                if (m_Phone!=null&&m_Phone.length()>0)  
                {  
                    // ACTION_DIAL with a tel: URI only opens the dialer with the number filled in;
                    // the user still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);  
                    Uri data = Uri.parse("tel:" + m_Phone);  
                    intent.setData(data);  
                    startActivity(intent);  
                }  
                else 
                {  
                	AbToastUtil.showToast(YwDetailActivity.this, "未获取到电话！");
                }  
            }  
        });  
		//评论
		view3 = LayoutInflater.from(this).inflate(R.layout.pinglun, null);
		txtPinglun = (EditText) view3.findViewById(R.id.guandian);
		// The popup is focusable so its EditText can take keyboard input. The translucent
		// background dims the screen behind the editor.
		pop3 = new PopupWindow(view3, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop3.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop3.setBackgroundDrawable(dw);
		// Adjust-resize keeps the bottom-anchored editor above the soft keyboard.
		pop3.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				txtPinglun.setHint("输入你的观点");
				txtPinglun.setText("");
				btnSend.setText("发表");
				// Clearing m_CommentID switches the popup into new-comment mode, even if it was
				// last opened for a reply.
				m_CommentID = null;
				pop3.showAtLocation(view3, Gravity.BOTTOM, 0, 0); // 显示窗口
			}
		});
		// btnSend is assigned after the listener above that uses it. That listener runs only on a
		// click, after onCreate has finished, so btnSend is set by then.
		btnSend = (Button) view3.findViewById(R.id.sendbtn);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only fully empty input is rejected; whitespace-only text passes and is sent as
				// is.
				if (txtPinglun.getText().toString().length() <= 0) {
					AbToastUtil.showToast(YwDetailActivity.this, "内容不能为空！");
				} else {
					if (m_CommentID == null) {
						sendPinglun(txtPinglun.getText().toString());
					} else {
						sendHuifu(txtPinglun.getText().toString());
					}
					// The text is cleared and the popup dismissed at once, before the request
					// finishes. The outcome is reported later by a toast from sendPinglun or
					// sendHuifu.
					txtPinglun.setText("");
					pop3.dismiss();
				}
			}
		});
		//评论
		
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				loadMoreTask();// 加载数据

			}
		});
		// m_list must exist before getComment's update runs, so it is created before the tasks
		// start.
		m_list = new ArrayList<InformationComAndUserInfo>();
		 // The two tasks run separately, and either may finish first. Neither reads the other's
		 // results.
		 refreshTask();
		 getComment();
    }
    public void refreshTask() {
        // getList does the blocking requests off the main thread. update then fills the views from
        // the fields those requests set.
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            /**获取网络数据 */
            @Override
            public List<?> getList() {
                //网络下载数据
                try {
                	// getTags fills this.tags, which getTagName searches. Its return value is not
                	// used here.
                	getTags();
                	// getHdInfo stores m_Detail as a side effect and the publisher's phone goes to
                	// m_Phone; update reads those fields instead of the returned list. If the detail
                	// request fails, getHdInfo returns null, the chained call throws, and the
                	// catch leaves m_Detail null so update shows the failure toast.
                	m_Phone=getUserInfo(getHdInfo().getPublisher()).getMobile();
                } catch (Exception e) {
                    e.printStackTrace();
                }              
                return null;
            }
            /**更新UI */
            @SuppressLint("NewApi")
			@Override
            public void update(List<?> paramList) {                
            	// m_Detail is null when the detail request failed or threw, which leads to the
            	// failure toast in the else branch.
            	if (m_Detail != null) {
            	name1.setText(m_Detail.getPublisherName());
				duty1.setText(m_Detail.getDuty());
				title1.setText(m_Detail.getTitle());
				commpany1.setText(m_Detail.getCompanyName());
				if("1".equals(m_Detail.getIsVip())){
					vip1.setVisibility(View.VISIBLE);
				}
				else{
					vip1.setVisibility(View.GONE);
				}
				if("2".equals(m_Detail.getFlag())){
					add_friend.setVisibility(View.GONE);
				}
				else{
					add_friend.setVisibility(View.VISIBLE);
				}
				// Builds the avatar download URL from the base URL plus the file id, e.g. id "abc"
				// becomes base + "/sys/file/downloadFile.do?id=abc".
				if (head_img != null) {
					String headUrl = mPreferenceDao.readBaseUrl() + "/sys/file/downloadFile.do?id="
							+ head_img;
					ImageLoaderUtils.displayImage(headUrl, touxiang1, R.drawable.headdefault2x);
				}
                txtphone.setText(m_Phone);
                content.setText(m_Detail.getContent());
                // Type "1" selects the resource layout with old price, current price, stock and
                // address. Any other type shows the demand layout, where stock is labelled as the
                // quantity needed.
                if(m_Detail.getType().equals("1")){
            		nr.setText("资源内容");
            		picxq.setImageResource(R.drawable.zy_icon2x);
            		zhiyuan_lin.setVisibility(View.VISIBLE);
    				xuqiu_lin.setVisibility(View.GONE);
    				yuanjia.setText("原价  :"+m_Detail.getPrice_old());
    				xianjia.setText("现价  :"+m_Detail.getPrice_now());
    				kucun.setText("库存  :"+m_Detail.getStock());
    				dizi.setText("地址  :"+m_Detail.getArea());
            	}
            	else{
            		zhiyuan_lin.setVisibility(View.GONE);
    				xuqiu_lin.setVisibility(View.VISIBLE);
    				xuyaoshuliang.setText("需要数量  :"+m_Detail.getStock());
    				didian.setText("地址  :"+m_Detail.getArea());
            	}
                List<FileJson> fj=m_Detail.getPicList();
                List<String> urlList = new ArrayList<String>();
            	// The nine-grid is updated only when the entry has pictures. For example, two
            	// FileJson ids produce two download URLs in that order.
            	if(fj!=null&&fj.size()!=0){
                for (int j = 0; j < fj.size(); j++) {
                	FileJson dd=fj.get(j);
                	String picUrl = mPreferenceDao.readBaseUrl() + "/sys/file/downloadFile.do?id="
        					+ dd.getId();
                	urlList.add(picUrl);
				}
                // The grid shows a limited set of pictures rather than all of them, with 5 spacing
                // between cells.
                nine2.setIsShowAll(false);
                nine2.setSpacing(5);
                nine2.setUrlList(urlList);
            	}
                } else {
                    AbToastUtil.showToast(YwDetailActivity.this, "获取数据失败！");
                }
            }
 
 
        });
        //发送到线程池
        mAbTask.execute(item);
    }
    /**
     * Shows a progress dialog, runs join in the background, and removes the dialog in update
     * whether or not join succeeded.
     */
    public void joinHd() {
        AbDialogUtil.showProgressDialog(this, 0, "正在提交...");
        
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            /**获取网络数据 */
            @Override
            public List<?> getList() {
                //网络下载数据
                try {
                    join();                    
                } catch (Exception e) {
                    e.printStackTrace();
                }              
                return null;
            }
            /**更新UI */
            @Override
            public void update(List<?> paramList) {
                AbDialogUtil.removeDialog(YwDetailActivity.this);
               
            }
 
        });
        mAbTask.execute(item);
    }
    
    public void join() {
		// Posts the entry id and the member id to the join endpoint. The server's result text is
		// toasted from the worker thread through showToastInThread.
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.join);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("aid", m_Aid);
			params
					.addQueryStringParameter("mid",
							application.member.getId());
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url,
					params);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			// 创建泛型
			Type type = new TypeToken<PraiseResult>() {
			}.getType();
			// 创建返回
			PraiseResult returnResult = gson.fromJson(jsonString, type);
			// Both branches toast the server's message, but only a successful join also closes the
			// screen.
			if (!returnResult.getSuccess()) {
				AbToastUtil.showToastInThread(
						YwDetailActivity.this, returnResult.getResult());
			} else {
				AbToastUtil.showToastInThread(
						YwDetailActivity.this, returnResult.getResult());
				finish();
			}
		} catch (Exception e1) {
			
		}
	}
    /**
     * Returns the entry on success and also stores it in m_Detail. On an unsuccessful response or
     * an exception it returns null and leaves m_Detail unchanged.
     */
    public Resource_new getHdInfo() {
		Resource_new hd = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getResourceById);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", m_Aid);
			params.addQueryStringParameter("userId", application.member.getId());
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			// 创建泛型
			Type type = new TypeToken<OneResourceResult_new>() {
			}.getType();
			// 创建返回
			OneResourceResult_new returnResult = gson.fromJson(jsonString, type);
			if (returnResult.getSuccess()) {
				m_Detail = returnResult.getResult();
				hd = returnResult.getResult();
			}
		} catch (Exception e1) {}		
		return hd;
	}
	/**
	 * Requests all industry tags with no parameters. The list is both returned and kept in the
	 * tags field, and null comes back on failure.
	 */
	List<IndustryTag> getTags()   {
		List<IndustryTag> tags = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getIndustryTags);
		L.d("登陆服务器:" + url);
		try {
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url,null);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);
			Gson gson = new Gson();
			// 创建泛型
			Type type = new TypeToken<IndustryTagResult>() {
			}.getType();
			// 创建返回
			IndustryTagResult returnResult = gson.fromJson(jsonString, type);
			if (returnResult.getSuccess()) {
				tags = returnResult.getResult();
				this.tags = returnResult.getResult();

			}
		} catch (Exception e1) {

		}		
		return tags;
	}

	/**
	 * Linear scan of the loaded tags for a matching id. Returns null when the tags are not loaded,
	 * the list is empty, or no id matches.
	 */
	String getTagName(String tagID) {
		String tagName = null;
		if (tags != null && tags.size() != 0) {
			for (IndustryTag it : tags) {
				if (it.getId().equals(tagID)) {
					tagName = it.getName();
					break;
				}
			}
		}
		return tagName;
	}
	
	/**
	 * 获取用户详细信息
	 * @param id
	 * @return
	 */
	public UserInfo getUserInfo(String id){
		// Each successful call also overwrites user_info. Because getComments calls this once per
		// row, user_info ends up holding the last commenter looked up.
		UserInfo ui=null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.getMemberByID);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", id);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			// 创建泛型
			Type type = new TypeToken<UserResult>() {}.getType();
			// 创建返回
			UserResult returnResult = gson.fromJson(jsonString, type);
			if (returnResult.getSuccess()) {
				user_info = returnResult.getResult();
				ui=returnResult.getResult();
			}
		} catch (Exception e1) {}
		return ui;
	}
	/*
	 * 评论
	 */
	PopupWindow pop3;

	public void getComment() {
		// Resets to page 1 so a reload after sending a comment or reply always starts from the top
		// of the thread.
		currentPage = 1;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				List<InformationComAndUserInfo> newList = null;
				try {
					newList = getComments(currentPage);
				} catch (Exception e) {
					e.printStackTrace();
				} // 根据设置的条件加载数据
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				AbLogUtil.d(YwDetailActivity.this.getClass(), "返回", true);
				List<InformationComAndUserInfo> newList = (List<InformationComAndUserInfo>) paramList;
				// Clearing both the data and the container makes a reload replace the thread
				// rather than append to it. An empty or failed result leaves the list blank.
				m_list.clear();
				llgds.removeAllViews();
				if (newList != null && newList.size() > 0) {
					m_list.addAll(newList);
					newList.clear();
					addToScreen();
				}
			}
		});
		mAbTask.execute(item);
	}

	public void loadMoreTask() {
		// The page is advanced before the fetch. getList steps it back when the page comes back
		// null, so the next attempt retries the same page.
		currentPage++;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> paramList) {
				List<InformationComAndUserInfo> newList = (List<InformationComAndUserInfo>) paramList;
				// Only m_list is cleared here, not llgds, so the new page's views are appended
				// after the rows already shown.
				m_list.clear();
				if (newList != null && newList.size() > 0) {
					m_list.addAll(newList);
					newList.clear();
					addToScreen();
				}
			}

			@Override
			public List<?> getList() {
				List<InformationComAndUserInfo> newList = null;
				try {
					newList = getComments(currentPage);
					if (newList == null) {
						currentPage--;
					}
				} catch (Exception e) {
					currentPage--;
					newList.clear();
				} // 根据设置的条件加载数据

				return newList;
			}
		});
		// 发送到线程池
		mAbTask.execute(item);

	}

	/**
	 * Fetches one page of comments and then one user-info request per row, e.g. a full page of 10
	 * means 11 requests. Returns null on an unsuccessful response or any exception, and an empty
	 * list when the page has no rows.
	 */
	public ArrayList<InformationComAndUserInfo> getComments(int page) {
		ArrayList<InformationComAndUserInfo> list = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.queryZxComment);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", "" + page);
			params.addQueryStringParameter("pagesize", "" + m_PageSize);
			params.addQueryStringParameter("infoId", m_Aid);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url,
					params);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			// 创建泛型
			Type type = new TypeToken<ZixunCommentResult>() {
			}.getType();
			// 创建返回
			ZixunCommentResult returnResult = gson.fromJson(jsonString, type);
			if (!returnResult.getSuccess()) {
				return null;
			} else {
				list = new ArrayList<InformationComAndUserInfo>();
				for (int i = 0; i < returnResult.getResult().getRows().size(); i++) {
					InformationComAndUserInfo ici = new InformationComAndUserInfo();
					InformationComment comm = returnResult.getResult()
							.getRows().get(i);
					ici.setComment(comm);
					// The commenter's info may be null if that lookup fails; the row is still
					// added.
					ici.setUserInfo(getUserInfo(comm.getMemberId()));
					list.add(ici);
				}
			}
		} catch (Exception e1) {
			return null;
		}

		return list;
	}
	private void addToScreen() {
		if (m_list != null && m_list.size() > 0) {
			// "More" appears only when the page came back exactly full. For example, 10 rows shows
			// it and 7 rows hides it.
			if (m_list.size() == m_PageSize) {
				more.setVisibility(View.VISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
			int i = 0;
			for (final InformationComAndUserInfo ici : m_list) {
				LayoutInflater inflater = LayoutInflater.from(this);
				View v = inflater.inflate(R.layout.zxgdlist, null);
				CircleImageView pic = (CircleImageView) v.findViewById(R.id.pic);
				ImageView img_ll = (ImageView) v.findViewById(R.id.img_ll);
				TextView name = (TextView) v.findViewById(R.id.name);
				TextView depart = (TextView) v.findViewById(R.id.depart);
				TextView time = (TextView) v.findViewById(R.id.time);
				TextView detail = (TextView) v.findViewById(R.id.detail);
				TextView huifu=(TextView) v.findViewById(R.id.huifu);
				// The comment id travels in the view tag, so each shared-style click handler knows
				// which comment to reply to.
				huifu.setTag(ici.getComment().getId());
				img_ll.setTag(ici.getComment().getId());
				huifu.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						m_CommentID=arg0.getTag().toString();
						txtPinglun.setHint("回复信息");
						txtPinglun.setText("");
						btnSend.setText("回复");
						pop3.showAtLocation(view3, Gravity.BOTTOM, 0, 0); // 显示窗口
					}
					
				});
				img_ll.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						m_CommentID=arg0.getTag().toString();
						txtPinglun.setHint("回复信息");
						txtPinglun.setText("");
						btnSend.setText("回复");
						pop3.showAtLocation(view3, Gravity.BOTTOM, 0, 0); // 显示窗口
					}
				});
				// A commenter whose lookup failed has no user info; the comment shows without it.
				if (ici.getUserInfo() != null) {
					mAbImageLoader
							.display(
									pic,
									mPreferenceDao.readBaseUrl()
											+ "/sys/file/downloadFile.do?id="
											+ ici.getUserInfo().getHeadImg());
					String Nametxt = ici.getUserInfo().getRealname();
					if (Nametxt != null) {
						// Names longer than 12 characters are cut to 9 plus an ellipsis. For
						// example, a 15-character name becomes 12 characters.
						if (Nametxt.length() > 12) {
							Nametxt = Nametxt.substring(0, 9) + "...";
						}
					}
					name.setText(Nametxt);
					depart.setText(ici.getUserInfo().getCompanyName() + "/"
							+ ici.getUserInfo().getDuty());
				}
				time.setText(ici.getComment().getCreateTime());
				detail.setText(ici.getComment().getComment());

				// The insert index places rows after earlier pages. For example, on page 2 the
				// fourth row (i=3) goes to index (2-1)*10+3 = 13. This relies on each earlier page
				// having added m_PageSize views.
				llgds.addView(v, (currentPage - 1) * m_PageSize + (i++));
				pic.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Rows with no user info have no profile to open, so the tap is ignored.
						if (ici.getUserInfo() == null) {
							return;
						}
						String id=ici.getUserInfo().getId();
						Intent it = new Intent();
						it.setClass(YwDetailActivity.this, MemberDetailActivity.class);
						it.putExtra("id", id);
						startActivity(it);
					}
					
				});
			}
		} else {
			more.setVisibility(View.GONE);
		}

	}
	/**
	 * Posts a new comment in the background, toasts the server's message or a failure text, and
	 * then reloads page one.
	 */
	public void sendPinglun(final String comment) {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<InformationComAndUserInfo> getList() {
				try {
					// pinglunResult is reset first so a thrown request shows the failure toast
					// rather than a stale earlier result.
					pinglunResult = null;
					pinglunResult = pinglun(comment);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void update(List<?> paramList) {
				if (pinglunResult == null) {
					AbToastUtil.showToast(YwDetailActivity.this, "增加评论失败！");
				} else {
					AbToastUtil.showToast(YwDetailActivity.this,
							pinglunResult.getResult());
				}
				// The thread is reloaded even after a failure, replacing whatever pages were
				// shown.
				getComment();
			}
		});
		mAbTask.execute(item);
	}
	/**
	 * Same flow as sendPinglun but for a reply. huifu reads m_CommentID in the background, so it
	 * uses whatever value the field holds when the request is built.
	 */
	public void sendHuifu(final String comment) {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<InformationComAndUserInfo> getList() {
				try {
					pinglunResult = null;
					pinglunResult = huifu(comment);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void update(List<?> paramList) {
				if (pinglunResult == null) {
					AbToastUtil.showToast(YwDetailActivity.this, "回复评论失败！");
				} else {
					AbToastUtil.showToast(YwDetailActivity.this,
							pinglunResult.getResult());
				}
				getComment();
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * Sends infoId, memberId and the text. It returns the parsed result whether or not its success
	 * flag is set, and returns null only when an exception occurs.
	 */
	private PraiseResult pinglun(String comment) {
		PraiseResult praises = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.addZxComment);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("infoId", m_Aid);
			params.addQueryStringParameter("memberId", application.member.getId());
			params.addQueryStringParameter("comment", comment);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			// 创建泛型
			Type type = new TypeToken<PraiseResult>() {
			}.getType();
			// 创建返回
			PraiseResult returnResult = gson.fromJson(jsonString, type);
			praises = returnResult;
		} catch (Exception e1) {
			return null;
		}
		return praises;
	}

	/**
	 * Sends the reply against m_CommentID with the current member as replier. Like pinglun, it
	 * returns null only on an exception.
	 */
	private PraiseResult huifu(String comment) {
		PraiseResult praises = null;
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.addReply);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("commentId", m_CommentID);
			params.addQueryStringParameter("replyerId",
					application.member.getId());
			params.addQueryStringParameter("replyContent", comment);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url,
					params);
			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);
			Gson gson = new Gson();
			// 创建泛型
			Type type = new TypeToken<PraiseResult>() {
			}.getType();
			// 创建返回
			PraiseResult returnResult = gson.fromJson(jsonString, type);
			praises = returnResult;
		} catch (Exception e1) {
			return null;
		}
		return praises;
	}
}
