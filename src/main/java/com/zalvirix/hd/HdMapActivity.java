package com.zalvirix.hd;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

/**
 * 活动地点：在地图上标出活动的位置（extras lat、lng、address），只看不选
 */
public class HdMapActivity extends BaseActivity {
	AMap aMap;
	MapView mMapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.hdmap);
		mAbTitleBar.setTitleText("活动地点");
		mMapView = (MapView) findViewById(R.id.hdmap_map);
		TextView address = (TextView) findViewById(R.id.hdmap_address);
		address.setText(getIntent().getStringExtra("address"));

		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		aMap = mMapView.getMap();
		LatLng latLng = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
		aMap.addMarker(new MarkerOptions().position(latLng));
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
}
