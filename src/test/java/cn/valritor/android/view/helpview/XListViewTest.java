/*
 * Puts an XListView of three strings in a bare activity and counts its refresh and load-more
 * callbacks while driving it with synthetic drags and footer clicks. A long pull must call
 * onRefresh once and not again until stopRefresh. The footer must call onLoadMore only after
 * setPullLoadEnable(true), once per stopLoadMore. Item positions are offset by the list's single
 * header.
 */
package cn.valritor.android.view.helpview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valritor.android.TestServer;

/** The pull-to-refresh / load-more list of the home, community and "me" pages. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	static {
		TestServer.ensure();
	}

	/**
	 * JUnit makes a new instance for each test, so these counters start at zero in every test.
	 */
	private int refreshes;
	private int loads;
	private Object clicked;

	/**
	 * Setting the content view and idling the main looper lays the list out, so getChildAt can
	 * find its header, rows and footer.
	 */
	private XListView list() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/**
	 * Sends one down event, ten evenly spaced moves and one up event. From 10 to 600, y grows by
	 * 59 per move. Idling afterwards runs any work the up event posted.
	 */
	private static void drag(XListView list, float fromY, float toY) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.onTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, 10, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullPastHeaderRefreshesOnceUntilStopped() {
		XListView list = list();
		drag(list, 10, 30); // a short pull springs back
		assertEquals(0, refreshes);
		drag(list, 10, 600);
		assertEquals(1, refreshes);
		drag(list, 10, 600); // still refreshing
		assertEquals(1, refreshes);
		// A new pull can refresh again only after stopRefresh.
		list.stopRefresh();
		drag(list, 10, 600);
		assertEquals(2, refreshes);
	}

	@Test
	public void footerLoadsMoreOnlyWhenEnabledAndOneHeaderShiftsPositions() {
		XListView list = list();
		// The last child is taken as the footer view.
		View footer = list.getChildAt(list.getChildCount() - 1);
		footer.performClick();
		assertEquals(0, loads);
		list.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick(); // still loading
		assertEquals(1, loads);
		// stopLoadMore has to come before the footer can trigger another load.
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);

		// Callers take row (position - 1) of their data: the list has exactly one header of its own.
		assertEquals(1, list.getHeaderViewsCount());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked = new String[] { "a", "b", "c" }[position - 1];
			}
		});
		// Position 1 is the first data row, because position 0 is the header, so the listener maps
		// it to "a".
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("a", clicked);
	}
}
