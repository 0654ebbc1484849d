/*
 * Starts the app the way a launcher would and reports what the first screen shows. It resolves the
 * launch intent from the manifest and builds that activity with Robolectric, with stdout and
 * stderr muted meanwhile. It then lists any activities the launcher started on top of itself,
 * prints the visible texts by walking the view tree and draws the decor view into a PNG. The
 * native graphics mode and the 360x640 dp qualifier give the picture real pixels and a phone-sized
 * layout. RealTabHost stands in for the default shadow so the tab bar draws as tabs.
 */
package cn.valritor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not part of the test suite: Robolectric creates CCApplication and the launcher
 * activity from the manifest, against the replacement server; prints the texts the first screen
 * shows and draws it to target/start.png.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class StartApp {
	static {
		// Runs when the class loads, before the test method touches any app class that reads the
		// server address.
		TestServer.ensure();
	}

	@Test
	public void start() throws Exception {
		// The real streams, kept so they can be restored after the app's startup output is
		// discarded.
		PrintStream out = System.out, err = System.err;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher class comes from the manifest's launch intent rather than a fixed name.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		Activity activity;
		// The app's own log lines are left out.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		// stderr goes to the same discarding stream as stdout.
		System.setErr(System.out);
		try {
			// setup() takes the activity through create, start, resume and making it visible.
			activity = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Restored in finally, so the report still prints if the start throws.
			System.setOut(out);
			System.setErr(err);
		}
		System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName() + " and " + launcher.getName());
		String onTop = "";
		// Drains every intent the launcher started; each call removes one until none are left.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			onTop += " " + next.getComponent().getClassName();
		}
		if (!onTop.isEmpty()) {
			System.out.println("Started on top of it (topmost first):" + onTop + "; shown here: the main screen below");
		}
		// The decor view covers the whole window, so the picture and text list include bars and
		// decoration.
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The bitmap is sized to the laid-out root, which is why setup() and idle() must come
		// first.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png").getAbsoluteFile();
		FileOutputStream file = new FileOutputStream(png);
		// PNG is lossless, so the platform ignores the quality argument of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
		file.close();
		System.out.println("Picture: " + png);
	}

	/** Texts of the views on screen, in layout order. */
	private static void printTexts(View v) {
		// Skips a view and its whole subtree when it is hidden or has no part on screen.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		// The instanceof check sits in the loop condition, so a plain view simply runs no
		// iterations.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			printTexts(((ViewGroup) v).getChildAt(i));
		}
	}
}
