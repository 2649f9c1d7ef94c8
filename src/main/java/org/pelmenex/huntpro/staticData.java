package org.pelmenex.huntpro;

import java.util.Calendar;

public class staticData {
	/**
	 * Global state shared by the whole process. It is not saved when the app process ends.
	 */
	static public boolean IABHelperSetup = false;
	static public Calendar PurchaseCheckedTime = null;  //when the purchase was last checked
}
