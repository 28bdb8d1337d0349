// Stand-in for AMap's AMap: camera, markers and the tap listener of the plain map view.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final MapView view;
	CameraPosition camera = new CameraPosition(new LatLng(39.9, 116.4), 10, 0, 0);
	final List<Marker> markers = new ArrayList<Marker>();
	OnMapClickListener onMapClickListener;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	AMap(MapView view) {
		this.view = view;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		view.invalidate();
	}
}
