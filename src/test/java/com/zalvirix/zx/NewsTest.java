/*
 * End-to-end Robolectric checks of the news feature. Each test logs a user in and seeds news,
 * comments or praises straight into the shared backend Store. It then drives the real screens by
 * clicks, pulls and swipes: the feed fragment in MainTabActivity, ZxAddActivity, ZxDetailActivity
 * and MyPublishZxListActivity. Finally it asserts on both the visible text and the Store's lists.
 * Failure paths come from emptyReplies, which re-points the app's base URL at a loopback server. A
 * test then stops that server and calls pointAppAtBackend before expecting success again.
 */
package com.zalvirix.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsavex.gjdw.bean.Information;
import com.sun.net.httpserver.HttpServer;
import com.zalvirix.model.UserInfo;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.MainTabActivity;
import com.zalvirix.ui.R;
import com.zalvirix.ui.framgent.ZxtjFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

public class NewsTest extends AppTestBase {

	@Test
	public void feedShowsBannerPagesOfTenAndChambersAndOpensDetail() {
		loggedIn("15900000001", "读者");
		String oldest = addNews("推荐资讯0", "1", "1", "");
		for (int i = 1; i < 11; i++) {
			addNews("推荐资讯" + i, "1", "1", "");
		}
		addNews("商会动态甲", "2", "1", "");
		final View feed = fragment(launch(MainTabActivity.class, null), ZxtjFragment.class).getView();
		waitUntil(() -> texts(feed).contains("推荐资讯10"));
		assertEquals("济南", text(feed, R.id.location));
		assertTrue(texts(feed.findViewById(R.id.zx_convenientBanner)).contains("本地企业家交流会圆满举行"));
		// There are eleven category-1 items, one more than a page of ten, and the newest come
		// first, so only the oldest, 推荐资讯0, is left for the second page.
		assertFalse(texts(feed).contains("推荐资讯0"));
		// A negative pull drags upward and asks for the next page; the positive pull further down
		// refreshes from the top instead.
		pull(feed.findViewById(R.id.mPullRefreshView), -600);
		waitUntil(() -> texts(feed).contains("推荐资讯0"));
		tap(feed, "推荐资讯0");
		assertEquals(oldest, startedDetail().getStringExtra("id"));
		// The banner item was not added by this test; it is the first entry already in the store's
		// news list.
		tap(feed.findViewById(R.id.zx_convenientBanner), "本地企业家交流会圆满举行");
		assertEquals(Store.str(store().news.get(0), "id"), startedDetail().getStringExtra("id"));

		// Switching tab swaps both the list and the banner to category 2, so the category-1 items
		// must disappear.
		feed.findViewById(R.id.zhuanlan).performClick();
		waitUntil(() -> texts(feed).contains("商会动态甲") && !texts(feed).contains("推荐资讯10"));
		assertTrue(texts(feed.findViewById(R.id.zx_convenientBanner)).contains("商会动态甲"));
		addNews("商会动态乙", "2", "1", "");
		pull(feed.findViewById(R.id.mPullRefreshView), 600);
		waitUntil(() -> texts(feed).contains("商会动态乙"));
	}

	@Test
	public void certifiedMemberPublishesByLinkAndFeedShowsIt() throws Exception {
		UserInfo me = loggedIn("15900000002", "发布者");
		MainTabActivity main = launch(MainTabActivity.class, null);
		final View feed = fragment(main, ZxtjFragment.class).getView();
		feed.findViewById(R.id.gengduo).performClick();
		// Before certification the button only toasts; no screen is started.
		assertEquals("非会员不能添加资讯！", lastToast());
		assertEquals(null, nextStarted());

		certify(me);
		feed.findViewById(R.id.gengduo).performClick();
		// The intent is kept because Robolectric does not pass activity results back by itself; it
		// is handed to main below.
		Intent request = nextStarted();
		final ZxAddActivity add = launch(ZxAddActivity.class, request);
		click(add, R.id.send);
		assertEquals("链接地址不能为空！", lastToast());
		type(add, R.id.url, "http://mp.example/s/abc");
		// An empty reply is a failure, and the link can be sent again.
		HttpServer empty = emptyReplies();
		click(add, R.id.send);
		assertEquals("发布失败！", lastToast());
		empty.stop(0);
		// The base URL stays on the empty server until this call restores the test backend.
		pointAppAtBackend();
		click(add, R.id.send);
		waitUntil(() -> add.isFinishing());
		assertEquals("发布成功！", lastToast());
		// The feed reacts to this result by reloading, which is how the new item appears.
		shadowOf(main).receiveResult(request, shadowOf(add).getResultCode(), null);
		waitUntil(() -> texts(feed).contains("http://mp.example/s/abc"));
		assertEquals(me.getId(), Store.str(store().news.get(store().news.size() - 1), "publisher"));

		// The linked item has no picture (its download fails): a recycled row keeps none of the old one.
		ListView list = (ListView) feed.findViewById(R.id.mListView);
		// The list carries header views, so the wrapped adapter is used to get item positions
		// without a header offset.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int linked = 0;
		while (!"http://mp.example/s/abc".equals(((Information) rows.getItem(linked)).getTitle())) {
			linked++;
		}
		// Any other row is drawn first, and its img-blue picture (32 pixels wide) is awaited, so
		// the view about to be reused holds an old image.
		final View row = rows.getView(linked == 0 ? 1 : 0, null, list);
		final ImageView pic = (ImageView) row.findViewById(R.id.pic);
		waitUntil(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 32);
		// Rebinding that same view to the linked item must clear the picture; settle lets any
		// pending image load finish before the check.
		rows.getView(linked, row, list);
		settle();
		assertEquals(null, pic.getDrawable());
	}

