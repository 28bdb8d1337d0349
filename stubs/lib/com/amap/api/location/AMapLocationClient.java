// Stand-in for AMap's AMapLocationClient: one location fix from Android's LocationManager, answered on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Fixes come from Android's LocationManager in WGS-84 coordinates, unlike AMap's client, which
 * reports GCJ-02 coordinates in mainland China.
 */
public class AMapLocationClient {
	public static final int ERROR_NO_PERMISSION = 12;
	public static final int ERROR_NO_PROVIDER = 13;

	private final Context context;
	private AMapLocationListener listener;
	private AMapLocationClientOption option;

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * The option is stored but never read, so each startLocation answers at most once, unlike
	 * AMap's client, which follows the option.
	 */
	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/** The newest last-known GPS or network fix; without one, a single update from an enabled provider. */
	public void startLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location best = null;
			String enabled = null;
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
				if (enabled == null && lm.isProviderEnabled(provider)) {
					enabled = provider;
				}
			}
			if (best != null) {
				answer(new AMapLocation(best));
			} else if (enabled != null) {
				lm.requestSingleUpdate(enabled, new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						answer(new AMapLocation(location));
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				}, Looper.getMainLooper());
			} else {
				answer(new AMapLocation(ERROR_NO_PROVIDER, "no location provider is enabled"));
			}
		} catch (SecurityException e) {
			answer(new AMapLocation(ERROR_NO_PERMISSION, "no location permission"));
		}
	}

	private void answer(final AMapLocation location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		});
	}
}
