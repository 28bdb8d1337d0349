/*
 * Shows one information item, picked by the "id" intent extra, with its comments, replies, praise
 * and sharing. refreshTask fetches the detail on a background AbTask and renders it in the
 * WebView, either as a server page or as inline HTML. Each finished page load then calls
 * getComment, which fetches page 1 of comments and inflates them into llgds; loadMoreTask appends
 * later pages. Network work runs in each AbTaskItem's getList as blocking xUtils POSTs, and update
 * applies the result on the UI thread. detail and m_Url stay null until refreshTask's update runs,
 * so share and morenr check detail first.
 */
package com.zalvirix.zx;

import android.annotation.SuppressLint;
import android.app.ActionBar.LayoutParams;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ab.http.AbHttpUtil;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.adater.ZiXunGuandianListAdapter;
import com.lorsavex.gjdw.bean.InformationComAndUserInfo;
import com.lorsavex.gjdw.bean.InformationComment;
import com.lorsavex.gjdw.bean.InformationDetail;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.bean.UserResult;
import com.lorsavex.gjdw.bean.ZixunCommentResult;
import com.lorsavex.gjdw.bean.ZixunDetailResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.model.UserInfo;
import com.zalvirix.sj.MemberDetailActivity;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.CircleImageView;

/**
 * m_list holds only the page of comments fetched most recently, since each update clears it, while
 * llgds keeps every row inflated so far; myAdapter serves both mListView and the popup list
 * newListView from that same m_list.
 */
public class ZxDetailActivity extends BaseActivity {	
	TextView title,time;
	/**
	 * Item id from the launching intent, sent as "id" or "infoId" in the detail, praise, comment
	 * and comment-list requests.
	 */
	String m_ID;
	WebView nr;
	ImageView guandian,pinglun,dianzan;
	TextView dianzanshu;
	/**
	 * pop shows the comment list, pop2 the share sheet and pop3 the comment input box.
	 */
	PopupWindow pop,pop2,pop3;
	/**
	 * view is the content of pop and also the anchor for showAtLocation on all three popups; it is
	 * inflated near the end of onCreate, before any click can use it.
	 */
	View view,view2,view3;
	ListView newListView;
	/**
	 * Written on the worker thread by sendPinglun and sendHuifu and read in their update; it is
	 * reset to null before each request, so a failed request shows the failure toast and not an
	 * older result.
	 */
	PraiseResult pinglunResult;
	LinearLayout llgds;
	/**
	 * Seeded from the detail's praise count and then raised locally by one on each successful
	 * praise, without re-reading the count from the server.
	 */
	int m_PraiseNum;
	private MyApplication application;
	EditText txt_Guandian,txtPinglun;
	Button btnSend,more,morenr;//加载更多
	ImageView pic;
	ListView mListView;//列表
    private HttpUtils mHttpUtils;
    /**
     * 1-based number of the comment page requested last; addToScreen uses it to place new rows.
     */
    private int currentPage;
    private ArrayList<InformationComAndUserInfo> m_list;//评论列表
	ZiXunGuandianListAdapter myAdapter;
	InformationDetail detail;
	/**
	 * A null m_CommentID makes the send button post a new comment, and a comment id makes it post
	 * a reply to that comment. m_FailedUrl remembers the last url retried after a load error.
	 */
	String m_CommentID,m_Url,m_FailedUrl;
	/**
	 * Ten comments per page; a page with exactly this many rows is taken to mean more pages may
	 * follow.
	 */
	final int m_PageSize = 10;
	ClipboardManager myClipboard;

    private AbHttpUtil mAbHttpUtil = null;
    private AbImageLoader mAbImageLoader = null;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised here, before any share button can be tapped.
		ShareSDK.initSDK(this);
		setAbContentView(R.layout.zxdetail);
		mHttpUtils= MyApplication.getInstance().getHttpUtils();

		// Loader for commenter avatars, scaled to at most 400 by 200, with placeholder images
		// while loading, on error and for an empty url.
		mAbImageLoader= AbImageLoader.newInstance(this);
		mAbImageLoader.setMaxWidth(400);
		mAbImageLoader.setMaxHeight(200);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
		mAbImageLoader.setErrorImage(R.drawable.headdefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.headdefault2x);

