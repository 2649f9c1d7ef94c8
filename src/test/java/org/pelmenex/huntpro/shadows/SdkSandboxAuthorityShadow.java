/*
 * Robolectric shadow for a hidden framework class whose static check always answers false, so no
 * intent, whatever its context, counts as an SDK sandbox activity intent.
 */
package org.pelmenex.huntpro.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No intent here starts an SDK sandbox activity (LocalActivityManager asks). */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SdkSandboxAuthorityShadow {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
