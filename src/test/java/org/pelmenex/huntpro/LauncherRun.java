/*
 * Boots the activity the manifest names as launcher, the same way Android picks it. It lists every
 * visible non-empty text with indentation by depth, then draws the screen into a PNG file.
 */
package org.pelmenex.huntpro;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does, under Robolectric, prints the texts of its first screen and
 * writes a picture of it to target/launcher.png. Run: mvn test -Dtest=LauncherRun
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {
	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolves MAIN with LAUNCHER, limited to this package; null means the manifest has no
		// launcher entry.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertNotNull("no launcher activity in the manifest", launcher);
		Class<?> cls = Class.forName(launcher.activityInfo.name);
		// Makes the intent explicit, so the activity starts with the same intent the launcher
		// would send.
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		android.app.Activity app = (android.app.Activity) Robolectric.buildActivity(cls.asSubclass(android.app.Activity.class), main).setup().get();
		System.out.println("Started " + cls.getName());
		View root = app.getWindow().getDecorView();
		print(root, "");
		// Nothing lays the decor view out under Robolectric, so it is measured and laid out by
		// hand at exactly 480 x 800 before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File out = new File("target/launcher.png");
		// try-with-resources closes the stream even if compress throws.
		try (FileOutputStream os = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Picture: " + out.getAbsolutePath());
	}

	private static void print(View v, String indent) {
		// A hidden view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		// Each level of depth adds one space of indent.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + " ");
	}
}
