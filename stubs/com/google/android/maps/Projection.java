/*
 * Stand-in for the device's maps library: converts between points and screen pixels.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);
	GeoPoint fromPixels(int x, int y);
}
