/*
 * Robolectric shadow for every Activity that reads the real parent from the framework's mParent
 * field, so a child started inside a group sees its host; a child's finish() runs the framework's
 * own code, while a parentless activity keeps ShadowActivity's finish().
 */
package org.pelmenex.huntpro.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Lets a child activity see its real parent, and hands its finish() to the parent as Android does. */
@Implements(Activity.class)
public class HostActivityShadow extends ShadowActivity {
	@RealObject Activity mRealActivity;

	@Implementation
	protected Activity getParent() {
		return reflector(ActivityReflector.class, mRealActivity).getParent();
	}

	@Implementation
	protected void finish() {
		// getParent() resolves to the shadowed method above, so this checks mParent; @Direct calls
		// the real Activity.finish() past this shadow, which avoids re-entering this method.
		if (getParent() != null) reflector(ActivityReflector.class, mRealActivity).finish();
		else super.finish();
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Accessor("mParent") Activity getParent();
		@Direct void finish();
	}
}
