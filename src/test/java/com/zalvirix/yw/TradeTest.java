/*
 * Robolectric tests of the trade features: the YwFragment list with its search and filters, the
 * publishing forms newZyActivity and newXqActivity, TagActivity, YwDetailActivity with comments
 * and replies, and MyPublishZyListActivity. Most tests seed the backend store directly as JSON
 * records through resource and comment, drive the screens, and then read the outcome back from
 * store().resources, files and replies. VIP state is flipped on the store between clicks to test
 * refusals. A photo upload is made to fail by going offline and then reconnecting, which checks
 * that nothing is published until every step succeeds. fillCommon fills the fields both publishing
 * forms share, so each test only types its own fields.
 */
package com.zalvirix.yw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsavex.gjdw.bean.Resource;
import com.zalvirix.model.UserInfo;
import com.zalvirix.sj.MemberDetailActivity;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.MainTabActivity;
import com.zalvirix.ui.R;
import com.zalvirix.ui.framgent.MeFragment;
import com.zalvirix.ui.framgent.YwFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;

public class TradeTest extends AppTestBase {

	/**
	 * Two records are seeded, a type-1 resource in area 370100 and a type-2 need in 370200.
	 * Searching 钢材 lists both, the select filter narrows the list to the resource, and tapping
	 * that row opens its detail.
	 */
	@Test
	public void tradeTabSearchesFiltersAndOpensARow() {
		UserInfo a = loggedIn("13908000001", "易物甲");
		String r1 = resource("1", a.getId(), "钢材资源", "370100");
		resource("2", a.getId(), "钢材需求", "370200");
		MainTabActivity main = launch(MainTabActivity.class, null);
		final View yw = fragment(main, YwFragment.class).getView();
		// The list loads asynchronously, so the test waits for both seeded rows before searching.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(yw).getCount() >= 2;
			}
		});
		((TextView) yw.findViewById(R.id.serach)).setText("钢材");
		// waitFor compares the full ordered list, so this also fixes that the need is listed above
		// the resource.
		waitFor(yw, "钢材需求", "钢材资源");

		yw.findViewById(R.id.btn_select).performClick();
		tapGrid(popup(), 1); // 资源
		waitFor(yw, "钢材资源");
		// The row click must start YwDetailActivity carrying the tapped record's id in the "id"
		// extra.
		rows(yw).performItemClick(null, 0, 0);
		Intent detail = nextStarted();
		assertEquals(YwDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(r1, detail.getStringExtra("id"));

		yw.findViewById(R.id.btn_location).performClick();
		tapGrid(popup(), 1); // 青岛
		// Called with no titles, waitFor waits for an empty list, because neither seeded area
		// matches this city.
		waitFor(yw);
	}

	@Test
	public void publishingAResourceAfterARefusalUploadsThePhotoAndRefreshesTheList() throws Exception {
		UserInfo m = loggedIn("13908000002", "易物乙");
		// The member is VIP "1" while opening the form, so the publish menu lets the resource form
		// start.
		store().setVip(m.getId(), "1");
		MainTabActivity main = launch(MainTabActivity.class, null);
		YwFragment yw = fragment(main, YwFragment.class);
		yw.getView().findViewById(R.id.gengduo).performClick();
		popupClick(R.id.zhiyuan);
		Intent started = nextStarted();
		final newZyActivity zy = launch(newZyActivity.class, started);
		store().setVip(m.getId(), "2"); // withdrawn meanwhile: the first publish is refused

		click(zy, R.id.republish);
		// On an empty form the name check fires first.
		assertEquals("资源名称不能为空！", lastToast());
		enter(zy, R.id.name, "旧机床");
		type(zy, R.id.yuanjia_zy, "100");
		type(zy, R.id.xianjia_zy, "80");
		type(zy, R.id.kucun_zy, "3");
		fillCommon(zy);
		click(zy, R.id.republish);
		settle();
		waitToast("非认证会员不能发布");
		// A refused publish must leave the form open and store nothing for this member.
		assertTrue(!zy.isFinishing() && mine(m.getId()).isEmpty());

		putPicture("trade.png");
		AdapterView<?> photos = (AdapterView<?>) zy.findViewById(R.id.nryyGridView);
		photos.performItemClick(null, 0, 0);
		pickPhoto();
		// The photo grid holds two entries once one photo has been picked.
		assertEquals(2, photos.getCount());
		store().setVip(m.getId(), "1");
		offline(); // the photo's upload fails, so nothing is published
		click(zy, R.id.republish);
		waitToast("上传图片失败！");
		assertTrue(!zy.isFinishing() && mine(m.getId()).isEmpty());
		pointAppAtBackend();
		// Files are counted beforehand so that the check after success proves exactly one photo
		// upload happened.
		int filesBefore = store().files.size();
		click(zy, R.id.republish);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return zy.isFinishing();
			}
		});
		JsonObject s = mine(m.getId()).get(0);
		// The stored record keeps the current price 80 rather than the original price 100.
		// Industry "2;" comes from the tag at grid index 1 in fillCommon, and area 370100 from
		// city index 0.
		assertEquals(Arrays.asList("1", "旧机床", "80", "3", "2;", "370100"), Arrays.asList(Store.str(s, "type"),
				Store.str(s, "title"), Store.str(s, "price_now"), Store.str(s, "stock"), Store.str(s, "industry"), Store.str(s, "area")));
		assertEquals(filesBefore + 1, store().files.size());
		assertTrue(store().files.containsKey(Store.str(s, "picture")));

		// The form's RESULT_OK is handed to the main activity by hand. That must show the
		// pending-review toast and reload the list with the new title on top.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
		assertEquals("资源提交成功，请等待审核", lastToast());
		final ListView rows = rows(yw.getView());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "旧机床".equals(((Resource) rows.getItemAtPosition(0)).getTitle());
			}
		});
	}

	/**
	 * A member who is not certified is refused with a toast before any form opens. After certify,
	 * the need form checks the name first and then the quantity. It then fails on a photo upload
	 * and on a VIP refusal before it publishes.
	 */
	@Test
	public void onlyCertifiedMembersPublishANeedAndItsQuantityIsRequired() throws Exception {
		UserInfo m = loggedIn("13908000003", "易物丙");
		MainTabActivity main = launch(MainTabActivity.class, null);
		View yw = fragment(main, YwFragment.class).getView();
		yw.findViewById(R.id.gengduo).performClick();
		popupClick(R.id.xuqiu);
		// No form is started here, so the nextStarted call that follows certify picks up the form
		// started by the second menu tap.
		assertEquals("非会员不能发布需求！", lastToast());

		certify(m);
		yw.findViewById(R.id.gengduo).performClick();
		popupClick(R.id.xuqiu);
		final newXqActivity xq = launch(newXqActivity.class, nextStarted());
		click(xq, R.id.republish);
		assertEquals("资源名称不能为空！", lastToast());
		enter(xq, R.id.name, "求购钢板");
		click(xq, R.id.republish);
		assertEquals("需要数量不能为空！", lastToast());
		type(xq, R.id.xuyaoshuliang_xq, "50");
		fillCommon(xq);
		putPicture("trade.png");
		AdapterView<?> photos = (AdapterView<?>) xq.findViewById(R.id.nryyGridView);
		photos.performItemClick(null, 0, 0);
		pickPhoto();
		offline();
		click(xq, R.id.republish);
		waitToast("上传图片失败！");
		pointAppAtBackend();
		photos.performItemClick(null, 0, 0); // drops the photo again
		store().setVip(m.getId(), "2");
		click(xq, R.id.republish);
		waitToast("非认证会员不能发布");
		store().setVip(m.getId(), "1");
		click(xq, R.id.republish);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return xq.isFinishing();
			}
		});
		JsonObject s = mine(m.getId()).get(0);
		// A need stores type "2", and its stock comes from the quantity 50. price_now is "0"
		// because this form takes no price, and picture is empty because the photo was dropped
		// before the successful publish.
		assertEquals(Arrays.asList("2", "50", "0", ""), Arrays.asList(Store.str(s, "type"), Store.str(s, "stock"),
				Store.str(s, "price_now"), Store.str(s, "picture")));
	}

	/**
	 * Offline from the start, so the city list never loads. Clicking the city field on either form
	 * must then open no popup window at all.
	 */
	@Test
	public void cityPickersDoNothingUntilTheCitiesLoad() {
		certify(loggedIn("13908000008", "易物辛"));
		offline();
		MainTabActivity main = launch(MainTabActivity.class, null);
		fragment(main, YwFragment.class).getView().findViewById(R.id.img3).performClick();
		for (Activity form : new Activity[] { launch(newXqActivity.class, null), launch(newZyActivity.class, null) }) {
			enter(form, R.id.name, "名称");
			click(form, R.id.city);
		}
		assertNull(shadowOf(app()).getLatestPopupWindow());
	}

	/**
	 * The preselection "12;" contains the text "2;", but the id 2 at grid index 1 must still start
	 * unchosen. Tapping index 2 twice toggles it on and then off again. The result keeps 12, adds
	 * 2, and both strings stay in the same order.
	 */
	@Test
	public void tagPickerTogglesWholeIdsOnly() {
		Intent it = new Intent().putExtra("Type", 2).putExtra("selectedLocation", "12;").putExtra("showText", "十二;");
		final TagActivity tag = launch(TagActivity.class, it);
		AdapterView<?> grid = (AdapterView<?>) tag.findViewById(R.id.nryyGridView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((AdapterView<?>) tag.findViewById(R.id.nryyGridView)).getCount() > 0;
			}
		});
		tapGrid(grid, 1); // 设备, id 2: not chosen by "12;"
		tapGrid(grid, 2);
		tapGrid(grid, 2);
		tag.onBackPressed();
		Intent back = shadowOf(tag).getResultIntent();
		assertEquals("12;2;", back.getStringExtra("selectedLocation"));
		assertEquals("十二;设备;", back.getStringExtra("showText"));
	}

	/**
	 * Three members sign in one after another, so the viewer b is the current member when the
	 * detail opens. The publisher a and the earlier commenter c are only data.
	 */
	@Test
	public void detailShowsAndDialsThePublisherAndTakesCommentsAndReplies() {
		UserInfo a = loggedIn("13908000004", "发布人丁");
		String id = resource("1", a.getId(), "详情资源", "370100");
		UserInfo c = loggedIn("13908000005", "评论人戊");
		comment(id, c.getId(), "先到先得");
		UserInfo b = loggedIn("13908000006", "浏览人己");
		final YwDetailActivity det = launch(YwDetailActivity.class, new Intent().putExtra("id", id));
		// The test waits until both the publisher's phone and the one seeded comment have loaded.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(det, R.id.txtphone).length() > 0
						&& ((ViewGroup) det.findViewById(R.id.llgds)).getChildCount() == 1;
			}
		});
		assertEquals("详情资源", text(det, R.id.title_yw_detial));
		assertEquals("发布人丁", text(det, R.id.name));
		assertEquals("13908000004", text(det, R.id.txtphone));
		click(det, R.id.txtphone);
		// Tapping the phone number must start a dial intent with a tel: URI of that number.
		assertEquals("tel:13908000004", nextStarted().getData().toString());
		click(det, R.id.btn_addhy);
		Intent profile = nextStarted();
		assertEquals(MemberDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(a.getId(), profile.getStringExtra("id"));

		click(det, R.id.pinglun);
		View pop = popup().getContentView();
		pop.findViewById(R.id.sendbtn).performClick();
		// Sending an empty comment is refused with a toast before any request is made.
		assertEquals("内容不能为空！", lastToast());
		((TextView) pop.findViewById(R.id.guandian)).setText("我要两台");
		pop.findViewById(R.id.sendbtn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) det.findViewById(R.id.llgds)).getChildCount() == 2;
			}
		});
		assertEquals("评论成功", lastToast());
		// The new comment is expected at index 0, above the older one.
		View newest = ((ViewGroup) det.findViewById(R.id.llgds)).getChildAt(0);
		assertEquals("我要两台", text(newest, R.id.detail));
		// The publisher's phone must still be shown after the comment list reloads.
		assertEquals("13908000004", text(det, R.id.txtphone));

		newest.findViewById(R.id.huifu).performClick();
		((TextView) pop.findViewById(R.id.guandian)).setText("已补充");
		pop.findViewById(R.id.sendbtn).performClick();
		settle();
		assertEquals("回复成功", lastToast());
		// The newest reply in the store must name the viewer b as replier.
		JsonObject reply = store().replies.get(store().replies.size() - 1);
		assertEquals(Arrays.asList(b.getId(), "已补充"), Arrays.asList(Store.str(reply, "replyerId"), Store.str(reply, "replyContent")));
	}

	/**
	 * Twelve own resources are seeded, and the first page must show ten of them.
	 */
	@Test
	public void myResourcesOpenDeleteBySwipeAndPage() {
		UserInfo m = loggedIn("13908000007", "易物庚");
		for (int i = 1; i <= 12; i++) resource("1", m.getId(), "我的" + i, "370100");
		MainTabActivity main = launch(MainTabActivity.class, null);
		fragment(main, MeFragment.class).getView().findViewById(R.id.rlfbzy).performClick();
		final MyPublishZyListActivity my = follow(MyPublishZyListActivity.class);
		final ListView list = (ListView) my.findViewById(R.id.mListView);
		assertEquals(10, list.getCount());
		final String first = ((Resource) list.getItemAtPosition(0)).getID();
		list.performItemClick(null, 0, 0);
		assertEquals(first, nextStarted().getStringExtra("id"));
		// Swiping the first row deletes it. The list is refilled to ten with a different first
		// row, and the store keeps eleven records.
		swipeDelete(list, 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 10 && !first.equals(((Resource) list.getItemAtPosition(0)).getID());
			}
		});
		assertEquals(11, mine(m.getId()).size());
		assertTrue(Store.find(store().resources, "id", first) == null);

		// A drag of -600 on the pull view loads the next page, taking the list to all 11. A second
		// drag has nothing left to load and shows the no-more-data toast.
		pull(my.findViewById(R.id.mPullRefreshView), -600);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 11;
			}
		});
		pull(my.findViewById(R.id.mPullRefreshView), -600);
		assertEquals("没有更多数据了！", lastToast());
	}

	/**
	 * Eleven comments are seeded from a member id that has no member record, and they must still
	 * render. The first page holds ten of them.
	 */
	@Test
	public void detailShowsCommentsOfGoneMembersAndRetriesAFailedPage() {
		UserInfo a = loggedIn("13908000009", "发布人壬");
		String id = resource("1", a.getId(), "多评论", "370100");
		for (int i = 0; i < 11; i++) comment(id, "gone-member", "评论" + i); // by a member no longer held
		final YwDetailActivity det = launch(YwDetailActivity.class, new Intent().putExtra("id", id));
		final ViewGroup rows = (ViewGroup) det.findViewById(R.id.llgds);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() == 10;
			}
		});
		// The first "more" tap runs offline and fails. The second, after reconnecting, must load
		// the eleventh comment.
		offline();
		click(det, R.id.more);
		pointAppAtBackend();
		click(det, R.id.more);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() == 11;
			}
		});
	}

	// ---- helpers ----

	/** Fills the fields newZyActivity and newXqActivity share: times, description, tags, city. */
	private static void fillCommon(Activity form) {
		pickDate(form, R.id.starttime, 0);
		pickDate(form, R.id.endtime, 2);
		type(form, R.id.information, "说明");
		// Tag index 1 is what the publishing test later reads back as industry "2;".
		pickTag(form, R.id.industry, 1);
		pickTag(form, R.id.category, 0);
		click(form, R.id.city);
		tapGrid(popup(), 0); // 济南
	}

	/** Types into a field the way a user does, which gives it the focus. */
	private static void enter(Activity form, int id, String text) {
		shadowOf(form).setCurrentFocus(form.findViewById(id));
		type(form, id, text);
	}

	/**
	 * The same list id is used inside the trade fragment.
	 */
	private static ListView rows(View yw) {
		return (ListView) yw.findViewById(R.id.mListView);
	}

	/**
	 * Waits until the row titles equal the given titles exactly, in order and count. With no
	 * titles this means an empty list.
	 */
	private static void waitFor(final View yw, final String... titles) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = new ArrayList<String>();
				for (int i = 0; i < rows(yw).getCount(); i++) shown.add(((Resource) rows(yw).getItemAtPosition(i)).getTitle());
				return shown.equals(Arrays.asList(titles));
			}
		});
	}

	/**
	 * Collects every stored resource whose publisher field equals the given id, in store order.
	 */
	private static List<JsonObject> mine(String publisher) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : store().resources) if (Store.str(s, "publisher").equals(publisher)) out.add(s);
		return out;
	}

	/**
	 * Builds a complete record with fixed defaults and a fresh store id, adds it to
	 * store().resources, and returns that id.
	 */
	private static String resource(String type, String publisher, String title, String area) {
		JsonObject s = new JsonObject();
		s.addProperty("id", store().newId());
		String[] kv = { "type", type, "publisher", publisher, "title", title, "area", area, "content", title + "介绍",
				"industry", "1;", "category", "1;", "picture", "", "price_old", "10", "price_now", "8", "stock", "5",
				"startTime", "2030-1-1 8:0", "endTime", "2030-2-1 8:0", "createTime", Store.now() };
		// kv holds alternating keys and values, so the loop steps by two and the array must have
		// even length.
		for (int i = 0; i < kv.length; i += 2) s.addProperty(kv[i], kv[i + 1]);
		store().resources.add(s);
		return Store.str(s, "id");
	}

	/**
	 * memberId is taken as given and not checked, so a comment can name a member the store does
	 * not hold.
	 */
	private static void comment(String infoId, String memberId, String text) {
		JsonObject c = new JsonObject();
		String[] kv = { "id", store().newId(), "infoId", infoId, "memberId", memberId, "comment", text, "createTime", Store.now() };
		for (int i = 0; i < kv.length; i += 2) c.addProperty(kv[i], kv[i + 1]);
		store().comments.add(c);
	}
}
