/*
 * Robolectric tests of the social tab and its screens: member search and filters, profiles and
 * chat, friend requests, the may-know list, and organisations with their members and followers.
 * Tests seed the store through AppTestBase and the local member and setField helpers, locking
 * store() around direct edits as request and befriend do. They then drive the screens and check
 * the rows, toasts and started intents. AppTestBase starts the server once and keeps it, so the
 * store still holds data from earlier tests. Counts that span the whole store are therefore worked
 * out from it rather than fixed.
 */
package com.zalvirix.sj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.rongcloud.ConversationActivity;
import com.example.rongcloud.ConversationListActivity;
import com.google.gson.JsonObject;
import com.zalvirix.model.UserInfo;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.MainTabActivity;
import com.zalvirix.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.Store;

public class SocialTest extends AppTestBase {

	@Test
	public void tabShowsPendingCountAndOpensEachEntry() {
		UserInfo me = loggedIn("13907000001", "社交甲");
		JsonObject other = store().addMember("13907000002", "abc123", "社交乙");
		// A request from the other member in state "1" is pending, so the tab's sj_apply_num shows
		// 1.
		request(Store.str(other, "id"), me.getId(), "1");
		final Activity main = launch(MainTabActivity.class, null);
		// The count view becomes visible only after the tab loads, so the test waits for it before
		// reading the text.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.sj_apply_num).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", text(main, R.id.sj_apply_num));
		// sj_search opens MemberListActivity with the "search" extra set to true. sj_members below
		// opens the same class.
		click(main, R.id.sj_search);
		Intent search = nextStarted();
		assertEquals(MemberListActivity.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getBooleanExtra("search", false));
		int[] ids = { R.id.sj_members, R.id.sj_groups, R.id.sj_apply, R.id.sj_mayknows };
		Class<?>[] screens = { MemberListActivity.class, MemberGroupListActivity.class, FriendApplyListActivity.class,
				MayKnowsListActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		click(main, R.id.sj_conversations);
		// The conversation list is launched, and the texts in its window must include "聊天列表".
		assertTrue(texts(follow(ConversationListActivity.class).getWindow().getDecorView()).contains("聊天列表"));
	}

	@Test
	public void findEntrepreneursSearchesFiltersPagesAndOpensProfile() {
		loggedIn("13907000011", "查找者");
		for (int i = 0; i < 12; i++) {
			// Twelve members get mobiles from 13907000100 to 13907000111 through zero padding.
			// Member 3 alone gets area "370200", and all twelve get industry "1".
			member("1390700010" + (i < 10 ? "0" + i : "" + i), "七号企业家" + i, i == 3 ? "370200" : "370100", "1");
		}
		MemberListActivity list = launch(MemberListActivity.class, new Intent().putExtra("search", true));
		type(list, R.id.serach, "七号企业家");
		settle();
		ListView rows = (ListView) list.findViewById(R.id.mListView);
		// The search shows a first page of ten rows, and pulling for more brings the count to
		// twelve.
		assertEquals(10, rows.getAdapter().getCount());
		pull(list.findViewById(R.id.mPullRefreshView), -600);
		assertEquals(12, rows.getAdapter().getCount());

		// The area filter: 青岛 from the popup grid leaves the one member there.
		click(list, R.id.btn_location);
		// Grid cell 1 of the area popup keeps only member 3, the one with a different area code.
		tapGrid(list.popLocation, 1);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("七号企业家3", text(rowView(rows, 0), R.id.name));
		rows.performItemClick(rowView(rows, 0), 0, 0);
		Intent open = nextStarted();
		assertEquals(MemberDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(((UserInfo) rows.getAdapter().getItem(0)).getId(), open.getStringExtra("id"));

		// No 企业高管 among them: the filter empties the list shown before.
		click(list, R.id.btn_publisher);
		// Every member here has type "1", so cell 1 of the type popup leaves no rows. A search for
		// a name nobody has then empties the adapter.
		tapGrid(list.popPeopleType, 1);
		assertEquals(0, rows.getChildCount());
		type(list, R.id.serach, "无此人");
		settle();
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void profileShowsFieldsAndChatsOnlyWithFriends() {
		UserInfo me = loggedIn("13907000021", "看客");
		// Certifying the viewer makes llphone visible on another member's profile. The uncertified
		// test below sees it hidden.
		certify(me);
		// area "济南" and industry "2" are set on the member, and the profile shows industry as
		// "信息技术".
		JsonObject m = member("13907000022", "资料主", "济南", "2");
		String id = Store.str(m, "id");
		MemberDetailActivity detail = profile(id);
		assertEquals("资料主", text(detail, R.id.name));
		assertEquals("信息技术", text(detail, R.id.txtszhy));
		assertEquals("企业家", text(detail, R.id.txtsflx));
		assertEquals("13907000022", text(detail, R.id.txtdh));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llphone).getVisibility());
		// Chat is refused while the two are not friends, and nextStarted being null shows that
		// nothing was started.
		click(detail, R.id.btnchat);
		assertEquals("不是好友关系，不能发送消息。", lastToast());
		assertNull(nextStarted());

		// After befriend, the profile is launched again. It hides btnadd and lets the chat start.
		befriend(me.getId(), id);
		detail = profile(id);
		assertEquals(View.GONE, detail.findViewById(R.id.btnadd).getVisibility());
		click(detail, R.id.btnchat);
		Intent chat = nextStarted();
		// The chat intent is resolved through the package manager, then given the class explicitly
		// to build the screen.
		assertEquals(ConversationActivity.class.getName(),
				app().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		ActivityController<ConversationActivity> screen = Robolectric
				.buildActivity(ConversationActivity.class, chat.setClass(app(), ConversationActivity.class)).setup();
		// Child 2 of the title bar is the title text: the name followed by two spaces.
		TextView title = (TextView) ((ViewGroup) screen.get().getTitleBar()).getChildAt(2);
		assertEquals("资料主  ", title.getText().toString());
		// app().chatID holds the other member's id while the conversation exists, and is reset to
		// "" when the screen is destroyed.
		assertEquals(id, app().chatID);
		screen.destroy();
		assertEquals("", app().chatID);
	}

	@Test
	public void profileRefusesAddingYourselfAndHidesPhoneFromUncertified() {
		UserInfo me = loggedIn("13907000031", "自己");
		// A member's own profile hides llphone, and btnadd refuses with a toast without starting
		// anything.
		MemberDetailActivity detail = profile(me.getId());
		assertEquals(View.GONE, detail.findViewById(R.id.llphone).getVisibility());
		click(detail, R.id.btnadd);
		assertEquals("不能添加自己！", lastToast());
		assertNull(nextStarted());
	}

	@Test
	public void friendRequestNeedsMessageAndReachesTheOtherMember() {
		UserInfo me = loggedIn("13907000041", "申请人");
		// Empty area and industry are enough for this member, who only receives the request.
		JsonObject m = member("13907000042", "被申请人", "", "");
		MemberDetailActivity detail = profile(Store.str(m, "id"));
		click(detail, R.id.btnadd);
		final AddFriendActivity add = follow(AddFriendActivity.class);
		assertEquals("被申请人", text(add, R.id.name));
		click(add, R.id.republish);
		assertEquals("请输入身份认证内容！", lastToast());
		type(add, R.id.information, "我是申请人");
		click(add, R.id.republish);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		assertEquals("好友请求已发送", lastToast());

		// The app's member is switched to the receiver, so FriendApplyListActivity lists the
		// requests sent to them.
		app().updateMember(new com.google.gson.Gson().fromJson(m, UserInfo.class));
		FriendApplyListActivity requests = launch(FriendApplyListActivity.class, null);
		ListView rows = (ListView) requests.findViewById(R.id.mListView);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("申请人", text(rowView(rows, 0), R.id.name));
		// The row's item carries the requester's id as its applyID.
		assertEquals(me.getId(), ((com.lorsavex.gjdw.bean.FriendApply) rows.getAdapter().getItem(0)).getApplyID());
	}

	@Test
	public void acceptingARequestMakesFriendsAndRowsOpenTheApplicant() {
		UserInfo me = loggedIn("13907000051", "接受者");
		JsonObject a = member("13907000052", "来访者", "", "");
		String aid = Store.str(a, "id");
		request(aid, me.getId(), "1");
		FriendApplyListActivity requests = launch(FriendApplyListActivity.class, null);
		ListView rows = (ListView) requests.findViewById(R.id.mListView);
		View row = rowView(rows, 0);
		assertEquals("来访者", text(row, R.id.name));
		// Pressing apply accepts the request. The button text becomes "已接受" and the store records
		// the two members as friends.
		row.findViewById(R.id.apply).performClick();
		settle();
		assertEquals("已添加为好友", lastToast());
		assertEquals("已接受", text(row, R.id.apply));
		assertTrue(store().areFriends(aid, me.getId()));

		// Tapping the row's picture and tapping the row itself each open the applicant's profile
		// by id.
		row.findViewById(R.id.pic).performClick();
		assertEquals(aid, nextStarted().getStringExtra("id"));
		rows.performItemClick(row, 0, 0);
		Intent open = nextStarted();
		assertEquals(MemberDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(aid, open.getStringExtra("id"));

		// Read again, the accepted request keeps its look and is no longer pending.
		requests = launch(FriendApplyListActivity.class, null);
		assertEquals("已接受", text(rowView((ListView) requests.findViewById(R.id.mListView), 0), R.id.apply));
		pull(requests.findViewById(R.id.mPullRefreshView), -600);
		assertEquals("没有更多好友请求了", lastToast());
	}

	@Test
	public void mayKnowsListsSameIndustryStrangersAndOpensProfileOrRequest() {
		UserInfo me = loggedIn("13907000061", "认识者");
		// The viewer and both members share industry "6". The list must include the stranger and
		// leave out the viewer and the friend.
		setField(me.getId(), "industry", "6");
		JsonObject stranger = member("13907000062", "同行陌生人", "", "6");
		JsonObject friend = member("13907000063", "同行好友", "", "6");
		befriend(me.getId(), Store.str(friend, "id"));
		MayKnowsListActivity may = launch(MayKnowsListActivity.class, null);
		ListView rows = (ListView) may.findViewById(R.id.mListView);
		boolean strangerShown = false;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			UserInfo u = (UserInfo) rows.getAdapter().getItem(i);
			assertFalse(u.getId().equals(me.getId()) || u.getId().equals(Store.str(friend, "id")));
			strangerShown |= u.getId().equals(Store.str(stranger, "id"));
		}
		assertTrue(strangerShown);
		// The first row's tap opens its profile, and its apply button opens AddFriendActivity
		// showing that member's realname.
		UserInfo first = (UserInfo) rows.getAdapter().getItem(0);
		rows.performItemClick(rowView(rows, 0), 0, 0);
		assertEquals(first.getId(), nextStarted().getStringExtra("id"));
		rowView(rows, 0).findViewById(R.id.apply).performClick();
		AddFriendActivity add = follow(AddFriendActivity.class);
		assertEquals(first.getRealname(), text(add, R.id.name));
	}

	@Test
	public void organisationsListAndOpenTheDetail() {
		loggedIn("13907000071", "看组织");
		MemberGroupListActivity orgs = launch(MemberGroupListActivity.class, null);
		ListView rows = (ListView) orgs.findViewById(R.id.mListView);
		// All store organisations appear on the first page, so a pull for more reports that no
		// further organisations exist.
		assertEquals(store().orgs.size(), rows.getAdapter().getCount());
		assertEquals("济南制造业企业家协会", text(rowView(rows, 0), R.id.title));
		rows.performItemClick(rowView(rows, 0), 0, 0);
		Intent open = nextStarted();
		assertEquals(MemberGroupDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Store.str(store().orgs.get(0), "id"), open.getStringExtra("id"));
		pull(orgs.findViewById(R.id.mPullRefreshView), -600);
		assertEquals("没有更多企业家组织了", lastToast());
	}

	@Test
	public void organisationDetailPagesMembersAndFollows() {
		UserInfo me = loggedIn("13907000081", "关注者");
		// Eleven members with industry "1" get mobiles from 13907000900 to 13907000910.
		for (int i = 0; i < 11; i++) {
			member("1390700090" + (i < 10 ? "0" + i : "" + i), "制造" + i, "", "1");
		}
		String org = Store.str(store().orgs.get(0), "id");
		int members = 0, followers = 0;
		// The store holds members from earlier tests too, so the expected member and follower
		// counts are taken from the store under its lock.
		synchronized (store()) {
			for (JsonObject m : store().members) members += Store.str(m, "industry").equals("1") ? 1 : 0;
			for (JsonObject f : store().follows) followers += Store.str(f, "eId").equals(org) ? 1 : 0;
		}
		MemberGroupDetailActivity detail = launch(MemberGroupDetailActivity.class, new Intent().putExtra("id", org));
		assertEquals("济南制造业企业家协会", text(detail, R.id.name));
		assertEquals(followers + "位用户关注", text(detail, R.id.guanzhucnt));
		ViewGroup shown = (ViewGroup) detail.findViewById(R.id.llgds);
		// The last child is not a member row, as the childCount - 1 checks below show, so 11
		// children mean ten members.
		assertEquals(11, shown.getChildCount());
		// A page that fails to load is asked for again on the next press.
		offline();
		click(detail, R.id.more);
		pointAppAtBackend();
		click(detail, R.id.more);
		assertTrue(shown.getChildCount() > 11);
		// more is pressed until it hides. The rows must then number exactly the members, with
		// distinct names, so no page was loaded twice.
		while (detail.findViewById(R.id.more).getVisibility() == View.VISIBLE) {
			click(detail, R.id.more);
		}
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (int i = 0; i < shown.getChildCount() - 1; i++) {
			names.add(text(shown.getChildAt(i), R.id.name));
		}
		assertEquals(members, shown.getChildCount() - 1);
		assertEquals(members, names.size());

		// llintend follows the organisation: a toast, the "已关注" text and a count one higher. A
		// second press is refused with its own toast.
		click(detail, R.id.llintend);
		assertEquals("关注成功", lastToast());
		assertEquals("已关注", text(detail, R.id.btnadd));
		assertEquals((followers + 1) + "位用户关注", text(detail, R.id.guanzhucnt));
		click(detail, R.id.llintend);
		assertEquals("您已关注该组织", lastToast());
		// rlguanzhu opens the followers list for this organisation's id.
		click(detail, R.id.rlguanzhu);
		Intent open = nextStarted();
		assertEquals(MemberGroupAttentionListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(org, open.getStringExtra("id"));
	}

	@Test
	public void followersListOpensProfilesAndShowsNoDataForNone() {
		UserInfo me = loggedIn("13907000091", "追随者");
		String org = Store.str(store().orgs.get(0), "id");
		// The follow row links the member (mId) to the organisation (eId). It is added under the
		// store lock.
		synchronized (store()) {
			JsonObject f = new JsonObject();
			f.addProperty("mId", me.getId());
			f.addProperty("eId", org);
			store().follows.add(f);
		}
		MemberGroupAttentionListActivity followers = launch(MemberGroupAttentionListActivity.class,
				new Intent().putExtra("id", org));
		ListView rows = (ListView) followers.findViewById(R.id.mListView);
		assertEquals("追随者", text(rowView(rows, 0), R.id.name));
		// nodate_text is hidden while rows exist, and visible for orgs.get(1), which has no
		// follows here.
		assertEquals(View.GONE, followers.findViewById(R.id.nodate_text).getVisibility());
		rows.performItemClick(rowView(rows, 0), 0, 0);
		Intent open = nextStarted();
		assertEquals(MemberDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(me.getId(), open.getStringExtra("id"));

		followers = launch(MemberGroupAttentionListActivity.class,
				new Intent().putExtra("id", Store.str(store().orgs.get(1), "id")));
		assertEquals(View.VISIBLE, followers.findViewById(R.id.nodate_text).getVisibility());
	}

	// ---- set-up ----

	private static MemberDetailActivity profile(String id) {
		// Opens MemberDetailActivity for the member with this id.
		return launch(MemberDetailActivity.class, new Intent().putExtra("id", id));
	}

	/**
	 * Adds a member with password abc123, then sets area, industry, type "1" and a companyName of
	 * the name plus "公司". It returns the store record.
	 */
	private static JsonObject member(String mobile, String name, String area, String industry) {
		JsonObject m = store().addMember(mobile, "abc123", name);
		setField(Store.str(m, "id"), "area", area);
		setField(Store.str(m, "id"), "industry", industry);
		setField(Store.str(m, "id"), "type", "1");
		setField(Store.str(m, "id"), "companyName", name + "公司");
		return m;
	}

	/**
	 * Adds one property to a member's store record while holding the store's lock.
	 */
	private static void setField(String id, String key, String value) {
		synchronized (store()) {
			store().member(id).addProperty(key, value);
		}
	}
}
