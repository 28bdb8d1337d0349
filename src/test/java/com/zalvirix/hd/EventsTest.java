/*
 * Drives the events feature end to end under Robolectric against the backend Store. It covers the
 * events tab with its filters and carousel, publishing through the form and map picker, and the
 * detail screen's sign-up, praise, call, share and map actions. It also covers the sign-up lists
 * and the member's own joined and published lists. Each test seeds Store rows through the private
 * helpers, launches or follows activities, then checks view text, toasts, started intents or the
 * Store rows the app wrote. The screens load asynchronously, so checks are gated by waitUntil
 * Callables, which waitFor, count and openDetail wrap.
 */
package com.zalvirix.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvirix.model.UserInfo;
import com.zalvirix.sj.MemberDetailActivity;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.MainTabActivity;
import com.zalvirix.ui.R;
import com.zalvirix.ui.framgent.MeFragment;
import com.zalvirix.ui.framgent.hdFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.Store;

public class EventsTest extends AppTestBase {

	@Test
	public void eventsTabFiltersByOfficialAreaAndTimeAndOpensDetailFromRowAndCarousel() {
		UserInfo me = loggedIn("13906000001", "赵浏览");
		// Both events share area 370200, but the forum's start lies in the past while the salon's
		// lies ahead, which lets the upcoming filter below keep only the salon.
		JsonObject salon = event("青岛沙龙", me.getId(), "370200", "2030-1-1 9:0", "2030-1-1 18:0", 50);
		JsonObject forum = event("青岛论坛", me.getId(), "370200", "2020-1-1 9:0", "2030-1-1 9:0", 50);
		MainTabActivity main = launch(MainTabActivity.class, null);
		final View tab = fragment(main, hdFragment.class).getView();
		final ViewGroup rows = (ViewGroup) tab.findViewById(R.id.llgds);
		// The tab fills its rows asynchronously, so the first page must arrive before the filter
		// popup is opened.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});

		tab.findViewById(R.id.btn_select).performClick();
		// The official filter must leave exactly one row, and its location column shows a city
		// name rather than the seeded area code.
		popupClick(R.id.btn_guanfang);
		waitFor(rows, "[官方]企业家新春联谊会");
		assertEquals("济南", text(rows.getChildAt(0), R.id.location));
		tab.findViewById(R.id.btn_select).performClick();
		popupClick(R.id.btn_shaixuan);
		tab.findViewById(R.id.location).performClick();
		ListView areas = (ListView) popup().getContentView().findViewById(R.id.mListView);
		// The test relies on list position 2 being the area that holds the two seeded events,
		// since afterwards both titles appear and the location button shows that city's name.
		areas.performItemClick(null, 2, 2);
		waitFor(rows, "青岛论坛", "青岛沙龙");
		assertEquals("青岛市", text(tab, R.id.location));
		tab.findViewById(R.id.btn_new).performClick();
		popupClick(R.id.will);
		waitFor(rows, "青岛沙龙");
		// Dragging up by 600 pixels asks for the next page, and with one upcoming event there is
		// nothing more, so the no-more-data toast is expected.
		pull(tab.findViewById(R.id.mPullRefreshView), -600);
		waitToast("没有更多数据了！");

		// The first row and the carousel slide titled with the forum both start HdDetailActivity,
		// and each intent's id extra must be the Store id of the matching event.
		rows.getChildAt(0).performClick();
		assertEquals(Store.str(salon, "id"), nextStarted().getStringExtra("id"));
		tap(tab.findViewById(R.id.main_mAbSlidingPlayView), "青岛论坛");
		Intent detail = nextStarted();
		assertEquals(HdDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Store.str(forum, "id"), detail.getStringExtra("id"));
	}

