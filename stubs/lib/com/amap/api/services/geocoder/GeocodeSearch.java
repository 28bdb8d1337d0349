// Stand-in for AMap's GeocodeSearch: hands on to Android's Geocoder off the main thread; answers on it (1000 = found).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "amap";
	static final int FOUND = 1000;
	static final int NOT_FOUND = 1900;

	private final Geocoder geocoder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
		this.geocoder = new Geocoder(context);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Names the query's point; a result always comes, with an empty address when nothing was found. */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Address address = null;
				try {
					List<Address> list = geocoder.getFromLocation(
							query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						address = list.get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(address));
				final int code = address != null ? FOUND : NOT_FOUND;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(result, code);
						}
					}
				});
			}
		}).start();
	}

	/** Finds points for the query's place name. */
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
				try {
					List<Address> list = geocoder.getFromLocationName(query.getLocationName(), 5);
					if (list != null) {
						for (Address a : list) {
							found.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int code = found.isEmpty() ? NOT_FOUND : FOUND;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGeocodeSearched(new GeocodeResult(found), code);
						}
					}
				});
			}
		}).start();
	}
}
