// Stand-in for AMap's MapView: a plain view (no map tiles); a tap gives the point at that spot around the camera target.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(230, 230, 220));
		paint.setColor(Color.RED);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public AMap getMap() {
		return map;
	}

	/** Degrees per pixel at the camera zoom: the whole world (360 degrees) is 256 * 2^zoom pixels wide. */
	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, map.camera.zoom));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && map.onMapClickListener != null) {
			double d = degreesPerPixel();
			map.onMapClickListener.onMapClick(new LatLng(
					map.camera.target.latitude - (event.getY() - getHeight() / 2f) * d,
					map.camera.target.longitude + (event.getX() - getWidth() / 2f) * d));
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double d = degreesPerPixel();
		for (Marker m : map.markers) {
			float x = (float) (getWidth() / 2f + (m.getPosition().longitude - map.camera.target.longitude) / d);
			float y = (float) (getHeight() / 2f - (m.getPosition().latitude - map.camera.target.latitude) / d);
			canvas.drawCircle(x, y, 12, paint);
		}
	}
}
