/*
 * Drives the Calls tab through its category and call lists under Robolectric, with media players
 * faked. It checks looping playback, the prompt shown when nothing is selected, the redirects from
 * locked calls to the unlock screen, per-call sounds once CallPurchaseNumber is 77, and setting a
 * call as ringtone or notification.
 */
package org.pelmenex.huntpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	private MediaPlayer mLastPlayer;

	@Before
	public void sounds() {
		// Gives every data source a 1000 ms duration and no preparation delay, so
		// MediaPlayer.create succeeds without real audio. The create listener keeps the newest
		// player for the checks.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mLastPlayer = player);
	}

	/**
	 * Clicks the category row at the given position and returns the screen pushed on top of the
	 * Calls group.
	 */
	private CallList1 openCategory(int category) {
		CallList2 categories = (CallList2) App.tab(App.start(), "calls");
		categories.getListView().performItemClick(null, category, category);
		return (CallList1) App.current(categories);
	}

	@Test
	public void freeCallPlaysInALoopUntilStopped() {
		CallList1 calls = openCategory(0);
		assertEquals("DUCK    ", ((TextView) calls.findViewById(R.id.title)).getText().toString());
		assertEquals(13, calls.getListView().getCount());
		calls.getListView().performItemClick(null, 2, 2);
		Button play = (Button) calls.findViewById(R.id.Button01);
		assertEquals("Stop", play.getText().toString());
		assertTrue(mLastPlayer.isPlaying());
		assertTrue(mLastPlayer.isLooping());
		play.performClick();
		assertEquals("Start", play.getText().toString());
		assertTrue(!mLastPlayer.isPlaying());
		play.performClick();
		assertEquals("Stop", play.getText().toString());
		assertTrue(mLastPlayer.isPlaying());
		calls.findViewById(R.id.Button02).performClick();
		// Button02 also releases the player, leaving it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mLastPlayer).getState());
	}

	@Test
	public void playWithoutSelectionAsksForOne() {
		CallList1 calls = openCategory(1);
		calls.findViewById(R.id.Button01).performClick();
		assertEquals("Please select a call to play.", App.dialogMessage());
	}

	@Test
	public void lockedCallsAndTheBottomButtonOpenTheUnlockScreen() {
		// With CallPurchaseNumber at 0, row 2 of category 3 is locked and opens CallInappActivity
		// instead of playing.
		CallList1 calls = openCategory(3);
		calls.getListView().performItemClick(null, 2, 2);
		assertTrue(App.current(calls) instanceof CallInappActivity);

		CallList2 categories = (CallList2) App.tab(App.start(), "calls");
		Button unlock = (Button) categories.findViewById(R.id.downloadhuntingcallBtn);
		assertEquals("Unlock All Calls", unlock.getText().toString());
		unlock.performClick();
		assertTrue(App.current(categories) instanceof CallInappActivity);

		CallList1 again = openCategory(3);
		// A long press on a locked row also leads to the unlock screen.
		again.getListView().getOnItemLongClickListener().onItemLongClick(again.getListView(), null, 1, 1);
		assertTrue(App.current(again) instanceof CallInappActivity);
	}

	@Test
	public void boughtBirdCallsEachPlayTheirOwnSound() {
		CallList1 birds = openCategory(2);
		// Set only after the list is open, so these clicks rely on the flag being read when a row
		// is tapped.
		Calllist.CallPurchaseNumber = 77;
		Context ctx = RuntimeEnvironment.getApplication();
		// Pairs of row position and the raw sound that row must play. Each is compared by the data
		// source of a fresh player made from that resource.
		int[][] nameToSound = { { 5, R.raw.pheasantcall }, { 6, R.raw.turkeycackle }, { 18, R.raw.turkeyyelp } };
		for (int[] call : nameToSound) {
			birds.getListView().performItemClick(null, call[0], call[0]);
			Object played = shadowOf(mLastPlayer).getDataSource();
			assertEquals(shadowOf(MediaPlayer.create(ctx, call[1])).getDataSource(), played);
		}
		// Static state is reset so later tests start locked.
		Calllist.CallPurchaseNumber = 0;
	}

	@Test
	public void longPressSetsTheCallAsRingtoneOrNotification() {
		CallList1 calls = openCategory(4);
		Calllist.CallPurchaseNumber = 77;
		ListView list = calls.getListView();
		Context ctx = RuntimeEnvironment.getApplication();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		// Item 0 of the chooser sets the ringtone and item 1 sets the notification.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Elk Bugle has been set as ringtone!", App.dialogMessage());
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE);
		assertNotNull(ringtone);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Elk Bellow has been set as notification!", App.dialogMessage());
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION));
		// Setting a notification must leave the earlier ringtone in place.
		assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE));
		Calllist.CallPurchaseNumber = 0;
	}
}
