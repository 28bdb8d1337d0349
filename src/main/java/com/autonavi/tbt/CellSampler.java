package com.autonavi.tbt;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a sample of a {@link CellMonitor}'s state every {@code interval} ms on a
 * {@link SamplingThread} while running.
 */
public final class CellSampler {
	volatile boolean running;
	CellMonitor monitor;
	long interval;
	/** One line per sample: time,type,mcc,mnc,signalStrength,cellLocation */
	final List<String> samples = new ArrayList<String>();

	public CellSampler(final CellMonitor monitor, final long interval) {
		this.monitor = monitor;
		this.interval = interval;
	}

	public void start() {
		running = true;
		new SamplingThread(this).start();
	}

	public void stop() {
		running = false;
	}

	/**
	 * Records the monitor's current state; nothing is recorded while out of service.
	 */
	static void recordSample(final CellSampler sampler, final CellMonitor monitor, final int type,
			final long time) {
		if (!monitor.inService) {
			return;
		}
		synchronized (sampler.samples) {
			sampler.samples.add(time + "," + type + "," + monitor.mcc + "," + monitor.mnc + ","
					+ monitor.signalStrength + "," + monitor.cellLocation);
		}
	}
}
