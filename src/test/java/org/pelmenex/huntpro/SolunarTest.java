/*
 * Checks the solunar screens at 45N 93W, by default on Chicago time. It covers the month list's
 * rows and month paging, the day detail's sun, moon and feeding times and its day steps, the GPS
 * wait and bad-coordinate warning, and the calculation library's answers for missing events and
 * out-of-range input. Static location and purchase fields are set per test and put back after.
 */
package org.pelmenex.huntpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SolunarTest {
	private TimeZone mZone;

	@Before
	public void minnesota() {
		// Saves the JVM's default zone so restore can put it back for other tests.
		mZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
		Calllist.gotLocationData = true;
		Calllist.mLatitude = 45.0;
		Calllist.mLongitude = -93.0;
	}

	@After
	public void restore() {
		TimeZone.setDefault(mZone);
		Calllist.PurchaseNumber = 0;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Turns "HH:MM" into minutes since midnight, so "07:23" gives 443.
	 */
	private static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	/**
	 * Two loads of one drawable are different objects, so they are compared by constant state.
	 */
	private static boolean sameImage(ImageView v, int drawable) {
		return v.getDrawable().getConstantState().equals(v.getContext().getDrawable(drawable).getConstantState());
	}

	@Test
	public void monthListFillsADayARowAndMovesByMonth() throws InterruptedException {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));	// row taps step whole days
		OptionsActivity month = (OptionsActivity) App.tab(App.start(), "solunar");
		App.fillMonth();
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(new SimpleDateFormat("MMMM yyyy").format(first.getTime()), text(month, R.id.WeekTextView));
		// The month's ListView is the first child of the weekly table.
		ListView list = (ListView) ((TableLayout) month.findViewById(R.id.weeklyTable)).getChildAt(0);
		// One row for each day of the current month.
		assertEquals(first.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getCount());
		// Measuring unspecified and laying out 4000 px tall makes the ListView create its first
		// rows so getChildAt can reach them.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		for (int day = 1; day <= 3; day++) {
			// The library takes a 1-based month, a UTC offset in minutes (milliseconds / 60000)
			// and longitude before latitude. Its three fields are read as the waxing flag, the
			// illumination and the rating.
			String[] week = Calllist.solunadata.get_solunar_week(first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1, day,
					TimeZone.getDefault().getOffset(first.getTimeInMillis()) / 60000, -93.0, 45.0);
			android.view.View row = list.getChildAt(day - 1);
			assertEquals(new SimpleDateFormat("EEEEEE, MMM d, yyyy").format(first.getTime()),
					((TextView) row.findViewById(R.id.weekDateTextView)).getText().toString());
			assertTrue(sameImage((ImageView) row.findViewById(R.id.weekMoonphaseImageView), Calllist.getMoonPhaseImageID(week[1], week[0])));
			assertTrue(sameImage((ImageView) row.findViewById(R.id.weekActivityImageView), Calllist.getActivityImageId(week[2])));
			first.add(Calendar.DAY_OF_MONTH, 1);
		}

		month.findViewById(R.id.NextWeekBtn).performClick();
		App.fillMonth();
		first.set(Calendar.DAY_OF_MONTH, 1);
		first.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("MMMM yyyy").format(first.getTime()), text(month, R.id.WeekTextView));
		// The first day's string ends with that day's date, such as "Apr 1, 2025" for April.
		assertTrue(Calllist.mWeekStrings[0].endsWith(new SimpleDateFormat("MMM d, yyyy").format(first.getTime())));
		month.findViewById(R.id.BackWeekBtn).performClick();
		month.findViewById(R.id.BackWeekBtn).performClick();
		// Two Back clicks from next month land on the month before the current one. One wait
		// covers both clicks.
		App.fillMonth();
		first.add(Calendar.MONTH, -2);
		assertEquals(new SimpleDateFormat("MMMM yyyy").format(first.getTime()), text(month, R.id.WeekTextView));

		// Row position 4 is day 5. Without the purchase, tapping it sets the day and then opens
		// the unlock screen.
		list.performItemClick(null, 4, 4);
		assertEquals(5, Calllist.mDay);
		assertTrue(App.current(month) instanceof InappActivity);
	}

	/**
	 * month0 is 0-based, like Calllist.mMonth. The purchase flag and date are set before the
	 * download click, so the day detail opens on that date.
	 */
	private DailyActivity openDay(int year, int month0, int day) {
		Calllist app = App.start();
		Calllist.PurchaseNumber = 77;
		OptionsActivity month = (OptionsActivity) App.tab(app, "solunar");
		Calllist.mYear = year;
		Calllist.mMonth = month0;
		Calllist.mDay = day;
		month.findViewById(R.id.downloadBtn).performClick();
		return (DailyActivity) App.current(month);
	}

	// Reference: python3-ephem 4.1.4 (Debian), 45N 93W, 2024-03-15, CDT, pressure 0, horizon -0:34.
	@Test
	public void dayDetailShowsTheSunAndMoonAndStepsByDay() {
		// Month index 2 with day 15 is March 15.
		DailyActivity day = openDay(2024, 2, 15);
		assertEquals(" Fri, Mar 15, 2024 ", text(day, R.id.dateTextView));
		// Sun times may be off by up to 2 minutes and moon times by up to 5. For example, 7 * 60 +
		// 23 = 443 is 07:23.
		assertEquals(7 * 60 + 23, minutes(text(day, R.id.sunrisedataTextView)), 2);
		assertEquals(19 * 60 + 18, minutes(text(day, R.id.sunsetdataTextView)), 2);
		assertEquals(13 * 60 + 20, minutes(text(day, R.id.suntransitdataTextView)), 2);
		assertEquals(10 * 60 + 0, minutes(text(day, R.id.moonrisedataTextView)), 5);
		assertEquals(1 * 60 + 19, minutes(text(day, R.id.moonsetdataTextView)), 5);
		assertEquals(18 * 60 + 11, minutes(text(day, R.id.moontransitataTextView)), 5);
		// 35 with a waxing moon falls in the 31 to 69 band, hence the first-quarter name and image
		// below.
		assertEquals("35 %", text(day, R.id.moonphasedataTextView));
		assertEquals("Moon Phase  First Quarter", text(day, R.id.moonphasenameTextView));
		// The minor text holds two windows separated by a space. The first starts 30 minutes
		// before moonrise (10:00 gives 09:30). substring(6) skips "HH:MM-" to reach the second
		// window's end, 30 minutes after moonset (01:19 gives 01:49).
		String[] minor = text(day, R.id.MinorDataTextView).split(" ");
		assertEquals(minutes(text(day, R.id.moonrisedataTextView)) - 30, minutes(minor[0]));
		assertEquals(minutes(text(day, R.id.moonsetdataTextView)) + 30, minutes(minor[1].substring(6)));
		String[] major = text(day, R.id.MajorDataTextView).split(" ");
		// The major window starts an hour before the moon transit: 18:11 gives 17:11.
		assertEquals(minutes(text(day, R.id.moontransitataTextView)) - 60, minutes(major[0]));
		assertTrue(sameImage((ImageView) day.findViewById(R.id.moonImageView), R.drawable.moon_first_quarter));
		assertTrue(sameImage((ImageView) day.findViewById(R.id.activityImageView0), R.drawable.activity0));

		day.findViewById(R.id.NextBtn).performClick();
		assertEquals(" Sat, Mar 16, 2024 ", text(day, R.id.dateTextView));
		day.findViewById(R.id.BackBtn).performClick();
		day.findViewById(R.id.BackBtn).performClick();
		assertEquals(" Thu, Mar 14, 2024 ", text(day, R.id.dateTextView));
		long now = SystemClock.uptimeMillis();
		// The week button answers to a raw ACTION_UP touch, so a touch event is dispatched instead
		// of performClick.
		day.findViewById(R.id.WeekBtn).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(App.current(day) instanceof OptionsActivity);
	}

	@Test
	public void dayDetailWaitsForGpsAndWarnsOfBadCoordinates() {
		Calllist.gotLocationData = false;
		// Without a location the date line shows this placeholder instead of times.
		assertEquals("WAITING FOR GPS", text(openDay(2024, 2, 15), R.id.dateTextView));
		Calllist.gotLocationData = true;
		// A latitude beyond 90 degrees brings up the warning dialog instead of results.
		Calllist.mLatitude = 95.0;
		openDay(2024, 2, 15);
		assertEquals("Please check your location data.", App.dialogMessage());
	}

	// Reference: python3-ephem 4.1.4 finds no moonrise at 45N 93W on 2024-03-29 (CDT), and no sunset at 78N in June.
	@Test
	public void nativeLibraryHandlesMissingEventsAndBadCoordinates() {
		SolunaData lib = new SolunaData();
		// An offset of -300 minutes is UTC-5, Chicago's daylight time. A missing moonrise shows as
		// "--:--" and leaves field 7 empty, while field 8 still holds a time window and field 12
		// reads "0".
		String[] noMoonrise = lib.get_solunar_date(2024, 3, 29, -300, -93.0, 45.0);
		assertEquals("--:--", noMoonrise[3]);
		assertEquals("", noMoonrise[7]);
		assertTrue(noMoonrise[8].matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
		assertEquals("0", noMoonrise[12]);
		// At 78N in June, with UTC+2, both sunrise and sunset are "--:--", but the transit is
		// still given, near 13:01.
		String[] polarDay = lib.get_solunar_date(2024, 6, 21, 120, 15.0, 78.0);
		assertEquals("--:--", polarDay[0]);
		assertEquals("--:--", polarDay[1]);
		assertEquals(13 * 60 + 1, minutes(polarDay[2]), 2);
		// The week result is exactly fields 12, 6 and 11 of the date result, in that order.
		assertArrayEquals(new String[] { polarDay[12], polarDay[6], polarDay[11] }, lib.get_solunar_week(2024, 6, 21, 120, 15.0, 78.0));
		String[] empty = new String[14];
		java.util.Arrays.fill(empty, "");
		// A longitude of 181, or a latitude of -90.5 in the next call, gives 14 empty strings.
		assertArrayEquals(empty, lib.get_solunar_date(2024, 6, 21, 0, 181.0, 0.0));
		assertArrayEquals(empty, lib.get_solunar_date(2024, 6, 21, 0, 0.0, -90.5));
	}
}
