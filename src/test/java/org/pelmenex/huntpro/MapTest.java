/*
 * Sets the location to 45N 93W through the Location tab, opens the map from the intent that button
 * started, and drags the deer marker 40 px east and 60 px south. It then checks that Use Location
 * writes the dropped point back into Calllist's shared location fields and text boxes.
 */
package org.pelmenex.huntpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * The down time and event time are the same, and meta state 0 means no modifier keys.
	 */
	private static void touch(View v, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void draggingTheDeerAndUsePicksTheNewPoint() {
		Calllist app = App.start();
		app.getTabHost().setCurrentTabByTag("location");
		Calllist.mLatEditText.setText("45.0");
		Calllist.mLonEditText.setText("-93.0");
		app.findViewById(R.id.setLocationBtn).performClick();
		app.findViewById(R.id.mapBtn).performClick();
		Intent opened = shadowOf((Activity) app).getNextStartedActivity();
		MapTab map = Robolectric.buildActivity(MapTab.class, opened).setup().get();

		MapView mapView = (MapView) map.findViewById(R.id.map);
		// Draws the whole map once into an off-screen bitmap before its projection is read.
		mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
		Projection projection = mapView.getProjection();
		// GeoPoint takes microdegrees, so 45000000 and -93000000 are 45.0 and -93.0.
		Point deer = projection.toPixels(new GeoPoint(45000000, -93000000), null);
		assertEquals(mapView.getWidth() / 2, deer.x);

		// The press lands 3 px right of and 10 px above the marker and must still pick it up,
		// which the visible drag view confirms.
		touch(mapView, MotionEvent.ACTION_DOWN, deer.x + 3, deer.y - 10);
		assertEquals(View.VISIBLE, map.findViewById(R.id.drag).getVisibility());
		touch(mapView, MotionEvent.ACTION_MOVE, deer.x + 23, deer.y + 20);
		// From down to up the finger moves (40, 60) px, which is where the marker lands.
		touch(mapView, MotionEvent.ACTION_UP, deer.x + 43, deer.y + 50);
		assertEquals(View.GONE, map.findViewById(R.id.drag).getVisibility());

		map.findViewById(R.id.UseLocationBtn).performClick();
		assertTrue(map.isFinishing());
		// 40 px east and 60 px south at zoom 17: 256 * 2^17 px span 360 degrees of longitude
		assertEquals(-93.0 + 40 * 360.0 / (256 << 17), Calllist.mLongitude, 1e-5);
		// 360 / 33,554,432 is about 1.0729e-5 degrees per px. Going 40 px east gives about
		// -92.99957, and 60 px south scaled by cos 45 degrees gives about 44.99954.
		assertEquals(45.0 - 60 * 360.0 / (256 << 17) * Math.cos(Math.toRadians(45)), Calllist.mLatitude, 1e-5);
		GeoPoint dropped = projection.fromPixels(deer.x + 40, deer.y + 60);
		// Exact match: the stored latitude is the projected point's microdegree value divided by
		// 1E6.
		assertEquals(dropped.getLatitudeE6() / 1E6, Calllist.mLatitude, 0);
		// The box shows String.valueOf of the stored longitude.
		assertEquals(String.valueOf(Calllist.mLongitude), Calllist.mLonEditText.getText().toString());
		assertTrue(Calllist.gotLocationData);
	}
}