		title=(TextView)findViewById(R.id.title);
		time=(TextView)findViewById(R.id.time);
		nr=(WebView)findViewById(R.id.detail);
		dianzanshu=(TextView)findViewById(R.id.dianzanshu);
		pic=(ImageView)findViewById(R.id.pic);
		pinglun=(ImageView)findViewById(R.id.pinglun);
		guandian=(ImageView)findViewById(R.id.guandian);
		dianzan=(ImageView)findViewById(R.id.dianzan);
		mListView=(ListView)findViewById(R.id.mmListView);
		llgds=(LinearLayout)findViewById(R.id.llgds);
		application = (MyApplication)abApplication;
		more=(Button)findViewById(R.id.more);
		morenr=(Button)findViewById(R.id.morenr);

		// SINGLE_COLUMN layout, wide viewport and overview mode together fit the page to the
		// screen width.
		WebSettings webSettings = nr.getSettings();
		// 网页加载方式全屏显示
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//启动加载页面的方式就是全屏,不然只能按照默认的比例显示图片。
		webSettings.setUseWideViewPort(true);
		//自适应手机
		webSettings.setLoadWithOverviewMode(true);
		//允许JavaScript通过window.open自动打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		//WebView不显示水平和垂直的滚动条
		nr.setVerticalScrollBarEnabled(false);
		nr.setVerticalScrollbarOverlay(false);
		nr.setHorizontalScrollBarEnabled(false);
		nr.setHorizontalScrollbarOverlay(false);

        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(10000);

        mAbTitleBar.setTitleText("详情");
		//支持js
		webSettings.setJavaScriptEnabled(true);
		//开启DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		//允许JavaScript打开窗口
		webSettings.setSupportMultipleWindows(true);

		nr.setWebChromeClient(new WebChromeClient());

