/*
 * Robolectric tests of the member's own area: the me tab of MainTabActivity, the profile view and
 * edit screens, the city and friend lists, system messages and contact invitations. Each test
 * seeds the store through AppTestBase helpers such as loggedIn and befriend, launches a screen
 * with launch, drives it with clicks, typing and pulls, then checks both the views and what the
 * store recorded. nextStarted pops the intent a screen asked to start. Where a flow goes on, that
 * intent is launched and the result is handed back with receiveResult or answer. offline and
 * pointAppAtBackend bracket steps that must fail, so the retry that follows shows the screen
 * recovers.
 */
package com.zalvirix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorsavex.gjdw.bean.SortModel;
import com.lorsavex.gjdw.bean.SysInfo;
import com.zalvirix.sj.MemberDetailActivity;

import org.robolectric.Robolectric;

import com.google.gson.JsonObject;
import com.zalvirix.hd.MyJoinHdListActivity;
import com.zalvirix.hd.MyPublishHdListActivity;
import com.zalvirix.model.UserInfo;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.MainTabActivity;
import com.zalvirix.ui.R;
import com.zalvirix.ui.framgent.MeFragment;
import com.zalvirix.yw.MyPublishZyListActivity;
import com.zalvirix.zx.MyPublishZxListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MeTest extends AppTestBase {

	/**
	 * Logs a new member in, then writes fields into that member's store record as alternating key
	 * and value, so fields must have an even length. The returned UserInfo was parsed before these
	 * writes and lacks them, so a screen only shows them after it reads the member from the
	 * backend.
	 */
	private static UserInfo member(String mobile, String name, String... fields) {
		UserInfo me = loggedIn(mobile, name);
		JsonObject m = store().member(me.getId());
		for (int i = 0; i < fields.length; i += 2) m.addProperty(fields[i], fields[i + 1]);
		return me;
	}

	@Test
	public void meTabShowsMemberOpensEachRowAndApplyingMarksCertificationPending() {
		// The tab joins companyName and duty with three spaces, so these two fields show as "一号公司
		// 经理".
		UserInfo me = member("13909000001", "周一", "companyName", "一号公司", "duty", "经理");
		MainTabActivity main = launch(MainTabActivity.class, null);
		final View tab = fragment(main, MeFragment.class).getView();
		// The tab fills only after its member request returns, so the test waits on the company
		// line before reading the other fields.
		waitUntil(() -> text(tab, R.id.company).equals("一号公司   经理"));
		assertEquals("周一", text(tab, R.id.name));
		// No isVip is set for this member, so the shenfen row shows the label that offers
		// certification.
		assertEquals("企客认证", text(tab, R.id.shenfen));

		// rows and screens are parallel arrays, so a click on rows[i] must start screens[i].
		// rlfbzy and rlfbxq both open MyPublishZyListActivity, and only the "type" extra "2" on
		// rlfbxq tells them apart.
		int[] rows = { R.id.headimg, R.id.info, R.id.rlfriend, R.id.rlyqhy, R.id.rlsz, R.id.rlfbzy, R.id.rlfbxq,
				R.id.rlfbzx, R.id.rlbmhd, R.id.rlfbhd };
		Class<?>[] screens = { UserDetailActivity.class, SysInfoActivity.class, MyFriendListActivity.class,
				InvitedActivity.class, settingMainActivity.class, MyPublishZyListActivity.class,
				MyPublishZyListActivity.class, MyPublishZxListActivity.class, MyJoinHdListActivity.class,
				MyPublishHdListActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			// nextStarted removes the intent from the queue, so each pass sees only the intent
			// from its own click. The started screens are never launched, so the tab stays in
			// front for the next click.
			Intent started = nextStarted();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (rows[i] == R.id.rlfbxq) assertEquals("2", started.getStringExtra("type"));
		}

		// Tapping shenfen submits a certification request. The store's isVip becomes "3", the
		// label changes, and the view stops taking clicks.
		tab.findViewById(R.id.shenfen).performClick();
		waitUntil(() -> text(tab, R.id.shenfen).equals("认证中"));
		assertEquals("认证申请已提交，请等待审核", lastToast());
		assertEquals("3", store().member(me.getId()).get("isVip").getAsString());
		assertFalse(tab.findViewById(R.id.shenfen).isClickable());
	}

	@Test
	public void profileShowsEveryFieldWithIndustryAndTypeNames() {
		// industry "2" and type "1" are codes that the detail screen shows as the names "信息技术" and
		// "企业家". isVip "1" makes the vip badge visible.
		member("13909000002", "吴二", "companyName", "二号公司", "duty", "总监", "industry", "2", "type", "1",
				"area", "济南", "introduce", "做软件", "familiarField", "云计算", "interest", "登山", "oftenWithCity", "青岛",
				"email", "wu@example.com", "qq", "12345", "website", "http://wu.example.com", "isVip", "1");
		final Activity detail = launch(UserDetailActivity.class, null);
		// company1 is filled once the member has loaded, so the field checks below run only after
		// that.
		waitUntil(() -> text(detail, R.id.company1).equals("二号公司"));
		// Each pair is a view id name and its expected text. The loop below resolves the name with
		// getIdentifier and passes f[0] as the assertion message, so a failure names the field.
		String[][] shown = { { "name", "吴二" }, { "company", "二号公司   总监" }, { "duty", "总监" }, { "jianjie", "做软件" },
				{ "txtdh", "13909000002" }, { "txtczcs", "济南" }, { "txtszhy", "信息技术" }, { "txtsflx", "企业家" },
				{ "txtsxly", "云计算" }, { "txtxqah", "登山" }, { "txtclwcs", "青岛" }, { "txtxhdgj", "wu@example.com" },
				{ "gfwztxtx", "http://wu.example.com" }, { "txtqq", "12345" } };
		for (String[] f : shown)
			assertEquals(f[0], f[1], text(detail, detail.getResources().getIdentifier(f[0], "id", detail.getPackageName())));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.vip).getVisibility());
	}

	@Test
	public void editingProfileWithNewHeadPhotoKeepsCityAndWebsiteAndShowsOnMeTab() throws Exception {
		// area and website are never edited below, so the saved record must still hold them
		// afterwards.
		UserInfo me = member("13909000003", "郑三", "companyName", "旧公司", "area", "济南", "website", "http://zheng.example.com");
		// putPicture leaves head.png as the only picture, so pickPhoto's first row is this file.
		putPicture("head.png");

		MainTabActivity main = launch(MainTabActivity.class, null);
		final View tab = fragment(main, MeFragment.class).getView();
		// The chain runs from the tab through headimg to the detail screen, then through btnconfig
		// to the config screen. Each step is launched with the intent the app started, so results
		// can be routed back later.
		tab.findViewById(R.id.headimg).performClick();
		Intent toDetail = nextStarted();
		final Activity detail = launch(UserDetailActivity.class, toDetail);
		click(detail, R.id.btnconfig);
		Intent toConfig = nextStarted();
		final Activity config = launch(UserConfigActivity.class, toConfig);
		waitUntil(() -> text(config, R.id.txtxgfwz).equals("http://zheng.example.com"));
		assertEquals("济南", text(config, R.id.txtczcs));

		// With an empty name, the save is refused with a toast and the config screen stays open.
		type(config, R.id.name, "");
		click(config, R.id.btnconfig);
		waitToast("姓名不能为空");
		assertFalse(config.isFinishing());

		click(config, R.id.headimg);
		pickPhoto();
		type(config, R.id.name, "郑三");
		type(config, R.id.company, "新公司");
		// While offline, the head photo upload fails with a toast. The same click, after
		// pointAppAtBackend, must then succeed without the photo being picked again.
		offline();
		click(config, R.id.btnconfig);
		waitToast("头像上传失败！");
		pointAppAtBackend();
		click(config, R.id.btnconfig);
		// The config screen finishing marks the save as done. The record must then hold the new
		// company, the untouched area and website, and a headImg that names a file the store
		// holds.
		waitUntil(() -> config.isFinishing());
		JsonObject m = store().member(me.getId());
		assertEquals("新公司", m.get("companyName").getAsString());
		assertEquals("济南", m.get("area").getAsString());
		assertEquals("http://zheng.example.com", m.get("website").getAsString());
		assertTrue(store().files.containsKey(m.get("headImg").getAsString()));

		// The detail screen is handed RESULT_CANCELED, yet it still shows the new company, so it
		// reloads whatever result code comes back.
		shadowOf(detail).receiveResult(toConfig, Activity.RESULT_CANCELED, null);
		waitUntil(() -> text(detail, R.id.company1).equals("新公司"));
		click(detail, R.id.close);
		// main receives whatever result code detail set on close. The tab then shows the new
		// company, and its head image ends up in a drawable whose class name contains "Circle".
		shadowOf(main).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
		waitUntil(() -> text(tab, R.id.company).startsWith("新公司"));
		waitUntil(() -> ((android.widget.ImageView) tab.findViewById(R.id.headimg)).getDrawable().getClass().getSimpleName().contains("Circle"));
	}

	@Test
	public void choosingACityListsCitiesByPinyinAndReturnsTheTappedOne() {
		UserInfo me = member("13909000004", "王四");
		final Activity config = launch(UserConfigActivity.class, null);
		// The txtsflx spinner having entries shows the form has finished loading before the test
		// leaves it for the city list.
		waitUntil(() -> ((Spinner) config.findViewById(R.id.txtsflx)).getCount() > 0);
		click(config, R.id.txtczcs);
		Intent toCity = nextStarted();
		final Activity cities = launch(ChooseCityActivity.class, toCity);
		ListView list = (ListView) cities.findViewById(R.id.country_lvcountry);
		// Seven cities are listed in pinyin order, so position 3 is 青岛. The click below has no row
		// view.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		assertEquals("[济南, 济宁, 临沂, 青岛, 潍坊, 烟台, 淄博]", names(list).toString());
		list.performItemClick(null, 3, 3);
		// The city list finishes itself on a tap. answer then hands its result to the config
		// screen, which shows the city and saves it as area.
		assertTrue(cities.isFinishing());
		answer(config, toCity, cities);
		assertEquals("青岛", text(config, R.id.txtczcs));
		click(config, R.id.btnconfig);
		waitUntil(() -> config.isFinishing());
		assertEquals("青岛", store().member(me.getId()).get("area").getAsString());
	}

	/**
	 * Reads each adapter item as a SortModel and collects its name. The city list and the friend
	 * list both hold SortModel items.
	 */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((SortModel) list.getAdapter().getItem(i)).getName());
		return out;
	}

	@Test
	public void myFriendsAreSortedByPinyinAndATapOpensTheFriend() {
		UserInfo me = member("13909000005", "冯五");
		// The names are added out of pinyin order, and the list must show them as 李四, 王五, 张三. The
		// mobiles end in 150 to 152, and liId keeps the id for i == 1, 李四.
		String[] names = { "王五", "李四", "张三" };
		String liId = null;
		for (int i = 0; i < names.length; i++) {
			JsonObject f = store().addMember("1390900015" + i, "abc123", names[i]);
			befriend(me.getId(), f.get("id").getAsString());
			if (i == 1) liId = f.get("id").getAsString();
		}
		// This member is not befriended, so it must not appear among the three rows.
		store().addMember("13909000159", "abc123", "陈不是好友");
		final Activity friends = launch(MyFriendListActivity.class, null);
		final ListView list = (ListView) friends.findViewById(R.id.country_lvcountry);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("[李四, 王五, 张三]", names(list).toString());
		// After sorting, position 0 is 李四, so the id extra must equal liId. This shows the tap
		// maps the sorted position to the right member.
		list.performItemClick(null, 0, 0);
		Intent started = nextStarted();
		assertEquals(MemberDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(liId, started.getStringExtra("id"));
	}

	@Test
	public void systemMessagesPageByTenWithMoreAndRefresh() {
		member("13909000006", "陈六");
		// before counts the pushes already in the store, so a full load shows 12 + before rows.
		int before = store().pushes.size();
		for (int i = 1; i <= 12; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("id", store().newId());
			p.addProperty("pusherName", "系统消息");
			p.addProperty("content", "通知" + i);
			// createTime grows with i, so 通知12 is the newest and comes first.
			p.addProperty("createTime", "2017-07-" + (10 + i) + " 09:00:00");
			store().pushes.add(p);
		}
		final Activity sys = launch(SysInfoActivity.class, null);
		final ListView list = (ListView) sys.findViewById(R.id.mListView);
		View pull = sys.findViewById(R.id.mPullRefreshView);
		// The first page holds ten rows.
		waitUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals("通知12", ((SysInfo) list.getAdapter().getItem(0)).getContent());
		// A negative dy pulls for more. The first pull fails offline, and the second, back online,
		// loads every remaining push.
		offline();
		pull(pull, -600);
		pointAppAtBackend();
		pull(pull, -600);
		waitUntil(() -> list.getAdapter().getCount() == 12 + before);
		// A positive dy refreshes, which drops back to the first page of ten.
		pull(pull, 600);
		waitUntil(() -> list.getAdapter().getCount() == 10);
		// A one-element array lets the anonymous observer set a flag the test can read afterwards.
		final boolean[] told = { false };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				told[0] = true;
			}
		});
		// A refresh while offline empties the list to zero rows and notifies the adapter's
		// observers.
		offline();
		pull(pull, 600);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(told[0]);
	}

	/** The device's contacts: one person with a phone number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returning true marks the provider as loaded.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers two kinds of query. A path under /contacts gets one contact with _ID 7 and a
		 * phone. Any other query gets the phone columns, with a row only when selection is exactly
		 * the text CONTACT_ID=7.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER });
				c.addRow(new Object[] { 7, 1 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.PHOTO_ID });
			// selection is compared as a whole string, so a query that puts the id in args finds
			// no row.
			if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection))
				c.addRow(new Object[] { "+86 139-0900-0777", 2, "钱七", 0 });
			return c;
		}

		/**
		 * This provider does not support type lookups or writes: they return null or 0.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void invitingAPickedContactSendsItsNumber() {
		UserInfo me = member("13909000007", "卫七");
		// Registering under ContactsContract.AUTHORITY makes the app's contact queries reach the
		// Contacts provider above.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		final Activity invite = launch(InvitedActivity.class, null);
		// Pressing registbtn with no contact chosen only shows a toast.
		click(invite, R.id.registbtn);
		assertEquals("请选择要邀请的联系人", lastToast());

		AdapterView<?> grid = (AdapterView<?>) invite.findViewById(R.id.nryyGridView);
		// Grid cell 0 starts the contact picker with ACTION_PICK.
		tapGrid(grid, 0);
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picker answers with the URI of contact 7, and the app then reads that contact's
		// phone row.
		shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		settle();
		// The grid now has two cells, with the picked contact 钱七 in cell 0.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("钱七", text(grid.getChildAt(0), R.id.tv_item));
		click(invite, R.id.registbtn);
		waitUntil(() -> invite.isFinishing());
		assertEquals("已向1位好友发送邀请", lastToast());
		JsonObject last = store().invitations.get(store().invitations.size() - 1);
		assertEquals(me.getId(), last.get("userId").getAsString());
		// "+86 139-0900-0777" is stored as "13909000777", with the +86 prefix, spaces and dashes
		// removed.
		assertEquals("13909000777", last.get("mobile").getAsString());
	}
}
