package org.pelmenex.huntpro.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Runs the framework's own ActivityGroup. */
@Implements(ActivityGroup.class)
public class HostActivityGroupShadow extends HostActivityShadow {
}
