/*
 * Drives MainActivity's real tab bar and checks what its pages hear. Clicking the second tab's
 * indicator must log "index unselected" from IndexFragment and "feelist selected" from
 * FeeListFragment. The test then stores a car through backUpSaveCar and clicks back to the first
 * tab. The home list must now show the car, which shows the home page reloads when its tab is
 * shown. RealTabHost is needed so the indicators live in the TabWidget and accept clicks.
 */
package cn.valritor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.helpview.XListView;

import com.valritor.android.R;

/** MainActivity's tabs tell their pages when they are shown and left (TabAdapter). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class TabAdapterTest {
	/** The platform's TabHost, which ignores a re-chosen tab (Robolectric's stand-in reports it again). */
	@BeforeClass
	public static void server() {
		// Sets the server address before MainActivity or any service class loads it.
		TestServer.ensure();
	}

	@Test
	public void switchingTabsTellsPagesShownAndLeft() throws Throwable {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets anything posted during startup run before the home list is read.
		shadowOf(Looper.getMainLooper()).idle();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		XListView homeList = (XListView) main.findViewById(R.id.lvIndex);
		// Data rows only: the adapter count minus header and footer views. With no car yet, there
		// are none.
		assertEquals(0, homeList.getAdapter().getCount() - homeList.getHeaderViewsCount() - homeList.getFooterViewsCount());

		// Cleared so only log lines from the tab switch below are checked.
		ShadowLog.clear();
		// Clicks the indicator view at index 1, as a user tapping the second tab would.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("feelist", tabs.getCurrentTabTag());
		assertTrue(logged("IndexFragment", "index unselected"));
		assertTrue(logged("FeeListFragment", "feelist selected"));

		// A car restored meanwhile (no broadcast) shows on the home page once its tab is shown again.
		Car car = new Car();
		car.setId(77L);
		car.setBrandName("品牌");
		car.setSeriesName("车系");
		car.setCarLicense("京A12345");
		// Written straight to storage with no broadcast, so only the tab's own reload can bring it
		// onto the home page.
		new ValriTorService(main).backUpSaveCar(car);
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// At least five data rows appear once the home tab is shown again; before the car was
		// stored there were none.
		assertTrue(homeList.getAdapter().getCount() - homeList.getHeaderViewsCount() - homeList.getFooterViewsCount() >= 5);
	}

	// Exact-match search of Robolectric's captured log entries for one tag.
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (msg.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}
}
