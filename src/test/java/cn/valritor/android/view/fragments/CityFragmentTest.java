/*
 * Checks the city picker that SecondActivity hosts, then checks that the home screen uses the city
 * picked. The test opens the picker and walks its list adapter in one pass, checking that hot
 * cities lead and that the other keys never go down. It notes the first row under key C and the
 * row of the test city. It then touches the A–Z index, taps the city row, and checks local
 * storage. Last, it starts MainActivity with a saved car and reads the city field of the home
 * fragment.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.valritor.android.MainActivity;
import cn.valritor.android.MainActivityTest;
import cn.valritor.android.RealTabHost;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.City;

import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The city picker, shown through SecondActivity; home uses the city chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class CityFragmentTest {
	static {
		// Runs once for the class, before any test, so the local test server is up for the screens
		// that load data when they start.
		TestServer.ensure();
	}

	@Test
	public void hotCitiesFirstThenAToZAndHomeUsesTheChoice() throws Throwable {
		// The FRAGMENT extra names the fragment class that SecondActivity puts into
		// R.id.fragmentContent, where the next lines look it up.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
				.putExtra(SecondActivity.FRAGMENT, CityFragment.class.getName());
		SecondActivity screen = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		CityFragment picker = (CityFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
		ListView list = picker.cityList;
		String hot = screen.getString(R.string.hotcity);
		// The -1 values mean "not seen yet". hotCount counts the hot rows and is also the index
		// the next hot row must have.
		int chengdu = -1, firstC = -1, hotCount = 0;
		// Starting from the empty string means the first key is never below "previous".
		String previous = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			City city = (City) list.getAdapter().getItem(i);
			if (city.key.equals(hot)) {
				// Hot rows must be a solid block at the top. The third hot row must sit at index
				// 2, and a hot row found after a lettered row fails here.
				assertEquals("hot cities come first", i, hotCount++);
				// Hot rows are left out of the A–Z order check, so their key is never stored as
				// "previous".
				continue;
			}
			// Keys are compared as strings, so equal keys may repeat, but a key that comes before
			// the last one fails.
			assertTrue(city.key + " after " + previous, city.key.compareTo(previous) >= 0);
			previous = city.key;
			// Only the first row with key C is kept, because the index jump below must land on
			// that row.
			if (firstC < 0 && city.key.equals("C")) {
				firstC = i;
			}
			if (city.name.equals("成都")) {
				chengdu = i;
			}
		}
		// chengdu > 0 (not >= 0) also holds because a hot row takes index 0.
		assertTrue(hotCount > 0 && chengdu > 0);
		assertEquals("北京", ((City) list.getAdapter().getItem(0)).name);

		// the A–Z index moves the list to the letter's first city
		android.view.View index = picker.letterListView;
		// The touch goes 3.5/27 of the way down the index, the middle of the fourth of 27 equal
		// slots. The test expects that slot to map to C. For a 270 px index, y = 35.
		float y = index.getHeight() * 3.5f / 27;
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same because this is a single press. x = 5 keeps the
		// touch inside the index's width.
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Runs the posted main-looper work so the list has scrolled before its first visible
		// position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(firstC, list.getFirstVisiblePosition());

		// The adapter position is used as the item id too. The click should store the city and
		// close the picker.
		list.performItemClick(list.getAdapter().getView(chengdu, null, list), chengdu, chengdu);
		assertEquals("成都", new LocalStorageService(screen).getCity());
		assertTrue(screen.isFinishing());

		// home asks for the city chosen
		MainActivityTest.saveCar("川A12345");
		// A saved car lets MainActivity start. Before this, the stored city was set by the click
		// above.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IndexFragment home = IndexFragmentTest.home(main);
		assertEquals("成都", home.cityString);
	}
}
