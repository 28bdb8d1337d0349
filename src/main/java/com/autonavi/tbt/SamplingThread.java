package com.autonavi.tbt;

/**
 * Records a sample at a fixed interval while the sampler is running.
 */
public final class SamplingThread extends Thread {
	private CellSampler sampler;

	SamplingThread(final CellSampler sampler) {
		this.sampler = sampler;
	}

	@Override
	public final void run() {
		try {
			while (sampler.running) {
				CellSampler.recordSample(sampler, sampler.monitor, 1,
						System.currentTimeMillis());
				try {
					// An interrupted sleep is ignored. The loop ends only once sampler.running
					// reads false at the top of a pass.
					sleep(sampler.interval);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}
}
