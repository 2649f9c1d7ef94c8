/*
 * Lets the user pick a location on a Google map and hands it back through Calllist's static
 * coordinate fields. onCreate centers the map on Calllist.mLatitude and mLongitude at zoom 17. It
 * then adds a my-location overlay and a SitesOverlay holding one draggable deer marker at that
 * point. Dragging moves a separate ImageView over the map; on release, a new overlay item is
 * dropped there, reverse-geocoded into a toast and stored in the shared field p. The Use Location
 * button copies p back into Calllist, including its two edit texts, and closes the activity.
 */
package org.pelmenex.huntpro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MapTab extends MapActivity {

    public static MapTab me = null;
    MapView mapView;
    MapController mc;
    /**
     * Currently chosen point in microdegrees. It is set from Calllist in onCreate, replaced by
     * each drop or tap, and read by the Use Location button and by both overlays.
     */
    GeoPoint p;
    
    /**
     * Overlay that MapOverlay.onTap puts back onto the map after clearing the map's overlay list.
     */
    MapOverlay selfMarkerOverlay;
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
    }
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setContentView(R.layout.maptab);
        
        mapView = (MapView)this.findViewById(R.id.map);
        mapView.setBuiltInZoomControls(true);
        mapView.setHapticFeedbackEnabled(true);  //vibrate on tap
        mc = mapView.getController();
        
        String coordinates[] = {Double.toString(Calllist.mLatitude), Double.toString(Calllist.mLongitude)};    
        double lat = Double.parseDouble(coordinates[0]);
        double lng = Double.parseDouble(coordinates[1]);
        Toast.makeText(getApplicationContext(),"Drag the deer to the desired location", Toast.LENGTH_SHORT).show();
        // GeoPoint takes integer microdegrees: a latitude of 45.123456 becomes 45123456, and the
        // int cast drops any digits past the sixth decimal.
        p = new GeoPoint((int)(lat * 1E6), (int)(lng * 1E6));
        
        mc.animateTo(p);
        mc.setZoom(17);
        
        //---Add the my-location overlay---
        findMyLocation();

        // The drawable's bounds span its full intrinsic size before SitesOverlay takes it as its
        // marker. p must already be set here, because the SitesOverlay constructor places its
        // single item at p.
        Drawable d = getResources().getDrawable(R.drawable.deer8035);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mapView.getOverlays().add(new SitesOverlay(d)); 
        
        mapView.invalidate();        
        
        Button usebutton = (Button)findViewById(R.id.UseLocationBtn);
		
		usebutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Converts microdegrees back to degrees with floating-point division, e.g.
				// 45123456 / 1000000.0 = 45.123456.
				Calllist.mLatitude = p.getLatitudeE6() / 1000000.0;
				Calllist.mLongitude = p.getLongitudeE6() / 1000000.0;
				
	        	Calllist.mLonEditText.setText(String.valueOf(Calllist.mLongitude));
	        	Calllist.mLatEditText.setText(String.valueOf(Calllist.mLatitude));
	        	
	        	// The flag is set only after both coordinates and both edit texts are filled, and
	        	// finish() then closes this activity.
	        	Calllist.gotLocationData = true;
	        	finish();
				
			}
		});
        
        
        
    }

    /**
     * Adds an overlay that draws the device's own location and a compass; enableMyLocation and
     * enableCompass start the updates it draws from.
     */
    private void findMyLocation()
    {
        //---My Location---
        MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this, mapView);
        myLocationOverlay.enableMyLocation();
        myLocationOverlay.enableCompass();
        mapView.getOverlays().add(myLocationOverlay);
    }
    
    /**
     * MapActivity requires this answer; false reports that no route is being shown.
     */
    protected boolean isRouteDisplayed() 
    {
        return false;
    }

    
    /**
     * Single-marker overlay. A tap that hits none of its items replaces its one item with a marker
     * at the tapped point, shows the reverse-geocoded address and resets the map's overlays.
     */
    class MapOverlay extends ItemizedOverlay<OverlayItem> {      
    	
    	/**
    	 * Backing list for this overlay's items; drawMarker clears it before adding, so after a
    	 * tap it holds one item.
    	 */
    	private List<OverlayItem> overlays =new ArrayList<OverlayItem>();
    	
        public MapOverlay(Drawable marker) {
            super(marker);
            // boundCenterBottom anchors the marker's bottom center on each item's point. populate
            // must run, even on the empty list, before ItemizedOverlay can draw or hit-test.
            boundCenterBottom(marker);
            populate();
        }
        
        @Override
        public boolean onTap(final GeoPoint point, MapView mapView) {
            // super.onTap returns true when the tap hits an existing item, because onTap(int)
            // below always answers true. Only taps on empty map run the block below.
            boolean tapped=super.onTap(point, mapView);
	          if (!tapped) {
	                drawMarker(point);
	                // getFromLocation asks for at most one result at the tapped point, after
	                // dividing microdegrees by 1E6 to get degrees.
	                Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
	                try {
	                        List<Address> addresses = geoCoder.getFromLocation(
	                          point.getLatitudeE6() / 1E6,
	                          point.getLongitudeE6() / 1E6, 1);
	        
	                        String add = "";
	                        if (addresses.size() > 0) 
	                        {
	                          // Joins every address line of the first result, each ending in a
	                          // newline: with getMaxAddressLineIndex 1 the text has two lines.
	                          // With no results the toast text is empty.
	                          for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex();i++)
	                             add += addresses.get(0).getAddressLine(i) + "\n";
	                        }
	        
	                        Toast.makeText(getBaseContext(), add, Toast.LENGTH_SHORT).show();
	                  }
	                  catch (IOException e) {                
	                          Toast.makeText(getBaseContext(), 
	                                             p.getLatitudeE6()/1E6+","+p.getLongitudeE6()/1E6, 
	                          Toast.LENGTH_SHORT).show();
	                          e.printStackTrace();
	                  }
                  
	                // Here getOverlays is the MapView's list, not this class's method. It is
	                // emptied of every overlay, including the my-location and drag overlays, and
	                // left holding only selfMarkerOverlay.
	                List<Overlay> listOfOverlays = mapView.getOverlays();
	                listOfOverlays.clear();
	                listOfOverlays.add(selfMarkerOverlay);
	                mapView.invalidate();
            }
            // p is updated on every tap, hit or not, and returning false leaves the tap unconsumed
            // for other overlays and the map.
            p = point;
            return false;
      }

      /**
       * Empties this overlay's own list and adds one item at the given point with empty title and
       * snippet. The parameter p shadows the activity field.
       */
      private OverlayItem drawMarker(GeoPoint p){
            OverlayItem overlayitem = new OverlayItem(p, "", "");
            // When an item was present, the map is invalidated after clearing so the old marker
            // stops being drawn.
            if(!getOverlays().isEmpty()){
                getOverlays().clear();
                mapView.invalidate();
            }
            getOverlays().clear();
            addOverlay(overlayitem);
            return overlayitem;
      }
      
      /**
       * Returns the live backing list, not a copy, so any change to it needs populate afterwards
       * to reach ItemizedOverlay.
       */
      public List<OverlayItem> getOverlays() {
    	  return overlays;
      }
      
      public void addOverlay(OverlayItem overlay) {
	    overlays .add(overlay);
	    populate();
	  }

	  @Override
	  protected OverlayItem createItem(int i) {
	    // ItemizedOverlay calls createItem for indexes 0 to size()-1 during populate.
	    return overlays.get(i);
	  }

	  @Override
	  public int size() {
	    return overlays.size();
	  }

      @Override
      protected boolean onTap(int index) {
            // Reports every item tap as handled, which sends onTap(GeoPoint, MapView) down its hit
            // path.
            return true;
      }
      
      @Override
      public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) 
      {
              // super.draw is not called, so only this bitmap appears, with its top-left corner at
              // p's screen position and decoded from the resource on each call. Returning true
              // asks the map to draw again right away.
              Point screenPts = new Point();
              mapView.getProjection().toPixels(p, screenPts);
              Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.deer8035);            
              canvas.drawBitmap(bmp, screenPts.x, screenPts.y, null);      
              return true;
      }
      

}
  
    
     /**
      * Overlay with one draggable marker. While a drag is in progress the item is taken out of the
      * overlay, and dragImage, an ImageView placed by layout margins, follows the finger in its
      * place. On release a new item is added where it was dropped.
      */
     private class SitesOverlay extends ItemizedOverlay<OverlayItem> {
               private List<OverlayItem> items =new ArrayList<OverlayItem>();
               private Drawable marker=null;
               /**
                * Item being dragged; non-null only between an ACTION_DOWN that hits an item and
                * the next ACTION_UP.
                */
               private OverlayItem inDrag=null;
               private ImageView dragImage=null;
               /**
                * Half the drag image's width and its full height. Subtracting these puts the
                * image's bottom center on a given screen point, matching the bottom-center marker
                * anchor.
                */
               private int xDragImageOffset=0;
               private int yDragImageOffset=0;
               /**
                * Distance from the marker's anchor to the finger when the drag began, kept so the
                * image does not jump under the finger.
                */
               private int xDragTouchOffset=0;
               private int yDragTouchOffset=0;

               public SitesOverlay(Drawable marker) {
                          super(marker);
                          this.marker=marker;

                          // findViewById resolves the drag ImageView in the activity's content
                          // view, which onCreate sets before this overlay is created; its
                          // drawable's size is read straight away.
                          dragImage=(ImageView)findViewById(R.id.drag);
                          xDragImageOffset=dragImage.getDrawable().getIntrinsicWidth()/2;
                          yDragImageOffset=dragImage.getDrawable().getIntrinsicHeight();
                          // Starts with one item at the activity's current point p.
                          items.add(new OverlayItem(p, "", ""));
                         
                          populate();
               }

               @Override
               protected OverlayItem createItem(int i) {
                          return(items.get(i));
               }

               @Override
               public void draw(Canvas canvas, MapView mapView,
                                                            boolean shadow) {
                          super.draw(canvas, mapView, shadow);

                          // Re-applies the bottom-center anchor to the shared marker drawable
                          // after each draw.
                          boundCenterBottom(marker);
               }

               @Override
               public int size() {
                          return(items.size());
               }

               
               @Override
               public boolean onTouchEvent(MotionEvent event, MapView mapView)
               {
                           final int action=event.getAction();
                           final int x=(int)event.getX();
                           final int y=(int)event.getY();
                           boolean result=false;
                        
                          // Hit-tests each item with the touch position relative to the item's
                          // screen point. Only the first item hit is taken, and break ends the
                          // loop right after items.remove, before the loop's iterator advances
                          // again.
                          if (action==MotionEvent.ACTION_DOWN) {
                                      for (OverlayItem item : items) {
                                                 Point p=new Point(0,0);

                                 mapView.getProjection().toPixels(item.getPoint(), p);

                                                  if (hitTest(item, marker, x-p.x, y-p.y)) {
                                                              result=true;
                                                              inDrag=item;
                                                              // Removing the item and calling populate stops the
                                                              // overlay from drawing it while the drag image
                                                              // stands in.
                                                              items.remove(inDrag);
                                                              populate();

                                                              // The touch offsets are zeroed so the image is first
                                                              // placed exactly over the marker, then set to the
                                                              // finger's distance from the anchor. For example, a
                                                              // marker at (200, 300) touched at (210, 290) gives
                                                              // offsets (10, -10).
                                                              xDragTouchOffset=0;
                                                              yDragTouchOffset=0;

                                                              setDragImagePosition(p.x, p.y);
                                                              dragImage.setVisibility(View.VISIBLE);

                                                              xDragTouchOffset=x-p.x;
                                                              yDragTouchOffset=y-p.y;

                                                              break;
                                                  }
                                      }
                         }
                          else if (action==MotionEvent.ACTION_MOVE && inDrag!=null) {
                                                                        // Moves the image with the finger; with offsets (10,
                                                                        // -10), a finger at (250, 320) keeps the image's
                                                                        // anchor at (240, 330).
                                                                        setDragImagePosition(x, y);
                                                     result=true;
                                      }
                          else if (action==MotionEvent.ACTION_UP && inDrag!=null) {
                                                                                                       
                                      dragImage.setVisibility(View.GONE);
                                      
                                      Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
                                      // Subtracting the touch offsets turns the lift point back
                                      // into the anchor's position, so the marker lands where the
                                      // image showed it, not under the finger.
                                      GeoPoint pt=mapView.getProjection().fromPixels(x-xDragTouchOffset,
                                                         y-yDragTouchOffset);
                   	                  try {
                   	                          List<Address> addresses = geoCoder.getFromLocation(
                   	                        		  pt.getLatitudeE6() / 1E6,
                   	                        		  pt.getLongitudeE6() / 1E6, 1);
                   	        
                   	                          String add = "";
                   	                          if (addresses.size() > 0) 
                   	                          {
                   	                            for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex();i++)
                   	                               add += addresses.get(0).getAddressLine(i) + "\n";
                   	                          }
                   	        
                   	                          Toast.makeText(getBaseContext(), add, Toast.LENGTH_SHORT).show();
                   	                  }
                   	                  catch (IOException e) {                
                   	                          Toast.makeText(getBaseContext(), 
                   	                                             p.getLatitudeE6()/1E6+","+p.getLongitudeE6()/1E6, 
                   	                          Toast.LENGTH_SHORT).show();
                   	                          e.printStackTrace();
                   	                  }

                   	                  // The dropped item is a new OverlayItem at the drop point
                   	                  // that keeps the dragged item's title and snippet.
                   	                  OverlayItem toDrop=new OverlayItem(pt, inDrag.getTitle(),
                                                                                                                         inDrag.getSnippet());

                                      items.add(toDrop);
                                      populate();
                                      
                                      // p follows the drop, so the Use Location button returns the
                                      // new point.
                                      p = pt;
                                      inDrag=null;
                                      result=true;
                                     
                          }

                          // Handled events short-circuit the call to super, so the map does not
                          // pan during a drag; other events get the default handling.
                          return(result || super.onTouchEvent(event, mapView));
               }

               /**
                * Places the image's top-left corner through its left and top margins; subtracting
                * both offset pairs keeps the image's bottom center on the marker anchor. The
                * layout params must be RelativeLayout.LayoutParams or the cast throws.
                */
               private void setDragImagePosition(int x, int y) {
                          RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)dragImage.getLayoutParams();

                          lp.setMargins(x-xDragImageOffset-xDragTouchOffset,
                                                                            y-yDragImageOffset-yDragTouchOffset, 0, 0);
                          dragImage.setLayoutParams(lp);
               }
    }
         
}
