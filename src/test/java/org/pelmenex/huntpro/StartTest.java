/*
 * Starts the app fresh for each test with no location, then checks the three tabs and their root
 * screens, a simulated GPS fix, typed coordinates with bad input refused, and how finishing
 * children unwinds a tab group until the whole app closes.
 */
package org.pelmenex.huntpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Calllist app;

	@Before
	public void start() {
		// The location lives in static fields that outlast a test, so it is cleared before each
		// start.
		Calllist.gotLocationData = false;
		Calllist.mLatitude = 0;
		Calllist.mLongitude = 0;
		app = App.start();
	}

	@Test
	public void startShowsThreeTabsWithTheirRootScreens() {
		// Solunar, Calls and Location.
		assertEquals(3, app.getTabHost().getTabWidget().getTabCount());
		assertNotNull(Calllist.mHelper);
		assertTrue(App.tab(app, "solunar") instanceof OptionsActivity);
		assertTrue(App.tab(app, "calls") instanceof CallList2);
	}

	@Test
	public void gpsFixFillsTheLocation() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(46.5);
		fix.setLongitude(-94.25);
		// Delivers the fix to the listener registered for GPS in onCreate; idle runs any callbacks
		// still queued.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		App.idle();
		assertTrue(Calllist.gotLocationData);
		assertEquals(46.5, Calllist.mLatitude, 0);
		assertEquals(-94.25, Calllist.mLongitude, 0);
		// The boxes show String.valueOf of each value, so 46.5 reads "46.5".
		assertEquals("46.5", Calllist.mLatEditText.getText().toString());
		assertEquals("-94.25", Calllist.mLonEditText.getText().toString());
	}

	@Test
	public void typedLocationIsAppliedAndBadInputRefused() {
		app.getTabHost().setCurrentTabByTag("location");
		Calllist.mLatEditText.setText("44.75");
		Calllist.mLonEditText.setText("-93.5");
		app.findViewById(R.id.setLocationBtn).performClick();
		assertTrue(Calllist.gotLocationData);
		assertEquals(44.75, Calllist.mLatitude, 0);
		assertEquals(-93.5, Calllist.mLongitude, 0);

		// An empty box makes parseDouble throw, which brings up the warning.
		Calllist.mLonEditText.setText("");
		app.findViewById(R.id.setLocationBtn).performClick();
		assertEquals("Please enter the latitude and longitude as numbers.", App.dialogMessage());
		// "north" fails to parse, so setLocation is never reached and the earlier 44.75, -93.5
		// stays.
		Calllist.mLatEditText.setText("north");
		Calllist.mLonEditText.setText("12");
		app.findViewById(R.id.setLocationBtn).performClick();
		assertEquals(44.75, Calllist.mLatitude, 0);
		assertEquals(-93.5, Calllist.mLongitude, 0);
	}

	@Test
	public void finishingAChildShowsTheOneBefore() {
		CallList2 categories = (CallList2) App.tab(app, "calls");
		ListView list = categories.getListView();
		// Row 0 opens the first category's call list on top of the categories.
		list.performItemClick(null, 0, 0);
		TabGroupActivity group = (TabGroupActivity) categories.getParent();
		assertTrue(group.getCurrentActivity() instanceof CallList1);
		// Button02 finishes the call list; finishFromChild pops it and shows the categories again.
		group.getCurrentActivity().findViewById(R.id.Button02).performClick();
		assertTrue(group.getCurrentActivity() instanceof CallList2);
		assertFalse(app.isFinishing());
		group.getCurrentActivity().finish();	// the last child closes its group, and so the tabs
		assertTrue(app.isFinishing());
	}
}
