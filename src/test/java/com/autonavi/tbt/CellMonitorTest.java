/*
 * Robolectric tests for CellMonitor and CellSampler, driven through the shadow TelephonyManager.
 * Each test creates the monitor and then pushes cell location, service state and signal strength
 * into the shadow. It idles the main looper so the queued callbacks are delivered before the
 * monitor's fields are checked. The first test also runs a CellSampler built with 10 and expects
 * its rows to carry those fields. The second expects an out-of-service monitor to produce no
 * samples.
 */
package com.autonavi.tbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.zalvirix.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

public class CellMonitorTest extends AppTestBase {

	@Test
	public void listenerKeepsMonitorCurrentAndSamplerRecordsWhileRunning() {
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
		// The operator "46001" gives the mcc and mnc asserted below: 460, and 01 read as 1.
		phone.setNetworkOperator("46001");
		// The monitor is built before any state is pushed, so the assertions check values
		// delivered after construction.
		CellMonitor monitor = new CellMonitor(app());
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4101, 28001);
		phone.setCellLocation(cell);
		phone.setServiceState(state(ServiceState.STATE_IN_SERVICE));
		phone.setSignalStrength(gsm(-83));
		// Idling the main looper delivers the pending telephony updates before the fields are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(cell, monitor.cellLocation);
		assertTrue(monitor.inService);
		assertEquals(460, monitor.mcc);
		assertEquals(1, monitor.mnc);
		assertEquals(-83, monitor.signalStrength); // ASU 15 * 2 - 113

		final CellSampler sampler = new CellSampler(monitor, 10);
		sampler.start();
		// Polls until three rows exist, so the sampler has recorded at least three times while in
		// service.
		waitUntil(() -> sampler.samples.size() >= 3);
		sampler.stop();
		// Only the tail of the row is checked: 1, 460, 1, -83 and the cell's string form; earlier
		// fields are not checked.
		assertTrue(sampler.samples.get(0).endsWith(",1,460,1,-83," + cell));
	}

	@Test
	public void outOfServiceRecordsNothingAndUnknownSignalIsMinusOne() throws Exception {
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
		CellMonitor monitor = new CellMonitor(app());
		phone.setServiceState(state(ServiceState.STATE_OUT_OF_SERVICE));
		// An UNAVAILABLE rssi is expected to show up as -1 in signalStrength.
		phone.setSignalStrength(gsm(CellInfo.UNAVAILABLE));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(monitor.inService);
		assertEquals(-1, monitor.signalStrength);
		CellSampler sampler = new CellSampler(monitor, 10);
		sampler.start();
		// A fixed 100 ms pause gives the sampler time to run; an empty list then shows that
		// nothing was recorded while out of service.
		Thread.sleep(100);
		sampler.stop();
		assertTrue(sampler.samples.isEmpty());
	}

	private static ServiceState state(int value) {
		ServiceState s = new ServiceState();
		s.setState(value);
		return s;
	}

	/**
	 * Builds a SignalStrength holding a single GSM cell strength with the given rssi.
	 */
	private static SignalStrength gsm(int rssi) {
		return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections
				.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build()))
				.build();
	}
}
