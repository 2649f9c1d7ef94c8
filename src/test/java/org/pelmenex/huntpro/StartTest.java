package org.pelmenex.huntpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsThreeTabsWithTheirRootScreens() {
		Calllist app = Robolectric.buildActivity(Calllist.class).setup().get();
		TabHost tabs = app.getTabHost();
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertNotNull(Calllist.mHelper);
		TabGroupActivity solunar = (TabGroupActivity) app.getLocalActivityManager().getActivity("solunar");
		assertTrue(solunar.getCurrentActivity() instanceof OptionsActivity);
		tabs.setCurrentTab(1);
		TabGroupActivity calls = (TabGroupActivity) app.getLocalActivityManager().getActivity("calls");
		assertTrue(calls.getCurrentActivity() instanceof CallList2);
	}
}
