/*
 * Stand-in for the device's maps library: the live position and compass overlay. It only records
 * what is enabled; it draws nothing.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	boolean mMyLocationEnabled;
	boolean mCompassEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		mMyLocationEnabled = true;
		// Always true here, unlike the library.
		return true;
	}

	public boolean enableCompass() {
		mCompassEnabled = true;
		return true;
	}
}
