/*
 * Records child ids in mIdList, newest last, and makes the top child's window its own content.
 */
package org.pelmenex.huntpro;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * Tab content that keeps a stack of child activities. A child's finish() shows the one before it;
 * finishing the last one closes the group.
 */
public class TabGroupActivity extends ActivityGroup {
	private ArrayList<String> mIdList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarded so the list is only created once.
		if (mIdList == null) mIdList = new ArrayList<String>();
	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = mIdList.size() - 1;
		// Zero or one child left means there is nothing to go back to.
		if (index < 1) {
			finish();
			return;
		}
		manager.destroyActivity(mIdList.get(index), true);
		mIdList.remove(index);
		String lastId = mIdList.get(index - 1);
		// Restarts the previous child with its own original intent and shows that child's window
		// again.
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		Window newWindow = manager.startActivity(lastId, lastIntent);
		setContentView(newWindow.getDecorView());
	}

	public void startChildActivity(String Id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			// Removing before adding moves a reused id to the top, so an id is never listed twice.
			mIdList.remove(Id);
			mIdList.add(Id);
			setContentView(window.getDecorView());
		}
	}
}
