/*
 * Hosts the app's three tabs and keeps, in static fields, the state the other screens read and
 * write: the chosen day, the month list, the location and two purchase flags. onCreate sets the
 * day to today, loads the flags from SharedPreferences, creates the billing helper, wires the
 * Location tab's two buttons, adds the tabs and asks for GPS updates until onDestroy. A GPS fix
 * and typed coordinates both end in setLocation. The static save methods and image helpers serve
 * the other screens. The save methods work only after onCreate has set mPrefs.
 */
package org.pelmenex.huntpro;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;

import java.util.Calendar;

import org.pelmenex.huntpro.util.IabHelper;

/**
 * Launcher activity: the Solunar, Calls and Location tabs, and the state the other screens share.
 */
public class Calllist extends TabActivity {
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	public static final long MILLIS_IN_DAY = 24L * 60 * 60 * 1000;
	private static final String PREFS_NAME = "huntpro";

	public static int PurchaseNumber = 0;		// 77 = solunar detail bought
	public static int CallPurchaseNumber = 0;	// 77 = all calls bought
	/**
	 * Stays null until onCreate builds it.
	 */
	public static IabHelper mHelper = null;

	// selected day; the month is 0-based
	public static int mYear;
	public static int mMonth;
	public static int mDay;
	// month shown in the month list
	public static int mWeekYear;
	public static int mWeekMonth;
	public static int mWeekDay;
	/**
	 * 31 slots, one for each day of the longest month.
	 */
	public static String[] mWeekStrings = new String[31];

	public static boolean gotLocationData = false;
	/**
	 * Both coordinates stay 0 until a fix or a typed pair arrives, so gotLocationData is what
	 * tells a real 0,0 from none.
	 */
	public static double mLatitude = 0;
	public static double mLongitude = 0;
	/**
	 * Static handles to this activity's views, set in onCreate; setLocation writes into them, so
	 * they must be set before any fix arrives.
	 */
	public static EditText mLatEditText;
	public static EditText mLonEditText;

	public static SolunaData solunadata;
	/**
	 * Holds only the size bits of screenLayout, one of the Configuration.SCREENLAYOUT_SIZE_
	 * constants.
	 */
	public static int ScreenSize;

	private static SharedPreferences mPrefs;

	/**
	 * Kept in a field so onDestroy can remove the same instance it registered.
	 */
	private final LocationListener mLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Each fix overwrites whatever coordinates were typed before.
			setLocation(location.getLatitude(), location.getLongitude());
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) {}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Today in the default time zone.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mWeekYear = 0;	// the month list is filled anew
		ScreenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		solunadata = new SolunaData();

		mPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A key that was never saved reads as 0, which is the locked state.
		PurchaseNumber = mPrefs.getInt("PurchaseNumber", 0);
		CallPurchaseNumber = mPrefs.getInt("CallPurchaseNumber", 0);
		mHelper = new IabHelper(this);

		mLatEditText = (EditText) findViewById(R.id.latEditText);
		mLonEditText = (EditText) findViewById(R.id.lonEditText);
		((Button) findViewById(R.id.setLocationBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both numbers are parsed before setLocation is called, so a bad value in either
				// box leaves the old location untouched.
				try {
					setLocation(Double.parseDouble(mLatEditText.getText().toString()),
							Double.parseDouble(mLonEditText.getText().toString()));
				} catch (NumberFormatException e) {
					new AlertDialog.Builder(Calllist.this)
						.setMessage("Please enter the latitude and longitude as numbers.")
						.setNegativeButton("OK", null)
						.setTitle("Warning!")
						.show();
				}
			}
		});
		((Button) findViewById(R.id.mapBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Calllist.this, MapTab.class));
			}
		});

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("solunar").setIndicator("Solunar")
				.setContent(new Intent(this, TabGroup1Activity.class)));
		tabHost.addTab(tabHost.newTabSpec("calls").setIndicator("Calls")
				.setContent(new Intent(this, TabGroup2Activity.class)));
		tabHost.addTab(tabHost.newTabSpec("location").setIndicator("Location")
				.setContent(R.id.locationTab));

		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 ask for every update the provider gives.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
		super.onDestroy();
	}

	private void setLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
		// Writes the numbers into the boxes as well, so a GPS fix shows on the Location tab.
		mLatEditText.setText(String.valueOf(latitude));
		mLonEditText.setText(String.valueOf(longitude));
		gotLocationData = true;
		mWeekYear = 0;	// the month list is filled anew for the new place
	}

	public static void SaveSolunarPurchase() {
		// commit writes synchronously; mPrefs is only set in onCreate, so this throws
		// NullPointerException if no Calllist has been created yet.
		mPrefs.edit().putInt("PurchaseNumber", PurchaseNumber).commit();
	}

	public static void SaveCallPurchase() {
		mPrefs.edit().putInt("CallPurchaseNumber", CallPurchaseNumber).commit();
	}

	private static int parseLeadingInt(String s) {
		try {
			// Drops every non-digit before parsing: "57 %" gives 57, but a minus sign or decimal
			// point is dropped too, so "-5" gives 5.
			return Integer.parseInt(s.replaceAll("[^0-9]", ""));
		} catch (RuntimeException e) {
			// Also covers null, which throws NullPointerException, and digit runs too long for an
			// int.
			return 0;	// placeholders and empty strings
		}
	}

	/** Moon image for an illumination such as "57 %" and "1" while waxing, "0" while waning. */
	public static int getMoonPhaseImageID(String moonphase, String iscrescent) {
		int percent = parseLeadingInt(moonphase);
		// Null, or any text other than "1" after trimming, counts as waning.
		boolean waxing = iscrescent != null && iscrescent.trim().equals("1");
		// Bands: 0 to 3 new, 4 to 30 crescent, 31 to 69 quarter, 70 to 95 gibbous, 96 and up full.
		// For example "35 %" with "1" falls in the quarter band and gives moon_first_quarter.
		if (percent < 4) return R.drawable.moon_new;
		if (percent < 31) return waxing ? R.drawable.moon_waxing_crescent : R.drawable.moon_waning_crescent;
		if (percent <= 69) return waxing ? R.drawable.moon_first_quarter : R.drawable.moon_last_quarter;
		if (percent < 96) return waxing ? R.drawable.moon_waxing_gibbous : R.drawable.moon_waning_gibbous;
		return R.drawable.moon_full;
	}

	/** Activity image for a day rating "0" to "4". */
	public static int getActivityImageId(String scale) {
		// Anything outside 1 to 4, including text that fails to parse, gives activity0.
		switch (parseLeadingInt(scale)) {
		case 1: return R.drawable.activity1;
		case 2: return R.drawable.activity2;
		case 3: return R.drawable.activity3;
		case 4: return R.drawable.activity4;
		default: return R.drawable.activity0;
		}
	}
}
