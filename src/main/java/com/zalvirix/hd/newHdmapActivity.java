/*
 * Map screen that lets the user pick a place and returns it to the caller. On start it takes one
 * high-accuracy location fix and centres the camera there. Tapping the map places a single marker
 * and reverse-geocodes that point, and the address found fills the address text. The search button
 * geocodes the typed text, marks the first match and centres the camera on it. lat and lng hold
 * the current choice, with 0 meaning none; the OK button returns them together with the address
 * text via setResult. The MapView is driven through the activity lifecycle callbacks.
 */
package com.zalvirix.hd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zalvirix.ui.BaseActivity;
import com.zalvirix.ui.R;

public class newHdmapActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
	AMap aMap;
	private TextView addressmap;
	private EditText shousuo;
	private Button ok;
	private Button btn_ss;
	/**
	 * Both start at 0, and the OK handler treats a 0 in either coordinate as no place chosen; only
	 * a map tap or a successful search sets them.
	 */
	private double lat = 0;
	private double lng = 0;

	// 地图
	MapView mMapView = null;
	public AMapLocationClientOption mLocationOption = null;
	public AMapLocationClient mLocationClient = null;
	private GeocodeSearch geocoderSearch;
	/**
	 * Set by onRegeocodeSearched; the OK button reads the address text view rather than this
	 * field.
	 */
	private String addresss ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.newhdmap);
		mMapView = (MapView) findViewById(R.id.map_hd_add);
		addressmap = (TextView) findViewById(R.id.address_hdmap);
		shousuo = (EditText) findViewById(R.id.shousuo);
		ok = (Button) findViewById(R.id.ok_hdmap);
		btn_ss = (Button) findViewById(R.id.btn_ss);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		mAbTitleBar.setTitleText("选择地点");
		// The MapView must receive onCreate with the saved state before getMap is called; the
		// other lifecycle calls are forwarded in onResume, onPause, onDestroy and
		// onSaveInstanceState.
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		if (aMap == null) {
			aMap = mMapView.getMap();
		}

		// 地图
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationClient.setLocationListener(mAMapLocationListener);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Only one fix is requested, so the camera is centred once; the fix does not set lat or
		// lng, so the user still has to tap or search.
		mLocationOption.setOnceLocation(true);// 设置定位一次
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
		
		

		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				LatLonPoint point = null;
				lat = latLng.latitude;
				lng = latLng.longitude;
				// Removing all overlays first keeps exactly one marker on the map.
				aMap.clear();// 清除掉其他标注，只留一个
				Marker marker = aMap.addMarker(new MarkerOptions().position(latLng));
				marker.showInfoWindow();// 让坐标的标题一直显示。
				point = new LatLonPoint(lat, lng);
				// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系

				RegeocodeQuery query = new RegeocodeQuery(point, 500, GeocodeSearch.AMAP);

				// The result arrives asynchronously in onRegeocodeSearched.
				geocoderSearch.getFromLocationAsyn(query);
			}

		});
		btn_ss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String address = shousuo.getText().toString().trim();
				// The result arrives asynchronously in onGeocodeSearched.
				GeocodeQuery query = new GeocodeQuery(address, "山东");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
				geocoderSearch.getFromLocationNameAsyn(query);

			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String addresss1 = addressmap.getText().toString().trim();
				// A valid pick returns lat and lng as doubles plus the displayed address, then
				// closes the screen.
				if (lat != 0 && lng != 0) {
					Intent intent = new Intent();
					intent.putExtra("lat", lat);
					intent.putExtra("lng", lng);
					intent.putExtra("address", addresss1);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(newHdmapActivity.this, "请选择地点", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

					// 定义一个相机更新
					CameraUpdate mCameraUpdate = CameraUpdateFactory
							.newCameraPosition(new CameraPosition(latLng, 17, 0, 0));

					// 移动地图到你的位置
					aMap.moveCamera(mCameraUpdate);
				} else {
					// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
					Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}

		}
	};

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

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		Log.e("2222", "onRegeocodeSearched成功？" + rCode);
		if (result == null || result.getRegeocodeAddress() == null) {
			return;
		}
		Log.e("2222", "成功？" + result.getRegeocodeAddress().getDistrict());
		Log.e("2222", "成功？" + result.getRegeocodeAddress().getCity());
		Log.e("2222", "成功？" + result.getRegeocodeAddress().getProvince());
		Log.e("2222", "成功？" + result.getRegeocodeAddress().getFormatAddress());
		Log.e("2222", "成功？" + result.getRegeocodeQuery().getLatLonType());
		// Only rCode 1000 updates the address; other codes leave the earlier text unchanged.
		if (rCode == 1000) {
			addresss = result.getRegeocodeAddress().getFormatAddress();
			addressmap.setText(addresss);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		Log.e("2222", "onGeocodeSearched成功？" + rCode);
		if (rCode == 1000 && result != null && result.getGeocodeAddressList() != null
				&& result.getGeocodeAddressList().size() > 0) {
			// Only the first match is used, even when several addresses come back.
			LatLonPoint ll = result.getGeocodeAddressList().get(0).getLatLonPoint();

			LatLng latLng = new LatLng(ll.getLatitude(), ll.getLongitude());
			lat = ll.getLatitude();
			lng = ll.getLongitude();
			aMap.clear();// 清除掉其他标注，只留一个
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng));
			marker.showInfoWindow();// 让坐标的标题一直显示。

			// 定义一个相机更新
			CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0));

			// 移动地图到你的位置
			aMap.moveCamera(mCameraUpdate);
			// The address text is set to the typed query itself, not to a formatted address from
			// the result.
			addressmap.setText(shousuo.getText().toString());
		} else {
			Toast.makeText(newHdmapActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
		}

	}
}
