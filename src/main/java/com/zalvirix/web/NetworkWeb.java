/*
 * Wraps server endpoints as blocking calls that each return one page of decoded records or a
 * single count. Every method follows the same path. It joins the base URL stored in preferences
 * with an endpoint path taken from string resources and adds query parameters. It then sends a
 * synchronous POST through the application's shared HttpUtils, reads the body as a string and logs
 * it. Finally it has Gson map the body onto a result wrapper and pulls the rows out of it. The
 * calling thread waits until the server answers or the request fails. On HttpException or
 * IOException the list methods return null and the count method returns 0.
 */
package com.zalvirix.web;

import android.content.Context;

import com.lorsavex.gjdw.bean.Activity;
import com.lorsavex.gjdw.bean.ActivityRowsResult;
import com.lorsavex.gjdw.bean.FriendApply;
import com.lorsavex.gjdw.bean.FriendApplyListResult;
import com.lorsavex.gjdw.bean.Information;
import com.lorsavex.gjdw.bean.MemberGroup;
import com.lorsavex.gjdw.bean.MemberGroupListResult;
import com.lorsavex.gjdw.bean.Resource;
import com.lorsavex.gjdw.bean.ResourceResult;
import com.lorsavex.gjdw.bean.UnreadResult;
import com.lorsavex.gjdw.bean.UserListResult;
import com.lorsavex.gjdw.bean.UserMayKnowsListResult;
import com.lorsavex.gjdw.bean.ZixunResult;
import com.lorsavex.gjdw.bean.ZixunResult_banner;
import com.lorsavex.gjdw.common.L;
import com.lorsavex.gjdw.common.PreferenceDao;
import com.lorsavex.gjdw.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zalvirix.model.UserInfo;
import com.zalvirix.ui.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Instances keep no per-request state, only the context and two helpers set in the constructor, so
 * one object can serve several calls in sequence.
 */
public class NetworkWeb {
	/**
	 * Used only to resolve endpoint paths from string resources, so any Context that can read the
	 * app's resources works here.
	 */
	private Context mContext = null;

	/**
	 * Base URL source; it is read again on every call, so a base URL saved later is picked up by
	 * the next request without a new instance.
	 */
	PreferenceDao mPreferenceDao;

	/**
	 * Client taken from the application singleton, so every NetworkWeb instance sends through the
	 * same HttpUtils object.
	 */
	private HttpUtils mHttpUtils;

	public NetworkWeb(Context context) {
		mContext = context;

		// Both helpers are fetched once from the application singleton, which must already be set
		// up when a NetworkWeb is constructed.
		mHttpUtils = MyApplication.getInstance().getHttpUtils();

		mPreferenceDao = MyApplication.getInstance().getPreferenceDao();
	}

	/**
	 * Shorthand for the constructor; it adds no caching, so each call builds a new instance.
	 */
	public static NetworkWeb newInstance(Context context) {
		return new NetworkWeb(context);
	}
	/**
	 * 查询资讯列表
	 */
	public List<Information> getZxList(int nowPage, int size, String category) {
		// The URL is plain string concatenation with no separator inserted, so the stored base URL
		// and the resource path must join correctly as they stand.
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.queryZxlb);
		L.d("请求资讯数据:" + url);
		// Stays null unless parsing completes, which lets the caller tell a failed request apart
		// from an empty page.
		List<Information> list = null;
		try {
			RequestParams params = new RequestParams();
			// Page number and page size go out as decimal text; for example nowPage 3 and size 10
			// become "3" and "10".
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			params.addQueryStringParameter("category", category);
			// The parameters travel as query-string parameters even though the method is POST.
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<ZixunResult>() {
			}.getType();
			// The TypeToken wraps a non-generic class, so it yields the same Type as
			// ZixunResult.class would.
			ZixunResult zr = gson.fromJson(jsonString, type);

			// The rows sit two levels down, under the wrapper's zixunList object and then its
			// rows.
			list = zr.getZixunList().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null here means the request or read failed; an empty page from the server comes back as
		// whatever list Gson built.
		return list;
	}
	/**
	 * 查询商会列表
	 */
	public List<Information> getShList(int nowPage, int size) {
		// Same request shape as getZxList but without a category filter, and the reply is parsed
		// with the same ZixunResult wrapper.
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.queryShlb);
		L.d("请求资讯数据:" + url);
		List<Information> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<ZixunResult>() {
			}.getType();
			ZixunResult zr = gson.fromJson(jsonString, type);