	@Test
	public void detailShowsItemAndFlagTwoLoadsTheBackendPage() {
		loggedIn("15900000003", "读者");
		ZxDetailActivity d = detail(addNews("政策解读甲", "1", "1", ""));
		assertEquals("政策解读甲", text(d, R.id.title));
		// The source label 推荐 follows from category "1"; the author is the item's publisherName.
		assertTrue(text(d, R.id.time).contains("作者：平台编辑部    来源：推荐"));
		assertEquals("0", text(d, R.id.dianzanshu));
		// With flag "1" the content is loaded as inline HTML rather than by URL.
		assertEquals("<p>政策解读甲的正文</p>", shadowOf((WebView) d.findViewById(R.id.detail)).getLastLoadDataWithBaseURL().data);

		// With flag "2" the detail loads the backend's web page for the item instead.
		String id = addNews("专栏页面乙", "2", "2", "");
		d = detail(id);
		WebView web = (WebView) d.findViewById(R.id.detail);
		String page = baseUrl() + "/publish/info/toWebInfo.do?id=" + id;
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// Offline, the page is tried once more; its second failure leaves the full text shown.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", page);
		click(d, R.id.morenr);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", page);
		// An empty last URL shows the view moved from the page to inline data.
		assertEquals("", shadowOf(web).getLastLoadedUrl());
		assertEquals("<p>专栏页面乙的正文</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void praiseCountsOnceAndARepeatIsRefused() {
		loggedIn("15900000004", "点赞者");
		String id = addNews("点赞资讯", "1", "1", "");
		ZxDetailActivity d = detail(id);
		click(d, R.id.dianzan);
		waitUntil(() -> "1".equals(text(d, R.id.dianzanshu)));
		// The second tap is on the count, not the icon; it still goes to the backend, which
		// refuses it, so the count stays at 1.
		click(d, R.id.dianzanshu);
		waitToast("您已经点过赞了");
		assertEquals("1", text(d, R.id.dianzanshu));
		// The store holds exactly one praise row for this item.
		assertEquals(1, count(store().praises, "infoId", id));
	}

	@Test
	public void commentShowsWithAuthorAndReplyIsSent() {
		UserInfo me = loggedIn("15900000005", "评论者");
		// The avatar key img-orange yields the 32-pixel-wide image the comment row waits for.
		store().member(me.getId()).addProperty("headImg", "img-orange");
		String id = addNews("评论资讯", "1", "1", "");
		final ZxDetailActivity d = detail(id);
		pageLoaded(d);
		click(d, R.id.pinglun);
		View popup = popup().getContentView();
		// The same popup serves comments and replies; its button reads 发表 here and 回复 for a reply.
		assertEquals("发表", text(popup, R.id.sendbtn));
		popup.findViewById(R.id.sendbtn).performClick();
		assertEquals("内容不能为空！", lastToast());
		((TextView) popup.findViewById(R.id.guandian)).setText("写得好");
		popup.findViewById(R.id.sendbtn).performClick();
		waitUntil(() -> texts(d.findViewById(R.id.llgds)).contains("写得好"));
		assertEquals("评论成功", lastToast());
		final View row = ((ViewGroup) d.findViewById(R.id.llgds)).getChildAt(0);
		assertEquals("评论者", text(row, R.id.name));
		waitUntil(() -> ((ImageView) row.findViewById(R.id.pic)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) row.findViewById(R.id.pic)).getDrawable()).getBitmap().getWidth() == 32);

