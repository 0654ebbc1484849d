/*
 * Checks the car news screen against the test server. The test waits for the list to fill and
 * clicks the first data row. It builds the detail activity from the intent that click started and
 * checks the page URL for that news id. It then destroys the screen, removes the active network
 * and opens a new one. The new screen must show the same number of items from its stored copy and
 * leave no loading dialog open. The helpers adapter and count read the list's own adapter past any
 * header wrapper.
 */
package cn.valritor.android.carnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.valritor.android.TestServer;
import cn.valritor.android.utils.Constants;

import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CarNewsTest {
	static {
		// Sets the server address before CarNewsActivity or Constants load.
		TestServer.ensure();
	}

	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with headers or footers wraps its adapter, so the news items are read from the
		// inner one.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(ListView list) {
		ListAdapter a = adapter(list);
		// The adapter may not be set yet while the first load is pending; that counts as 0 items.
		return a == null ? 0 : a.getCount();
	}

	@Test
	public void newsListOpensPageAndIsKeptOffline() throws Exception {
		ActivityController<CarNewsActivity> news = Robolectric.buildActivity(CarNewsActivity.class).setup();
		final ListView list = (ListView) news.get().findViewById(R.id.mylistview);
		TestServer.waitFor(() -> count(list) > 0);
		News first = (News) adapter(list).getItem(0);
		// Position of the first news row in the wrapped list: it comes right after the header
		// views.
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent opened = shadowOf(news.get()).getNextStartedActivity();
		CarNewsDetailActivity detail = Robolectric.buildActivity(CarNewsDetailActivity.class, opened).setup().get();
		// The detail page URL is the base URL plus "news/v/", the news id and a trailing slash.
		String page = Constants.BASEURL + "news/v/" + first.getId() + "/";
		assertEquals(page, shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

		// the list is kept for offline use
		int shown = count(list);
		news.pause().stop().destroy();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		CarNewsActivity offline = Robolectric.buildActivity(CarNewsActivity.class).setup().get();
		assertEquals(shown, count((ListView) offline.findViewById(R.id.mylistview)));
		// The newest dialog must be closed, so the offline load does not leave its progress dialog
		// showing.
		assertFalse("loading dialog left open", ShadowDialog.getLatestDialog().isShowing());
	}
}
