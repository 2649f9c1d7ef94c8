/*
 * Lists the hunting calls of one category, chosen by the CATAGORY and NAME intent extras, and
 * plays the selected call on a loop. mStrings holds the labels and mFiles the matching raw sounds;
 * both are indexed [catagory][position]. One MediaPlayer, mp, is shared by every play path and is
 * released before each new sound and on destroy. Unless Calllist.CallPurchaseNumber is 77, only
 * category 0 and the first call of each category play, and any other choice opens
 * CallInappActivity. A long press can copy a call to external storage and make it the default
 * ringtone or notification sound. The activity must run inside a TabGroupActivity, because
 * getParent() is cast to it and is used as the context for every dialog.
 */
package org.pelmenex.huntpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CallList1 extends ListActivity {
	/**
	 * Row index into both mStrings and mFiles, read from the CATAGORY extra; it stays 0 when the
	 * intent has no extras.
	 */
	private int catagory;
	/**
	 * Used in the title, the saved file name and the MediaStore title; with no extras it is null,
	 * and string concatenation turns it into "null".
	 */
	private String catagoryName;
	private ListView listView;
	private ImageButton btnBack;
	private Button btnPlay;
	private MediaPlayer mp = null;
	private TextView titleText;
	/**
	 * Holds the long-pressed position, because the dialog's click callback runs later and reads it
	 * from here.
	 */
	private int SelectedRingtone;
	/**
	 * Each row is one category, and its length must equal the matching row of mFiles, since the
	 * same [catagory][pos] pair indexes both; for example, row 4 has 5 elk entries.
	 */
	private String[][] mStrings = {
			{ "Mallard Comeback", "Mallard Feeding", "Mallard Greeting",
					"Mallard Lonesome", "Mallard Pleading", "Mallard Quack",
					"Pintail Duck", "Teal", "Widgeon", "Wood Duck Wheet",
					"Wood Duck Chatter", "Wood Duck Male", "Wood Duck Welcome" },
			{ "Canada Goose Cluck", "Canada Goose Comeback",
					"Canada Goose Double Cluck", "Canada Goose Feeding",
					"Canada Goose Greeting", "Canada Goose Hail",
					"Canada Goose Laydown", "Canada Goose Moan",
					"Canada Goose Murmur", "Greylag Goose Feeding",
					"Greylag Goose Greeting", "Greylag Goose Hail",
					"Snow Goose Feeding", "Snow Goose Ground", "Snow Goose Hail" },
			{ "Bob White Quail 1", "Bob White Quail 2", "California Quail",
					"Crow", "Pheasant Female", "Pheasant Male", "Turkey Cackle",
					"Turkey Cluck", "Turkey Cutting", "Turkey Fighting Purr",
					"Turkey Gobble", "Turkey Gobble 2", "Turkey Kee kee",
					"Turkey Panic", "Turkey Purr", "Turkey Tree Call",
					"Turkey Whine", "Turkey Yelp", "Turkey Yelp 2" },
			{ "Buck Snort Wheeze", "Adult Buck Grunt", "Buck Bawl",
					"Buck Grunt", "Buck Raging Grunt", "Buck Alert Wheeze",
					"Buck Sparring", "Buck Social Grunt", "Deer Pawning",
					"Deer Rattling", "Deer Tending Grunt", "Deer Wheeze",
					"Doe Grunt", "Estrus Bleat Mild", "Estrus Bleat",
					"Fawn Distress", "Fawn Grunt", "Young Buck Grunt" },
			{ "Elk", "Elk Bellow", "Elk Bugle", "Elk Bugle Grunt", "Elk Cow" },
			{ "Bobcat Distress", "Bobcat Growl", "Cottontail Distress",
					"Coyote Locator", "Coyote Talk", "Fawn Distress",
					"Gray Fox Distress", "Jackrabbit Distress",
					"Mouse Distress", "Mouse Squeak", "Mouse Squeal",
					"Raccoon", "Red Fox Distress", "Squirrel Distress",
					"Wolf Howl", "Woodpecker Distress" },
			{ "Bear", "Cottontail Rabbit", "Hog Distress", "Javelina",
					"Jack Rabbit", "Squirrel Chatter 1", "Squirrel Chatter 2" } };

	private int[][] mFiles = {
			{ R.raw.mallardcomeback_call, R.raw.mallardfeeding_call,
					R.raw.mallardgreeting_call, R.raw.mallardlonesome_hen,
					R.raw.mallardpleading_call, R.raw.mallardbasic_quack,
					R.raw.pintailduck, R.raw.teal, R.raw.widgeonduck,
					R.raw.woodduck, R.raw.woodduckchatter, R.raw.woodduckmale,
					R.raw.woodduckwelcome },
			{ R.raw.canadagoosecluck, R.raw.canada_goose_comeback,
					R.raw.canadagoosedoublecluck, R.raw.canada_geese_feeding,
					R.raw.canada_goose_greeting, R.raw.canadagoosehail,
					R.raw.canada_goose_laydown, R.raw.canadagoosemoan,
					R.raw.canadagoosemurmur, R.raw.greylaggoosefeeding,
					R.raw.greylaggoosegreeting, R.raw.greylaggoosehail,
					R.raw.snowgoosefeeding2, R.raw.snowgooseground,
					R.raw.snowgoosehail },
			{ R.raw.qquail2, R.raw.bob_white_quail, R.raw.california_quail,
					R.raw.crow, R.raw.pheasantcall, R.raw.pheasantcall, R.raw.turkeycackle,
					R.raw.turkeycluck, R.raw.turkeycutting, R.raw.fightingpurr,
					R.raw.turkeygobble, R.raw.turkeygobble2, R.raw.turkeykeekee,
					R.raw.turkeypanic, R.raw.turkeypurr, R.raw.turkeytreecall,
					R.raw.turkeywhine, R.raw.turkeyhenyelp, R.raw.turkeyyelp },
			{ R.raw.bucksnortwheeze, R.raw.adultbuckgrunt,
					R.raw.deer_buck_bawl, R.raw.buckgrunt,
					R.raw.deerragingbuckgrunt, R.raw.wheeze,
					R.raw.buckssparring, R.raw.deerbucksocialgrunt,
					R.raw.deerpawning, R.raw.deerrattling,
					R.raw.deertendinggrunts, R.raw.deerwheeze, R.raw.doegrunt,
					R.raw.doeestrusbleatmild, R.raw.doe, R.raw.fawndistress,
					R.raw.fawngrunt, R.raw.youngbuckgrunt },
			{ R.raw.elk, R.raw.elk_bellows, R.raw.elkbugle, R.raw.elkbuglegrunt,
					R.raw.cow_elk },
			{ R.raw.bobcatdistress, R.raw.bobcatgrowl, R.raw.cottontail,
					R.raw.coyotelocator, R.raw.coyote_talk, R.raw.fawndistress,
					R.raw.gray_fox, R.raw.jackrabbit, R.raw.mousedistress,
					R.raw.mousesqueak, R.raw.mousesqueel, R.raw.raccoon,
					R.raw.red_fox, R.raw.squirrel, R.raw.wolf_howl,
					R.raw.woodpeckerdistress },
			{ R.raw.bear, R.raw.cottontail, R.raw.hog, R.raw.javelinasound,
					R.raw.jackrabbit, R.raw.squirrel, R.raw.squirrelchatter2 } };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	@Override
	protected void onDestroy() {
		// Frees the native player so that a looping sound does not outlive the screen.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		playSound(position);
	}

	/**
	 * Stops and releases playback, then has the parent TabGroupActivity start CallInappActivity as
	 * a child, so the store opens inside the same tab.
	 */
	private void CallInApp() {
		if (mp != null) {

			if (mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;
		}
		Intent inapp = new Intent(this.getParent(), CallInappActivity.class);
		((TabGroupActivity) this.getParent())
				.startChildActivity("CallInappActivity", inapp);

	}

	/**
	 * Plays a free or unlocked call on a loop, after first releasing any previous player; a locked
	 * call goes to the store instead.
	 */
	private void playSound(int pos) {
		if (mp != null) {

			if (mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;
		}
		// Out-of-range positions do nothing; for example, in category 4 (5 calls) position 5
		// returns right after the old sound is stopped.
		if (pos >= mFiles[catagory].length || pos < 0)
			return;

		// the first category and the first call of every category are free
		if (Calllist.CallPurchaseNumber == 77
				|| catagory == 0 || pos == 0) {
			// MediaPlayer.create returns null on failure, so it is retried. ii counts down from
			// 100, and the test ii-- >= 0 passes for 100 through 0, which gives at most 101
			// attempts.
			int ii = 100;
			while (mp == null && (ii--) >= 0) {

				mp = MediaPlayer.create(this, mFiles[catagory][pos]);
			}

			if (mp == null) {
				new AlertDialog.Builder(this.getParent())
						.setMessage(
								"Can't initialize MediaPlayer. Please power off and on your phone and retry.")
						.setNegativeButton("OK", null).setTitle("Warning!")
						.show();
				return;
			}
			// Looping keeps the call repeating until the Play/Stop button or the Back button stops
			// it.
			mp.setLooping(true);
			mp.start();
			btnPlay.setText("Stop");

		} else
			CallInApp();
	}

	/**
	 * Runs from onCreate and again on configuration changes, so it rebuilds the layout, adapter
	 * and every listener each time.
	 */
	private void setupViews() {
		setContentView(R.layout.calllist);

		Bundle extras = getIntent().getExtras();
		catagory = 0;
		if (extras != null) {
			catagory = extras.getInt("CATAGORY");
			catagoryName = extras.getString("NAME");
		}

		// The adapter must be built after catagory is set, because its constructor reads
		// mStrings[catagory].
		setListAdapter(new ImagenicAdapter(this));
		btnBack = (ImageButton) findViewById(R.id.Button02);
		listView = getListView();

		listView.setItemsCanFocus(true);
		// Single-choice mode makes a tapped row the checked item, which the Play button reads
		// through getCheckedItemPosition.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		btnPlay = (Button) findViewById(R.id.Button01);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(catagoryName + "  ");

		Toast.makeText(getApplicationContext(),
				"Long press the call to set as ringtone", Toast.LENGTH_SHORT)
				.show();

		// The existing player is kept across a configuration change; if it is still playing, the
		// button is set to Stop to match.
		if (mp == null)
			mp = new MediaPlayer();
		if (mp.isPlaying())
			btnPlay.setText("Stop");

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Setting a ringtone needs the unlock for every call, including the free ones, so
				// without 77 a long press opens the store.
				if (Calllist.CallPurchaseNumber != 77) {
					CallInApp();
					return true;
				}
				final String[] disp = new String[] {
						"Yes, Set it as default ring tone",
						"Yes, Set it as default notification sound",
						"No, Do not set it." };
				SelectedRingtone = arg2;
				new AlertDialog.Builder(CallList1.this.getParent())
						.setTitle(
								"Set " + mStrings[catagory][arg2]
										+ " as your default ring tone / Notification sound?")
						.setItems(disp, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The 'which' argument contains the index
								// position
								// of the selected item
								boolean rc = false;
								boolean isringtone = false;
								// which follows the order of disp; the "No" entry leaves rc false,
								// so no message appears.
								switch (which) {
								case 0:
									rc = saveAs(mFiles[catagory][SelectedRingtone],
											true);
									isringtone = true;
									break;
								case 1:
									rc = saveAs(mFiles[catagory][SelectedRingtone],
											false);
									break;
								case 2:
									break;
								}

								// Only a successful save is confirmed here; saveAs has already
								// shown its own dialog for each failure.
								if (rc) {
									String content = "ringtone!";
									String statusdisp = mStrings[catagory][SelectedRingtone]
											+ " has been set as ";
									if (isringtone == false)
										content = "notification!";
									statusdisp += content;
									new AlertDialog.Builder(
											CallList1.this.getParent())
											.setMessage(statusdisp)
											.setNegativeButton("OK", null)
											.show();
								}
							}
						}).create().show();
				return true;
			}
		});
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mp != null && mp.isPlaying()) {

					mp.stop();
					btnPlay.setText("Start");
				} else {
					// With no row checked, the list returns INVALID_POSITION and the user is asked
					// to choose one.
					int pos = listView.getCheckedItemPosition();
					if (pos != ListView.INVALID_POSITION)
						playSound(pos);
					else
						new AlertDialog.Builder(CallList1.this.getParent())
								.setMessage("Please select a call to play.")
								.setNegativeButton("OK", null).show();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The Back button is the way out, since onKeyDown swallows the hardware back key;
				// it stops sound and returns RESULT_OK.
				if (mp != null && mp.isPlaying()) {
					mp.stop();
					btnPlay.setText("Start");
				}
				Intent mIntent = new Intent();
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}

	/**
	 * Copies one raw sound to a file under /sdcard/media/ringtone, registers it in MediaStore and
	 * sets it as the default ringtone or notification sound. It shows a dialog and returns false
	 * at the first failing stage.
	 */
	private boolean saveAs(int ressound, boolean isRingtone) {

		InputStream fIn = getBaseContext().getResources().openRawResource(
				ressound);
		int size = 0;
		byte[] buffer = null;

		try {
			// The whole resource is loaded into one buffer, sized by available(), before anything
			// is written.
			size = fIn.available();
			buffer = new byte[size];
			fIn.read(buffer);
			fIn.close();
		} catch (IOException e) {

			new AlertDialog.Builder(this.getParent())
					.setMessage("read excption" + e.getMessage())
					.setNegativeButton("OK", null).show();
			return false;
		}

		// save the raw resource to SDcard as a MP3 file
		String path = "/sdcard/media/ringtone/";
		// The file name depends only on the category, so saving another call from the same
		// category overwrites it; for example, category "Elk" as a ringtone gives
		// ksoprocallElk.mp3.
		String filename = "ksoprocall" + catagoryName + ".mp3";
		if (!isRingtone)
			filename = "ksoprocallnotification" + catagoryName + ".mp3";
		if (!(new File(path).exists()))
			new File(path).mkdirs();
		File newSoundFile = new File("/sdcard/media/ringtone", filename);
		FileOutputStream save = null;
		try {
			save = new FileOutputStream(newSoundFile);
			save.write(buffer);
			save.flush();
			save.close();
		} catch (FileNotFoundException e) {
			new AlertDialog.Builder(this.getParent())
					.setMessage("write FileNotFoundException" + e.getMessage())
					.setNegativeButton("OK", null).show();
			return false;
		} catch (IOException e) {
			try {
				save.close();
			} catch (IOException e2) {
			}
			new AlertDialog.Builder(this.getParent())
					.setMessage("write IOException" + e.getMessage())
					.setNegativeButton("OK", null).show();
			return false;
		}
		try {
			File k = new File(path, filename); // path is a string
			// For example, "Elk" as a notification gives the title "ElkProCallNotification", which
			// is also the key the delete below matches.
			String tit = catagoryName + "ProCall";
			if (isRingtone)
				tit += "Ringtone";
			else
				tit += "Notification";
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, tit);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.AudioColumns.ARTIST, "K Solution");
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, isRingtone);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
					!isRingtone);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

			// Picks the internal or external audio table that fits the file's path.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(k
					.getAbsolutePath());
			// remove an earlier entry with the same title before inserting
			try {
				// Any error from this delete is ignored, so a missing earlier entry does not stop
				// the insert.
				CallList1.this.getContentResolver().delete(
						uri,
						MediaStore.MediaColumns.TITLE + " = ? ",
						new String[] { tit });
			} catch (Exception e) {
			}

			// The new row's URI becomes the system default for the chosen type; any exception here
			// is shown and returns false.
			Uri newUri = CallList1.this.getContentResolver().insert(uri, values);
			RingtoneManager.setActualDefaultRingtoneUri(CallList1.this,
					isRingtone ? RingtoneManager.TYPE_RINGTONE
							: RingtoneManager.TYPE_NOTIFICATION, newUri);
		} catch (Exception e) {
			new AlertDialog.Builder(this.getParent())
					.setMessage("put Exception" + e.getMessage())
					.setNegativeButton("OK", null).show();
			return false;
		}
		return true;
	}

	/**
	 * Inflates a new row on every call without reusing convertView. The lock icon follows the same
	 * rule playSound uses, so the two conditions must stay in sync.
	 */
	class ImagenicAdapter extends ArrayAdapter {
		Activity context;

		ImagenicAdapter(Activity context) {
			super(context, R.layout.row, mStrings[catagory]);
			this.context = context;

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(context).inflate(R.layout.lockrow,
					null);

			ImageView icon = (ImageView) row.findViewById(R.id.lockicon);

			if (Calllist.CallPurchaseNumber == 77
					|| catagory == 0 || position == 0)
				icon.setImageResource(R.drawable.transparent20);
			else
				icon.setImageResource(R.drawable.lock20);
			TextView label = (TextView) row.findViewById(R.id.lockcalllabel);

			label.setText(mStrings[catagory][position]);

			return (row);
		}
	}

	/**
	 * Consumes every back-key press, so the hardware back key never closes this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This is reached only when the activity handles the change itself; setupViews then rebuilds
	 * the UI while keeping mp and the current category.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setupViews();
	}
}