		row.findViewById(R.id.huifu).performClick();
		popup = popup().getContentView();
		assertEquals("回复", text(popup, R.id.sendbtn));
		((TextView) popup.findViewById(R.id.guandian)).setText("谢谢");
		popup.findViewById(R.id.sendbtn).performClick();
		waitToast("回复成功");
		JsonObject reply = store().replies.get(store().replies.size() - 1);
		assertEquals("谢谢", Store.str(reply, "replyContent"));
		// The reply is tied to the newest comment, the one just posted.
		assertEquals(Store.str(store().comments.get(store().comments.size() - 1), "id"), Store.str(reply, "commentId"));
	}

	@Test
	public void commentsPageByTenAndAFailedPageIsAskedForAgain() throws Exception {
		loggedIn("15900000009", "翻页者");
		String id = addNews("多评资讯", "1", "1", "");
		synchronized (store()) {
			for (int i = 0; i < 11; i++) {
				JsonObject c = new JsonObject();
				c.addProperty("id", store().newId());
				c.addProperty("infoId", id);
				c.addProperty("memberId", "");
				c.addProperty("comment", "评论" + i);
				c.addProperty("createTime", Store.now());
				store().comments.add(c);
			}
		}
		final ZxDetailActivity d = detail(id);
		pageLoaded(d);
		// The comments are awaited only after the page load and the 查看全文 tap; the first page of
		// ten omits the oldest, 评论0.
		click(d, R.id.morenr);
		waitUntil(() -> texts(d.findViewById(R.id.llgds)).contains("评论1"));
		assertFalse(texts(d.findViewById(R.id.llgds)).contains("评论0"));
		// A page that fails is asked for again on the next tap.
		HttpServer empty = emptyReplies();
		// This page request gets an empty reply and fails.
		click(d, R.id.more);
		empty.stop(0);
		pointAppAtBackend();
		// The retry asks for the same page again, so the failed page was not counted as loaded.
		click(d, R.id.more);
		waitUntil(() -> texts(d.findViewById(R.id.llgds)).contains("评论0"));
	}

	@Test
	public void shareHandsItemToEachPlatformAndCopyPutsLinkOnClipboard() {
		loggedIn("15900000006", "分享者");
		// Id "0" is expected to match no item, so the screen has nothing to share.
		ZxDetailActivity gone = detail("0");
		click(gone, R.id.morenr); // 查看全文 does nothing before the item loaded
		click(gone, R.id.send);
		popupClick(R.id.view_share_QQ);
		assertEquals("没有可分享的内容", lastToast());

		String id = addNews("分享资讯", "1", "1", "");
		ZxDetailActivity d = detail(id);
		for (int platform : new int[] { R.id.view_share_xinlang, R.id.view_share_QQKJ, R.id.view_share_QQ,
				R.id.view_share_pengyou, R.id.view_share_pyq }) {
			// The toast list is cleared so that each platform's 分享成功 is shown to come from its own
			// round.
			ShadowToast.reset();
			click(d, R.id.send);
			PopupWindow share = popup();
			popupClick(platform);
			assertEquals("分享成功", lastToast());
			assertFalse(share.isShowing());
		}
		click(d, R.id.send);
		popupClick(R.id.view_share_copy);
		assertEquals("复制成功！", lastToast());
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link is the same backend page URL that a flag-2 detail loads.
		assertEquals(baseUrl() + "/publish/info/toWebInfo.do?id=" + id, clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void opinionsIconOpensItsPopupListingTheComments() {
		loggedIn("15900000007", "读者");
		final ZxDetailActivity d = detail(addNews("观点资讯", "1", "1", ""));
		for (final String text : new String[] { "观点一", "观点二" }) {
			click(d, R.id.pinglun);
			View form = popup().getContentView();
			((TextView) form.findViewById(R.id.guandian)).setText(text);
			form.findViewById(R.id.sendbtn).performClick();
			waitUntil(() -> texts(d.findViewById(R.id.llgds)).contains(text));
		}
		click(d, R.id.guandian);
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		List<String> rows = rowTexts((ListView) pop.getContentView().findViewById(R.id.mListView));
		// The rows show each comment's text and the commenter's name.
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("观点一", "观点二", "读者")));
	}

	@Test
	public void myPublishedNewsPagesOpensAndSwipeDeletes() throws Exception {
		UserInfo me = loggedIn("15900000008", "作者");
		for (int i = 0; i < 11; i++) {
			addNews("我的资讯" + i, "1", "1", me.getId());
		}
		addNews("别人的资讯", "1", "1", "");
		MainTabActivity main = launch(MainTabActivity.class, null);
		main.findViewById(R.id.rlfbzx).performClick();
		final MyPublishZxListActivity mine = follow(MyPublishZxListActivity.class);
		final ListView list = (ListView) mine.findViewById(R.id.mListView);
		waitUntil(() -> rowTexts(list).contains("我的资讯10"));
		// Only this member's items are listed, ten to a page, newest first.
		assertFalse(rowTexts(list).contains("我的资讯0") || rowTexts(list).contains("别人的资讯"));
		pull(mine.findViewById(R.id.mPullRefreshView), -600);
		waitUntil(() -> rowTexts(list).contains("我的资讯0"));
		// Scrolls back to the top after loading more, so the newest row can be tapped.
		list.setSelection(0);
		settle();
		tap(list, "我的资讯10");
		assertEquals(Store.str(Store.find(store().news, "title", "我的资讯10"), "id"), startedDetail().getStringExtra("id"));

		// Row 0 is the newest item, 我的资讯10, and its deletion reaches the store.
		swipeDelete(list, 0);
		waitUntil(() -> !rowTexts(list).contains("我的资讯10"));
		assertEquals(null, Store.find(store().news, "title", "我的资讯10"));
		// Removing 我的资讯9 behind the app's back makes the next delete of row 0 name an item the
		// backend no longer has.
		synchronized (store()) {
			store().news.remove(Store.find(store().news, "title", "我的资讯9"));
		}
		swipeDelete(list, 0);
		waitToast("资讯不存在");
		HttpServer empty = emptyReplies();
		// With empty replies, the delete fails with its own message.
		swipeDelete(list, 0);
		waitToast("删除失败！");
		empty.stop(0);
	}

	// ---- helpers ----

	private static String addNews(String title, String category, String flag, String publisher) {
		// Builds a news record in the store's JSON shape and returns its new id. Category picks
		// the feed tab (1 recommended, 2 column), and flag picks how the detail shows it (1 inline
		// content, 2 backend page). A non-empty publisher puts the item in that member's own list.
		JsonObject n = new JsonObject();
		n.addProperty("id", store().newId());
		n.addProperty("title", title);
		n.addProperty("url", "");
		n.addProperty("content", "<p>" + title + "的正文</p>");
		// img-blue is the picture that loads as a 32-pixel-wide bitmap in the row checks.
		n.addProperty("picture", "img-blue");
		n.addProperty("category", category);
		n.addProperty("tagName", "本地");
		n.addProperty("isTop", "0");
		n.addProperty("flag", flag);
		n.addProperty("publisher", publisher);
		n.addProperty("publisherName", "平台编辑部");
		n.addProperty("createTime", Store.now());
		n.addProperty("viewNum", 0);
		synchronized (store()) {
			store().news.add(n);
		}
		return Store.str(n, "id");
	}

	/** Points the app at a server that answers every request with an empty body. */
	private static HttpServer emptyReplies() throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			// A length of -1 sends the 200 headers with no body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		s.start();
		// Port 0 let the system pick a free port, so the real one is read back from the server
		// here.
		app().getPreferenceDao().writeBaseUrl("http://127.0.0.1:" + s.getAddress().getPort());
		return s;
	}

	private static ZxDetailActivity detail(String id) {
		return launch(ZxDetailActivity.class, new Intent().putExtra("id", id));
	}

	/** The detail's web view reports its page as loaded, as the engine does. */
	private static void pageLoaded(ZxDetailActivity d) {
		shadowOf((WebView) d.findViewById(R.id.detail)).performSuccessfulPageLoadClientCallbacks();
		settle();
	}

	private static int count(List<JsonObject> rows, String key, String value) {
		int n = 0;
		synchronized (store()) {
			for (JsonObject o : rows) {
				// Rows whose key holds another value add 0; the count runs under the store's lock.
				n += Store.str(o, key).equals(value) ? 1 : 0;
			}
		}
		return n;
	}

	/** The next detail screen the app started, skipping other screens. */
	private static Intent startedDetail() {
		// Each intent read is consumed, so screens skipped here cannot be read again; if the queue
		// runs out, the test fails.
		for (Intent it = nextStarted(); it != null; it = nextStarted()) {
			if (it.getComponent().getClassName().equals(ZxDetailActivity.class.getName())) {
				return it;
			}
		}
		throw new AssertionError("no detail started");
	}

	/** The texts of every row of the list, as its adapter draws them. */
	private static List<String> rowTexts(ListView list) {
		List<String> out = new ArrayList<String>();
		// This counts through list.getAdapter(), so any header or footer rows are read too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(rowView(list, i)));
		}
		return out;
	}
}
