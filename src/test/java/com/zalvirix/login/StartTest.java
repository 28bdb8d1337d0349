/*
 * Follows a first launch from the splash through the guide, the welcome screen and password login
 * into the main tabs. It then simulates a new process with reloadLogin and checks that a second
 * launch goes from splash through welcome to the tabs with nothing else started.
 */
package com.zalvirix.login;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.MainTabActivity;
import com.zalvirix.ui.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsGuideThenLoginReachesTabsAndSecondStartRemembers() throws Exception {
		store().addMember("13800000001", "abc123", "张三");

		launch(SplashStartActivity.class, null);
		Activity guide = follow(YinDaoActivity.class);
		click(guide, R.id.yindao_enter);
		Activity welcome = follow(SplashActivity.class);
		click(welcome, R.id.splash_login);
		final Activity login = follow(LoginActivity.class);
		logIn(login, "13800000001", "abc123");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		settle();
		MainTabActivity main = follow(MainTabActivity.class);
		assertTrue(texts(main.findViewById(R.id.mBottomTabView)).containsAll(Arrays.asList("资讯", "活动", "社交", "易物", "我")));

		// A new process reads the member back from the preferences and asks nothing again.
		reloadLogin();
		launch(SplashStartActivity.class, null);
		// On the second start the splash hands over asynchronously, so the test polls without
		// consuming the intent that follow then takes.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return peekStarted(SplashActivity.class);
			}
		});
		follow(SplashActivity.class);
		follow(MainTabActivity.class);
		// No login screen or other activity is queued after the tabs.
		assertNull(nextStarted());
	}

	private static boolean peekStarted(Class<?> type) {
		// peekNextStartedActivity leaves the intent queued, and the method returns false while the
		// queue is empty.
		android.content.Intent next = org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity();
		return next != null && type.getName().equals(next.getComponent().getClassName());
	}
}