		// Every link is loaded in this same WebView, and returning true stops the system from
		// handing the url to another app.
		nr.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);


			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if(nr.getContentHeight()>500&&isFirstLoad){
					isFirstLoad=false;
				}

				// Each finished page load, including retries, link navigation and the morenr
				// reload, refetches comments from page 1 and drops any rows loaded through "more".
				getComment();
				findViewById(R.id.llguandianlist).setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Each failing url is tried once more, not again and again while it keeps failing.
				if(!failingUrl.equals(m_FailedUrl)){
					m_FailedUrl=failingUrl;
					view.loadUrl(failingUrl);
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// morenr reloads the inline HTML with a wrap-content height, so the full article is shown
		// instead of a clipped view.
		morenr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until refreshTask has loaded detail. The height switches to wrap
				// content before the content is rendered again, then the button hides.
				if(detail==null){
					return;
				}
				nr.loadUrl("");
				android.view.ViewGroup.LayoutParams param = nr.getLayoutParams();
				param.height=LayoutParams.WRAP_CONTENT;
				nr.setLayoutParams(param);
				nr.loadDataWithBaseURL(detail.getUrl(), detail.getContent(), "text/html", "utf-8", null);

				morenr.setVisibility(View.GONE);
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// http resources load inside https pages; the setting exists only from API 21.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		nr.loadUrl(null);


		// Comment input popup; it is focusable so its EditText can take the keyboard, and it
		// shares the dimmed 0xB0000000 background with the other popups.
		view3 = LayoutInflater.from(this).inflate(R.layout.pinglun,null);
		pop3 = new PopupWindow(view3, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop3.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		pop3.setBackgroundDrawable(dw);
		pop3.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//这个很重要，可以保证在键盘出现的时候popupwindow依然在屏幕的最底部
		// Opening the box from this icon switches to new-comment mode; clearing m_CommentID is
		// what routes the send to sendPinglun instead of sendHuifu.
		pinglun.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				txtPinglun.setHint("输入你的观点");
				txtPinglun.setText("");
				btnSend.setText("发表");
				m_CommentID=null;
				pop3.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}});
		//pop的输入框和按钮
		txtPinglun = (EditText) view3.findViewById(R.id.guandian);
		btnSend=(Button)view3.findViewById(R.id.sendbtn);
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; text made of spaces still has length and is
				// sent.
				if(txtPinglun.getText().toString().length()<=0){
					AbToastUtil.showToast(ZxDetailActivity.this, "内容不能为空！");
				}else{
					if(m_CommentID==null){//发表评论
						sendPinglun(txtPinglun.getText().toString());
					}else{//回复评论
						sendHuifu(txtPinglun.getText().toString());
					}
					// The field is cleared and the popup closed right away, before the request
					// completes; the outcome appears later as a toast from the task's update.
					txtPinglun.setText("");
					pop3.dismiss();
				}
			}
		});


		//分享区域
		mAbTitleBar.clearRightView();
		// Share button placed in the title bar's right area, sized to wrap its content with 10 px
		// left and 25 px right margins.
		View v=LayoutInflater.from(this).inflate(R.layout.rightsharebutton, null);
		mAbTitleBar.addRightView(v);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAbTitleBar.getRightLayout().getLayoutParams();
		params.width=LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.setMargins(10, 0, 25, 0);
		mAbTitleBar.getRightLayout().setLayoutParams(params);
		mAbTitleBar.getRightLayout().setBackgroundColor(Color.TRANSPARENT);
		ImageView add=(ImageView)v.findViewById(R.id.send);
		view2 = LayoutInflater.from(this).inflate(R.layout.share,null);
		pop2 = new PopupWindow(view2, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop2.setBackgroundDrawable(dw);
		pop2.setFocusable(true);
		add.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				pop2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
		});
		Button cancel = (Button) view2.findViewById(R.id.share_cancel_btn);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop2.dismiss();
			}
		});
		RelativeLayout xlwb = (RelativeLayout) view2.findViewById(R.id.view_share_xinlang);
		xlwb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second argument of share picks the parameter set: 1 SinaWeibo, 2 QZone, 3
				// QQ, 4 Wechat, 5 WechatMoments.
				share(SinaWeibo.NAME,1);
			}
		});
		RelativeLayout qqkj = (RelativeLayout) view2.findViewById(R.id.view_share_QQKJ);
		qqkj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(QZone.NAME,2);
			}
		});
		RelativeLayout qq = (RelativeLayout) view2.findViewById(R.id.view_share_QQ);
		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(QQ.NAME,3);
			}
		});
		RelativeLayout py = (RelativeLayout) view2.findViewById(R.id.view_share_pengyou);
		py.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(Wechat.NAME,4);
			}
		});
		RelativeLayout pyq = (RelativeLayout) view2.findViewById(R.id.view_share_pyq);
		pyq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(WechatMoments.NAME,5);
			}
		});
		RelativeLayout copy = (RelativeLayout) view2.findViewById(R.id.view_share_copy);
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copy();
			}
		});

		// m_ID must be read before refreshTask below, because the detail request sends it.
		m_ID = getIntent().getStringExtra("id");

		dianzan.setOnClickListener(
				new OnClickListener(){

					@Override
					public void onClick(View v) {
						dianzan();
					}
				});
		dianzanshu.setOnClickListener(
				new OnClickListener(){

					@Override
					public void onClick(View v) {
						dianzan();
					}
				});
		m_list = new ArrayList<InformationComAndUserInfo>();
		myAdapter = new ZiXunGuandianListAdapter(ZxDetailActivity.this,m_list);
		mListView.setAdapter(myAdapter);
		// Starts the detail fetch; comments are not requested here but after the WebView finishes
		// its page.
		refreshTask();
		view = LayoutInflater.from(this).inflate(R.layout.item_dbgzlist,null);
		// The comment-list popup has a fixed height of 500 px and reuses myAdapter, so it lists
		// the same m_list as the inline list.
		pop = new PopupWindow(view,LayoutParams.MATCH_PARENT,500);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(dw);
		newListView = (ListView) view.findViewById(R.id.mListView);
		newListView.setAdapter(myAdapter);
		more.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				loadMoreTask();
			}
		});

		guandian.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View e) {
				pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
		});
	}

	/**
	 * Copies m_Url, the url of the loaded detail, as plain text and closes the share sheet.
	 */
	private void copy(){
		//创建ClipboardManager对象
		myClipboard=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		//通过setPrimaryClip()方法设置一个新的剪贴板内容到系统剪贴板中
		ClipData myClip= ClipData.newPlainText("text", m_Url);
		myClipboard.setPrimaryClip(myClip);
		pop2.dismiss();
		AbToastUtil.showToast(ZxDetailActivity.this, "复制成功！");
	}

	/**
	 * Posts a praise for m_ID by the current member under a blocking progress dialog. getList
	 * wraps the parsed PraiseResult in a one-element list, because the task listener passes
	 * results as lists. A null or empty list shows the failure toast, and a result that is not
	 * successful shows the server's result text.
	 */
	private void dianzan(){
		AbDialogUtil.showProgressDialog(ZxDetailActivity.this, 0, "点赞...");
		AbTask mAbTask= new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				PraiseResult returnResult = null;
				String url=null;
				List<PraiseResult> list = null;
				try {
					url=mPreferenceDao.readBaseUrl();
					url+=getString(R.string.praise);
					L.d("登陆服务器:"+url);
					list = new ArrayList<PraiseResult>();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				try {
					RequestParams params= new RequestParams();
					params.addQueryStringParameter("infoId", m_ID);
					params.addQueryStringParameter("memberId", application.member.getId());
					ResponseStream rs= mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,url,params);
					String jsonString=rs.readString();
					L.d("YdyxContent:"+jsonString);
					Gson gson = new Gson();
					Type type= new TypeToken<PraiseResult>(){}.getType();
					returnResult=gson.fromJson(jsonString, type);
					// Gson returns null for an empty body; the list then stays empty and update
					// shows the failure toast.
					if(returnResult!=null){
						list.add(returnResult);
					}
				} catch (Exception e) {
					list=null;
				}
				return list;
			}

			@Override
			public void update(List<?> paramList) {
				AbDialogUtil.removeDialog(ZxDetailActivity.this);
				if (paramList != null&&paramList.size()>0) {
					@SuppressWarnings("unchecked")
					PraiseResult returnResult=(PraiseResult)paramList.get(0);
					if(!returnResult.getSuccess()){
						AbToastUtil.showToast(ZxDetailActivity.this, returnResult.getResult());
					}else{
						// On success the shown count is raised by one locally, for example 7
						// becomes 8.
						dianzanshu.setText(""+(++m_PraiseNum));
					}
				}else{
					AbToastUtil.showToast(ZxDetailActivity.this, "点赞失败！");
				}

			}
		});
		mAbTask.execute(item);
	}
	/**
	 * Fetches the item on a worker thread through getDetail; on the UI thread it stores detail and
	 * m_Url, fills the title, time, author, source and praise count, and loads the content.
	 */
	public void refreshTask(){
		AbTask mAbTask= new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {


			@Override
			public List<InformationDetail> getList() {
				List<InformationDetail> info=null;
				try {

					info=getDetail();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return info;
			}

			@Override
			public void update(List<?> paramList) {
				if (paramList != null&&paramList.size()!=0) {
					detail=(InformationDetail) paramList.get(0);
					m_Url=detail.getUrl();
					title.setText(detail.getTitle());
					time.setText("时间："+detail.getCreateTime()+"    作者："+detail.getPublisherName()+"    来源："+detail.getCategoryName());
					dianzanshu.setText(""+detail.getPraiseNum());
					m_PraiseNum=detail.getPraiseNum();


					// Flag "2" loads the server's web page for the item, built from the stored
					// base url and the detail id; any other flag renders the item's HTML inline,
					// with its own url as base so relative links and images resolve.
					if("2".equals(detail.getFlag())){
						nr.loadUrl(mPreferenceDao.readBaseUrl()+"/publish/info/toWebInfo.do?id="+detail.getID());
					}else{
						nr.loadDataWithBaseURL(detail.getUrl(), detail.getContent(), "text/html", "utf-8", null);
					}
					// Measures the WebView with size-0 UNSPECIFIED specs, so it reports the
					// natural size of its content.
					int w = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					nr.measure(w, h);
				}else{
					AbToastUtil.showToast(ZxDetailActivity.this, "没有查询到数据！");
				}

			}
		});
		mAbTask.execute(item);
	}

	/**
	 * Runs a blocking POST and returns a one-element list on success, or null when the server
	 * reports failure or when any exception occurs, including a missing body or a parse error.
	 */
	public List<InformationDetail> getDetail(){
		List<InformationDetail> list = null;
		ZixunDetailResult returnResult = null;
		String url=null;
		url=mPreferenceDao.readBaseUrl();
		url+=getString(R.string.queryZxDetail);
		L.d("登陆服务器:"+url);
		try {
			RequestParams params= new RequestParams();
			params.addQueryStringParameter("id", m_ID);
			params.addQueryStringParameter("mid", application.member.getId());
			ResponseStream rs= mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,url,params);
			String jsonString=rs.readString();
			L.d("YdyxContent:"+jsonString);
			Gson gson = new Gson();
			Type type= new TypeToken<ZixunDetailResult>(){}.getType();
			returnResult=gson.fromJson(jsonString, type);
			if(!returnResult.getSuccess()){
				AbToastUtil.showToast(this, returnResult.getMessage());
			}else{
				list = new ArrayList<InformationDetail>();
				InformationDetail detail= returnResult.getResult();
				list.add(detail);
			}
		} catch (Exception e) {
			list=null;
		}
		return list;
	}
	boolean isFirstLoad=true;
	/**
	 * Restarts at page 1. update rebuilds llgds as the "more" button followed by the rows of page
	 * 1, then addToScreen places the rows and decides whether "more" stays visible.
	 */
	public void getComment() {

		currentPage=1;
		AbTask mAbTask= new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<InformationComAndUserInfo> getList() {
				ArrayList<InformationComAndUserInfo> list = null;
				try {
					list = getComments(currentPage);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			public void update(List<?> paramList) {
				AbLogUtil.d(ZxDetailActivity.this.getClass(),"返回",true);
				List<InformationComAndUserInfo> list = (List<InformationComAndUserInfo>) paramList;
				m_list.clear();
				llgds.removeAllViews();
				// The "more" button is re-added as the only child first, and the rows of page 1
				// are inserted ahead of it so that it ends up last.
				llgds.addView(more);
				if (list != null&&list.size()>0) {
					m_list.addAll(list);
					list.clear();
				}
				addToScreen();
				myAdapter.notifyDataSetChanged();
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * Asks for the next page. currentPage is raised before the request so getComments and
	 * addToScreen both see the new page number; update replaces m_list with just that page and
	 * appends its rows only when it has any.
	 */
	public void loadMoreTask() {
		currentPage++;
		AbTask mAbTask= new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<InformationComAndUserInfo> list = null;
				try {
					list = getComments(currentPage);
					// A failed page comes back as null: rolled back so the next tap asks for it again.
					if (list == null) {
						currentPage--;
					}
				} catch (Exception e) {
					currentPage--;

					list.clear();

					AbToastUtil.showToastInThread(ZxDetailActivity.this, e.getStackTrace().toString());
				}
				return list;
			}

			@Override
			public void update(List<?> paramList) {
				List<InformationComAndUserInfo> list = (List<InformationComAndUserInfo>) paramList;
				m_list.clear();
				if (list != null&&list.size()>0) {
					m_list.addAll(list);
					list.clear();
					addToScreen();
				}
				myAdapter.notifyDataSetChanged();
			}
		});
		mAbTask.execute(item);
	}
	/**
	 * Inflates one row per comment in m_list and inserts it into llgds, wiring the reply and
	 * avatar actions. "more" stays visible only when the page had exactly m_PageSize rows; a
	 * shorter page is taken as the last. An empty m_list hides "more".
	 */
	private void addToScreen() {
		LayoutInflater inflater = LayoutInflater.from(this);
		TextView tv = new TextView(this);;
		if (m_list != null&&m_list.size()>0) {
			if (m_list.size() == m_PageSize) {
				more.setVisibility(View.VISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
			int i = 0;// 用于定位更多按钮的插入数
			for (final InformationComAndUserInfo ici : m_list) {
				View v = inflater.inflate(R.layout.zxgdlist, null);
				CircleImageView pic=(CircleImageView)v.findViewById(R.id.pic);
				ImageView img_ll=(ImageView)v.findViewById(R.id.img_ll);
				TextView name=(TextView)v.findViewById(R.id.name);
				TextView depart=(TextView)v.findViewById(R.id.depart);
				TextView time=(TextView)v.findViewById(R.id.time);
				TextView detail=(TextView)v.findViewById(R.id.detail);
				TextView huifu=(TextView)v.findViewById(R.id.huifu);
				// Both the reply text and the reply icon carry the comment id as their tag;
				// tapping either stores it in m_CommentID and opens pop3 in reply mode.
				huifu.setTag(ici.getComment().getId());
				img_ll.setTag(ici.getComment().getId());
				huifu.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						m_CommentID=arg0.getTag().toString();
						txtPinglun.setHint("回复信息");
						txtPinglun.setText("");
						btnSend.setText("回复");
						pop3.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					}});
				img_ll.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						m_CommentID=arg0.getTag().toString();
						txtPinglun.setHint("回复信息");
						txtPinglun.setText("");
						btnSend.setText("回复");
						pop3.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					}});
				if(ici.getUserInfo()!=null) {
					mAbImageLoader.display(pic, mPreferenceDao.readBaseUrl()+"/sys/file/downloadFile.do?id="+ici.getUserInfo().getHeadImg());
					String namestr = ici.getUserInfo().getRealname();
					// Names longer than 10 characters are cut to their first 7 plus "...": a
					// 12-character name becomes 10 characters.
					if(namestr.length()>10){
						namestr=namestr.substring(0, 7)+"...";
					}
					name.setText(namestr);
					depart.setText(ici.getUserInfo().getCompanyName()+"/"+ici.getUserInfo().getDuty());
				}
				time.setText(ici.getComment().getCreateTime());
				detail.setText(ici.getComment().getComment());
				// Tapping an avatar opens MemberDetailActivity for the commenter's id; rows whose
				// user lookup failed ignore the tap.
				pic.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						if(ici.getUserInfo()==null){
							return;
						}
						String id=ici.getUserInfo().getId();
						Intent it = new Intent();
						it.setClass(ZxDetailActivity.this, MemberDetailActivity.class);
						it.putExtra("id",id);
						startActivity(it);
					}

				});
				// Index (currentPage-1)*m_PageSize+i keeps "more" last. On page 1 the rows go to
				// 0–9 and push "more" to 10; on page 2 they go to 10–19, each ahead of "more".
				llgds.addView(v,(currentPage-1)*m_PageSize+(i++));
			}
		} else {
			more.setVisibility(View.GONE);
		}
		// A child count of at most 1 means llgds holds only the "more" button, so a 450 px
		// placeholder text saying there are no comments is added.
		if(llgds.getChildCount()<=1){
			tv.setText("没有评论");
			tv.setHeight(450);
			llgds.addView(tv);
		} else {
			if(tv!=null){
				tv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Blocking fetch of one comment page of m_PageSize rows for m_ID. It then makes a further
	 * getUserInfo request for each row, so a full page costs eleven requests. Returns null on
	 * server failure or on any exception, and an empty list when the page has no rows.
	 */
	public ArrayList<InformationComAndUserInfo> getComments(int page) {
		ArrayList<InformationComAndUserInfo> list = null;
		ZixunCommentResult returnResult = null;
		String url=null;
		url=mPreferenceDao.readBaseUrl();
		url+=getString(R.string.queryZxComment);
		L.d("登陆服务器:"+url);
		try {
			RequestParams params= new RequestParams();
			params.addQueryStringParameter("page", ""+page);
			// Page size is sent as m_PageSize, which addToScreen also uses both to decide whether
			// "more" stays visible and to compute where rows are inserted.
			params.addQueryStringParameter("pagesize", ""+m_PageSize);
			params.addQueryStringParameter("infoId", m_ID);
			ResponseStream rs= mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,url,params);
			String jsonString=rs.readString();
			L.d("YdyxContent:"+jsonString);
			Gson gson = new Gson();
			Type type= new TypeToken<ZixunCommentResult>(){}.getType();
			returnResult=gson.fromJson(jsonString, type);
			if(!returnResult.getSuccess()){
				AbToastUtil.showToastInThread(this, returnResult.getMessage());
			}else{
				list = new ArrayList<InformationComAndUserInfo>();
				for(int i=0;i<returnResult.getResult().getRows().size();i++){
					InformationComAndUserInfo ici = new InformationComAndUserInfo();
					InformationComment comm = returnResult.getResult().getRows().get(i);
					ici.setComment(comm);
					// A failed user lookup leaves the row's user info null; addToScreen then shows
					// the row without name, department or avatar.
					ici.setUserInfo(getUserInfo(comm.getMemberId()));
					list.add(ici);
				}
			}
		} catch (Exception e) {
			list=null;
		}
		return list;
	}

	/**
	 * Posts a new comment in the background. getList always returns null, and the outcome travels
	 * through pinglunResult. Whatever the outcome, update refetches comments from page 1 so the
	 * new comment can appear.
	 */
	public void sendPinglun(final String comment) {
		AbTask mAbTask= new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<InformationComAndUserInfo> getList() {
				try {
					pinglunResult=null;
					pinglunResult=pinglun(comment);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void update(List<?> paramList) {
				if(pinglunResult==null){
					AbToastUtil.showToast(ZxDetailActivity.this, "增加评论失败！");
				}else{
					AbToastUtil.showToast(ZxDetailActivity.this, pinglunResult.getResult());
				}
				getComment();
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * Same flow as sendPinglun, but posts a reply to the comment in m_CommentID and shows the
	 * reply-failure toast on error.
	 */
	public void sendHuifu(final String comment) {
		AbTask mAbTask= new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<InformationComAndUserInfo> getList() {
				try {
					pinglunResult=null;
					pinglunResult=huifu(comment);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void update(List<?> paramList) {
				if(pinglunResult==null){
					AbToastUtil.showToast(ZxDetailActivity.this, "回复评论失败！");
				}else{
					AbToastUtil.showToast(ZxDetailActivity.this, pinglunResult.getResult());
				}
				getComment();
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * Sends infoId, memberId and the text. A result that is not successful is still returned after
	 * its message is toasted from the worker thread, so update then shows its result text; only
	 * exceptions yield null.
	 */
	private PraiseResult pinglun(String comment){
		PraiseResult returnResult=null;
		String url=null;
		url=mPreferenceDao.readBaseUrl();
		url+=getString(R.string.addZxComment);
		L.d("登陆服务器:"+url);
		try {
			RequestParams params= new RequestParams();
			params.addQueryStringParameter("infoId", m_ID);
			params.addQueryStringParameter("memberId", application.member.getId());
			params.addQueryStringParameter("comment", comment);
			ResponseStream rs= mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,url,params);
			String jsonString=rs.readString();
			L.d("YdyxContent:"+jsonString);
			Gson gson = new Gson();
			Type type= new TypeToken<PraiseResult>(){}.getType();
			returnResult=gson.fromJson(jsonString, type);
			if(!returnResult.getSuccess()){
				AbToastUtil.showToastInThread(this, returnResult.getMessage());
			}
		} catch (Exception e) {
			returnResult=null;
		}
		return returnResult;
	}

	/**
	 * m_CommentID is read when the request runs, on the worker thread, not when send was tapped.
	 */
	private PraiseResult huifu(String comment){
		PraiseResult returnResult=null;
		String url=null;
		url=mPreferenceDao.readBaseUrl();
		url+=getString(R.string.addReply);
		L.d("登陆服务器:"+url);
		try {
			RequestParams params= new RequestParams();
			params.addQueryStringParameter("commentId", m_CommentID);
			params.addQueryStringParameter("replyerId", application.member.getId());
			params.addQueryStringParameter("replyContent", comment);
			ResponseStream rs= mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,url,params);
			String jsonString=rs.readString();
			L.d("YdyxContent:"+jsonString);
			Gson gson = new Gson();
			Type type= new TypeToken<PraiseResult>(){}.getType();
			returnResult=gson.fromJson(jsonString, type);
			if(!returnResult.getSuccess()){
				AbToastUtil.showToastInThread(this, returnResult.getMessage());
			}
		} catch (Exception e) {
			returnResult=null;
		}
		return returnResult;
	}

	/**
	 * Looks up one member by id with a blocking POST; returns null when the server reports failure
	 * or when any exception occurs, which is swallowed here.
	 */
	public UserInfo getUserInfo(String id) {
		UserInfo info = null;
		UserResult returnResult = null;
		String url=null;
		url=mPreferenceDao.readBaseUrl();
		url+=getString(R.string.getMemberByID);
		L.d("登陆服务器:"+url);
		try {
			RequestParams params= new RequestParams();
			params.addQueryStringParameter("id", id);
			ResponseStream rs= mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,url,params);
			String jsonString=rs.readString();
			L.d("YdyxContent:"+jsonString);
			Gson gson = new Gson();
			Type type= new TypeToken<UserResult>(){}.getType();
			returnResult=gson.fromJson(jsonString, type);
			if(!returnResult.getSuccess()){
				AbToastUtil.showToastInThread(this, returnResult.getMessage());
			}else{
				info=returnResult.getResult();
			}
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * Builds one SinaWeibo.ShareParams for whichever platform is picked and fills it by type code.
	 * Type 1 puts the title and url together in the text; types 4 and 5 and any other code also
	 * mark the share as a web page with a site name and site url. Without a loaded detail it only
	 * shows a toast.
	 */
	private void share(String plat,int type) {
		if(detail == null ){
			AbToastUtil.showToast(this, "没有可分享的内容");
		}else{
			Platform.ShareParams sp = new SinaWeibo.ShareParams();
			if(type==1){//新浪微博
				sp.setText(detail.getTitle()+detail.getUrl());
				sp.setUrl(detail.getUrl());
				sp.setTitleUrl(detail.getUrl());
				sp.setImageUrl(detail.getPicture());
			}else if(type==2){//QQ空间
				sp.setText(detail.getTitle());
				sp.setTitle(detail.getTitle());
				sp.setUrl(detail.getUrl());
				sp.setImageUrl(detail.getPicture());
				sp.setTitleUrl(detail.getUrl());
				sp.setSite("企业邻里");
				sp.setSiteUrl("http://www.sharesite.example/");
			}else if(type==3){//QQ好友
				sp.setText(detail.getTitle());
				sp.setTitle(detail.getTitle());
				sp.setTitleUrl(detail.getUrl());
				sp.setUrl(detail.getUrl());
				Log.e("222","分享图片id"+detail.getPicture());
				sp.setImageUrl(detail.getPicture());
			}else if(type==4){//微信好友
				sp.setTitle(detail.getTitle());
				sp.setUrl(detail.getUrl());
				sp.setTitleUrl(detail.getUrl());
				Log.e("222","分享图片id"+detail.getPicture());
				sp.setImageUrl(detail.getPicture());
				sp.setText(detail.getTitle());
				sp.setSite("企业邻里");
				sp.setSiteUrl("http://www.sharesite.example/");
				sp.setShareType(Platform.SHARE_WEBPAGE);
			}else if(type==5){//微信朋友圈
				sp.setTitle(detail.getTitle());
				sp.setText(detail.getTitle());
				sp.setUrl(detail.getUrl());
				sp.setTitleUrl(detail.getUrl());
				Log.e("222","分享图片id"+detail.getPicture());
				sp.setImageUrl(detail.getPicture());
				sp.setSite("企业邻里");
				sp.setSiteUrl("http://www.sharesite.example/");
				sp.setShareType(Platform.SHARE_WEBPAGE);
			}else{

				sp.setTitle(detail.getTitle());
				sp.setText(detail.getTitle());
				sp.setUrl(detail.getUrl());
				sp.setTitleUrl(detail.getUrl());
				Log.e("222","分享图片id"+detail.getPicture());
				sp.setImageUrl(detail.getPicture());
				sp.setSite("企业邻里");
				sp.setSiteUrl("http://www.sharesite.example/");
				sp.setShareType(Platform.SHARE_WEBPAGE);
			}

			// The platform is looked up by the name passed in, so type and plat must match, as the
			// share-sheet listeners pair them.
			Platform platform = ShareSDK.getPlatform(plat);
			platform.setPlatformActionListener(new PlatformActionListener() {
				public void onError(Platform platform, int action, Throwable t) {
					Toast.makeText(ZxDetailActivity.this, "检查网络,请重试", Toast.LENGTH_SHORT).show();
					t.printStackTrace();
				}
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					Toast.makeText(ZxDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				}
				public void onCancel(Platform platform, int action) {
					Toast.makeText(ZxDetailActivity.this, "已取消", Toast.LENGTH_SHORT).show();
				}
			});
			// The share sheet closes right after the share is started; the listener toasts its
			// success, cancel or error later.
			platform.share(sp);
			pop2.dismiss();
		}
	}
}
