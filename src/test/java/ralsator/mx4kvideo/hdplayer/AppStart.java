/*
 * Runs the app from its launcher activity over a stub media provider and prints what each screen
 * shows, with no assertions. start resolves the manifest's launch intent, shows that activity,
 * taps btn_start, then shows the activity the tap started. show builds the activity from the
 * intent's class name and idles the main looper so posted work has run. It then prints each
 * visible TextView with text in the window's view tree.
 */
package ralsator.mx4kvideo.hdplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralsator.stubs.MediaProviderStub;

/**
 * The README's start command: opens the manifest's launcher over the files of -Dmedia.dir, prints
 * the start screen, taps start and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(MediaProviderStub.class, "media");
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent names the launcher activity, so the run follows the manifest instead
		// of a fixed class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity start = show(launch);
		start.findViewById(R.id.btn_start).performClick();
		show(shadowOf(start).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws Exception {
		// The unchecked cast is needed because the class is loaded by name from the intent.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + type.getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		// Returning here also skips every child, since nothing under a hidden view is on screen.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
