/*
 * Shows a paged list of Information items under a swiping image banner, with two tabs that switch
 * between two feeds. The value of flag_zx_sh (1 or 2) picks the feed and the banner category for
 * every later reload. Each loader wraps its fetch from NetworkWeb in an AbTask item and applies
 * the result to the UI in that item's update callback. Pull-down refresh resets currentPage to 1
 * and replaces the list, while pull-up load increments currentPage and appends. Both feeds share
 * list, currentPage and the one adapter. onCreateContentView must run first because it creates
 * web, list and the adapter that every loader uses.
 */
package com.zalvirix.ui.framgent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lorsavex.gjdw.adater.ZiXunListAdapter;
import com.lorsavex.gjdw.bean.Information;
import com.lorsavex.gjdw.bean.UserResult;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.R;
import com.zalvirix.web.NetworkWeb;
import com.zalvirix.zx.BannerItem;
import com.zalvirix.zx.ZxAddActivity;
import com.zalvirix.zx.ZxDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import util.ImageLoaderUtils;
import util.ScrollListView;

/**
 * A fragment whose first load comes from AbFragment's load listener, which fetches tab 1 and
 * banner category "1".
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ZxtjFragment extends AbFragment{

	private Activity mActivity = null;
	private ScrollListView mListView = null;
	ZiXunListAdapter simpleAdapter;
	/**
	 * The adapter holds this same instance, so loaders change it in place with clear and addAll
	 * rather than replacing it.
	 */
	private ArrayList<Information> list;
	/**
	 * Used by both feeds: refreshes reset it to 1, and load-more increments it before fetching and
	 * decrements it again if the fetch fails.
	 */
	private int currentPage = 1;
	AbPullToRefreshView abpull;
	HttpUtils mHttpUtils;
	PreferenceDao mPreferenceDao;
	NetworkWeb web;
	LinearLayout jingqingqidai;
	private MyApplication application;	
	Button zhuanlan;
	Button tuijian;
	ImageView gengduo;
	TextView location;
	ConvenientBanner cbanner;
	/**
	 * Keeps every banner record returned, even though at most five become pages, so a banner click
	 * can look up the record's ID by position.
	 */
	private ArrayList<Information> list_banner;
	private ArrayList<Information> list_sh;
	ScrollView sc_zx;
	
	  /**
	   * Header placed above the list rows; it holds the banner and takes adapter position 0.
	   */
	  private View view_head;
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
        	Bundle savedInstanceState) {
		mActivity = this.getActivity();
		View view = inflater.inflate(R.layout.item_zxlist, null);
		view_head = inflater.inflate(R.layout.zx_head, null);		
		application =  MyApplication.getInstance();
		tuijian = (Button) view.findViewById(R.id.tuijian);
		zhuanlan = (Button) view.findViewById(R.id.zhuanlan);
		abpull = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		jingqingqidai = (LinearLayout) view.findViewById(R.id.jingqingqidai);
		gengduo = (ImageView) view.findViewById(R.id.gengduo);
		location = (TextView) view.findViewById(R.id.location);
		cbanner = (ConvenientBanner ) view_head.findViewById(R.id.zx_convenientBanner);
		sc_zx = (ScrollView) view.findViewById(R.id.scroll_zx_view);
		location.setText(application.city);
		tuijian.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// The flag is set before loading so that later header refreshes, footer loads and
		    	// activity results reload this same feed.
		    	flag_zx_sh = 1;
		    	loadlunbotu("1");
		    	refreshTask();		    	
		    	tuijian.setTextColor(view.getResources().getColor(R.color.selected));
		    	tuijian.setBackgroundResource(R.drawable.buttonstyle);  
		    	zhuanlan.setBackgroundColor(Color.TRANSPARENT); 
		    	zhuanlan.setTextColor(view.getResources().getColor(R.color.unselected));
		   	
		    }
		});
		zhuanlan.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {   
		    	// Tab 2 uses banner category "2" and the getShList feed in place of getApList.
		    	flag_zx_sh = 2;
		    	loadlunbotu("2");
		    	refreshTask_sh();		    	
		    	tuijian.setTextColor(view.getResources().getColor(R.color.unselected));
		    	zhuanlan.setTextColor(view.getResources().getColor(R.color.selected));
		    	zhuanlan.setBackgroundResource(R.drawable.buttonstyle);    	
		    	tuijian.setBackgroundColor(Color.TRANSPARENT); 
		    }
		});
		gengduo.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {   
		    	// Only a member whose isVip is "1" may open the add screen; request code 8 is
		    	// matched in onActivityResult to reload afterwards.
		    	if (application.member.getIsVip().equals("1")) {
		    		Intent it = new Intent();
					it.setClass(mActivity, ZxAddActivity.class);
					startActivityForResult(it, 8);
				} else {
					AbToastUtil.showToast(mActivity, "\u975e\u4f1a\u5458\u4e0d\u80fd\u6dfb\u52a0\u8d44\u8baf\uff01");
				}
		    }
		});
		
		// web must be assigned before onLoad fires, because every loader calls it through
		// getApList, getShList or getLunBoList.
		mHttpUtils = MyApplication.getInstance()
				.getHttpUtils();
		mPreferenceDao = MyApplication.getInstance()
				.getPreferenceDao();
		web = NetworkWeb.newInstance(mActivity);
		mListView = (ScrollListView) view.findViewById(R.id.mListView);
		// A pull-down reloads both the banner and page 1 of whichever feed flag_zx_sh currently
		// selects.
		abpull.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			 
			public void onHeaderRefresh(AbPullToRefreshView view) {
				if (flag_zx_sh == 1) {
					loadlunbotu("1");
			    	refreshTask();
		    	} else {
		    		loadlunbotu("2");
		    		refreshTask_sh();
		    	}

			}

	    });
	    // A pull-up appends the next page of the current feed, without touching the banner.
	    abpull.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			
			public void onFooterLoad(AbPullToRefreshView view) {
				if (flag_zx_sh == 1) {
					loadMoreTask();
		    	} else {
		    		loadMoreTask_sh();
		    	}
				

			}
			
		});
	    
	    url = mPreferenceDao.readBaseUrl() + getString(R.string.mobile_showNewsByMobile);
	    //设置上拉下拉的样式
	    abpull.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	    abpull.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	   
	    // Both lists are created before the adapter, which receives list itself.
	    list_banner = new ArrayList<Information>();
	    list = new ArrayList<Information>();
        
		simpleAdapter = new ZiXunListAdapter(mActivity, list);
		// The header sits at position 0, so row i of list appears at position i + 1.
		mListView.addHeaderView(view_head);
		mListView.setAdapter(simpleAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
		    @SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {			
				Log.e("222", "\u8d44\u8baf\u7684position-------->:" + position);
		        // position 0 is the header view
		        if (position != 0) {
				Intent it = new Intent();
		    	it.setClass(mActivity, ZxDetailActivity.class);
		    	// Position is shifted back by one for the header; for example, tapping position 3
		    	// opens list.get(2).
		    	it.putExtra("id", list.get(position-1).getID());
				startActivity(it);
		        }
			}       	       
		});			
	      // Runs the initial load for tab 1, which matches the starting value of flag_zx_sh.
	      setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
	        	
				@Override
				public void onLoad() {
			    	loadlunbotu("1");
					refreshTask();
				}
	        });    
		
		return view;
	}
	
	
	/**
	 * 设置加载完成后的显示图.
	 */
	@Override
	public void setResource(){
		// Supplies the drawables and messages that AbFragment shows while loading and after a
		// failed load.
		setLoadDrawable(R.drawable.ic_load);
		setLoadMessage("\u6b63\u5728\u67e5\u8be2,\u8bf7\u7a0d\u5019");
		setRefreshDrawable(R.drawable.ic_refresh);
		setRefreshMessage("\u8bf7\u6c42\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5");
	}
	
	
	/**
	 * 获取第一页初始化列表
	 */
	public void refreshTask() {

		// Resets paging so that a later load-more requests page 2 of this feed.
		currentPage = 1;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			
			public List<?> getList() {				
				// 获取网络数据
				List<Information> apList = null;
				try {
					// An exception leaves apList null, and update treats null the same as an empty
					// page.
					apList = getApList(currentPage);
				} catch (Exception e) {
					e.printStackTrace();
				}            
							
				return apList;
			}

			public void update(List<?> Items) {

				AbLogUtil.d(mActivity.getClass(), "\u8fd4\u56de", true);
				Collection<? extends Information> newList = (Collection<? extends Information>) Items;
				//先清空数据
				list.clear();
				if (newList != null && newList.size() > 0) {
					
					list.addAll(newList);
					simpleAdapter.notifyDataSetChanged();
					// Clears the fetched collection only after its items have been copied into
					// list.
					newList.clear();
					showContentView();
				} else {
				
					simpleAdapter.notifyDataSetChanged();
					showContentView();
				}
				// Stops the header spinner on both branches, so a refresh never stays stuck.
				abpull.onHeaderRefreshFinish();

			}
		});
		mAbTask.execute(item);
	}

	// 获取第一页初始化列表
	public void refreshTask_sh() {
		// Same flow as refreshTask, but it fetches page 1 of the getShList feed.
		currentPage = 1;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
							
							public List<?> getList() {
								List<Information> shList = null;
								try {								
									shList = getShList(currentPage);
								} catch (Exception e) {
									e.printStackTrace();
								}

								return shList;
							}

							public void update(List<?> Items) {

								AbLogUtil.d(mActivity.getClass(), "\u8fd4\u56de", true);
								Collection<? extends Information> newList = (Collection<? extends Information>) Items;
								// 先清空数据
								list.clear();
								
								if (newList != null && newList.size() > 0) {
									
									list.addAll(newList);
									
									simpleAdapter.notifyDataSetChanged();
									newList.clear();
									showContentView();
								} else {
									simpleAdapter.notifyDataSetChanged();
									showContentView();
								}
								abpull.onHeaderRefreshFinish();

							}
						});
		mAbTask.execute(item);
	}
	
	/**
	 * Loads the banner for the given category and rebuilds the banner pages each time, always with
	 * at least one page.
	 */
	public void loadlunbotu(final String category){
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			
			public List<?> getList() {			
				
				List<Information> lunBoList = null;
				try {									
					lunBoList = getLunBoList(category);
				} catch (Exception e) {
					e.printStackTrace();
				}
							
				return lunBoList;
			}

			public void update(List<?> Items) {
				AbLogUtil.d(mActivity.getClass(), "\u8fd4\u56de", true);
				Collection<? extends Information> newList1 = (Collection<? extends Information>) Items;
				
				final List<BannerItem> list_cbanner = new ArrayList<>();
				// list_banner is refilled on every call, so banner click positions always refer to
				// the latest result.
				if (list_banner != null) {
				  list_banner.clear();
				}
				if (newList1 != null && newList1.size() > 0) {
					list_banner.addAll(newList1);
					for (int i = 0; i < newList1.size();i++) {
						// at most 5 banner pages
						if(list_cbanner.size() < 5){
							BannerItem b = new BannerItem();
							String url = "";
							b.setTitle(list_banner.get(i).getTitle());
							String imagePath = list_banner.get(i).getPicture();
							if (imagePath == null) {
								url = "";
							} else if (imagePath != null && imagePath.indexOf("http://") != -1) {
								url = imagePath;
							} else if (imagePath != null && imagePath.indexOf("/") == -1) {
								url = mPreferenceDao.readBaseUrl() + "/sys/file/downloadFile.do?id=" + 
										imagePath;
							} 
							b.setUrl(url);
							Log.e("22222", "url------------->:" + url);
							list_cbanner.add(b);
						}				
					}
					newList1.clear();
					cbanner.setPages(new CBViewHolderCreator<ZxtjFragment.NetworkImageHolderView>() {
				            @Override
				            public ZxtjFragment.NetworkImageHolderView createHolder() {
				                return new ZxtjFragment.NetworkImageHolderView();
				            }
				        }, list_cbanner)
							.setPointViewVisible(true) //设置指示器是否可见
				            .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})//设置两个点图片作为翻页指示器
				            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)//设置指示器的方向
				            .setOnItemClickListener(new OnItemClickListener() {
				                @Override
				                public void onItemClick(int position) {
				                	Intent it = new Intent();
						        	it.setClass(mActivity, ZxDetailActivity.class);
						        	// Banner pages are the first entries of list_banner in order,
						        	// so the page position is also the index of the matching
						        	// record.
						        	it.putExtra("id", list_banner.get(position).getID());
						                startActivity(it);
				                }
				            });
				} else {
						// With no banner data, one page with an empty title and empty URL is
						// shown; the holder then displays image_empty, and clicks do nothing.
						BannerItem b = new BannerItem();
						b.setTitle("");
						b.setUrl("");
						list_cbanner.add(b);
						cbanner.setPages(new CBViewHolderCreator<ZxtjFragment.NetworkImageHolderView>() {
				            @Override
				            public ZxtjFragment.NetworkImageHolderView createHolder() {
				                return new ZxtjFragment.NetworkImageHolderView();
				            }
				        }, list_cbanner)
							.setPointViewVisible(true) //设置指示器是否可见
				            .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})//设置两个点图片作为翻页指示器
				            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)//设置指示器的方向
				            .setOnItemClickListener(new OnItemClickListener() {
				                @Override
				                public void onItemClick(int position) {
				                }
				            });
				}
			}
		});
		mAbTask.execute(item);
	}
	
	/**
	 * Creates and binds one banner page; createView must run before UpdateUI, because UpdateUI
	 * looks up its child views in the view that createView inflated.
	 */
	public class NetworkImageHolderView implements Holder<BannerItem>{
		private ImageView imageView;
		private TextView tv_title;
		private View view;
		@Override
		public View createView(Context context) {
			view = LayoutInflater.from(context).inflate(R.layout.banner_item,null,false);
			return view;
		}

		@Override
		public void UpdateUI(Context context, int position, BannerItem data) {
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText(data.getTitle());
			imageView = (ImageView) view.findViewById(R.id.sdv_background);
			// An empty URL shows the bundled placeholder image instead of making a network
			// request.
			if (!"".equals(data.getUrl())) {
				ImageLoaderUtils.displayImage(data.getUrl(),imageView);
			}else {
				imageView.setImageResource(R.drawable.image_empty);
			}
			
		}
		

	}
    

	public void loadMoreTask() {
		// The page number is raised before the fetch; getList lowers it again when the result is
		// null.
		currentPage++;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			public void update(List<?> items) {

				Collection<? extends Information> newList = (Collection<? extends Information>) items;
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					simpleAdapter.notifyDataSetChanged();
					newList.clear();
				} else {
					// An empty or failed page keeps the rows already loaded and only shows a
					// toast.
					AbToastUtil.showToastInThread(mActivity, "\u6ca1\u6709\u66f4\u591a\u8d44\u8baf\u4e86\uff01");
				}
				// Stops the footer spinner whatever the outcome.
				abpull.onFooterLoadFinish();

			}

			public List<?> getList() {
				List<Information> newList = null;
				try {
					
					newList = getApList(currentPage);
					if (newList == null) {
						currentPage--;
					}
				} catch (Exception e) {
					// Undo the increment when the request fails (null above, or a throw), so the
					// next pull retries the same page instead of skipping it.
					currentPage--;
				}
				return newList;

			}
		});
		mAbTask.execute(item);
	}

	public void loadMoreTask_sh() {
		// Same paging rules as loadMoreTask, applied to the getShList feed.
		currentPage++;
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			public void update(List<?> items) {

				Collection<? extends Information> newList = (Collection<? extends Information>) items;
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					simpleAdapter.notifyDataSetChanged();
					newList.clear();
				} else {
					AbToastUtil.showToastInThread(mActivity, "\u6ca1\u6709\u66f4\u591a\u8d44\u8baf\u4e86\uff01");
				}
				abpull.onFooterLoadFinish();

			}

			public List<?> getList() {
				List<Information> newList = null;
				try {
					
					newList = getShList(currentPage);
					if (newList == null) {
						currentPage--;
					}
				} catch (Exception e) {
					currentPage--;
				}
				return newList;

			}
		});
		mAbTask.execute(item);
	}

	/**
	 * Requests 10 items per page, passing the fixed argument "1".
	 */
	public List<Information> getApList(int nowPage){
		return web.getZxList(nowPage, 10, "1");
	}
	/**
	 * Requests 10 items per page from the second feed.
	 */
	public List<Information> getShList(int nowPage){
		return web.getShList(nowPage, 10);
	}
	
    /**
     * Passes the banner category, "1" or "2", straight through to NetworkWeb.
     */
    public List<Information> getLunBoList(String cate){
		return web.getLunBoList(cate);
		
    }
	
	String url;
	/**
	 * 1 selects getApList with banner category "1"; any other value selects getShList with
	 * category "2". Only the two tab buttons change it.
	 */
	int flag_zx_sh = 1;
	
	/**
	 * Posts the current member's id to the getMemberByID URL, waits for the response, and parses
	 * the JSON into a UserResult with Gson. On success it returns the contained UserInfo. On a
	 * failure result it shows the server's message and returns null, and any exception also
	 * returns null.
	 */
	public UserInfo getUserInfo() {
		UserInfo info = null;
		String url = mPreferenceDao.readBaseUrl()
				+ getString(R.string.getMemberByID);
		L.d("\u767b\u9646\u670d\u52a1\u5668:" + url);
		try {
			RequestParams params = new RequestParams();

			// 添加用户ID

			params.addQueryStringParameter("id", application.member.getId());
			ResponseStream rs;
			// sendSync blocks the calling thread until the response arrives.
			rs = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);

			String jsonString = rs.readString();
			L.d("YdyxContent:" + jsonString);

			Gson gson = new Gson();
			Type type = new TypeToken<UserResult>() {
			}.getType();

			UserResult returnResult = gson.fromJson(jsonString, type);

			if (!returnResult.getSuccess()) {			
				AbToastUtil.showToastInThread(mActivity,
						returnResult.getMessage());
			} else {				
				info = returnResult.getResult();
			}
		} catch (Exception e1) {

		}
		return info;
	}
    public void updateLocation() {
    	// Re-reads the city from the application object, so the label reflects any change made
    	// since the view was created.
    	location.setText(application.city);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Reloads only when the screen opened with request code 8 returns RESULT_OK, reloading the
		// banner and list of the current tab.
		if (resultCode == Activity.RESULT_OK && requestCode == 8) {
			if (flag_zx_sh == 1) {
				loadlunbotu("1");
				refreshTask();
	    	} else {
	    		loadlunbotu("2");
	    		refreshTask_sh();
	    	}
		}
    }
    
    @Override
    public void onResume() {
        // Starts the banner turning pages every 5000 ms while the fragment is resumed; onPause
        // stops it.
        super.onResume();
        //开始自动翻页
        cbanner.startTurning(5000);
    }



    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        cbanner.stopTurning();
    }

}