	@Test
	public void certifiedMemberPublishesWithTimesTagPhotoAndMapPoint() throws Exception {
		final UserInfo me = loggedIn("13906000002", "钱发布");
		// Certification is needed here because an uncertified member is refused by the backend, as
		// the next test shows.
		certify(me);
		putPicture("publish.png");
		MainTabActivity main = launch(MainTabActivity.class, null);
		View tab = fragment(main, hdFragment.class).getView();
		tab.findViewById(R.id.gengduo).performClick();
		// Peeking leaves the intent queued for follow and keeps it so the form's result can later
		// be delivered to the tab for this same request.
		Intent started = shadowOf(main).peekNextStartedActivity();
		final newHdActivity form = follow(newHdActivity.class);
		type(form, R.id.name, "新品发布会");
		pickDate(form, R.id.starttime, 0);
		pickDate(form, R.id.endtime, 1);
		type(form, R.id.location, "三号厅");
		type(form, R.id.num, "30");
		type(form, R.id.information, "新品介绍");
		type(form, R.id.price, "20");
		type(form, R.id.vipprice, "10");

		// The tag is shown by its label but stored by its code, so the field reads the label while
		// the saved row below holds "2;".
		pickTag(form, R.id.tag_waibian, 1);
		assertEquals("培训;", text(form, R.id.tag));

		addPhoto(form);
		pickPoint(form);
		assertEquals("济南市历下区泉城路1号", text(form, R.id.choose_didian));

		click(form, R.id.republish);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		// The newest Store row is the one just published. Its address is the geocoded map address,
		// a space, then the typed venue, and its single picture id must name an uploaded file. A
		// latitude other than 0.0 shows the picked point was saved.
		JsonObject saved = store().activities.get(store().activities.size() - 1);
		assertEquals("新品发布会", Store.str(saved, "title"));
		assertEquals(me.getId(), Store.str(saved, "publisher"));
		assertEquals("370100", Store.str(saved, "area"));
		assertEquals("2;", Store.str(saved, "tag"));
		assertEquals("济南市历下区泉城路1号 三号厅", Store.str(saved, "address"));
		assertEquals(1, Store.str(saved, "picture").split(",").length);
		assertTrue(store().files.containsKey(Store.str(saved, "picture")));
		assertFalse(Store.str(saved, "latitude").equals("0.0"));

		// Returning RESULT_OK for the intent that opened the form lets the tab reload, and the
		// trailing null makes waitFor check only that the new event is the first row.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
		waitFor((ViewGroup) tab.findViewById(R.id.llgds), "新品发布会", null);
		fragment(main, MeFragment.class).getView().findViewById(R.id.rlfbhd).performClick();
		MyPublishHdListActivity mine = follow(MyPublishHdListActivity.class);
		waitUntil(count((ListView) mine.findViewById(R.id.mListView), 1));
	}

	@Test
	public void publishChecksMembershipTitleAndPhotoAndRetriesAfterRefusal() throws Exception {
		UserInfo me = loggedIn("13906000003", "孙重试");
		MainTabActivity main = launch(MainTabActivity.class, null);
		fragment(main, hdFragment.class).getView().findViewById(R.id.gengduo).performClick();
		assertEquals("非会员不能添加活动！", lastToast());
		// A non-member gets a toast and no screen is started from the tab.
		assertNull(nextStarted());

		me.setIsVip("1");
		// With the vip flag set, the form is launched directly rather than through the tab button.
		final newHdActivity form = launch(newHdActivity.class, null);
		click(form, R.id.republish);
		assertEquals("活动名称不能为空！", lastToast());
		type(form, R.id.name, "重试活动");
		// Times are typed in the same year-month-day hour:minute form without leading zeros that
		// the seeded events use.
		type(form, R.id.starttime, "2030-2-1 9:0");
		type(form, R.id.endtime, "2030-2-1 18:0");
		for (int id : new int[] { R.id.location, R.id.num, R.id.information, R.id.price, R.id.vipprice }) {
			type(form, id, "1");
		}
		pickPoint(form);
		click(form, R.id.republish);
		assertEquals("至少上传一张图片！", lastToast());

		putPicture("retry.png");
		addPhoto(form);
		// The count before publishing lets the test prove that the refused attempt saved nothing
		// and the retry saved exactly one row.
		int before = store().activities.size();
		click(form, R.id.republish);
		waitToast("非认证会员不能发布");
		certify(me);
		click(form, R.id.republish);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals(before + 1, store().activities.size());
		JsonObject saved = store().activities.get(before);
		// The retry stores one picture, so the refused attempt did not leave a duplicate photo
		// behind.
		assertEquals(1, Store.str(saved, "picture").split(",").length);
	}

