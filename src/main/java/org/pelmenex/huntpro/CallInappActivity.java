/*
 * Sells the single "unlockallcalls" in-app item and records the outcome in the shared Calllist
 * state. The Buy button starts a purchase through Calllist.mHelper, and the billing result comes
 * back through onActivityResult. The helper then calls mPurchaseFinishedListener. Every outcome
 * that reaches the listener while the helper still exists sets Calllist.CallPurchaseNumber to 0
 * (failure) or 77 (the bought SKU), stamps staticData.PurchaseCheckedTime and calls
 * Calllist.SaveCallPurchase. CallList1 reads 77 to unlock its calls.
 */
package org.pelmenex.huntpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

import org.pelmenex.huntpro.util.IabHelper;
import org.pelmenex.huntpro.util.IabResult;
import org.pelmenex.huntpro.util.Purchase;

public class CallInappActivity extends Activity {
	private boolean IsBillingSupported = false;
	private String mItemName;
	private String mSku;
	private static final String LOG_TEXT_KEY = "Huntpro_LOG_TEXT";
	private static final String TAG = "Huntpro";
	/**
	 * Passed to launchPurchaseFlow so that handleActivityResult can tell this flow's result from
	 * other activity results.
	 */
	static final int RC_REQUEST = 10001; // request code for the purchase flow
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// if we were disposed of in the meantime, quit.
			if (Calllist.mHelper == null)
				return;

			// A failed purchase stores 0, so calls are locked again even if an earlier value
			// unlocked them, and the check time is still recorded and saved.
			if (result.isFailure()) {
				Calllist.CallPurchaseNumber = 0;
				staticData.PurchaseCheckedTime = Calendar.getInstance();
				Calllist.SaveCallPurchase();
				// The dialog is skipped while the activity is finishing, because showing a dialog
				// on a closing window would fail.
				if (!isFinishing())
					new AlertDialog.Builder(CallInappActivity.this)
							.setMessage(
									"Error during purchasing:"
											+ result.getMessage())
							.setNegativeButton("OK", null).setTitle("Warning!")
							.show();
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				Calllist.CallPurchaseNumber = 0;
				staticData.PurchaseCheckedTime = Calendar.getInstance();
				Calllist.SaveCallPurchase();
				if (!isFinishing())
					new AlertDialog.Builder(CallInappActivity.this)
							.setMessage(
									"Error during purchasing:"
											+ result.getMessage())
							.setNegativeButton("OK", null).setTitle("Warning!")
							.show();
				return;
			}

			// Only the SKU set in onCreate unlocks calls; a successful purchase of any other SKU
			// changes nothing and leaves the activity open.
			if (purchase.getSku().equals(mSku)) {
				// bought the callpack: unlock all calls
				Calllist.CallPurchaseNumber = 77;
				staticData.PurchaseCheckedTime = Calendar.getInstance();
				Calllist.SaveCallPurchase();
				finish();
			}
		}
	};
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// On a successful consume of the same SKU, this records the unlock exactly as the purchase
		// listener does and closes the screen.
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			// if we were disposed of in the meantime, quit.
			if (Calllist.mHelper == null)
				return;

			if (result.isSuccess()) {
				if (purchase.getSku().equals(mSku)) {
					// bought the callpack: unlock all calls
					Calllist.CallPurchaseNumber = 77;
					staticData.PurchaseCheckedTime = Calendar.getInstance();
					Calllist.SaveCallPurchase();
					finish();
				}
			}

		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The payload is not checked; every purchase is accepted.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lifts every StrictMode thread check for this thread, so disk or network work done from
		// the UI thread here is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		setContentView(R.layout.callinapp);

		// The item name and SKU are the same fixed string, and the Buy button passes it to the
		// helper as the product id.
		mItemName = "unlockallcalls";
		mSku = "unlockallcalls";

		Button weekbutton = (Button) this.findViewById(R.id.callinappBackWeekBtn);
		weekbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button buybutton = (Button) this.findViewById(R.id.callbuyBtn);
		buybutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flow is launched with an empty developer payload and the "inapp" item type.
				String payload = "";
				String mSubscriptionId = mSku;

				Calllist.mHelper.flagEndAsync();
				Calllist.mHelper.launchPurchaseFlow(CallInappActivity.this,
						mSubscriptionId, "inapp", RC_REQUEST,
						mPurchaseFinishedListener, payload);
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing results are dropped if the shared helper is gone; results the helper does not
		// claim go to the normal Activity handling.
		if (Calllist.mHelper == null)
			return;
		// Pass on the activity result to the helper for handling
		if (!Calllist.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
