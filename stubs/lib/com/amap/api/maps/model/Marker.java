// Stand-in for AMap's Marker: a marked point on the plain map view.
package com.amap.api.maps.model;

public class Marker {
	private final LatLng position;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	/** The plain map view draws no info windows. */
	public void showInfoWindow() {
	}
}
