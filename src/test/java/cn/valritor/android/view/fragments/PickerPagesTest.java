/*
 * Opens each picker page in its own SecondActivity through the "FragmentToShow" extra. It then
 * checks the header title against the expected text and checks that close finishes the activity.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;

import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picker pages that SecondActivity can host: each shows its title and closes its screen. */
@RunWith(RobolectricTestRunner.class)
public class PickerPagesTest {
	static {
		TestServer.ensure();
	}

	@Test
	public void pickerPagesShowTitleAndClose() {
		Class<?>[] pages = { SelectGasStationFragment.class, SelectCommonAddressFragment.class, SelectFourS.class };
		// Titles match pages by index, so both arrays must keep the same order and length.
		String[] titles = { "选择加油站", "选择地点", "选择4S店" };
		for (int i = 0; i < pages.length; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
			intent.putExtra("FragmentToShow", pages[i].getName());
			Activity a = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
			assertEquals(titles[i], ((TextView) a.findViewById(R.id.tvHeaderTitle)).getText().toString());
			a.findViewById(R.id.btnClose).performClick();
			// Every page gets a fresh activity, so a finished one cannot affect the next.
			assertTrue(a.isFinishing());
		}
	}
}
