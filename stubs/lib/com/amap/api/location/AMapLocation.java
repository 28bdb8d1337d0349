// Stand-in for AMap's AMapLocation: an Android Location plus an error code (0 = a fix) and error text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private int errorCode;
	private String errorInfo;

	AMapLocation(Location location) {
		super(location);
	}

	AMapLocation(int errorCode, String errorInfo) {
		super("amap");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
