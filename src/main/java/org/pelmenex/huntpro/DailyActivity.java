/*
 * Displays sun, moon and solunar-period data for one selected day, kept in Calllist's static year,
 * month and day fields and shared with other screens. onResume runs updateDataview, which writes
 * the date title. Once location data exists, it also calls callgetdata to fill the string fields
 * from Calllist.solunadata, then putDataToID to copy them into the views. The previous and next
 * buttons are wired only when Calllist.PurchaseNumber is 77; they shift the shared date by a day
 * and refresh. The week button closes the screen.
 */
package org.pelmenex.huntpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DailyActivity extends Activity {
	// UI
	private TextView dateTextView=null;
	private TextView minorTextView=null;
	private TextView majorTextView=null;
	private TextView moonphaseTextView=null;
	private TextView phasenameTextView=null;
	private TextView sunriseTextView=null;
	private TextView sunsetTextView=null;
	private TextView suntransitTextView=null;
	private TextView moonriseTextView=null;
	private TextView moonsetTextView=null;
	private TextView moontransitTextView=null;
	private ImageView moonImageView=null;
	private Button nextButton = null;
	private Button prevButton = null;
	
	/**
	 * Result strings are filled by callgetdata and read by putDataToID; they hold the last
	 * computed day until the next refresh.
	 */
	private String major1;
	private String major2;
	private String minorsol1;
	private String minorsol2;
	private String sunrise;
	private String sunset;
	private String suntransit;
	private String moonrise;
	private String moonset;
	private String moontransit;
	private String moonphase;
	private String iscrescent;
	private String phasedayscale;
	private String phasename;

	// ************ Activity Life-cycle ************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily);
		if (Calllist.PurchaseNumber == 77){
			setupDataViews();
		}
		
		final Button weekbutton = (Button) findViewById(R.id.WeekBtn);
		final View.OnTouchListener weekListener=new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only lifting the finger closes the screen; returning false leaves the touch to
				// the button's normal handling.
				if (event.getAction() == MotionEvent.ACTION_UP){
				finish(); // return to Calllist
			}
				return false;
			}
		};
		weekbutton.setOnTouchListener(weekListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateDataview();
	}

	/*
	 * UI updating
	 */
	// find all the UI data views
	private void setupDataViews() {
		// binding controls
		moonImageView = (ImageView) findViewById(R.id.moonImageView);
		moonImageView.setImageResource(R.drawable.solunarwild);
		
		prevButton = (Button) findViewById(R.id.BackBtn);
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The old Date constructor takes years since 1900 and a 0-based month, so mYear is
				// offset here and getYear() + 1900 reverses it below.
				Date date = new Date(Calllist.mYear-1900, Calllist.mMonth, Calllist.mDay);
				Date prevdate = new Date(date.getTime() - Calllist.MILLIS_IN_DAY);
				// after a 23-hour day the step lands at 23:00 one day too far; step forward one hour
				if(prevdate.getHours() == 23) {
					prevdate = new Date(prevdate.getTime() + 3600000L);
				}
				// Writing back to the Calllist statics makes the new day the shared selection that
				// updateDataview and the title read.
				Calllist.mYear=prevdate.getYear() + 1900;
				Calllist.mMonth=prevdate.getMonth();
				Calllist.mDay=prevdate.getDate();
				updateDataview();
			}
		});
		
		nextButton = (Button) findViewById(R.id.NextBtn);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Date date = new Date(Calllist.mYear-1900, Calllist.mMonth, Calllist.mDay);
				Date nextdate = new Date(date.getTime() + Calllist.MILLIS_IN_DAY);
				// a DST change can leave the date unchanged; step forward one more hour
				if(nextdate.getDate() == date.getDate()) {
					nextdate = new Date(nextdate.getTime() + 3600000L);
				}
				Calllist.mYear=nextdate.getYear() + 1900;
				Calllist.mMonth=nextdate.getMonth();
				Calllist.mDay=nextdate.getDate();
				updateDataview();
			}
		});
	}
	
	private void updateDataview() {
		displayDateTitle();
		
		// Without location data only the title changes, and it reads "WAITING FOR GPS".
		if (Calllist.gotLocationData) {
			callgetdata(Calllist.mLatitude, Calllist.mLongitude);
			putDataToID();
		}
	}
	
	private void putDataToID() {
		sunriseTextView = (TextView) findViewById(R.id.sunrisedataTextView);
		sunriseTextView.setText(sunrise);
		sunsetTextView = (TextView) findViewById(R.id.sunsetdataTextView);
		sunsetTextView.setText(sunset);
		suntransitTextView = (TextView) findViewById(R.id.suntransitdataTextView);
		suntransitTextView.setText(suntransit);
		
		moonriseTextView = (TextView) findViewById(R.id.moonrisedataTextView);
		moonriseTextView.setText(moonrise);
		moonsetTextView = (TextView) findViewById(R.id.moonsetdataTextView);
		moonsetTextView.setText(moonset);
		moontransitTextView = (TextView) findViewById(R.id.moontransitataTextView);
		moontransitTextView.setText(moontransit);
		
		moonphaseTextView = (TextView) findViewById(R.id.moonphasedataTextView);
		moonphaseTextView.setText(moonphase);
		phasenameTextView = (TextView) findViewById(R.id.moonphasenameTextView);
		phasenameTextView.setText("Moon Phase  " + phasename);
		
		minorTextView = (TextView) findViewById(R.id.MinorDataTextView);
		// The two minor periods are joined with a space into one line; the major periods below are
		// joined the same way.
		minorTextView.setText(minorsol1 + " " + minorsol2);
		majorTextView = (TextView) findViewById(R.id.MajorDataTextView);
		majorTextView.setText(major1 + " " + major2);
		
		ImageView dayImageView0 = (ImageView) findViewById(R.id.activityImageView0);
		dayImageView0.setImageResource(Calllist.getActivityImageId(phasedayscale));
		//**********
		moonImageView = (ImageView) findViewById(R.id.moonImageView);
		// A phase string shorter than two characters is treated as a failed calculation: the moon
		// icon is left as it was and a warning asks the user to check location data.
		if(moonphase != null && moonphase.length() >=2) {
			moonImageView.setImageResource(Calllist.getMoonPhaseImageID(moonphase, iscrescent));
		}
		else {
			new AlertDialog.Builder(this)
			.setMessage("Please check your location data.")
			.setNegativeButton("OK", null)
			.setTitle("Warning!")
			.show();
		}
	} // end putDatatoID

	// show the selected day as the title
	private void displayDateTitle() {
		if(!Calllist.gotLocationData) {
			dateTextView = (TextView) findViewById(R.id.dateTextView);
			dateTextView.setText("WAITING FOR GPS");
		}
		else {
			Date date = new Date(Calllist.mYear - 1900, Calllist.mMonth, Calllist.mDay);
			// The pattern gives an abbreviated weekday, an abbreviated month, the day without
			// padding and a four-digit year; the text gets one space on each side.
			SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM d, yyyy");
			dateTextView = (TextView) findViewById(R.id.dateTextView);
			dateTextView.setText(" " + formatter.format(date) + " ");
		}
	}

	// **********  calculate it *********
	private void callgetdata(double la, double lo) {
		/* Get year, month, day of the selected day */
		Date date = new Date(Calllist.mYear - 1900, Calllist.mMonth, Calllist.mDay);
		int year = date.getYear() + 1900;
		// Converts the 0-based Date month to the 1-based month passed to get_solunar_date.
		int month = date.getMonth() + 1;
		int day = date.getDate();
		
		/* Get current timezone offset in minutes */
		TimeZone local_tz = TimeZone.getDefault();
		// getOffset needs a Calendar day of week, which starts at 1 for Sunday, while
		// Date.getDay() starts at 0, hence the +1. The time of day passed is 03:00. The
		// millisecond offset divided by 60000 gives minutes, so a zone five hours behind UTC
		// yields -300.
		int tz = local_tz.getOffset(
			java.util.GregorianCalendar.AD, year, month-1, day, date.getDay() + 1, 3*3600000) / 60000;
		// Blanks twelve result fields before the calculation; iscrescent and phasename are set
		// only from the result below.
		sunrise = "";
		sunset = "";
		suntransit = "";
		moonrise = "";
		moonset = "";
		moontransit = "";
		moonphase = "";
		minorsol1 = "";
		minorsol2 = "";
		major1 = "";
		major2 = "";
		phasedayscale = "";
		
		// Longitude is passed before latitude, the reverse of this method's parameters. The
		// returned array must hold at least fourteen entries, which are read by fixed index below.
		String[] ar = Calllist.solunadata.get_solunar_date(year, month, day, tz, lo, la);
		sunrise = ar[0];
		sunset = ar[1];
		suntransit = ar[2];
		moonrise = ar[3];
		moonset = ar[4];
		moontransit = ar[5];
		moonphase = ar[6];
		minorsol1 = ar[7];
		minorsol2 = ar[8];
		major1 = ar[9];
		major2 = ar[10];
		phasedayscale = ar[11];
		iscrescent = ar[12];
		phasename = ar[13];
	} // end of callgetdata
	// ************* END of callsoluna routine *****	
}
