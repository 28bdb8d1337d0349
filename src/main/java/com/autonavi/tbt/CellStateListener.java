/*
 * Receives Android telephony callbacks and writes the results straight into fields of the
 * CellMonitor it was built with: the cell location and the time it arrived, the in-service flag
 * with MCC and MNC, and signal strength in dBm. Each callback swallows any exception. A failure
 * partway through therefore leaves the fields as far as they were written and skips the super
 * call.
 */
package com.autonavi.tbt;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

/**
 * Keeps a {@link CellMonitor} up to date with cell location, service state
 * and signal strength changes.
 */
final class CellStateListener extends PhoneStateListener {
	/**
	 * cell monitor
	 */
	private CellMonitor cellMonitor;

	private CellStateListener(final CellMonitor cellMonitor) {
		this.cellMonitor = cellMonitor;
	}

	/**
	 * The byte argument is not read; it only selects this constructor, which chains to the private
	 * one.
	 */
	CellStateListener(final CellMonitor cellMonitor, final byte marker) {
		this(cellMonitor);
	}

	@Override
	public final void onCellLocationChanged(final CellLocation location) {
		try {
			// The timestamp is taken before the location is stored.
			cellMonitor.cellLocationTime = System.currentTimeMillis();

			cellMonitor.cellLocation = location;

			super.onCellLocationChanged(location);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onServiceStateChanged(final ServiceState serviceState) {
		try {
			if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
				cellMonitor.inService = true;

				// Index 0 is parsed as MCC and index 1 as MNC. A short array or non-numeric code
				// throws into the catch, leaving inService true and the old mcc and mnc in place.
				String[] codes = CellMonitor.getOperatorCodes(cellMonitor.telephonyManager);

				cellMonitor.mcc = Integer.parseInt(codes[0]);
				cellMonitor.mnc = Integer.parseInt(codes[1]);
			} else {
				cellMonitor.inService = false;
			}

			super.onServiceStateChanged(serviceState);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onSignalStrengthsChanged(
			final SignalStrength signalStrength) {
		try {
			if (cellMonitor.isCdma) {
				// The CDMA reading is already in dBm, so it is stored unchanged.
				cellMonitor.signalStrength = signalStrength.getCdmaDbm();
			} else {
				cellMonitor.signalStrength = signalStrength.getGsmSignalStrength();

				// GSM ASU to dBm; 99 means unknown
				if (cellMonitor.signalStrength == 99) {
					cellMonitor.signalStrength = -1;
				} else {
					// For example, an ASU of 15 gives 15 * 2 - 113 = -83 dBm.
					cellMonitor.signalStrength = cellMonitor.signalStrength * 2 - 113;
				}
			}

			super.onSignalStrengthsChanged(signalStrength);
		} catch (Exception e) {
		}
	}
}
