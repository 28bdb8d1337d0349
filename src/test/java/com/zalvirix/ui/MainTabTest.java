/*
 * Robolectric tests that drive MainTabActivity and UpdateVsersionActivity. They cover tab
 * switching, the city taken from the device location, the update dialog and UpgradeService
 * download, the version screen, and the push-alias and chat-token log lines. Each test signs a
 * member in with loggedIn before launching an activity. Results are read from views, Robolectric
 * shadows, started intents, notifications and ShadowLog. CityGeocoder shares static fields with
 * the location test: the test sets the locality it should answer, and the shadow records whether
 * it was ever called on the main looper.
 */
package com.zalvirix.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsavex.gjdw.common.Constants;
import com.lorsavex.gjdw.global.UpgradeService;
import com.zalvirix.model.UserInfo;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.framgent.MeFragment;
import com.zalvirix.ui.framgent.SjFragment;
import com.zalvirix.ui.framgent.ZxtjFragment;
import com.zalvirix.ui.framgent.hdFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainTabTest extends AppTestBase {

	/**
	 * On launch the 资讯 tab shows its selected icon and 我 shows its normal one. Clicking a tab
	 * swaps these icons and changes which fragment has the user-visible hint.
	 */
	@Test
	public void tabsShowIconsAndFragmentsAndBackMovesTaskToBack() {
		loggedIn("13904000001", "王一");
		MainTabActivity main = launch(MainTabActivity.class, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the app is current: no update offered
		assertEquals(R.drawable.zixunselect2x, icon(tab(main, "资讯")));
		assertEquals(R.drawable.me, icon(tab(main, "我")));
		tab(main, "我").performClick();
		settle();
		assertEquals(R.drawable.zixunnormal2x, icon(tab(main, "资讯")));
		assertEquals(R.drawable.meselect2x, icon(tab(main, "我")));
		assertTrue(shown(main) instanceof MeFragment);
		tab(main, "社交").performClick();
		settle();
		assertEquals(R.drawable.shejiaoselect2x, icon(tab(main, "社交")));
		assertTrue(shown(main) instanceof SjFragment);

		// Back is expected to move the whole task to the background while the activity stays
		// alive, so the tabs survive a return.
		main.onBackPressed();
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	/**
	 * The shadow config routes every Geocoder in this test through CityGeocoder, so the reverse
	 * lookup answers with whatever locality the test set last.
	 */
	@Test
	@Config(shadows = CityGeocoder.class)
	public void cityComesFromLocationThroughGeocoder() {
		loggedIn("13904000002", "王二");
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// A last known network fix is seeded before setup, so a city can be resolved at start-up
		// before any location update arrives.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(36.07, 120.38));
		CityGeocoder.locality = "青岛";
		ActivityController<MainTabActivity> started = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = started.get();
		// The geocoder answers 青岛, but the app shows 青岛市, so 市 is appended when it is missing. The
		// later answer 烟台市 already ends in 市 and is expected unchanged.
		waitUntil(() -> "青岛市".equals(app().city));
		assertEquals("青岛市", text(fragment(main, ZxtjFragment.class).getView(), R.id.location));

		CityGeocoder.locality = "烟台市";
		// A live location update with a new locality has to reach app().city and both the
		// ZxtjFragment and hdFragment location labels.
		shadowOf(lm).simulateLocation(location(37.46, 121.44));
		settle();
		assertEquals("烟台市", app().city);
		assertEquals("烟台市", text(fragment(main, ZxtjFragment.class).getView(), R.id.location));
		assertEquals("烟台市", text(fragment(main, hdFragment.class).getView(), R.id.location));
		// The lookup must never have run on the main looper, because the flag only records such
		// calls.
		assertFalse(CityGeocoder.onMainThread);
		// Destroying the activity is expected to unregister every location listener it added.
		started.destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/**
	 * Checks the path from the update dialog through UpgradeService to the installer intent. The
	 * service's down_url is built from the base URL and the stored file id.
	 */
	@Test
	public void newerVersionDownloadsThroughUpgradeServiceAndOpensInstaller() throws Exception {
		loggedIn("13904000003", "王三");
		byte[] apk = "PK update 2.0".getBytes("UTF-8");
		String fileId = newerVersion(apk);
		launch(MainTabActivity.class, null);
		AlertDialog dialog = awaitDialog();
		assertEquals("2.0 新功能", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(baseUrl() + "/sys/file/downloadFile.do?id=" + fileId, service.getStringExtra("down_url"));

		// The first start runs while external storage is not mounted, which is expected to show
		// the SD-card toast instead of downloading. The second start follows mounting it.
		Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
		assertEquals("SD卡未插好或不存在！", lastToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
		waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent installer = nextStarted();
		// The APK is expected in the app's private files as ydxy.apk, byte for byte as served. It
		// must also be world-readable, because the package installer is another app reading a
		// private file.
		File apkFile = app().getFileStreamPath("ydxy.apk");
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apkFile.getAbsolutePath(), installer.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
		assertTrue(Files.getPosixFilePermissions(apkFile.toPath()).contains(PosixFilePermission.OTHERS_READ));
		// The download notification uses id 0, and its text changes on success or failure.
		Notification done = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertEquals("下载成功，点击安装", done.extras.getString(Notification.EXTRA_TEXT));
	}

	/**
	 * The stored fileId is replaced with one the store does not hold. The download must then fail,
	 * show 下载失败 in notification 0, and the service must stop itself.
	 */
	@Test
	public void missingUpdateFileNotifiesDownloadFailedAndStops() throws Exception {
		loggedIn("13904000006", "王六");
		newerVersion("PK".getBytes("UTF-8"));
		store().version.addProperty("fileId", "no-such-file");
		launch(MainTabActivity.class, null);
		awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpgradeService service = Robolectric.buildService(UpgradeService.class, shadowOf(app()).getNextStartedService())
				.create().startCommand(0, 1).get();
		final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// This is a polling wait because the download and its notification update happen off the
		// test thread.
		waitUntil(() -> "下载失败".equals(shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TEXT)));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/**
	 * The negative button must close the dialog and start no service at all.
	 */
	@Test
	public void cancelClosesUpdateDialogWithoutDownload() throws Exception {
		loggedIn("13904000004", "王四");
		newerVersion("PK".getBytes("UTF-8"));
		launch(MainTabActivity.class, null);
		AlertDialog dialog = awaitDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app()).getNextStartedService());
	}

	/**
	 * The version screen is launched three times: first against a base URL that returns an HTML
	 * page, so the check fails; then against the real backend while current; then after a newer
	 * version is stored.
	 */
	@Test
	public void versionScreenSaysCurrentOrAsksWithLxAndOffersDownload() throws Exception {
		String base = baseUrl();
		String page = store().addFile("busy.html", "text/html", "<html>服务器忙</html>".getBytes("UTF-8"));
		// The base URL ends in "&path=", so any path the app appends lands in the query's path
		// value and the request is served the HTML file.
		app().getPreferenceDao().writeBaseUrl(base + "/sys/file/downloadFile.do?id=" + page + "&path=");
		launch(UpdateVsersionActivity.class, null);
		waitToast("检测更新失败");
		app().getPreferenceDao().writeBaseUrl(base);
		final UpdateVsersionActivity current = launch(UpdateVsersionActivity.class, null);
		waitUntil(() -> "已经为最新版本".equals(text(current, R.id.getBtn)));
		String fileId = newerVersion("PK".getBytes("UTF-8"));
		final UpdateVsersionActivity screen = launch(UpdateVsersionActivity.class, null);
		// V1.0 is the version name of the build under test, shown before the check completes.
		assertEquals("V1.0", text(screen, R.id.about_htv_versionname));
		// The button only gets a click listener once the version check has returned, so the test
		// waits for it before clicking.
		waitUntil(() -> shadowOf((View) screen.findViewById(R.id.getBtn)).getOnClickListener() != null);
		click(screen, R.id.getBtn);
		AlertDialog dialog = awaitDialog();
		assertEquals("2.0 新功能", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(baseUrl() + "/sys/file/downloadFile.do?id=" + fileId,
				shadowOf(app()).getNextStartedService().getStringExtra("down_url"));
	}

	/**
	 * With a valid token the log shows a 0 result for the push alias binding, logs the member's
	 * token under Constants.LOG_TAG and no Token错误 line. After the token is set to "" a relaunch
	 * must log Token错误.
	 */
	@Test
	public void startBindsPushAliasAndConnectsChatAndAnEmptyTokenIsRefused() {
		UserInfo member = loggedIn("13904000005", "王五");
		launch(MainTabActivity.class, null);
		assertTrue(logged("MainTabActivity", "推送别名绑定返回状态吗(0为success)：0"));
		assertTrue(logged(Constants.LOG_TAG, member.getToken()));
		assertFalse(logged(Constants.LOG_TAG, "Token错误"));
		app().member.setToken("");
		launch(MainTabActivity.class, null);
		assertTrue(logged(Constants.LOG_TAG, "Token错误"));
	}

	/** Answers every Geocoder's reverse lookup with one address in the given city. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * This field is static because Robolectric creates the shadow instance itself, so the test
		 * can only reach it through shared fields.
		 */
		static String locality;
		/**
		 * The flag is set with |= so that one main-thread call stays recorded across later
		 * background calls.
		 */
		static boolean onMainThread;

		/**
		 * The coordinates and maxResults are ignored, and the method always returns a single
		 * address carrying the current locality.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			onMainThread |= Looper.myLooper() == Looper.getMainLooper();
			Address address = new Address(Locale.CHINA);
			address.setLocality(locality);
			return Collections.singletonList(address);
		}
	}

	private static Location location(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/**
	 * Returns true only if some entry for the tag has exactly this message; substrings do not
	 * count.
	 */
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (msg.equals(item.msg)) return true;
		}
		return false;
	}

	/**
	 * Child 1 of the bottom tab view is the row of tab TextViews, and tabs are matched by their
	 * exact label. If no tab matches, the assertion fails instead of returning null.
	 */
	private static TextView tab(MainTabActivity main, String label) {
		ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mBottomTabView)).getChildAt(1);
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView tab = (TextView) row.getChildAt(i);
			if (label.contentEquals(tab.getText())) return tab;
		}
		throw new AssertionError("no tab " + label);
	}

	/**
	 * Index 1 of the compound drawables is the top drawable, and the method returns the resource
	 * id it was inflated from.
	 */
	private static int icon(TextView tab) {
		return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/**
	 * Returns the first fragment whose user-visible hint is set, or null if none is.
	 */
	private static Fragment shown(MainTabActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.getUserVisibleHint()) return f;
		}
		return null;
	}
}
