/*
 * Starts the synchronization service through the app, then rebuilds it from the recorded start
 * intent and runs creation plus one start command. The assertions check that the service holds the
 * same HTTP and preference helper instances that the application exposes.
 */
package com.lorsavex.im.service;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvirix.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DataSynchronizationServiceTest extends AppTestBase {

	@Test
	public void startsWithTheAppsHelpers() {
		app().startService(new Intent(app(), DataSynchronizationService.class));
		Intent started = shadowOf(app()).getNextStartedService();
		DataSynchronizationService service = Robolectric.buildService(DataSynchronizationService.class, started)
				.create().startCommand(0, 1).get();
		assertSame(app().getHttpUtils(), service.mHttpUtils);
		assertSame(app().getPreferenceDao(), service.mPreferenceDao);
	}
}
