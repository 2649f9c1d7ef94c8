/*
 * Drives both unlock screens under Robolectric. The buy buttons fail there, and the shared flags
 * and stored preference values must stay at 0. Calling the purchase-finished listeners directly
 * stands in for a delivered purchase, which must persist 77 across a fresh start and change what
 * the Solunar and Calls tabs do.
 */
package org.pelmenex.huntpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelmenex.huntpro.util.IabResult;
import org.pelmenex.huntpro.util.Purchase;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static int saved(String key) {
		// Reads the same "huntpro" preferences file as Calllist. -1 marks a key never written, so
		// an expected 0 means a 0 is actually stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("huntpro", Context.MODE_PRIVATE).getInt(key, -1);
	}

	@Test
	public void buyingTheSolunarDetailFailsAndLeavesItLocked() {
		OptionsActivity month = (OptionsActivity) App.tab(App.start(), "solunar");
		month.findViewById(R.id.downloadBtn).performClick();
		InappActivity unlock = (InappActivity) App.current(month);
		unlock.findViewById(R.id.buyBtn).performClick();
		// Robolectric has no billing service, so the purchase ends in this error dialog.
		assertTrue(App.dialogMessage().startsWith("Error during purchasing:Billing is not available"));
		assertEquals(0, Calllist.PurchaseNumber);
		assertEquals(0, saved("PurchaseNumber"));
		unlock.findViewById(R.id.inappBackWeekBtn).performClick();
		assertTrue(App.current(month) instanceof OptionsActivity);
	}

	@Test
	public void buyingAllCallsFailsAndLeavesThemLocked() {
		CallList2 categories = (CallList2) App.tab(App.start(), "calls");
		categories.findViewById(R.id.downloadhuntingcallBtn).performClick();
		CallInappActivity unlock = (CallInappActivity) App.current(categories);
		unlock.findViewById(R.id.callbuyBtn).performClick();
		assertTrue(App.dialogMessage().startsWith("Error during purchasing:Billing is not available"));
		assertEquals(0, Calllist.CallPurchaseNumber);
		assertEquals(0, saved("CallPurchaseNumber"));
		unlock.findViewById(R.id.callinappBackWeekBtn).performClick();
		assertTrue(App.current(categories) instanceof CallList2);
	}

	@Test
	public void deliveredPurchasesUnlockAndLastAcrossAStart() {
		Calllist app = App.start();
		OptionsActivity month = (OptionsActivity) App.tab(app, "solunar");
		month.findViewById(R.id.downloadBtn).performClick();
		InappActivity solunar = (InappActivity) App.current(month);
		// Response 0 is the billing success code, so the listener treats this as a delivered
		// purchase and returns to the month screen.
		solunar.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase("huntprosolunar", ""));
		assertTrue(App.current(month) instanceof OptionsActivity);

		CallList2 categories = (CallList2) App.tab(app, "calls");
		categories.findViewById(R.id.downloadhuntingcallBtn).performClick();
		CallInappActivity calls = (CallInappActivity) App.current(categories);
		calls.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase("unlockallcalls", ""));
		assertTrue(App.current(categories) instanceof CallList2);

		// Zeroing the statics before the restart proves the 77 values come back from preferences.
		Calllist.PurchaseNumber = 0;
		Calllist.CallPurchaseNumber = 0;
		Calllist again = App.start();
		assertEquals(77, Calllist.PurchaseNumber);
		assertEquals(77, Calllist.CallPurchaseNumber);
		month = (OptionsActivity) App.tab(again, "solunar");
		month.findViewById(R.id.downloadBtn).performClick();
		// With the solunar flag at 77, the download button now opens the day detail instead of the
		// unlock screen.
		assertTrue(App.current(month) instanceof DailyActivity);
		categories = (CallList2) App.tab(again, "calls");
		// The unlock button turns into a back button once all calls are owned.
		assertEquals("<Back To Calls", ((android.widget.Button) categories.findViewById(R.id.downloadhuntingcallBtn)).getText().toString());
		// Static state is reset so later tests start locked.
		Calllist.PurchaseNumber = 0;
		Calllist.CallPurchaseNumber = 0;
	}
}
