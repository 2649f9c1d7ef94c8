package org.pelmenex.huntpro.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Runs the framework's own TabHost and TabSpec. */
@Implements(TabHost.class)
public class HostTabHostShadow extends ShadowViewGroup {
	/**
	 * An empty shadow leaves every TabSpec method to the framework.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class HostTabSpecShadow {
	}
}
