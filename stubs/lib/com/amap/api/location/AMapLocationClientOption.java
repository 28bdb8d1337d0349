// Stand-in for AMap's AMapLocationClientOption: location options (this client always locates once).
package com.amap.api.location;

public class AMapLocationClientOption {
	private AMapLocationMode locationMode;
	private boolean onceLocation;

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
		this.locationMode = locationMode;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}
}
