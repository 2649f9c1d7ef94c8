/*
 * Shows one month of solunar data as a list, one row per day with a date, a moon-phase image and
 * an activity image. The displayed month lives in Calllist's static mWeekYear, mWeekMonth and
 * mWeekDay fields. The back and next buttons shift it by one month and call updateWeekDisplay,
 * which resets the rows and starts GetWeekDataThread. That thread fills Calllist.mWeekStrings and
 * oneWeekData through the native get_solunar_week for each day, then posts a ready message to
 * handler, which refreshes the list and re-enables the buttons on the UI thread. Tapping a row
 * stores that day in Calllist.mYear, mMonth and mDay and opens DailyActivity or InappActivity
 * inside the parent TabGroupActivity, depending on PurchaseNumber.
 */
package org.pelmenex.huntpro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@TargetApi(13)
public class OptionsActivity extends Activity {
	
	private static ListView weekList;
	/**
	 * Per-day results for the displayed month, with 31 rows to cover the longest month; columns 0
	 * to 2 hold the first three strings from get_solunar_week. Being static, the data outlives any
	 * one instance of this activity.
	 */
	private static String	oneWeekData[][] = new String[31][3];
	/**
	 * Created on the UI thread, so messages posted by GetWeekDataThread are handled there, where
	 * views may be changed.
	 */
	private Handler	handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the ready message (what 1000, arg1 1, arg2 1) refreshes the list, shows the
			// month title, hides the progress indicator and re-enables the month buttons.
			if(msg.arg1 == 1 && msg.what == 1000 && msg.arg2 == 1 )	{
				((EfficientAdapter)weekList.getAdapter()).notifyDataSetChanged();
				findViewById(R.id.WeekTextView).setVisibility(View.VISIBLE);
				findViewById(R.id.dataProgress).setVisibility(View.GONE);
				findViewById(R.id.BackWeekBtn).setEnabled(true);
				findViewById(R.id.NextWeekBtn).setEnabled(true);
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.solunar);
	    
	    if(Calllist.PurchaseNumber == 77)  //check for purchase
	    {
	    	((Button)findViewById(R.id.downloadBtn)).setText("<Back To Feeding Times");
	    }
	    else
	    {
	    	((Button)findViewById(R.id.downloadBtn)).setText("Unlock Detail Daily Solunar Data");
	    }
	    
