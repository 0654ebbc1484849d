/*
 * Robolectric tests of the home tab in MainActivity: the car header and its popup menu, the cards
 * that switch tabs or start screens, pull-to-refresh against the test server, the offline cached
 * copy, and how server replies change the fuel and maintenance cards. Each test saves cars or fees
 * first. Then start() builds MainActivity, finds the home fragment by its pager tag and records
 * the activity in main for page() and nextStarted(). Asynchronous effects are awaited with
 * TestServer.waitFor, while deliver pushes a parsed reply straight into the fragment's handler so
 * its effect can be asserted at once.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.AddFeeActivity;
import cn.valritor.android.CCApplication;
import cn.valritor.android.MainActivity;
import cn.valritor.android.MainActivityTest;
import cn.valritor.android.RealTabHost;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ServiceDataTest;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.HomeEntity;
import cn.valritor.android.models.IndexData;
import cn.valritor.android.view.custom.ViewPager;

import com.google.gson.Gson;
import com.valritor.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home screen, the first tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class IndexFragmentTest {
	static {
		TestServer.ensure();
	}

	// Set by each start(), so page(), nextStarted() and the cache test always read the activity
	// built last.
	private MainActivity main;

	private IndexFragment start() throws Exception {
		return home(Robolectric.buildActivity(MainActivity.class).setup());
	}

	private IndexFragment home(ActivityController<MainActivity> controller) throws Exception {
		main = controller.get();
		return home(main);
	}

	/** The home tab's page, as the pager adapter tags it. */
	static IndexFragment home(MainActivity main) {
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
		// position, so position 0 is the home page.
		return (IndexFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
	}

	/** Whether the pull-to-refresh header shows its spinner. */
	private static boolean refreshing(IndexFragment home) {
		return home.lvIndex.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.VISIBLE;
	}

	/** The header's last-refresh time, "刚刚" once a load is answered. */
	private static String refreshed(IndexFragment home) {
		return ((TextView) home.lvIndex.findViewById(R.id.xlistview_header_time)).getText().toString();
	}

	/** The card row of the given type as the list shows it (after the pull-to-refresh header). */
	private static View card(IndexFragment home, int type) {
		ListAdapter adapter = home.lvIndex.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Null items are skipped before the cast, and the first item whose itemType matches is
			// used.
			if (adapter.getItem(i) != null && ((cn.valritor.android.view.adapter.IndexListItem) adapter.getItem(i)).itemType == type) {
				return adapter.getView(i, null, home.lvIndex);
			}
		}
		// Null when no card of that type is listed; a caller that chains findViewById on it then
		// throws.
		return null;
	}

	private int page() {
		return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
	}

	private Intent nextStarted() {
		// Each call consumes the oldest started intent not yet read.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void headerShowsTheDefaultCarAndItsMenuSwitchesOrAddsOne() throws Throwable {
		Car first = MainActivityTest.saveCar("京A12345");
		// A second car, with an empty plate, gives three menu rows: two cars and the add-car row
		// at index 2.
		MainActivityTest.saveCar("");
		IndexFragment home = start();
		assertEquals("大众速腾", home.tvCarBrand.getText().toString());
		assertEquals(View.GONE, home.tvCarSeri.getVisibility());

		home.top_container.performClick();
		assertTrue(home.menu.isShowing());
		ListView menu = (ListView) home.menu.getContentView().findViewById(R.id.listView);
		ListAdapter rows = menu.getAdapter();
		assertEquals(3, rows.getCount());
		View firstRow = rows.getView(0, null, menu);
		assertEquals("京A12345", ((TextView) firstRow.findViewById(R.id.carnum)).getText().toString());
		firstRow.findViewById(R.id.tlEdit).performClick();
		// Picking the row takes effect later, hence the wait for the series line to appear.
		TestServer.waitFor(() -> home.tvCarSeri.getVisibility() == View.VISIBLE);
		// The plate is shown with a dot after its first two characters.
		assertEquals("京A⋅12345", home.tvCarSeri.getText().toString());
		assertEquals(first.getId(), home.valriTorService.getDefaultCar().getId());

		rows.getView(2, null, menu).findViewById(R.id.btnAddCar).performClick();
		Intent add = nextStarted();
		assertEquals(AddCarFragment.class.getName(), add.getStringExtra("FragmentToShow"));
		assertTrue(add.getBundleExtra("bundle").getBoolean("isAddCar"));
	}

	@Test
	public void cardsOpenTheirTabOrScreenAndPlusAddsAFee() throws Throwable {
		MainActivityTest.saveCar("");
		IndexFragment home = start();
		// Discards any intent started during setup, so the checks below see only the intents from
		// the clicks.
		nextStarted();
		// fee total, fuel and maintenance cards: broadcasts MainActivity turns into the fee tab
		for (int type = 0; type < 3; type++) {
			((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
			assertEquals(0, page());
			card(home, type).performClick();
			TestServer.waitFor(() -> page() == 1);
		}
		card(home, 1).findViewById(R.id.helpme).performClick();
		assertEquals(OilCalculateFragment.class.getName(), nextStarted().getStringExtra("FragmentToShow"));
		card(home, 4).performClick();
		assertEquals(InsuranceCompanys.class.getName(), nextStarted().getStringExtra("FragmentToShow"));
		// a car without a plate gets the card to complete its details
		card(home, 5).performClick();
		Intent edit = nextStarted();
		assertEquals(AddCarFragment.class.getName(), edit.getStringExtra("FragmentToShow"));
		// The no-plate card also leaves carOperationId at 1 in the application.
		assertEquals(1, ((CCApplication) main.getApplication()).carOperationId);

		// the hot post opens its page and the community tab
		deliver(home, "{\"content\":{\"hot\":{\"id\":7,\"content\":\"刚换了机油\",\"group\":\"速腾车友\",\"comment_count\":2}}}");
		card(home, 3).performClick();
		Intent post = nextStarted();
		assertEquals(RemarkDetailFragment.class.getName(), post.getStringExtra("FragmentToShow"));
		assertNotNull(post.getBundleExtra("bundle").getSerializable("remark"));
		// Opening the post also moves the pager to page 2.
		TestServer.waitFor(() -> page() == 2);

		home.btnAddCarFee.performClick();
		assertEquals(AddFeeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(0, ((CCApplication) main.getApplication()).feeOperationId);
	}

	private static void deliver(IndexFragment home, String reply) {
		// The JSON is parsed into HomeEntity and sent as message 1031. Calling handleMessage
		// directly applies it on the test thread before deliver returns, without passing through
		// the looper.
		Message msg = Message.obtain(home.handler, 1031, new Gson().fromJson(reply, HomeEntity.class));
		home.handler.handleMessage(msg);
	}

	@Test
	public void pullToRefreshLoadsHomeAndOfflineShowsTheCachedCopy() throws Throwable {
		MainActivityTest.saveCar("京A12345");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		IndexFragment home = home(controller);
		home.lvIndex.startRefresh();
		assertTrue(refreshing(home));
		TestServer.waitFor(() -> !refreshing(home));
		// the model's average fuel use from /home/
		assertEquals("7.8", ((TextView) card(home, 1).findViewById(R.id.oil_avg_fee)).getText().toString());
		// a weekday has restricted plate digits in 北京
		boolean weekday = LocalDate.now().getDayOfWeek().getValue() <= 5;
		assertEquals(weekday ? View.VISIBLE : View.GONE, home.limit_banner.getVisibility());

		// leaving keeps a copy; without a network the next start shows it
		controller.pause().stop().destroy();
		// The wait lasts until a whole object can be read back from the "indexcontent" file in the
		// app's file directory.
		final File cache = new File(CCApplication.fileDir, "indexcontent");
		TestServer.waitFor(() -> readable(cache));
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the next start sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		// start() replaces main with the new activity.
		IndexFragment offline = start();
		assertEquals("请检查您的网络...", ShadowToast.getTextOfLatestToast());
		assertEquals("刚刚", refreshed(offline));
		assertEquals("7.8", ((TextView) card(offline, 1).findViewById(R.id.oil_avg_fee)).getText().toString());
		assertEquals(home.limit_banner.getVisibility(), offline.limit_banner.getVisibility());
	}

	@Test
	public void aCarWithoutACatalogueModelShowsItsMaintenanceCard() throws Throwable {
		// This car gets a brand and a plate but no modelId.
		Car car = new Car();
		car.setBrandName("大众");
		car.setCarLicense("京A54321");
		ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());
		service.saveCar(car);
		// A type 2 fee dated today, for 300, with 5000 as its mileage.
		service.saveFee(ServiceDataTest.fee(car, 2, LocalDate.now().toString(), "300", "5000"));
		IndexFragment home = start();
		TestServer.waitFor(() -> "刚刚".equals(refreshed(home)));
		View maintenance = card(home, 2);
		assertEquals("0", ((TextView) maintenance.findViewById(R.id.avg_protect_fee)).getText().toString());
		// With no catalogue model, the card shows 0 and hides its arrow.
		assertEquals(View.GONE, maintenance.findViewById(R.id.protect_arrow).getVisibility());
		// the home data's maintenance average is this month's 300, not a fuel figure
		assertEquals("300.00", new IndexData(main).getAvgCare());
	}

	@Test
	public void emptyOrZeroModelFuelShowsNoPercentage() throws Throwable {
		Car car = MainActivityTest.saveCar("京A12345");
		ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());
		// two fills: 11 l left + 40 l - 22 l left over 500 km
		for (String[] f : new String[][] { { "2014-03-01", "10000", "11" }, { "2014-03-10", "10500", "22" } }) {
			Fee fee = ServiceDataTest.fee(car, 1, f[0], "300", f[1]);
			fee.setYouliang(new BigDecimal("40"));
			fee.setRemainingOil(new BigDecimal(f[2]));
			service.saveFee(fee);
		}
		IndexFragment home = start();
		TestServer.waitFor(() -> "刚刚".equals(refreshed(home)));
		// While the model figure from the server is present, the fuel card shows its percentage.
		assertEquals(View.VISIBLE, card(home, 1).findViewById(R.id.oil_tv_precentNum).getVisibility());
		// An empty fuel string hides the percentage, and so does "0.0" below.
		deliver(home, "{\"content\":{\"fuel\":\"\"}}");
		assertEquals(View.GONE, card(home, 1).findViewById(R.id.oil_tv_precentNum).getVisibility());
		deliver(home, "{\"content\":{\"fuel\":\"0.0\"}}");
		assertEquals(View.GONE, card(home, 1).findViewById(R.id.oil_tv_precentNum).getVisibility());
	}

	private static boolean readable(File file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject() != null;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void repliesWithoutHotOrUnreadableStopTheRefresh() throws Throwable {
		MainActivityTest.saveCar("京A12345");
		IndexFragment home = start();
		TestServer.waitFor(() -> "刚刚".equals(refreshed(home)));
		// no hot post: a blank row; the plate's restriction shows in the banner
		home.lvIndex.startRefresh();
		// This reply has no hot key; driving carries the restricted digits and the limit flag.
		deliver(home, "{\"content\":{\"fuel\":\"7.8\",\"driving\":{\"numbers\":[3,8],\"limit\":true}}}");
		// The inline handler call has already ended the refresh, so no wait is needed.
		assertFalse(refreshing(home));
		assertNull(card(home, 3).findViewById(R.id.tv_content));
		assertEquals(View.VISIBLE, home.limit_banner.getVisibility());
		assertEquals("3", home.tv_num1.getText().toString());
		assertEquals("8", home.tv_num2.getText().toString());
		assertEquals("限行", home.tvCarLimit.getText().toString());
		// 1063: the service's answer to a failed or unreadable reply
		home.lvIndex.startRefresh();
		// A bare 1063 with no object ends the refresh and shows a generic error toast.
		home.handler.handleMessage(Message.obtain(home.handler, 1063));
		assertFalse(refreshing(home));
		assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
	}
}
