package org.pelmenex.huntpro.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Runs the framework's own TabActivity. */
@Implements(TabActivity.class)
public class HostTabActivityShadow extends HostActivityShadow {
}