	@Test
	public void publishFormFillsItsCitiesWhenTheIndustryTagsFail() {
		loggedIn("13906000011", "卫行业");
		// Replacing the industryTags data with a plain string breaks that response. The city
		// spinner must still fill while the industry spinner stays empty, so the two loads are
		// independent.
		JsonElement tags = store().data.remove("industryTags");
		store().data.addProperty("industryTags", "broken");
		try {
			newHdActivity form = launch(newHdActivity.class, null);
			waitUntil(() -> ((Spinner) form.findViewById(R.id.city)).getCount() > 0);
			assertEquals(0, ((Spinner) form.findViewById(R.id.industry)).getCount());
		} finally {
			// Restoring the original tags keeps the Store intact for any later reader.
			store().data.add("industryTags", tags);
		}
	}

	@Test
	public void mapPickerAsksForAPointThenReturnsTappedPointWithItsAddress() throws Exception {
		newHdmapActivity map = launch(newHdmapActivity.class, null);
		// Confirming before any tap shows a prompt. After a tap, the result intent carries the
		// geocoded address and non-zero lat and lng.
		click(map, R.id.ok_hdmap);
		assertEquals("请选择地点", lastToast());
		tapMap(map);
		click(map, R.id.ok_hdmap);
		Intent result = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals("济南市历下区泉城路1号", result.getStringExtra("address"));
		assertTrue(result.getDoubleExtra("lat", 0) != 0 && result.getDoubleExtra("lng", 0) != 0);
	}

