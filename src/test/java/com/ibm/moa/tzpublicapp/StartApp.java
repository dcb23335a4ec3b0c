/*
 * Resolves the app's launcher activity through the package manager and starts it, then waits until
 * the application has its first scrolling image title. It then prints every visible, non-empty
 * text on screen and saves a drawing of the window as a PNG.
 */
package com.ibm.moa.tzpublicapp;

import android.app.Activity;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host part (README, "Start"): launches the activity the manifest marks as
 * launcher against the server replacement, prints what its screen shows and writes a PNG of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTestBase {
	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity answering MAIN with the launcher category in this package is used; an
		// empty result fails with an index error.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		// The screen's content comes from the server, so printing waits until the first title is
		// filled.
		await(() -> TZPublicAppApplication.scrollImgTitles[0] != null);
		View root = activity.getWindow().getDecorView();
		System.out.println("Server replacement: " + server.root);
		System.out.println("Screen: " + type.getName());
		print(root);
		// Sizes are raised to at least 1 because a zero-sized bitmap cannot be created, as happens
		// when the view was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Written under the basedir property when set, otherwise under the working directory; the
		// target folder must already exist.
		File png = new File(System.getProperty("basedir", "."), "target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// Hidden views and empty texts are skipped; groups are walked depth-first, so texts print
		// in layout order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
