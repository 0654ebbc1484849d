/*
 * Checks that SecondActivity builds the fragment whose class name arrives in its FRAGMENT extra
 * and hands it the "bundle" extra as arguments. The Probe fragment counts onActivityResult calls.
 * The test then routes two results back through the activity's shadow: one for a request started
 * by the fragment and one for a request started by the activity. Each must reach the fragment
 * exactly once, so the count goes 1, then 2.
 */
package cn.valritor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen that shows any fragment named by its FragmentToShow extra. */
@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

	/** A fragment that counts the results it is handed. */
	public static class Probe extends Fragment {
		/**
		 * Number of onActivityResult calls so far; the test reads it directly.
		 */
		int results;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// A bare view, so the fragment has content to place in the activity's container.
			return new View(getActivity());
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only counts; the request code, result code and data are not checked.
			results++;
		}
	}

	@Test
	public void showsTheNamedFragmentWithItsBundleAndHandsItEachResultOnce() {
		Bundle bundle = new Bundle();
		bundle.putLong("post_id", 7);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
				.putExtra(SecondActivity.FRAGMENT, Probe.class.getName()).putExtra("bundle", bundle);
		SecondActivity screen = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		// The fragment is looked up in the container R.id.fragmentContent, which shows the
		// activity placed it there.
		Probe probe = (Probe) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
		assertEquals(7, probe.getArguments().getLong("post_id"));

		// a request of the fragment's own
		probe.startActivityForResult(new Intent(Intent.ACTION_PICK), 3);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
		// A result for the fragment's own request arrives once, not a second time through the
		// activity.
		assertEquals(1, probe.results);
		// a request of the activity
		screen.startActivityForResult(new Intent(Intent.ACTION_PICK), 4);
		pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
		// The activity's own request also reaches the fragment, which shows the activity forwards
		// results it receives.
		assertEquals(2, probe.results);
	}
}
