/*
 * Turns the map-picking screen into a viewer. After the parent's onCreate sets up the title bar,
 * location client and map, it removes the listeners and hides the confirm and search views. It
 * then places a marker at the passed coordinates and jumps the camera there.
 */
package com.zalvirix.hd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvirix.ui.R;

/**
 * 活动地点：选点界面只用来看活动的位置（extras lat、lng、address），不定位、不选点、不搜索
 */
public class HdMapActivity extends newHdmapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbTitleBar.setTitleText("活动地点");
		mLocationClient.setLocationListener(null);
		aMap.setOnMapClickListener(null);
		findViewById(R.id.ok_hdmap).setVisibility(View.GONE);
		findViewById(R.id.shousuo).setVisibility(View.GONE);
		findViewById(R.id.btn_ss).setVisibility(View.GONE);
		((TextView) findViewById(R.id.address_hdmap)).setText(getIntent().getStringExtra("address"));
		// Missing lat or lng extras default to 0, which puts the marker at 0,0.
		LatLng latLng = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
		aMap.addMarker(new MarkerOptions().position(latLng));
		// Zoom 17 with no tilt or rotation; moveCamera jumps without animating.
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
	}
}
