/*
 * Checks that adapters given a reused convertView clear the state left by the previous item. Each
 * case binds a row or grid cell for one item, passes the same View back to getView for another
 * item, and then inspects it. Tag and filter grids on several screens must drop the white selected
 * text. Friend-request rows must show their own button label and listener state. May-know rows
 * must drop an earlier avatar. Test data comes from AppTestBase's login and backend store helpers.
 */
package com.lorsavex.gjdw.adater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsavex.gjdw.bean.FriendApply;
import com.zalvirix.model.UserInfo;
import com.zalvirix.sj.FriendApplyListActivity;
import com.zalvirix.sj.MayKnowsListActivity;
import com.zalvirix.sj.MemberListActivity;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.MainTabActivity;
import com.zalvirix.ui.R;
import com.zalvirix.ui.framgent.YwFragment;
import com.zalvirix.ui.framgent.hdFragment;
import com.zalvirix.yw.TagActivity;
import com.zalvirix.yw.newZyActivity;

import org.junit.Test;

import backend.Store;

/** A list or grid row reused for another item, as scrolling does, shows only that item. */
public class RecycledRowsTest extends AppTestBase {

	@Test
	public void reusedTagCellsDropTheSelectedLook() {
		loggedIn("13917000001", "筛选者");
		MainTabActivity main = launch(MainTabActivity.class, null);
		// Opens the resource tab's filter popup; chosenInPopup then taps its second cell.
		fragment(main, YwFragment.class).getView().findViewById(R.id.btn_select).performClick();
		assertReusedCellPlain(chosenInPopup());

		final View events = fragment(main, hdFragment.class).getView();
		events.findViewById(R.id.btn_select).performClick();
		final AdapterView<?> industries = grid(popup().getContentView());
		// The industry grid fills asynchronously, so the test waits until a second cell exists to
		// tap.
		waitUntil(() -> industries.getCount() > 1);
		tapGrid(industries, 1);
		assertReusedCellPlain(industries);

		click(launch(MemberListActivity.class, null), R.id.btn_location);
		assertReusedCellPlain(chosenInPopup());

		newZyActivity resource = launch(newZyActivity.class, null);
		// Gives the city field focus before clicking it, as a real tap would.
		shadowOf(resource).setCurrentFocus(resource.findViewById(R.id.city));
		click(resource, R.id.city);
		assertReusedCellPlain(chosenInPopup());

		TagActivity tags = launch(TagActivity.class, new Intent().putExtra("Type", 2)
				.putExtra("selectedLocation", "").putExtra("showText", ""));
		// This tag grid lives in the activity's own layout rather than in a popup.
		final AdapterView<?> tagGrid = grid(tags.getWindow().getDecorView());
		waitUntil(() -> tagGrid.getCount() > 1);
		tapGrid(tagGrid, 1);
		assertReusedCellPlain(tagGrid);
	}

	@Test
	public void reusedFriendRequestRowsFollowTheirOwnState() {
		UserInfo me = loggedIn("13917000011", "审核者");
		String accepted = member("13917000012");
		// Status "2" stands for accepted and "1" for pending, as the expected labels below show.
		request(accepted, me.getId(), "2");
		request(member("13917000013"), me.getId(), "1");
		FriendApplyListActivity requests = launch(FriendApplyListActivity.class, null);
		ListView rows = (ListView) requests.findViewById(R.id.mListView);
		// The test does not assume a list order: done is the index of the accepted request, 0 or
		// 1.
		int done = accepted.equals(((FriendApply) rows.getAdapter().getItem(0)).getApplyID()) ? 0 : 1;

		// Binds the accepted row first, then reuses its view for the pending request, and then
		// binds the accepted request into it again.
		View row = rows.getAdapter().getView(done, null, rows);
		rows.getAdapter().getView(1 - done, row, rows);
		// The pending request must show the accept label and must not keep the accepted label.
		assertEquals("接受", text(row, R.id.apply));
		rows.getAdapter().getView(done, row, rows);
		assertEquals("已接受", text(row, R.id.apply));
		// After rebinding to the accepted request, the button must not keep the click listener
		// from the pending binding.
		assertFalse(row.findViewById(R.id.apply).hasOnClickListeners());
	}

	@Test
	public void reusedMayKnowRowDropsThePreviousHead() {
		UserInfo me = loggedIn("13917000021", "同行甲");
		// All three members share industry "7", so they are listed together on the may-know
		// screen.
		store().member(me.getId()).addProperty("industry", "7");
		String withHead = Store.str(store().addMember("13917000022", "abc123", "有头像"), "id");
		store().member(withHead).addProperty("industry", "7");
		store().member(withHead).addProperty("headImg", "img-orange");
		store().member(Store.str(store().addMember("13917000023", "abc123", "无头像"), "id")).addProperty("industry", "7");
		MayKnowsListActivity may = launch(MayKnowsListActivity.class, null);
		ListView rows = (ListView) may.findViewById(R.id.mListView);
		// head is the index of the member with an avatar, whatever order the adapter uses.
		int head = withHead.equals(((UserInfo) rows.getAdapter().getItem(0)).getId()) ? 0 : 1;

		View row = rows.getAdapter().getView(head, null, rows);
		final ImageView pic = (ImageView) row.findViewById(R.id.pic);
		// Waits until the avatar has loaded as a bitmap, so there is a previous image that could
		// be left behind.
		waitUntil(() -> pic.getDrawable() instanceof BitmapDrawable);
		rows.getAdapter().getView(1 - head, row, rows);
		assertEquals("无头像", text(row, R.id.name));
		// The row reused for the member without an avatar must show no drawable at all.
		assertNull(pic.getDrawable());
	}

	/** Picks the second cell of the grid in the popup just opened. */
	private static AdapterView<?> chosenInPopup() {
		// Taps index 1, the second cell.
		AdapterView<?> cells = grid(popup().getContentView());
		tapGrid(cells, 1);
		return cells;
	}

	private static AdapterView<?> grid(View root) {
		return (AdapterView<?>) root.findViewById(R.id.nryyGridView);
	}

	/** Draws the chosen second cell, then the first tag into the same view. */
	private static void assertReusedCellPlain(AdapterView<?> grid) {
		Adapter cells = grid.getAdapter();
		View cell = cells.getView(1, null, (ViewGroup) grid);
		TextView button = (TextView) cell.findViewById(R.id.tv_item);
		assertEquals(Color.WHITE, button.getCurrentTextColor());
		cells.getView(0, cell, (ViewGroup) grid);
		assertEquals(app().getResources().getColor(R.color.dropbg), button.getCurrentTextColor());
	}

	/** A new member; returns its id. */
	private static String member(String mobile) {
		// Every member created here uses the password abc123 and a name made of 申请 followed by its
		// mobile number.
		return Store.str(store().addMember(mobile, "abc123", "申请" + mobile), "id");
	}
}
