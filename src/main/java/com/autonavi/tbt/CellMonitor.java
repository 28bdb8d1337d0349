package com.autonavi.tbt;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Holds the latest cell location, service state and signal strength, kept up to date by a
 * {@link CellStateListener} registered with the TelephonyManager.
 */
public final class CellMonitor {
	long cellLocationTime;
	CellLocation cellLocation;
	boolean inService;
	TelephonyManager telephonyManager;
	int mcc;
	int mnc;
	boolean isCdma;
	/** dBm; -1 when unknown */
	int signalStrength;

	public CellMonitor(final Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		isCdma = telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
		telephonyManager.listen(new CellStateListener(this, (byte) 0),
				PhoneStateListener.LISTEN_CELL_LOCATION
						| PhoneStateListener.LISTEN_SERVICE_STATE
						| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	/**
	 * Splits the network operator ("mcc"+"mnc", e.g. "46000") into {mcc, mnc}. A code shorter than
	 * three characters throws.
	 */
	static String[] getOperatorCodes(final TelephonyManager telephonyManager) {
		String operator = telephonyManager.getNetworkOperator();
		return new String[] { operator.substring(0, 3), operator.substring(3) };
	}
}
