package org.pelmenex.huntpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as the launcher does and reaches into its tabs. */
final class App {
	static Calllist start() {
		return Robolectric.buildActivity(Calllist.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shows the tab and gives the screen on top of its group. */
	static Activity tab(Calllist app, String tag) {
		app.getTabHost().setCurrentTabByTag(tag);
		idle();
		// The tab tag is the group's id in the local activity manager.
		return ((TabGroupActivity) app.getLocalActivityManager().getActivity(tag)).getCurrentActivity();
	}

	/** The screen on top of the group that holds the given child. */
	static Activity current(Activity child) {
		return ((TabGroupActivity) child.getParent()).getCurrentActivity();
	}

	/** Waits for the month list's worker and its message. */
	static void fillMonth() throws InterruptedException {
		// Rows start with "Calc" while the worker runs. The wait gives up after 200 × 20 ms = 4 s
		// and goes on.
		for (int i = 0; i < 200 && Calllist.mWeekStrings[0].startsWith("Calc"); i++) {
			Thread.sleep(20);
			idle();
		}
		idle();
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown yet.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
