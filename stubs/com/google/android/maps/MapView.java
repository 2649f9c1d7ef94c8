/*
 * Stand-in for the device's maps library: a plain view that draws no tiles. It projects with
 * Web-Mercator pixel math (256-pixel tiles) around its centre at its zoom, draws its overlays and
 * hands each touch to them, top first.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 1;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This stub ignores the flag, unlike the maps library, which shows or hides zoom controls.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() { return mController; }
	public List<Overlay> getOverlays() { return mOverlays; }

	private double worldSize() {
		return 256.0 * Math.pow(2, mZoom);
	}

	private double worldX(int longitudeE6) {
		return (longitudeE6 / 1E6 + 180.0) / 360.0 * worldSize();
	}

	private double worldY(int latitudeE6) {
		double lat = Math.toRadians(latitudeE6 / 1E6);
		return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * worldSize();
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null)
					out = new Point();
				out.x = (int) Math.round(worldX(in.getLongitudeE6()) - worldX(mCenter.getLongitudeE6()) + getWidth() / 2.0);
				out.y = (int) Math.round(worldY(in.getLatitudeE6()) - worldY(mCenter.getLatitudeE6()) + getHeight() / 2.0);
				return out;
			}

			public GeoPoint fromPixels(int x, int y) {
				double wx = x - getWidth() / 2.0 + worldX(mCenter.getLongitudeE6());
				double wy = y - getHeight() / 2.0 + worldY(mCenter.getLatitudeE6());
				double lon = wx / worldSize() * 360.0 - 180.0;
				double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy / worldSize()))));
				return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long when = getDrawingTime();
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays))
			overlay.draw(canvas, this, false, when);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			if (mOverlays.get(i).onTouchEvent(event, this))
				return true;
		}
		// This stub consumes every touch without panning, unlike the maps library's MapView, which
		// drags the map.
		return true;
	}
}
