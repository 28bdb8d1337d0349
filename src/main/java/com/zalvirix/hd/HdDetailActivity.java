/*
 * Shows one activity fetched from the server and lets the current member join or cancel, praise
 * it, dial the publisher, page through the signup list and share or copy a share link. onCreate
 * reads the intent extras, wires every click handler, builds the share popup, then starts
 * refreshTask and getJoinCnt. Each network step runs a blocking xUtils sendSync inside an AbTask's
 * getList and leaves its parsed result in a field (m_Detail, joinResult, tags, m_Phone, list),
 * which that task's update then applies to the views. The member id used in every request comes
 * from application.member, so a signed-in member must be present.
 */
package com.zalvirix.hd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.lorsavex.gjdw.bean.Activity;
import com.lorsavex.gjdw.bean.FileJson;
import com.lorsavex.gjdw.bean.IndustryTag;
import com.lorsavex.gjdw.bean.IndustryTagResult;
import com.lorsavex.gjdw.bean.JoinPeopleResult;
import com.lorsavex.gjdw.bean.JoinPerple;
import com.lorsavex.gjdw.bean.OneActivityResult;
import com.lorsavex.gjdw.bean.PraiseResult;
import com.lorsavex.gjdw.bean.UserResult;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import util.CircleImageView;
import util.ImageLoaderUtils;
import util.NineGridTestLayout;

/**
 * 活动详情
 * 
 */
