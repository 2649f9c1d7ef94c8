/*
 * Shows a list of seven call categories, each row with an icon and a label built by an inner
 * adapter from two parallel arrays. Tapping a row, or tapping the bottom button when
 * Calllist.CallPurchaseNumber is 77, starts CallList1 inside the parent TabGroupActivity. The
 * launch passes the row index as CATAGORY and its label as NAME. Otherwise the button starts
 * CallInappActivity. Every launch goes through getParent(), so the activity must be hosted by a
 * TabGroupActivity. The back key is swallowed here.
 */
package org.pelmenex.huntpro;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class CallList2 extends ListActivity {
	/**
	 * Labels are indexed by list position, and the index doubles as the CATAGORY value that
	 * CallList1 receives, so the order matters.
	 */
	private String[] mStrings={"DUCK  ","GOOSE   ", "BIRDS   ", "DEER   ", "ELK   ",
								"PREDATOR   ", "SPECIALTY   "};
	
	/**
	 * Icons are matched to mStrings by index, so both arrays must keep the same length and order,
	 * or getView shows the wrong icon or reads past the end.
	 */
	private int[] mImageIds= {
			R.drawable.duck57,
			R.drawable.goose57,
			R.drawable.quail57,
			R.drawable.deer57,
			R.drawable.elk57,
			R.drawable.wolf57,
			R.drawable.bear57 };
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huntingcallmain);
        setListAdapter(new IconicAdapter(this));
        
        // The button label and the click action below test the same flag, so they stay in step.
        if (Calllist.CallPurchaseNumber==77) ((Button) findViewById(R.id.downloadhuntingcallBtn)).setText("<Back To Calls");
		else ((Button) findViewById(R.id.downloadhuntingcallBtn)).setText("Unlock All Calls");
        
        findViewById(R.id.downloadhuntingcallBtn).setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v)
	    	{
    	    	if (Calllist.CallPurchaseNumber==77)
    	    	{
    	    		Intent playcall = new Intent(getParent(), CallList1.class);
    	    		// The button path always opens the first category, index 0 with the label
    	    		// DUCK.
    	    		playcall.putExtra("CATAGORY", 0);
                    playcall.putExtra("NAME",mStrings[0]);
                    ((TabGroupActivity) getParent()).startChildActivity("CallList1", playcall);
    	    	}
    	    	else
    	    	{
    	    		Intent inapp = new Intent(getParent(), CallInappActivity.class); 
    	    		((TabGroupActivity) getParent()).startChildActivity("CallInappActivity", inapp);
    	    	}
	    	      }
    	   });

	}

    protected void onListItemClick(ListView l, View v, int position, long id) {
        openCategory(position);
    }

    private void openCategory(int pos) {
        Intent playcall = new Intent(getParent(), CallList1.class);
        playcall.putExtra("CATAGORY", pos);
        playcall.putExtra("NAME",mStrings[pos]);
        ((TabGroupActivity) getParent()).startChildActivity("CallList1", playcall); 
    }

    class IconicAdapter extends ArrayAdapter {
        Activity context;

        IconicAdapter(Activity context) {
            super(context, R.layout.row, mStrings);

            this.context=context;
        }
        public View getView(int position, View convertView,
                                ViewGroup parent) {
        	// Inflates a fresh row on every call instead of reusing convertView.
        	View row = LayoutInflater.from(context).inflate(R.layout.calllrow, null);
        	
                ImageView imageicon=(ImageView)row.findViewById(R.id.imageicon);
                imageicon.setImageResource(mImageIds[position]);

            TextView label=(TextView)row.findViewById(R.id.label);
            label.setText(mStrings[position]);

            // Every current label carries trailing spaces, so even "ELK   " is six characters long
            // and each row gets the green arrow.
            if (mStrings[position].length()>4) {
                ImageView icon=(ImageView)row.findViewById(R.id.icon);
                icon.setImageResource(R.drawable.greenarrow1);
            }
 
            return(row);
        }
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so this screen cannot be left with it; other keys
		// keep their default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			return true;
		}
		else return super.onKeyDown(keyCode, event);
	}	
}
