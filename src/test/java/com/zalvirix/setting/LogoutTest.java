/*
 * Logs a member in, opens settings from the tabs and presses logout. It then checks that settings
 * and tabs are both finishing, the in-memory member and the stored cookieName are cleared, and the
 * welcome screen is the one activity started.
 */
package com.zalvirix.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalvirix.login.SplashActivity;
import com.zalvirix.testing.AppTestBase;
import com.zalvirix.ui.MainTabActivity;
import com.zalvirix.ui.R;

import org.junit.Test;

public class LogoutTest extends AppTestBase {

	@Test
	public void logoutClearsLoginShowsWelcomeAndClosesTabs() {
		loggedIn("13903000006", "周八");
		MainTabActivity main = launch(MainTabActivity.class, null);
		click(main, R.id.rlsz);
		Activity settings = follow(settingMainActivity.class);
		click(settings, R.id.rltc);
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
		assertNull(app().member);
		assertNull(app().getPreferenceDao().readString("cookieName", null));
		Activity welcome = follow(SplashActivity.class);
		assertNotNull(welcome.findViewById(R.id.splash_login));
		assertNull(nextStarted());
	}
}