public class HdDetailActivity extends BaseActivity {
	TextView title;
	private TextView grzl;
	LinearLayout llTags;
	private LinearLayout tomap;
	TextView time;
	TextView location;
	TextView num;
	TextView vipPrice;
	TextView price;
	TextView source;
	TextView information;
	TextView willnum;
	TextView dianzanshu;
	TextView all;
	Button joinBtn;
	Button more;
	ImageView phone;
	ImageView dianzan;
	ClipboardManager myClipboard;
	LinearLayout llgds;
	private NineGridTestLayout nine2;
	/**
	 * Activity id taken from the "id" extra; it is sent as "aid" in the detail, join, cancel and
	 * signup-list requests, and as "infoId" in the praise request.
	 */
	String m_Aid;
	/**
	 * Stays null until getHdInfo parses a response, so every handler that reads it checks for null
	 * first. A later failed refresh that throws leaves the previous value in place.
	 */
	Activity m_Detail;
	/**
	 * Set only when getUserInfo gets a successful response for the publisher; the phone handler
	 * treats null or empty as "no number".
	 */
	String m_Phone;
	/**
	 * Holds the last parsed response from join or deletejoin. If a request throws, it keeps
	 * whatever the previous request left there.
	 */
	PraiseResult joinResult;
	/**
	 * Signup rows loaded so far: page 1 from getJoinCnt plus any pages appended by loadMoreTask.
	 * The join button and addToScreen both search it for the current member's id.
	 */
	private List<JoinPerple> list;
	private PopupWindow pop2;
	private View view2;
	/**
	 * Image URL from the "headimg" extra, passed unchanged as the share image on every platform.
	 */
	private String headimg;
	String m_Publisher;
	private AbImageLoader mAbImageLoader = null;
	private HttpUtils mHttpUtils;
	/**
	 * Last signup page requested. getJoinCnt resets it to 1 and loadMoreTask moves it up or back;
	 * addToScreen reads it to decide whether the five-row preview limit applies.
	 */
	private int currentPage;
	/**
	 * Local praise count. refreshTask seeds it from the server, and each successful praise adds
	 * one without fetching again.
	 */
	private int m_PraiseNum;
	private int m_PageSize = 10;
	/**
	 * Full tag catalogue from getTags; getTagName resolves the ids in the activity's tag string
	 * against it.
	 */
	private List<IndustryTag> tags;
	/**
	 * Set by joinHd and cleared at the start of its update, before the result is checked, so it is
	 * cleared even when no response was parsed.
	 */
	private int flag_joinhd = 0;// 1: 报名请求进行中

	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.hddetail);
		// ShareSDK is initialised before initShare builds the share panel and before share() asks
		// it for a platform.
		ShareSDK.initSDK(this);

		m_Aid = getIntent().getStringExtra("id");
		headimg = getIntent().getStringExtra("headimg");
		m_Publisher = getIntent().getStringExtra("publisher");

		title = (TextView) super.findViewById(R.id.title);
		grzl = (TextView) super.findViewById(R.id.hd_detial_grzl);
		llTags = (LinearLayout) super.findViewById(R.id.lltags);
		tomap = (LinearLayout) super.findViewById(R.id.hd_to_map);
		time = (TextView) super.findViewById(R.id.time);
		location = (TextView) super.findViewById(R.id.location);
		num = (TextView) super.findViewById(R.id.num);
		vipPrice = (TextView) super.findViewById(R.id.vipprice);
		price = (TextView) super.findViewById(R.id.price);
		source = (TextView) super.findViewById(R.id.source);
		information = (TextView) super.findViewById(R.id.information);
		willnum = (TextView) super.findViewById(R.id.willnum);
		dianzanshu = (TextView) super.findViewById(R.id.dianzanshu);
		all = (TextView) super.findViewById(R.id.all);
		joinBtn = (Button) super.findViewById(R.id.joinBtn);
		more = (Button) super.findViewById(R.id.more);
		phone = (ImageView) super.findViewById(R.id.phone);
		dianzan = (ImageView) super.findViewById(R.id.dianzan);
		llgds = (LinearLayout) super.findViewById(R.id.llgds);
		nine2 = (NineGridTestLayout) super.findViewById(R.id.layout_nine_grid);

		// The regular fee gets a strike-through so it shows crossed out beside the VIP fee.
		price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// One shared HttpUtils from the application; every sendSync call in this class goes
		// through it.
		mHttpUtils = MyApplication.getInstance().getHttpUtils();
		mAbImageLoader = AbImageLoader.newInstance(this);
		mAbImageLoader.setMaxWidth(600);
		mAbImageLoader.setMaxHeight(300);
		mAbImageLoader.setLoadingImage(R.drawable.hddefault2x);
		mAbImageLoader.setErrorImage(R.drawable.hddefault2x);
		mAbImageLoader.setEmptyImage(R.drawable.hddefault2x);

		// application.member supplies the member id for join, cancel, praise and detail requests,
		// and for matching signup rows.
		this.application = (MyApplication) abApplication;
		mAbTitleBar.setTitleText("活动详情页");

		grzl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_Detail != null) {
					// Only type "1" has a member publisher whose profile can be opened; every
					// other type only shows a toast.
					if ("1".equals(m_Detail.getType())) {
						if (m_Detail.getPublisher() != null) {
							String id = m_Detail.getPublisher();
							Intent itent = new Intent();
							itent.setClass(HdDetailActivity.this,
									MemberDetailActivity.class);
							itent.putExtra("id", id);
							startActivity(itent);
						}
					} else {
						Toast.makeText(HdDetailActivity.this,
								"活动为后台发布，无法查看个人资料!", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		tomap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_Detail != null) {
					String lat = m_Detail.getLatitude();
					String lng = m_Detail.getLongitude();
					// Both coordinates arrive as strings and are parsed with Double.valueOf, so
					// they must be numeric text for the map screen to open.
					if (lat != null && lng != null) {
						Intent intent = new Intent(HdDetailActivity.this,
								HdMapActivity.class);
						intent.putExtra("lat", Double.valueOf(lat));
						intent.putExtra("lng", Double.valueOf(lng));
						intent.putExtra("address", m_Detail.getAddress());

						startActivity(intent);
					} else {
						Toast.makeText(HdDetailActivity.this,
								"暂时无法查看详细地理位置", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		joinBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_Detail != null) {

					// Any loaded row whose mid equals the member's id switches the label to cancel
					// before it is read below, so a member already on the list gets deleteHd even
					// if the label was stale.
					if (list != null && list.size() > 0) {
						for (JoinPerple ici : list) {
							if (ici.getMid().equals(
									application.member.getId())) {
								joinBtn.setText("取消报名");
							}
						}
					}

					// The label alone picks the action: the exact join label leads to joinHd, and
					// any other label leads to deleteHd. Example: with willnum 20 and peopleNum
					// 20, the full toast shows and no request is sent.
					if ("立刻报名".equals(joinBtn.getText().toString().trim())) {
						int willnum = m_Detail.getWillnum();
						if (willnum >= m_Detail.getPeopleNum()) {
							AbToastUtil.showToast(HdDetailActivity.this,
									"报名人数已满！");
							return;
						}
						// While a join request is running, a second tap does nothing.
						if (flag_joinhd == 0) {
							joinHd();
						}
					} else {
						deleteHd();
					}
				}
			}
		});

		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreTask();
			}
		});

		// 打电话
		phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				if (m_Phone != null && m_Phone.length() > 0) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + m_Phone);
					intent.setData(data);
					startActivity(intent);
				} else {
					AbToastUtil.showToast(HdDetailActivity.this, "未获取到电话！");
				}
			}
		});

		// 查看全部报名人员
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itent = new Intent();
				itent.setClass(HdDetailActivity.this, JoinAllActivity.class);
				itent.putExtra("id", m_Aid);
				startActivity(itent);
			}
		});

		// 点赞
		dianzan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The praise icon and the count text beside it both send the same praise request.
				dianzan();
			}
		});
		dianzanshu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dianzan();
			}
		});

		// 右上角分享按钮
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAbTitleBar
				.getRightLayout().getLayoutParams();
		// The title bar's right area is shrunk to wrap its content, with 10 px before and 25 px
		// after, so the share icon added by initShare sits inside it. The cast requires a
		// LinearLayout parent.
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.setMargins(10, 0, 25, 0);

		mAbTitleBar.getRightLayout().setLayoutParams(params);
		mAbTitleBar.getRightLayout().setBackgroundColor(
				Color.TRANSPARENT);
		initShare();

		// The list must exist before getJoinCnt's update and before the join handler iterates it.
		list = new ArrayList<JoinPerple>();
		// The detail refresh and the first signup page run as two separate tasks, so either may
		// finish first.
		refreshTask();
		getJoinCnt();
	}

	/**
	 * 初始化分享信息框
	 */
	void initShare() {
		// Old right-side views are cleared first, so calling this again does not add a second
		// share icon.
		mAbTitleBar.clearRightView();
		View v2 = LayoutInflater.from(this).inflate(R.layout.rightsharebutton,
				null);
		mAbTitleBar.addRightView(v2);
		ImageView add2 = (ImageView) v2.findViewById(R.id.send);
		// The share panel is inflated once and reused. It gets a translucent background and focus
		// so touching outside it or pressing back closes it.
		view2 = LayoutInflater.from(this).inflate(R.layout.share, null);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop2 = new PopupWindow(view2, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop2.setBackgroundDrawable(dw);
		pop2.setFocusable(true);

		add2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the panel pinned to the bottom of the window at full width.
				pop2.showAtLocation(view2, Gravity.BOTTOM, 0, 0);
			}
		});

		// 点击取消按钮时
		Button cancel = (Button) view2.findViewById(R.id.share_cancel_btn);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 关闭并销毁当前的popwindow窗口
				pop2.dismiss();
			}
		});

		// 新浪微博
		RelativeLayout xlwb = (RelativeLayout) view2
				.findViewById(R.id.view_share_xinlang);
		xlwb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 1 selects the Weibo-specific parameters in share(); flags 2 to 5 all take
				// the other branch.
				share(SinaWeibo.NAME, 1);
			}
		});

		// 腾讯空间
		RelativeLayout qqkj = (RelativeLayout) view2
				.findViewById(R.id.view_share_QQKJ);
		qqkj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(QZone.NAME, 2);
			}
		});

		// 腾讯QQ
		RelativeLayout qq = (RelativeLayout) view2
				.findViewById(R.id.view_share_QQ);
		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(QQ.NAME, 3);
			}
		});

		// 朋友
		RelativeLayout py = (RelativeLayout) view2
				.findViewById(R.id.view_share_pengyou);
		py.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(Wechat.NAME, 4);
			}
		});

		// 朋友圈
		RelativeLayout pyq = (RelativeLayout) view2
				.findViewById(R.id.view_share_pyq);
		pyq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(WechatMoments.NAME, 5);
			}
		});

		// 复制
		RelativeLayout copy = (RelativeLayout) view2
				.findViewById(R.id.view_share_copy);
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copy();
			}
		});
	}

	/**
	 * 刷新任务
	 */
	public void refreshTask() {

		// A new task is built on every call: from onCreate, after a successful join, and after a
		// cancel.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					// Order matters. Tags load first so getTagName can resolve ids in update, and
					// getHdInfo must set m_Detail before its publisher id is read. If m_Detail is
					// null, the NullPointerException is caught below and the phone lookup is
					// skipped.
					getTags();
					getHdInfo();
					getUserInfo(m_Detail.getPublisher());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Results travel through fields, not through the returned list.
				return null;
			}

			@Override
			public void update(List<?> paramList) {
				if (m_Detail == null) {
					AbToastUtil.showToast(HdDetailActivity.this, "获取数据失败！");
				} else {
					title.setText(m_Detail.getTitle());

					time.setText(m_Detail.getStartTime() + " - "
							+ m_Detail.getEndTime());

					// 活动地点
					location.setText(m_Detail.getAreaName() + "  "
							+ m_Detail.getAddress());
					num.setText("共" + m_Detail.getPeopleNum() + "人");
					vipPrice.setText("￥" + m_Detail.getVipFee() + "元/人");
					price.setText("￥" + m_Detail.getFee() + "元/人");

					source.setText("该活动由  " + m_Detail.getPublisherName()
							+ "  发布");
					information.setText(m_Detail.getIntroduction());

					// 已报名人数
					String info = "已报名 " + m_Detail.getWillnum() + " 人";
					SpannableStringBuilder builder = new SpannableStringBuilder(
							info);
					ColorStateList redColors = ColorStateList
							.valueOf(Color.RED);
					TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(
							null, Typeface.BOLD, 50, redColors, null);
					// 这段代码我们改变了个别文字的大小
					builder.setSpan(textAppearanceSpan, 4, info.lastIndexOf(" "),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					willnum.setText(builder);

					dianzanshu.setText("" + m_Detail.getPraiseNum());
					m_PraiseNum = m_Detail.getPraiseNum();

					// 独家亮点标签
					llTags.removeAllViews();
					// The tag field holds semicolon-separated ids. "3;7" gives two lookups, and an
					// id missing from the catalogue returns null and adds no view.
					String[] tagss = m_Detail.getTag().split(";");
					if (tagss != null && tagss.length > 0) {
						for (int i = 0; i < tagss.length; i++) {
							TextView etContent = new TextView(
									HdDetailActivity.this);
							LayoutParams etParam = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							etParam.setMargins(0, 0, 20, 20);
							etContent.setLayoutParams(etParam);
							String txt = getTagName(tagss[i]);
							if (txt != null && txt.length() > 0) {
								etContent.setText(txt);
								etContent.setTextSize(16);
								etContent.setTextColor(getResources()
										.getColor(R.color.dropbg1));
								etContent
										.setBackgroundResource(R.drawable.buttonselectsharp);
								etContent.setPadding(20, 5, 20, 5);

								llTags.addView(etContent);
							}
						}
					}

					// 图片
					List<FileJson> fj = m_Detail.getPicList();
					// Each picture's file id becomes a download URL under the base URL. The grid
					// is only updated when there is at least one picture, so an empty list leaves
					// the previous grid as it was.
					List<String> urlList = new ArrayList();
					if (fj != null && fj.size() != 0) {
						for (int i = 0; i < fj.size(); i++) {
							FileJson dd = fj.get(i);
							urlList.add(mPreferenceDao.readBaseUrl()
									+ "/sys/file/downloadFile.do?id="
									+ dd.getId());
						}
						nine2.setIsShowAll(false);
						nine2.setSpacing(5f);// 图片间距
						nine2.setUrlList(urlList);
					}
				}
			}
		});

		mAbTask.execute(item);
	}

	/**
	 * 报名
	 */
	public void joinHd() {
		// The flag is raised before the dialog and task start, so the join handler blocks further
		// taps straight away.
		flag_joinhd = 1;

		AbDialogUtil.showProgressDialog(this, 0, "正在提交...");

		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					join();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void update(List<?> paramList) {
				AbDialogUtil.removeDialog(HdDetailActivity.this);
				flag_joinhd = 0;

				// With no parsed response, the dialog closes and the label stays unchanged.
				if (joinResult == null) {
					return;
				}
				if (!joinResult.getSuccess()) {
					AbToastUtil.showToast(HdDetailActivity.this,
							joinResult.getResult());
				} else {
					AbToastUtil.showToast(HdDetailActivity.this,
							joinResult.getResult());
					// On success the member's own row is built from application.member and tagged
					// with the member id so deleteHd can find it. It is only appended when fewer
					// than five rows are showing.
					joinBtn.setText("取消报名");

					// 报名后在报名列表中显示刚报名的用户
					View v = LayoutInflater.from(HdDetailActivity.this)
							.inflate(R.layout.join_all_list, null);
					final CircleImageView pic = (CircleImageView) v
							.findViewById(R.id.pic);
					TextView name = (TextView) v.findViewById(R.id.name);
					TextView company = (TextView) v.findViewById(R.id.company);
					TextView company1 = (TextView) v.findViewById(R.id.company1);
					ImageLoaderUtils
							.displayImage(mPreferenceDao.readBaseUrl()
									+ "/sys/file/downloadFile.do?id="
									+ application.member.getHeadImg(), pic);
					name.setText(application.member.getRealname());
					company.setText(application.member.getDuty());
					v.setTag(application.member.getId());

					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd    HH:mm:ss");
					// The time shown is the device's current time, not the server's signup time
					// that addToScreen uses.
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String str = formatter.format(curDate);
					company1.setText(str);

					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String id = application.member.getId();
							Intent itent = new Intent();
							itent.setClass(HdDetailActivity.this,
									MemberDetailActivity.class);
							itent.putExtra("id", id);
							startActivity(itent);
						}
					});
					if (llgds.getChildCount() < 5) {
						llgds.addView(v);
					}
					// The details are fetched again so the signup count updates; the signup list
					// itself is not reloaded here.
					refreshTask();
				}
			}
		});

		mAbTask.execute(item);
	}

	/**
	 * 取消报名
	 */
	public void deleteHd() {
		AbDialogUtil.showProgressDialog(this, 0, "正在提交...");

		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					deletejoin();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void update(List<?> paramList) {

				AbDialogUtil.removeDialog(HdDetailActivity.this);
				// Success and failure both show the server's text; only success removes the row
				// and reloads.
				if (joinResult != null) {
					if (!joinResult.getSuccess()) {
						AbToastUtil.showToast(HdDetailActivity.this,
								joinResult.getResult());
					} else {
						AbToastUtil.showToast(HdDetailActivity.this,
								joinResult.getResult());
						joinBtn.setText("立刻报名");
						View v2 = null;
						// Rows are matched by the member id tag, which only rows built in joinHd
						// carry. getJoinCnt below reloads page 1 and rebuilds the rows.
						for (int i = 0; i < llgds.getChildCount(); i++) {
							v2 = llgds.getChildAt(i);
							String tag = (String) v2.getTag();
							if (tag != null
									&& tag.equals(application.member.getId())) {
								llgds.removeView(v2);
							}
						}

						refreshTask();
						getJoinCnt();
					}
				}else{
					// With no parsed response, the label is still reset to join and both details
					// and list are reloaded. addToScreen switches the label back if the member's
					// row is still on page 1.
					joinBtn.setText("立刻报名");
					refreshTask();
					getJoinCnt();
				}
			}
		});

		mAbTask.execute(item);
	}

	/**
	 * Blocking POST with aid and mid that parses the response into joinResult. It is called from a
	 * task's background step, and any exception is swallowed.
	 */
	public void deletejoin() {
		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.deletejoin);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("aid", m_Aid);
			params.addQueryStringParameter("mid", application.member.getId());

			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url,
					params);
			String jsonString = rs.readString();

			L.d("deletejoin---YdyxContent:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<PraiseResult>() {
			}.getType();

			joinResult = gson.fromJson(jsonString, type);
		} catch (Exception e) {
		}
	}

	/**
	 * Same request shape as deletejoin, against the join endpoint; the result lands in the same
	 * joinResult field.
	 */
	public void join() {
		String url = mPreferenceDao.readBaseUrl() + getString(R.string.join);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("aid", m_Aid);
			params.addQueryStringParameter("mid", application.member.getId());

			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url,
					params);
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<PraiseResult>() {
			}.getType();

			joinResult = gson.fromJson(jsonString, type);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends aid and mid and stores the parsed activity in m_Detail as well as returning it. On any
	 * exception it returns null and m_Detail keeps its old value.
	 */
	public Activity getHdInfo() {
		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.getActivityById);
		L.d("登陆服务器:" + url);

		Activity activity = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("aid", m_Aid);
			params.addQueryStringParameter("mid", application.member.getId());

			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url,
					params);
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<OneActivityResult>() {
			}.getType();

			OneActivityResult returnResult = gson.fromJson(jsonString, type);
			m_Detail = returnResult.getResult();
			activity = returnResult.getResult();
		} catch (Exception e) {
		}
		return activity;
	}

	/**
	 * 创建方法描述：获取活动标签列表
	 */
	List<IndustryTag> getTags() {
		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.getActivityTags);
		L.d("登陆服务器:" + url);
		List<IndustryTag> list = null;
		try {
			ResponseStream rs = mHttpUtils
					.sendSync(HttpMethod.POST, url, null);
			String jsonString = rs.readString();
			L.d("getIndustryTags:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<IndustryTagResult>() {
			}.getType();

			IndustryTagResult returnResult = gson
					.fromJson(jsonString, type);

			if (returnResult.getSuccess()) {
				tags = returnResult.getResult();
				list = returnResult.getResult();
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 创建方法描述：根据标签ID查询标签名称
	 * 
	 * @param tagID
	 * @return
	 */
	String getTagName(String tagID) {
		String name = null;
		if (tags == null || tags.size() == 0) {
			return name;
		} else {
			for (IndustryTag it : tags) {
				if (it.getId().equals(tagID)) {
					name = it.getName();
					return name;
				}
			}
		}
		return name;

	}

	/**
	 * Looks up a member by id (here the publisher). Only a successful response sets m_Phone.
	 */
	public UserInfo getUserInfo(String id) {
		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.getMemberByID);
		L.d("登陆服务器:" + url);

		UserInfo userInfo = null;
		try {

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", id);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url,
					params);
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<UserResult>() {
			}.getType();

			UserResult returnResult = gson.fromJson(jsonString, type);

			if (returnResult.getSuccess()) {
				m_Phone = returnResult.getResult().getMobile();
				userInfo = returnResult.getResult();
			}

		} catch (Exception e) {
		}
		return userInfo;
	}

	/**
	 * The outcome travels through the returned list: one PraiseResult on a parsed response, null
	 * on any failure. Whether a repeat praise is accepted is decided by the server's reply.
	 */
	private void dianzan() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				AbDialogUtil.showProgressDialog(HdDetailActivity.this, 0, "点赞...");

				String url;
				// This local list shadows the signup field of the same name.
				List<PraiseResult> list;
				try {
					url = mPreferenceDao.readBaseUrl()
							+ getString(R.string.praise);
					L.d("登陆服务器:" + url);
					list = new ArrayList<PraiseResult>();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				try {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("infoId", m_Aid);
					params.addQueryStringParameter("memberId", application.member.getId());

					ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
					String jsonString = rs.readString();
					L.d("YdyxContent:" + jsonString);

					Gson gson = new Gson();
					Type type = new TypeToken<PraiseResult>() {
					}.getType();

					PraiseResult returnResult = gson.fromJson(jsonString, type);
					list.add(returnResult);
				} catch (Exception e) {
					list = null;
				}
				return list;
			}

			@Override
			public void update(List<?> paramList) {
				AbDialogUtil.removeDialog(HdDetailActivity.this);

				if (paramList != null && paramList.size() > 0) {
					PraiseResult result = (PraiseResult) paramList.get(0);
					if (!result.getSuccess()) {
						AbToastUtil.showToast(HdDetailActivity.this, result.getResult());
					} else {
						AbToastUtil.showToast(HdDetailActivity.this,
								result.getResult());
						// The count moves up by one locally. Example: 8 becomes 9 after a success,
						// with no refetch.
						m_PraiseNum = m_PraiseNum + 1;
						dianzanshu.setText("" + m_PraiseNum);
					}
				} else {
					AbToastUtil.showToast(HdDetailActivity.this, "点赞失败！");
				}
			}
		});

		mAbTask.execute(item);
	}

	/**
	 * 获取报名人员列表第一页
	 */
	public void getJoinCnt() {
		// Paging restarts at 1, so loadMoreTask continues from page 2.
		currentPage = 1;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<JoinPerple> newList = null;
				try {
					// Reads currentPage, which was set to 1 above.
					newList = getAllList(currentPage);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				AbLogUtil.d(HdDetailActivity.this.getClass(), "返回", true);
				List<JoinPerple> newList = (List<JoinPerple>) paramList;
				// Rows on screen are rebuilt from the page; an empty or failed page leaves none.
				list.clear();
				llgds.removeAllViews();
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					newList.clear();
					addToScreen();
				}
			}
		});

		mAbTask.execute(item);
	}

	/**
	 * 刷新任务描述：加载更多报名人员
	 */
	public void loadMoreTask() {
		// Example: page 1 is showing, a tap requests page 2, and a null result puts currentPage
		// back to 1.
		currentPage=currentPage+1;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();

		item.setListener(new AbTaskListListener() {
			@Override
			public void update(List<?> paramList) {
				List<JoinPerple> newList = (List<JoinPerple>) paramList;
				if (newList != null && newList.size() > 0) {
					// New rows are appended after those already held, and addToScreen then
					// rebuilds every row from the whole list.
					list.addAll(newList);
					newList.clear();
				}
				// Every row held shows after "more", also when the next page is empty.
				addToScreen();
			}

			@Override
			public List<?> getList() {
				List<JoinPerple> newList = null;
				try {
					newList = getAllList(currentPage);
					// A failed page is asked for again on the next tap.
					if (newList == null) {
						currentPage = currentPage - 1;
					}
				} catch (Exception e) {
					currentPage = currentPage - 1;
					newList.clear();
					AbToastUtil.showToastInThread(HdDetailActivity.this, e.getStackTrace().toString());
				}
				return newList;
			}
		});

		mAbTask.execute(item);
	}

	/**
	 * 创建方法描述：分页获取报名人员列表
	 * 
	 * @param page
	 * @return
	 */
	public List<JoinPerple> getAllList(int page) {
		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.getAllJoinList);
		L.d("登陆服务器:" + url);
		try {
			RequestParams params = new RequestParams();
			// The page size is fixed at 10.
			params.addQueryStringParameter("page", "" + page);
			params.addQueryStringParameter("pagesize", "10");
			params.addQueryStringParameter("aid", m_Aid);

			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url,
					params);
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<JoinPeopleResult>() {
			}.getType();

			JoinPeopleResult returnResult = gson.fromJson(jsonString, type);
			if (returnResult.getSuccess()) {
				return returnResult.getResult().getRows();
			} else {
				AbToastUtil.showToastInThread(HdDetailActivity.this,
						returnResult.getMessage());
			}

		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 创建方法描述：将获取到的信息 显示到页面
	 */
	@SuppressWarnings("deprecation")
	private void addToScreen() {
		// The blank TextView is only added when at most one row is showing.
		LayoutInflater inflater2 = LayoutInflater.from(this);
		TextView tv = new TextView(HdDetailActivity.this);
		if (list != null && list.size() > 0) {
			// Rows are rebuilt from the whole list each time, so calling this again does not
			// duplicate them.
			llgds.removeAllViews();

			for (final JoinPerple ici : list) {
				View v = inflater2.inflate(R.layout.join_all_list, null);
				final CircleImageView pic = (CircleImageView) v.findViewById(R.id.pic);
				TextView name = (TextView) v.findViewById(R.id.name);
				TextView company = (TextView) v.findViewById(R.id.company);
				TextView company1 = (TextView) v.findViewById(R.id.company1);
				ImageLoaderUtils.displayImage(
						mPreferenceDao.readBaseUrl()
								+ "/sys/file/downloadFile.do?id="
								+ ici.getHeadImg(), pic);
				name.setText(ici.getRealName());

				// List data switches the label to cancel here and in the join button's handler. It
				// is never switched back here.
				if (ici.getMid().equals(application.member.getId())) {
					joinBtn.setText("取消报名");
				}
				company.setText(ici.getDuty());
				company1.setText(ici.getCreateTime());
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String id = ici.getMid();
						Intent itent = new Intent();
						itent.setClass(HdDetailActivity.this, MemberDetailActivity.class);
						itent.putExtra("id", id);
						startActivity(itent);

					}
				});
				// The preview shows five rows; after "more" every loaded row shows.
				if (currentPage > 1 || llgds.getChildCount() < 5) {
					llgds.addView(v);
				}
			}

		} else {
			// Only an empty list hides the "more" button, and nothing in this class shows it
			// again.
			more.setVisibility(View.GONE);
		}

		// With zero or one row, a blank view 150 px tall is appended so the list area keeps some
		// height.
		if (llgds.getChildCount() <= 1) {
			tv.setText("");
			tv.setHeight(150);
			llgds.addView(tv);
		} else {
			if (tv != null) {
				tv.setVisibility(View.GONE);
			}

		}

	}

	private void copy() {
		if (m_Detail == null) {
			AbToastUtil.showToast(HdDetailActivity.this, "没有可分享的内容");
			return;
		}
		myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the share-page URL: the base URL, the share path, and this activity's
		// ID.
		ClipData myClip = ClipData.newPlainText("text", mPreferenceDao.readBaseUrl() + "/publish/activity/toActivityShare.do?id=" + m_Detail.getID());
		myClipboard.setPrimaryClip(myClip);

		// The panel closes once the link is on the clipboard.
		pop2.dismiss();

		AbToastUtil.showToast(HdDetailActivity.this, "复制成功！");
	}

	private void share(String name, int flag) {
		if (m_Detail == null) {
			AbToastUtil.showToast(HdDetailActivity.this, "没有可分享的内容");
		} else {
			// One parameter object is used for every platform; the flag decides which fields are
			// filled.
			ShareParams sp = new SinaWeibo.ShareParams();

			// For Weibo the title and link are put into both the text and the title. Other
			// platforms get the plain title plus site fields and the web-page share type.
			if (flag == 1) {
				sp.setText(m_Detail.getTitle() + " " + mPreferenceDao.readBaseUrl()
						+ "/publish/activity/toActivityShare.do?id="
						+ m_Detail.getID());
				sp.setTitle(m_Detail.getTitle() + " " + mPreferenceDao.readBaseUrl()
						+ "/publish/activity/toActivityShare.do?id="
						+ m_Detail.getID());

				sp.setUrl(mPreferenceDao.readBaseUrl()
						+ "/publish/activity/toActivityShare.do?id="
						+ m_Detail.getID());
				sp.setTitleUrl(mPreferenceDao.readBaseUrl()
						+ "/publish/activity/toActivityShare.do?id="
						+ m_Detail.getID());
				sp.setImageUrl(headimg);
			} else {
				sp.setText(m_Detail.getTitle());
				sp.setTitle(m_Detail.getTitle());

				sp.setUrl(mPreferenceDao.readBaseUrl()
						+ "/publish/activity/toActivityShare.do?id="
						+ m_Detail.getID());
				sp.setTitleUrl(mPreferenceDao.readBaseUrl()
						+ "/publish/activity/toActivityShare.do?id="
						+ m_Detail.getID());
				sp.setImageUrl(headimg);

				sp.setSite("企业邻里");
				sp.setSiteUrl("http://www.share-site.example");
				sp.setShareType(Platform.SHARE_WEBPAGE);
			}

			// The platform is looked up by the name passed from the share panel, for example
			// SinaWeibo.NAME or QQ.NAME.
			Platform platform = ShareSDK.getPlatform(name);

			platform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					Toast.makeText(HdDetailActivity.this, System.err.toString(),
							Toast.LENGTH_SHORT).show();
					arg2.printStackTrace();
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					Toast.makeText(HdDetailActivity.this, "分享成功",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					Toast.makeText(HdDetailActivity.this, "已取消",
							Toast.LENGTH_SHORT).show();
				}
			});

			platform.share(sp);

			// The panel closes as soon as the share starts, before any listener callback reports
			// the result.
			pop2.dismiss();
		}

	}
}
