/*
 * Opens the main screen, switches to the second tab and taps the kind filter label. The popup it
 * raises must list ten rows with the wash-car label at position 2. Tapping that row must write the
 * label into the filter text and close the popup. The looper is idled after each click because the
 * tab switch, the popup and the item click all finish on the main thread.
 */
package cn.valritor.android.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.valritor.android.MainActivity;
import cn.valritor.android.RealTabHost;
import cn.valritor.android.TestServer;
import cn.valritor.android.utils.SlideMenuUtil;

import com.valritor.android.R;

/** The drop-down list of the fee list's kind filter: it shows the kinds and reports the one tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class ListPopMenuTest {
	@BeforeClass
	public static void server() {
		TestServer.ensure();
	}

	@Test
	public void kindFilterShowsKindsAndTakesTheTappedOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView kind = (TextView) main.findViewById(R.id.tvAllFee);
		kind.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The popup is read from the application shadow, which records the most recently shown
		// popup window.
		PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView rows = (ListView) menu.getContentView().findViewById(R.id.listView);
		assertEquals(10, rows.getAdapter().getCount());
		// The adapter's items are the kind labels themselves, so the item at position 2 compares
		// equal to the constant.
		assertEquals(SlideMenuUtil.ITEM_WASH_CAR, rows.getAdapter().getItem(2));
		shadowOf(rows).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SlideMenuUtil.ITEM_WASH_CAR, kind.getText().toString());
		assertFalse(menu.isShowing());
	}
}