			// Same two-level path as in getZxList: wrapper, then zixunList, then rows.
			list = zr.getZixunList().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * No paging parameters are sent, so the server decides how many items come back for the given
	 * category.
	 */
	public List<Information> getLunBoList(String category) {
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.lunbotu);
		L.d("请求资讯数据:" + url);
		List<Information> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("category", category);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<ZixunResult_banner>() {
			}.getType();
			// This wrapper differs from ZixunResult: its list is reached in one step.
			ZixunResult_banner zr = gson.fromJson(jsonString, type);

			// getResult returns the list directly, with no intermediate rows object.
			list = zr.getResult();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}




	/**
	 * Filters the same kind of items by the given userId rather than by category.
	 */
	public List<Information> getMyZxList(int nowPage, int size, String userId) {
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.getMyZxList);
		L.d("请求资讯数据:" + url);
		List<Information> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			// userId is passed through exactly as the caller gives it; no current-member lookup
			// happens here.
			params.addQueryStringParameter("userId", userId);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<ZixunResult>() {
			}.getType();
			ZixunResult zr = gson.fromJson(jsonString, type);

			list = zr.getZixunList().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * All three filters are sent under their own names, with timeFlag passed as given.
	 */
	public List<Activity> getHdList(int nowPage, int size, String area, String industry, String timeFlag) {
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.getActivityList);
		L.d("请求活动数据:" + url);
		List<Activity> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			params.addQueryStringParameter("area", area);
			params.addQueryStringParameter("industry", industry);
			params.addQueryStringParameter("timeFlag", timeFlag);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<ActivityRowsResult>() {
			}.getType();
			ActivityRowsResult zr = gson.fromJson(jsonString, type);

			// Activity rows are nested under getResult and then getRows, the shape all four
			// activity methods share.
			list = zr.getResult().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same as getHdList minus the industry filter, against the official-activity endpoint.
	 */
	public List<Activity> getOfficalHdList(int nowPage, int size,String area, String timeFlag) {
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.getOfficialActivityList);
		L.d("请求活动数据:" + url);
		List<Activity> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			params.addQueryStringParameter("area", area);
			params.addQueryStringParameter("timeFlag", timeFlag);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<ActivityRowsResult>() {
			}.getType();
			ActivityRowsResult zr = gson.fromJson(jsonString, type);

			list = zr.getResult().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Lists activities by userId; it differs from getMyJoinHdList only in the endpoint resource it
	 * reads.
	 */
	public List<Activity> getMyPubHdList(int nowPage, int size, String userId) {
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.getMyPublishActivitys);
		L.d("请求活动数据:" + url);
		List<Activity> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			params.addQueryStringParameter("userId", userId);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<ActivityRowsResult>() {
			}.getType();
			ActivityRowsResult zr = gson.fromJson(jsonString, type);

			list = zr.getResult().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same request and parsing as getMyPubHdList, sent to the joined-activities endpoint.
	 */
	public List<Activity> getMyJoinHdList(int nowPage, int size, String userId) {
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.getMyJoinActivitys);
		L.d("请求活动数据:" + url);
		List<Activity> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			params.addQueryStringParameter("userId", userId);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<ActivityRowsResult>() {
			}.getType();
			ActivityRowsResult zr = gson.fromJson(jsonString, type);

			list = zr.getResult().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The argument named types is sent under the query key "type"; the local variable named type
	 * below is the Gson Type and is unrelated.
	 */
	public List<Resource> getYwList(int nowPage, int size, String area, String title, String types, String memberType) {
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.getResourceList);
		L.d("请求活动数据:" + url);
		List<Resource> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			params.addQueryStringParameter("area", area);
			params.addQueryStringParameter("title", title);
			// The key is "type" even though the argument is called types.
			params.addQueryStringParameter("type", types);
			params.addQueryStringParameter("memberType", memberType);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<ResourceResult>() {
			}.getType();
			ResourceResult zr = gson.fromJson(jsonString, type);

			// ResourceResult nests its rows one level down, the same way ActivityRowsResult does.
			list = zr.getResult().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Pages through resources by type for the given userId, with no area or title filter.
	 */
	public List<Resource> getMyYwList(int nowPage, int size, String types, String userId) {
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.getMyResourceList);
		L.d("请求活动数据:" + url);
		List<Resource> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			params.addQueryStringParameter("type", types);
			params.addQueryStringParameter("userId", userId);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<ResourceResult>() {
			}.getType();
			ResourceResult zr = gson.fromJson(jsonString, type);

			list = zr.getResult().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The mtype argument is sent under the key "type", and the name filter under "realname".
	 */
	public List<UserInfo> getMemberList(int nowPage, int size, String realname, String mtype, String area) {
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.searchMemberList);
		L.d("请求活动数据:" + url);
		List<UserInfo> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			params.addQueryStringParameter("realname", realname);
			params.addQueryStringParameter("type", mtype);
			params.addQueryStringParameter("area", area);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<UserListResult>() {
			}.getType();
			UserListResult zr = gson.fromJson(jsonString, type);

			// Users come back wrapped in UserListResult, the same wrapper getMemberGroupAttenList
			// uses.
			list = zr.getResult().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The single id argument is sent under the key "id"; the reply is a page of users, not groups.
	 */
	public List<UserInfo> getMemberGroupAttenList(int nowPage, int size, String id) {
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.searchEntrepreneurAttentionList);
		L.d("请求活动数据:" + url);
		List<UserInfo> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			params.addQueryStringParameter("id", id);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<UserListResult>() {
			}.getType();
			UserListResult zr = gson.fromJson(jsonString, type);

			list = zr.getResult().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 查询创业组织列表
	 */
	public List<MemberGroup> getMemberGroupList(int nowPage, int size) {
		// Only paging parameters are sent, so the server returns every group page by page.
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.searchEntrepreneurOrgList);
		L.d("请求活动数据:" + url);
		List<MemberGroup> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<MemberGroupListResult>() {
			}.getType();
			MemberGroupListResult zr = gson.fromJson(jsonString, type);

			// Group rows are reached through getResult and then getRows, like the other paged
			// wrappers.
			list = zr.getResult().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询待处理的请求列表
	 */
	public List<FriendApply> getFriendApplyList(int nowPage, int size) {
		// Unlike the methods above, this one takes no user argument and reads the current member
		// itself.
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.searchFriendApplyList);
		L.d("请求活动数据:" + url);
		List<FriendApply> list = null;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", nowPage+"");
			params.addQueryStringParameter("pagesize", size+"");
			// The user id comes from the member held on the application singleton, which must be
			// non-null when this runs, or getId cannot be called.
			params.addQueryStringParameter("userId", MyApplication.getInstance().member.getId());
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<FriendApplyListResult>() {
			}.getType();
			FriendApplyListResult zr = gson.fromJson(jsonString, type);

			// Pending applications are read from the same result-then-rows nesting.
			list = zr.getResult().getRows();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * 查询我可能有相识列表
	 */
	public List<UserInfo> getMayKnowList() {
		// Sends no paging parameters; the whole suggestion list for the current member comes back
		// in one reply.
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.getMyMayKnows);
		L.d("请求活动数据:" + url);
		List<UserInfo> list = null;
		try {
			RequestParams params = new RequestParams();
			// The current member's id is read from the application singleton, as in
			// getFriendApplyList.
			params.addQueryStringParameter("userId", MyApplication.getInstance().member.getId());
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<UserMayKnowsListResult>() {
			}.getType();
			UserMayKnowsListResult zr = gson.fromJson(jsonString, type);

			// getResult here returns the user list directly, with no rows level.
			list = zr.getResult();

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * 查询未处理总人数
	 */
	public int gettotalApplyNum(String id) {
		// Returns a plain int instead of a list, so the failure value below is 0, not null.
		String url = mPreferenceDao.readBaseUrl() + mContext.getString(R.string.totalApplyNum);

		L.d("请求活动数据:" + url);
		try {
			RequestParams params = new RequestParams();
			// The user id is taken from the argument, not from the current member.
			params.addQueryStringParameter("userId", id);
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, url, params);
			// 可以读String,也可以读InputStream。
			String jsonString = rs.readString();

			L.d("YdyxContent:" + jsonString);
			// 解析
			Gson gson = new Gson();
			Type type = new TypeToken<UnreadResult>() {
			}.getType();
			UnreadResult zr = gson.fromJson(jsonString, type);
			// This return only runs when the request and parsing finish without a caught
			// exception.
			return zr.getResult();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception, so a result of 0 can mean either no pending
		// applications or a failed request.
		return 0;
	}

}