	    setupWeekly();
	}
	 
	@Override
	public void onResume() 
	{
		super.onResume();
		
		{
			// If the displayed month is still the selected date's month, the rows computed earlier
			// are kept and only the title and ready message are replayed. Otherwise the display
			// jumps to the selected date's month and is recalculated.
			if(Calllist.mWeekYear == Calllist.mYear && Calllist.mWeekMonth ==  Calllist.mMonth)
			{					
				updateMonthTitle();
				Message datamsg = Message.obtain();
				datamsg.arg1 = 1;
				datamsg.arg2 = 1;
				datamsg.what = 1000;
				handler.sendMessage(datamsg);	
			}
			else
			{
				Calllist.mWeekYear = Calllist.mYear;
				Calllist.mWeekMonth = Calllist.mMonth;
				Calllist.mWeekDay = Calllist.mDay;
				updateWeekDisplay();								
			}
			// Runs in both branches, so the displayed day ends up equal to the selected day.
			Calllist.mWeekDay = Calllist.mDay;
		}
	}
	 
	 @Override
	 public void onPause() 
	 {
		 super.onPause();
	 }


	 /**
	  * Rows read Calllist.mWeekStrings and oneWeekData by position; the adapter holds no data of
	  * its own.
	  */
	 private class EfficientAdapter extends BaseAdapter {
		    private LayoutInflater mInflater;

		    public EfficientAdapter(Context context) {
		        mInflater = LayoutInflater.from(context);
		    }

		    public int getCount() {
		    	
		    	Calendar c = Calendar.getInstance(); 
		    	// Date takes years since 1900 and a 0-based month, matching mWeekMonth.
		    	// getActualMaximum gives that month's day count, e.g. 29 for a leap-year February,
		    	// so the row count follows the month.
		    	Date date = new Date(Calllist.mWeekYear - 1900,Calllist.mWeekMonth,Calllist.mWeekDay);
		    	c.setTime(date); 
		    	int monthMaxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		        return monthMaxDays;
		    }

		    public Object getItem(int position) {
		        return position;
		    }

		    public long getItemId(int position) {
		        return position;
		    }

		    public View getView(int position, View convertView, ViewGroup parent) {
		        ViewHolder holder;
		        // A row is inflated only when no recycled view is passed in. Its three child views
		        // are cached in a ViewHolder tag, so findViewById runs once per row view.
		        if (convertView == null) {
		            convertView = mInflater.inflate(R.layout.itemlist, null);
		            holder = new ViewHolder();
		            holder.weekdate = (TextView) convertView.findViewById(R.id.weekDateTextView);
		            holder.moon = (ImageView) convertView.findViewById(R.id.weekMoonphaseImageView);
		            holder.fish = (ImageView) convertView.findViewById(R.id.weekActivityImageView);
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }

		        holder.weekdate.setText(Calllist.mWeekStrings[position]);
		        holder.moon.setImageResource(Calllist.getMoonPhaseImageID(oneWeekData[position][1], oneWeekData[position][0]));
		        if(Calllist.mWeekStrings[position].length() > 4)
		        {
		        	holder.fish.setImageResource(Calllist.getActivityImageId(oneWeekData[position][2]));
		        }

		        return convertView;
		    }

		    class ViewHolder {
		        TextView weekdate;
		        ImageView moon;
		        ImageView fish;
		    }
		}

	   
	
	@SuppressLint("NewApi")
	private void setupWeekly()
	{
		weekList = new ListView(this);
		weekList.setSelection(Calllist.mWeekDay);
		
		EfficientAdapter adapter = new EfficientAdapter(this);
		weekList.setAdapter(adapter);
		weekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent,
		                View v, int position, long id) {
				
			// Steps whole days from the displayed date to the tapped row: with mWeekDay 15 and
			// position 0 the offset is 0 - 15 + 1 = -14 days, which gives the 1st.
			Date date = new Date(Calllist.mWeekYear - 1900,Calllist.mWeekMonth,Calllist.mWeekDay);					
			Date weekdate = new Date(date.getTime() + (Calllist.MILLIS_IN_DAY*(position - date.getDate() + 1)));
			int year = weekdate.getYear() + 1900;
	        int month = weekdate.getMonth();
	        int day = weekdate.getDate();
			
	        
	        // The tapped date becomes the selected date, which onResume compares against the
	        // displayed month.
	        Calllist.mYear = year;
	        Calllist.mMonth = month;
	        Calllist.mDay = day;

	        if(Calllist.PurchaseNumber == 77)  //check for purchase
	    	{
	            Intent i = new Intent(getParent(), DailyActivity.class);                                
	            ((TabGroupActivity)getParent()).startChildActivity("DailyActivity", i);
	    	}
	    	else
	    	{
	    		Intent i = new Intent(getParent(), InappActivity.class);                                
	    		((TabGroupActivity)getParent()).startChildActivity("InappActivity", i);
	    	}
	        
				
			}
		});
		
		 DisplayMetrics dm = new DisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(dm);

	     // The list height scales with scaledDensity: at 2.0 it is 2790 pixels, doubled to 5580
	     // when ScreenSize is 3 or 4.
	     int listheight = (int)(1395.0f*dm.scaledDensity);
	     
	     if(Calllist.ScreenSize == 3 || Calllist.ScreenSize == 4)	//tablet/large
	     {
	    	 listheight *= 2;
	     }

	     weekList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listheight));
	     

	     TableLayout ll = (TableLayout)findViewById(R.id.weeklyTable);
	     // The list is built in code and added to the weeklyTable layout rather than inflated.
	     ll.addView(weekList);
		
	     
	    Button prevbtn = (Button)findViewById(R.id.BackWeekBtn);
		
		prevbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Date date = new Date(Calllist.mWeekYear - 1900,Calllist.mWeekMonth,Calllist.mWeekDay);
				
		    	Calendar c = Calendar.getInstance(); 
		    	c.setTime(date);

				// Calendar.add moves one month back and clamps the day when the target month is
				// shorter, so the 31st becomes that month's last day.
				c.add(Calendar.MONTH,-1);
				
				// All three fields must be written before updateWeekDisplay, which rebuilds its
				// date from them.
				Calllist.mWeekYear = c.get( Calendar.YEAR);
				Calllist.mWeekMonth = c.get(Calendar.MONTH);
				Calllist.mWeekDay = c.get(Calendar.DAY_OF_MONTH);
				
				updateWeekDisplay();
			}
		});
							
		Button nextbtn = (Button)findViewById(R.id.NextWeekBtn);
		
		nextbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			
			Date date = new Date(Calllist.mWeekYear - 1900,Calllist.mWeekMonth,Calllist.mWeekDay);
			
			Calendar c = Calendar.getInstance(); 
	    	c.setTime(date);
	    
			// Moves one month forward, with the same day clamping as the back button.
			c.add(Calendar.MONTH,1);
			
			Calllist.mWeekYear = c.get( Calendar.YEAR);
			Calllist.mWeekMonth = c.get(Calendar.MONTH);
			Calllist.mWeekDay = c.get(Calendar.DAY_OF_MONTH);
			
			updateWeekDisplay();
			}
		});
	
	
		Button unlockbtn = (Button)findViewById(R.id.downloadBtn);
		
		unlockbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
					if(Calllist.PurchaseNumber == 77)  //check for purchase
			        {
			        	Intent i = new Intent(getParent(), DailyActivity.class);                                
			        	((TabGroupActivity)getParent()).startChildActivity("DailyActivity", i);
			        }
			        else
			        {
			        	Intent i = new Intent(getParent(), InappActivity.class);                                
			        	((TabGroupActivity)getParent()).startChildActivity("InappActivity", i);
			        }
			}
		});
	}

	class RefreshHandler extends Handler   {
			 
	  @Override
      public void handleMessage(Message msg) {
      }
 
      /**
       * Cancels any pending what-0 message and posts a fresh one after delayMillis; handleMessage
       * does nothing with it.
       */
      public void sleep(long delayMillis) {
                this.removeMessages(0);
                sendMessageDelayed(obtainMessage(0), delayMillis);
      }
  };
 
  private RefreshHandler mRefreshHandler = new RefreshHandler();
 
  private void updateMonthTitle()
  {
	  Date date = new Date(Calllist.mWeekYear - 1900,Calllist.mWeekMonth,Calllist.mWeekDay);
	  
	  // The pattern gives the full month name and four-digit year in the default locale.
	  SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy");
	  String title =formatter.format(date);
	  
	  ((TextView)findViewById(R.id.WeekTextView)).setText(title);
  }
  
  private void updateWeekDisplay()
  {
	  Date date = new Date(Calllist.mWeekYear - 1900,Calllist.mWeekMonth,Calllist.mWeekDay);
	  
	  SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy");
	  String title =formatter.format(date);
	  
	  ((TextView)findViewById(R.id.WeekTextView)).setText(title);
	  // The title stays hidden, the progress shown and the month buttons disabled until the
	  // handler gets the ready message, so the month cannot change during a load.
	  findViewById(R.id.WeekTextView).setVisibility(View.GONE);
	  findViewById(R.id.dataProgress).setVisibility(View.VISIBLE);
	  findViewById(R.id.BackWeekBtn).setEnabled(false);
	  findViewById(R.id.NextWeekBtn).setEnabled(false);
	  
	//clear out old data first
	    
	  	Calendar c = Calendar.getInstance(); 
    	c.setTime(date);
    	int monthMaxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
	  	
	  	// Rows are reset to placeholders before the thread starts, so the list shows
	  	// "Calculating..." rather than the previous month's data.
	  	for(int ii=0; ii<monthMaxDays; ++ii)
	    {
	    	Calllist.mWeekStrings[ii] = "Calculating...";
	    	oneWeekData[ii][1] = "0 %";
	    	oneWeekData[ii][2] = "0 " ;
	    	oneWeekData[ii][0] = "0";
	    }
	  
	    ((EfficientAdapter)weekList.getAdapter()).notifyDataSetChanged();
	  
	  // The thread receives the coordinates and date as its own fields, so later changes to
	  // Calllist's coordinates do not reach this load.
	  GetWeekDataThread newThread = new GetWeekDataThread(Calllist.mLatitude,Calllist.mLongitude,date);
      newThread.start(); 
      
      mRefreshHandler.sleep( 2 * 1000 );
  }
  
 protected class GetWeekDataThread extends Thread {
	   double 	Lat;
	   double 	Lon;
	   Date		WeekDate;
	 
	   public GetWeekDataThread(double la, double lo, Date date){
	  	Lat = la;
	  	Lon = lo;
	  	WeekDate = date;
	   }
	 
	   public void run() {
		  // Starts on the 1st and moves forward one day per row.
		  Date daydate = new Date(WeekDate.getTime() -  (Calllist.MILLIS_IN_DAY*(WeekDate.getDate() - 1)));
		  // Six E letters give the full weekday name, followed by the abbreviated month, the day
		  // and the year.
		  SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEEEE, MMM d, yyyy");
		  
		  TimeZone local_tz = TimeZone.getDefault();
      	
		  
		  Calendar c = Calendar.getInstance(); 
	      c.setTime(WeekDate); 
	      int monthMaxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
	      	   
	      for(int ii=0; ii<monthMaxDays; ++ii)
		  {

      	   Calllist.mWeekStrings[ii] = dateFormatter.format(daydate);
       	   
		   int year = daydate.getYear()+ 1900;
           // The month is made 1-based for the native call and turned back to 0-based for
           // getOffset.
           int month = daydate.getMonth() + 1;
           int day = daydate.getDate();
           // getOffset takes the era, a 0-based month, a 1-based weekday and the
           // milliseconds into the day. Here that is 3:00, and the result is in minutes: 3600000
           // ms divided by 60000 gives 60.
           int tz =  local_tz.getOffset( GregorianCalendar.AD, year, month - 1, day, daydate.getDay() + 1, 10800000) / 60000;
 	       
           // Called once per day with that day's own offset in minutes, so days on either side of
           // a daylight-saving change get different tz values.
           String solunar[] = Calllist.solunadata.get_solunar_week(year,month,day,tz,Lon,Lat );
           
           oneWeekData[ii][1] = solunar[1];
           oneWeekData[ii][2] = solunar[2] ;
           oneWeekData[ii][0] = solunar[0];
		   
           Date nextdate = new Date(daydate.getTime() + Calllist.MILLIS_IN_DAY);
	       // On a 25-hour day, midnight plus 24 hours is 23:00 of the same date; the extra hour
	       // moves it to 00:00 of the next date.
	       if(nextdate.getDate() ==  daydate.getDate())
    	   {
    		   //ok two dates on same day use old date and add an hour make sure we are on the next date
    		   nextdate = new Date(nextdate.getTime() + 3600000L);
    	   }
           daydate = nextdate;
		  }
  	    
	   Message datamsg = Message.obtain();
	   datamsg.arg1 = 1;
	   datamsg.arg2 = 1;
	   datamsg.what = 1000;
	   // Sent once, after every row is filled; the handler then refreshes the list on the UI
	   // thread.
	   handler.sendMessage(datamsg); 
	   } 
 }

}