	@Test
	public void detailSignsUpPraisesCallsSharesCopiesAndShowsMapThenCancels() {
		// The publisher is a different member from the viewer, so the source line, the dial number
		// and the sign-up row can be told apart.
		JsonObject publisher = store().addMember("13906000004", "abc123", "李主办");
		UserInfo me = loggedIn("13906000005", "周报名");
		JsonObject e = event("读书会", Store.str(publisher, "id"), "370300", "2030-3-1 9:0", "2030-3-1 12:0", 20);
		final String id = Store.str(e, "id");
		final HdDetailActivity detail = openDetail(id);
		// Location is the area's city name, two spaces, then the address. The seeded tag string
		// "1;2;" gives two tag views and the single picture gives one grid cell.
		assertEquals("淄博  一号楼", text(detail, R.id.location));
		assertEquals("该活动由  李主办  发布", text(detail, R.id.source));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.lltags)).getChildCount());
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.layout_nine_grid)).getChildCount());

		click(detail, R.id.joinBtn);
		waitToast("报名成功");
		assertNotNull(signup(id, me.getId()));
		assertEquals("取消报名", text(detail, R.id.joinBtn));
		click(detail, R.id.dianzan);
		waitToast("点赞成功");
		assertEquals("1", text(detail, R.id.dianzanshu));
		click(detail, R.id.phone);
		Intent dial = nextStarted();
		// The phone button dials the publisher's mobile through ACTION_DIAL instead of placing the
		// call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13906000004", dial.getDataString());

		click(detail, R.id.send);
		popupClick(R.id.view_share_QQ);
		waitToast("分享成功");
		click(detail, R.id.send);
		popupClick(R.id.view_share_copy);
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link ends with the share path followed by the event id.
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString()
				.endsWith("/publish/activity/toActivityShare.do?id=" + id));
		click(detail, R.id.hd_to_map);
		HdMapActivity map = follow(HdMapActivity.class);
		assertEquals("一号楼", text(map, R.id.address_hdmap));

		// Opened again, the detail reads the sign-up back; cancelling drops the member's row.
		final HdDetailActivity again = openDetail(id);
		final ViewGroup rows = (ViewGroup) again.findViewById(R.id.llgds);
		waitUntil(() -> find(rows, "周报名") != null);
		assertEquals("取消报名", text(again, R.id.joinBtn));
		click(again, R.id.joinBtn);
		waitToast("已取消报名");
		// Cancelling deletes the Store sign-up row, resets the button label and removes the
		// viewer's row from the list.
		assertNull(signup(id, me.getId()));
		assertEquals("立刻报名", text(again, R.id.joinBtn));
		waitUntil(() -> find(rows, "周报名") == null);
	}

	@Test
	public void detailThatFailedToLoadRefusesToCopyItsLink() {
		loggedIn("13906000010", "陈复制");
		HdDetailActivity detail = launch(HdDetailActivity.class, new Intent().putExtra("id", "none"));
		waitToast("获取数据失败！");
		click(detail, R.id.send);
		popupClick(R.id.view_share_copy);
		assertEquals("没有可分享的内容", lastToast());
	}

	@Test
	public void detailShowsFiveSignUpsThenAllOnMoreAndRefusesAFullEvent() {
		UserInfo me = loggedIn("13906000006", "吴满员");
		JsonObject full = event("满员活动", me.getId(), "370300", "2030-4-1 9:0", "2030-4-1 12:0", 7);
		// Seven sign-ups fill this seven-person event, with mobiles 13906000100 through
		// 13906000106.
		signUps(Store.str(full, "id"), 7, "139060001");
		final HdDetailActivity detail = openDetail(Store.str(full, "id"));
		final ViewGroup rows = (ViewGroup) detail.findViewById(R.id.llgds);
		// The detail first shows five sign-ups, and "more" expands the list to all seven.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() == 5;
			}
		});
		click(detail, R.id.more);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() == 7;
			}
		});
		click(detail, R.id.joinBtn);
		// The full-event toast is read right after the click without waiting, so it is expected
		// synchronously.
		assertEquals("报名人数已满！", lastToast());
	}

	@Test
	public void allSignUpsPageByTenAndAnAvatarOpensTheMember() {
		UserInfo me = loggedIn("13906000007", "郑查看");
		JsonObject e = event("热门活动", me.getId(), "370300", "2030-5-1 9:0", "2030-5-1 12:0", 50);
		List<String> mids = signUps(Store.str(e, "id"), 12, "139060002");
		HdDetailActivity detail = openDetail(Store.str(e, "id"));
		click(detail, R.id.all);
		JoinAllActivity all = follow(JoinAllActivity.class);
		final ListView list = (ListView) all.findViewById(R.id.mListView);
		// Twelve sign-ups arrive as a first page of ten, and the other two come with the next
		// page.
		waitUntil(count(list, 10));
		// A failed page is asked for again on the next pull.
		offline();
		pull(all.findViewById(R.id.mPullRefreshView), -600);
		pointAppAtBackend();
		pull(all.findViewById(R.id.mPullRefreshView), -600);
		waitUntil(count(list, 12));
		// Row 0 belongs to the last member signed up, so the list runs newest first, and its
		// avatar opens MemberDetailActivity with that member's id.
		rowView(list, 0).findViewById(R.id.pic).performClick();
		Intent member = nextStarted();
		assertEquals(MemberDetailActivity.class.getName(), member.getComponent().getClassName());
		assertEquals(mids.get(mids.size() - 1), member.getStringExtra("id"));
	}

	@Test
	public void mySignedUpEventsShowNoneThenTheJoinedOneWhichOpensItsDetail() {
		UserInfo me = loggedIn("13906000008", "王参加");
		JsonObject e = event("我报名的活动", me.getId(), "370300", "2030-6-1 9:0", "2030-6-1 12:0", 50);
		MainTabActivity main = launch(MainTabActivity.class, null);
		fragment(main, MeFragment.class).getView().findViewById(R.id.rlbmhd).performClick();
		MyJoinHdListActivity mine = follow(MyJoinHdListActivity.class);
		// The joined list starts empty with its no-data text visible.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.nodate_text).getVisibility());

		addSignUp(Store.str(e, "id"), me.getId());
		final ListView list = (ListView) mine.findViewById(R.id.mListView);
		// A sign-up added straight into the Store appears only after a pull-down refresh (positive
		// 600), which also hides the no-data text.
		pull(mine.findViewById(R.id.mPullRefreshView), 600);
		waitUntil(count(list, 1));
		assertEquals(View.GONE, mine.findViewById(R.id.nodate_text).getVisibility());
		list.performItemClick(null, 0, 0);
		Intent detail = nextStarted();
		assertEquals(HdDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Store.str(e, "id"), detail.getStringExtra("id"));
	}

	@Test
	public void myPublishedEventsDeleteThroughTheSwipeMenuAndReportAGoneOne() {
		UserInfo me = loggedIn("13906000009", "冯删除");
		JsonObject older = event("旧活动", me.getId(), "370300", "2030-7-1 9:0", "2030-7-1 12:0", 50);
		JsonObject newer = event("新活动", me.getId(), "370300", "2030-7-2 9:0", "2030-7-2 12:0", 50);
		MainTabActivity main = launch(MainTabActivity.class, null);
		fragment(main, MeFragment.class).getView().findViewById(R.id.rlfbhd).performClick();
		MyPublishHdListActivity mine = follow(MyPublishHdListActivity.class);
		final ListView list = (ListView) mine.findViewById(R.id.mListView);
		waitUntil(count(list, 2));
		// Row 0 is the newer event, so the swipe menu's delete removes that event from the Store.
		swipeDelete(list, 0);
		waitUntil(count(list, 1));
		assertNull(Store.find(store().activities, "id", Store.str(newer, "id")));

		// The older event is removed from the Store behind the list's back, so deleting its row
		// reports that the event no longer exists.
		store().activities.remove(older);
		swipeDelete(list, 0);
		waitToast("活动不存在");
	}

	// ---- helpers ----

	private static JsonObject event(String title, String publisher, String area, String start, String end, int people) {
		// Builds an event row with a fixed address, tags "1;2;", one picture, fees and
		// coordinates, then adds it to the Store. publisherName is read from the publisher's Store
		// member, so that member must be added first.
		JsonObject a = new JsonObject();
		a.addProperty("id", store().newId());
		a.addProperty("type", "1");
		String[][] fields = { { "title", title }, { "industry", "1" }, { "startTime", start }, { "endTime", end },
				{ "area", area }, { "address", "一号楼" }, { "tag", "1;2;" }, { "introduction", "介绍" },
				{ "picture", "img-blue" }, { "fee", "20" }, { "vipFee", "10" }, { "longitude", "120.38" },
				{ "latitude", "36.07" }, { "publisher", publisher } };
		for (String[] f : fields) {
			a.addProperty(f[0], f[1]);
		}
		// peopleNum is stored as a number, while the other fields are stored as strings.
		a.addProperty("peopleNum", people);
		a.addProperty("publisherName", Store.str(store().member(publisher), "realname"));
		store().activities.add(a);
		return a;
	}

	private static void addSignUp(String aid, String mid) {
		JsonObject s = new JsonObject();
		// Each sign-up gets a fresh id and a creation time, so rows added later in a loop are the
		// newer ones.
		s.addProperty("id", store().newId());
		s.addProperty("aid", aid);
		s.addProperty("mid", mid);
		s.addProperty("createTime", Store.now());
		store().signups.add(s);
	}

	/** n new members signed up, oldest first; mobiles are prefix + two digits. */
	private static List<String> signUps(String aid, int n, String prefix) {
		// For example, prefix 139060002 with n 12 adds members 13906000200 through 13906000211,
		// all with password abc123, and returns their ids in signing order.
		List<String> mids = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			String mid = Store.str(store().addMember(prefix + String.format(Locale.ROOT, "%02d", i), "abc123", "会员" + i), "id");
			addSignUp(aid, mid);
			mids.add(mid);
		}
		return mids;
	}

	private static JsonObject signup(String aid, String mid) {
		// Returns the first row matching both ids, or null once the member has no sign-up for the
		// event.
		for (JsonObject s : store().signups) {
			if (Store.str(s, "aid").equals(aid) && Store.str(s, "mid").equals(mid)) {
				return s;
			}
		}
		return null;
	}

	private static HdDetailActivity openDetail(final String id) {
		Intent it = new Intent().putExtra("id", id).putExtra("headimg", "x");
		final HdDetailActivity detail = launch(HdDetailActivity.class, it);
		// The detail counts as loaded once its title view holds text.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.title).length() > 0;
			}
		});
		return detail;
	}

	private static Callable<Boolean> count(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Polls the adapter's item count rather than laid-out children, so rows below the
				// screen still count.
				return list.getAdapter().getCount() == n;
			}
		};
	}

	/** Waits until the tab's rows show exactly these titles (a null ends a prefix check). */
	private static void waitFor(final ViewGroup rows, final String... titles) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = new ArrayList<String>();
				for (int i = 0; i < rows.getChildCount(); i++) {
					shown.add(text(rows.getChildAt(i), R.id.title));
				}
				List<String> want = new ArrayList<String>(Arrays.asList(titles));
				// remove(null) drops one null. For example, with titles ("新品发布会", null), want
				// holds one title and passes whenever the first row has it; with no null, the
				// whole list must match in order.
				if (want.remove(null)) {
					return shown.size() >= want.size() && shown.subList(0, want.size()).equals(want);
				}
				return shown.equals(want);
			}
		});
	}

	/** Taps the add tile and picks the first picture in the picker. */
	private static void addPhoto(Activity form) {
		AdapterView<?> grid = (AdapterView<?>) form.findViewById(R.id.nryyGridView);
		// The add tile is the grid's last item, so clicking position count-1 opens the picture
		// picker.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		pickPhoto();
	}

	/** Opens the map picker from the form, taps a point and brings it back. */
	private static void pickPoint(Activity form) throws Exception {
		click(form, R.id.choose_didian);
		// Peeking keeps the intent so follow can open the picker and answer can return its result
		// to the form for that request.
		Intent started = shadowOf(form).peekNextStartedActivity();
		newHdmapActivity map = follow(newHdmapActivity.class);
		tapMap(map);
		click(map, R.id.ok_hdmap);
		answer(form, started, map);
	}

	/** Gives the map's geocoder an answer, taps the map and waits for the address. */
	private static void tapMap(final newHdmapActivity map) throws Exception {
		// Reflection reaches the map's geocoder search and its Geocoder, whose Robolectric shadow
		// is set to return this one address.
		Object search = field(map, "geocoderSearch");
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "济南市历下区泉城路1号");
		shadowOf((android.location.Geocoder) field(search, "geocoder")).setFromLocation(Collections.singletonList(address));
		View view = map.findViewById(R.id.map_hd_add);
		long t = SystemClock.uptimeMillis();
		// A down and an up at (10,10) 10 ms apart form a tap on the map view. The label updates
		// only after geocoding, hence the wait.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(map, R.id.address_hdmap).equals("济南市历下区泉城路1号");
			}
		});
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the owner's own class, so the field must be declared
		// there and not in a superclass.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
