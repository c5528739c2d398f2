package com.welritro.cms.front.and;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritro.cms.front.and.core.CmsRule;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host for the README start command (not a test: surefire's default patterns skip the
 * name). Starts the stand-in CMS server, points the app's settings at it, launches the manifest's
 * launcher activity and follows each activity the app starts until a screen starts none; for each
 * screen it prints the visible text and writes target/screens/<n>-<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	/** A screen is settled when its text has not changed for this long. */
	static final long SETTLE_MS = 3000, MAX_MS = 30000;

	/** The stand-in CMS server, with the app's settings pointed at it. */
	@Rule
	public CmsRule rule = new CmsRule();

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		// Ends when a screen settles without starting another activity; n numbers the output
		// files.
		for (int n = 1; next != null; n++) {
			Activity act = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			View root = act.getWindow().getDecorView();
			// Followed first so the printed text and the image show the settled screen.
			next = follow(root);
			String name = n + "-" + act.getClass().getSimpleName();
			System.out.println("== " + name + "\n" + text(root));
			// createBitmap rejects a width or height of 0, which a root with no layout has.
			Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Runs the app's posted and background work until it starts an activity (returned) or settles (null). */
	static Intent follow(View root) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		String last = null;
		long start = System.currentTimeMillis(), changed = start;
		// MAX_MS bounds each screen; one whose text never stops changing ends the walk with null
		// after 30 s.
		while (System.currentTimeMillis() - start < MAX_MS) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null)
				return started;
			String now = text(root);
			// Any change in the text restarts the 3 s settle count.
			if (!now.equals(last)) {
				last = now;
				changed = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - changed > SETTLE_MS) {
				return null;
			}
			// The pause gives background threads time between two runs of the main looper.
			Thread.sleep(20);
		}
		return null;
	}

	/** The text of the shown TextViews (buttons and fields included), one a line. */
	static String text(View v) {
		// An invisible or gone view adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(text(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
