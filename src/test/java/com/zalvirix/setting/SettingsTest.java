/*
 * Robolectric tests of settingMainActivity and the screens it opens: alerts, password change,
 * feedback, update check, cache clearing, and the software and about texts. Each test logs a
 * member in through AppTestBase, drives a screen, then checks toasts, preference values or store
 * records. Changing the base URL, through offline or a wrong path, forces a request to fail before
 * the same action is retried against the working backend.
 */
package com.zalvirix.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsavex.gjdw.global.UpgradeService;
import com.zalvirix.login.LoginActivity;
import com.zalvirix.model.UserInfo;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.R;
import com.zalvirix.ui.UpdateVsersionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsTest extends AppTestBase {

	/**
	 * Clicks a row, then launches the screen it started through follow, which throws unless that
	 * screen is of the expected class.
	 */
	private static Activity open(Activity from, int row, Class<? extends Activity> screen) {
		click(from, row);
		return follow(screen);
	}

	@Test
	public void settingsShowVersionAndOpenEachScreenWithTheBackendTexts() {
		loggedIn("13909000011", "褚一");
		Activity hub = launch(settingMainActivity.class, null);
		assertEquals("1.0", text(hub, R.id.bbh));
		// These four rows are only checked for the screen they start. Their screens are not
		// launched.
		int[] rows = { R.id.rlxx, R.id.rlmm, R.id.rlyj, R.id.rlbb };
		Class<?>[] screens = { SettingAlertActivity.class, ChangePwdActivity.class, yjfkActivity.class,
				UpdateVsersionActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(hub, rows[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		final Activity soft = open(hub, R.id.rlrj, SoftInfoActivity.class);
		// The software screen must show the store's "software" text as it is.
		waitUntil(() -> text(soft, R.id.info).equals(store().text("software")));
		final Activity about = open(hub, R.id.rlgy, AboutActivity.class);
		waitUntil(() -> text(about, R.id.info).startsWith("本平台是一个面向本地企业家的交流平台"));
		// The about text must not show a literal "<p>" tag.
		assertFalse(text(about, R.id.info).contains("<p>"));
	}

	@Test
	public void alertSwitchesAreSavedAndShownAgain() {
		loggedIn("13909000012", "卫二");
		Activity alerts = launch(SettingAlertActivity.class, null);
		// Turning accept off stops voice from taking clicks and saves cookievibrate as false. Each
		// readBoolean default is the opposite of the expected value, so a key that was never
		// written fails the check.
		click(alerts, R.id.accept);
		assertFalse(alerts.findViewById(R.id.voice).isClickable());
		assertFalse(app().getPreferenceDao().readBoolean("cookievibrate", true));
		alerts.finish();
		// A fresh launch reads the saved switches back, so vibrate still takes no clicks. Accept
		// is then turned back on and voice turned off, which leaves vibrate saved as true.
		alerts = launch(SettingAlertActivity.class, null);
		assertFalse(alerts.findViewById(R.id.vibrate).isClickable());
		click(alerts, R.id.accept);
		click(alerts, R.id.voice);
		assertTrue(app().getPreferenceDao().readBoolean("cookieaccept", false));
		assertFalse(app().getPreferenceDao().readBoolean("cookievoice", true));
		assertTrue(app().getPreferenceDao().readBoolean("cookievibrate", false));
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneDoesNot() {
		UserInfo me = loggedIn("13909000013", "蒋三");
		final Activity pwd = open(launch(settingMainActivity.class, null), R.id.rlmm, ChangePwdActivity.class);
		// The password is checked before the code, so the first toast asks for the password.
		click(pwd, R.id.registbtn);
		assertEquals("请输入密码", lastToast());
		type(pwd, R.id.userPwd, "new456");
		click(pwd, R.id.registbtn);
		assertEquals("请输入验证码", lastToast());
		click(pwd, R.id.code_btn);
		waitToast("验证码发送成功！");
		// smsCode reads the code the store sent to this mobile.
		type(pwd, R.id.code, store().smsCode("13909000013"));
		String base = baseUrl();
		// A base URL with /none added makes the request fail with a message starting "404". That
		// message must not contain the new password.
		app().getPreferenceDao().writeBaseUrl(base + "/none");
		click(pwd, R.id.registbtn);
		waitUntil(() -> lastToast().startsWith("404"));
		assertFalse(lastToast(), lastToast().contains("new456"));
		app().getPreferenceDao().writeBaseUrl(base);
		click(pwd, R.id.registbtn);
		waitUntil(() -> pwd.isFinishing());
		assertEquals("修改成功！", lastToast());

		// The old password abc123, set by loggedIn, is now refused, and only new456 logs in as the
		// same member.
		final Activity login = launch(LoginActivity.class, null);
		logIn(login, "13909000013", "abc123");
		waitToast("手机号或密码错误");
		logIn(login, "13909000013", "new456");
		waitUntil(() -> login.isFinishing());
		assertEquals(me.getId(), app().member.getId());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOpinionIsRefused() {
		UserInfo me = loggedIn("13909000014", "沈四");
		final Activity fb = open(launch(settingMainActivity.class, null), R.id.rlyj, yjfkActivity.class);
		click(fb, R.id.republish);
		assertEquals("请输入反馈意见！", lastToast());
		type(fb, R.id.information, "希望增加夜间模式");
		// After eight characters are typed, the cnt hint reads "132", the same count that a
		// 140-character limit less 8 gives.
		assertEquals("132", ((TextView) fb.findViewById(R.id.cnt)).getHint().toString());
		click(fb, R.id.republish);
		waitUntil(() -> fb.isFinishing());
		assertEquals("感谢您的反馈", lastToast());
		JsonObject last = store().feedback.get(store().feedback.size() - 1);
		assertEquals(me.getId(), last.get("memberId").getAsString());
		assertEquals("希望增加夜间模式", last.get("opinion").getAsString());
	}

	@Test
	public void updateCheckOffersANewerVersionAndStartsTheDownloadOnOk() {
		loggedIn("13909000015", "韩五");
		Activity hub = launch(settingMainActivity.class, null);
		// The store's version is not newer than the app's, so the check reports the app is up to
		// date.
		click(hub, R.id.rljc);
		waitToast("已经是最新版本");
		// newerVersion offers version "2" with this file. AppTestBase puts the old version back
		// after the test.
		String fileId = newerVersion("PK".getBytes());
		click(hub, R.id.rljc);
		// Pressing OK on the offer starts UpgradeService, with down_url set to downloadFile.do for
		// the new file id.
		awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
		assertEquals(baseUrl() + "/sys/file/downloadFile.do?id=" + fileId, service.getStringExtra("down_url"));
		// With versionNo "2.0.1", the same check must end with the failure toast.
		store().version.addProperty("versionNo", "2.0.1");
		click(hub, R.id.rljc);
		waitToast("检测更新失败");
	}

	@Test
	public void clearingTheCacheEmptiesItsFolders() throws Exception {
		loggedIn("13909000016", "杨六");
		// External storage is marked mounted so that the external cache dir exists and is counted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Two 4096-byte files make 8192 bytes, and 8192 / 1024 is 8, so the size shows as 8
		// followed by two decimals and K.
		File[] cached = { new File(app().getCacheDir(), "page.tmp"), new File(app().getExternalCacheDir(), "img.tmp") };
		for (File f : cached) {
			FileOutputStream out = new FileOutputStream(f);
			out.write(new byte[4096]);
			out.close();
		}
		Activity hub = launch(settingMainActivity.class, null);
		assertTrue(text(hub, R.id.hcs), text(hub, R.id.hcs).matches("8\\.\\d\\dK"));
		// Clearing sets the label to "0K" and deletes both files.
		click(hub, R.id.rlqc);
		assertEquals("0K", text(hub, R.id.hcs));
		assertEquals("清除缓存成功", lastToast());
		assertFalse(cached[0].exists() || cached[1].exists());
	}
}
