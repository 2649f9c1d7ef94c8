/*
 * Stand-in for the in-app billing helper. There is no billing service here: it always answers
 * unpaid. Only a test's own call of a purchase listener can deliver a purchase.
 */
package org.pelmenex.huntpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx) {
	}

	public void flagEndAsync() {
	}

	// No purchase can be made here: the listener gets a failure result.
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
				"Billing is not available on this device."), null);
	}

	// No purchase flow is ever started, so no result is handled here.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
