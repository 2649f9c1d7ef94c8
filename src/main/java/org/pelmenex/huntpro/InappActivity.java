package org.pelmenex.huntpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

import org.pelmenex.huntpro.util.IabHelper;
import org.pelmenex.huntpro.util.IabResult;
import org.pelmenex.huntpro.util.Purchase;

/**
 * Buys the "huntprosolunar" item through Calllist.mHelper. The outcome is stored in
 * Calllist.PurchaseNumber and saved.
 */
public class InappActivity extends Activity {
	private static final String TAG = "huntpto";
	private static final String LOG_TEXT_KEY = "huntpto_LOG_TEXT";
	
	/**
	 * The helper recognises the purchase result in handleActivityResult by this code, so it must
	 * not clash with other request codes here.
	 */
	static final int RC_REQUEST = 10001; // arbitrary request code for the purchase activity

	private boolean IsBillingSupported = false; // Does the user's device support in-app billing?
	private String mItemName; // name of the SKU bought
	private String mSku; // SKU of the item bought

	/**
	 * Every outcome stamps PurchaseCheckedTime and saves. A failure sets 0, and a matching SKU
	 * sets 77 and closes the screen.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
    = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                Purchase purchase)
        {
        	// if we were disposed of in the meantime, quit.
        	if (Calllist.mHelper == null) return;

        	// Dialogs are built on the parent activity, because this screen runs inside a tab
        	// group.
        	Context context = getParent();
        	if (result.isFailure()) {
        		Calllist.PurchaseNumber = 0;
        		staticData.PurchaseCheckedTime = Calendar.getInstance();
	        	Calllist.SaveSolunarPurchase();
            	// A dialog shown from a finishing activity can fail, so none is shown then.
            	// PurchaseNumber is still reset and saved.
            	if(!InappActivity.this.isFinishing()){
					new AlertDialog.Builder(context)
						.setMessage("Error during purchasing:" + result.getMessage())
						.setNegativeButton("OK", null)
						.setTitle("Warning!")
						.show();
            	}
            	return;
        	}
            if (!verifyDeveloperPayload(purchase)) {
            	
        		Calllist.PurchaseNumber = 0;
        		staticData.PurchaseCheckedTime = Calendar.getInstance();
	        	Calllist.SaveSolunarPurchase();
            	if(!InappActivity.this.isFinishing()){
					new AlertDialog.Builder(context)
						.setMessage("Error during purchasing:" + result.getMessage())
						.setNegativeButton("OK", null)
						.setTitle("Warning!")
						.show();
            	}
               return;
            }

            // A purchase of any other SKU leaves PurchaseNumber unchanged and the screen open.
            if (purchase.getSku().equals(mSku)) {
	        	Calllist.PurchaseNumber = 77;
	        	staticData.PurchaseCheckedTime = Calendar.getInstance();
	        	Calllist.SaveSolunarPurchase();
            	InappActivity.this.finish();
        	}
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

        	// if we were disposed of in the meantime, quit.
            if (Calllist.mHelper == null) return;

            // A consumed matching item counts the same as a new purchase. A failed consumption
            // changes nothing.
            if (result.isSuccess() && purchase.getSku().equals(mSku)) {
	        	Calllist.PurchaseNumber = 77;
	        	staticData.PurchaseCheckedTime = Calendar.getInstance();
	        	Calllist.SaveSolunarPurchase();
            	InappActivity.this.finish();
            }
        }
    };

    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.inapp);

        // Google Play Store product ID
        mItemName = "huntprosolunar";
        mSku = "huntprosolunar";

        // return to solunar activity
        final Button weekbutton = (Button) findViewById(R.id.inappBackWeekBtn);
        weekbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
            });
        
        final Button buybutton = (Button) findViewById(R.id.buyBtn);
        buybutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	 	String payload = "";
            	    // Clears the helper's in-progress flag, so an earlier flow left unfinished
            	    // does not block this launch.
            	    Calllist.mHelper.flagEndAsync();
            	    Calllist.mHelper.launchPurchaseFlow(InappActivity.this, mSku, "inapp", RC_REQUEST, 
            	    		mPurchaseFinishedListener, payload);
            }
            });
        
    } // onCreate ends
    
    @Override
    protected void onStart(){
    	super.onStart();
    }

    @Override
    protected void onStop(){
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true; // TODO: verify that the developer payload of the purchase is correct. It will be
             // the same one that you sent when initiating the purchase.
        // WARNING: Locally generating a random string when starting a purchase and
        // verifying it here might seem like a good approach, but this will fail in the
        // case where the user purchases an item on one device and then uses your app on
        // a different device, because on the other device you will not have access to the
        // random string you originally generated.
        //
        // So a good developer payload has these characteristics:
        //
        // 1. If two different users purchase an item, the payload is different between them,
        //    so that one user's purchase can't be replayed to another user.
        //
        // 2. The payload must be such that you can verify it even when the app wasn't the
        //    one who initiated the purchase flow (so that items purchased by the user on
        //    one device work on other devices owned by the user).
        //
        // Using your own server to store and verify developer payloads across app
        // installations is recommended.
    }

    /**
     * Results go to the helper first, and only codes it does not handle reach super. With no
     * helper, nothing is forwarded.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (Calllist.mHelper == null) return;
        if (!Calllist.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
