/*
 * Robolectric tests for the traffic violation screens, run against the test server. They cover the
 * violation list for the default car, its status cards and the form that completes a missing
 * engine number. They also cover the violation detail with its map marker and the lists of traffic
 * bureaus and inspection stations. Each test saves a default car through saveCar, which also keeps
 * the ValriTorService in a field for later checks. It then opens SecondActivity through open,
 * either on a fragment class or with an intent a previous screen started. row lays a list out so
 * its children exist, and card and text read shown strings. marker idles the main looper and finds
 * the map's itemized overlay, and names renders every site row.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.domain.dao.OrmliteFeeRepository;
import cn.valritor.android.domain.models.FeeEntity;
import cn.valritor.android.models.Violation;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.valritor.android.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViolationTest {
	static {
		TestServer.ensure();
	}

	/**
	 * Assigned by saveCar, so each test that reads it calls saveCar first.
	 */
	ValriTorService service;

	/** Saves the default car and waits until the server has it, as the violation query needs. */
	Car saveCar(String license, String engine) throws Throwable {
		service = new ValriTorService(RuntimeEnvironment.getApplication());
		Car car = new Car();
		car.setCarLicense(license);
		car.setEngineNumber(engine);
		service.saveCar(car);
		TestServer.waitFor(() -> service.getDefaultCarEntity().getSyncFlag() == 0);
		return car;
	}

	/**
	 * With a null intent, builds one naming fragment in the FragmentToShow extra; otherwise
	 * fragment is ignored and the given intent, captured from a previous screen, is used as is.
	 * setup brings the activity to the resumed, visible state.
	 */
	static ActivityController<SecondActivity> open(Class<?> fragment, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
			intent.putExtra("FragmentToShow", fragment.getName());
		}
		return Robolectric.buildActivity(SecondActivity.class, intent).setup();
	}

	/** Opens the violation screen and waits for the violation rows. */
	static ListView openViolations(Activity[] host) throws Exception {
		host[0] = open(ViolateFragment.class, null).get();
		final ListView list = (ListView) host[0].findViewById(R.id.lvViolate);
		// The wait needs the first item after the headers to be a Violation, since other tests
		// show a status card in that spot.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof Violation);
		return list;
	}

	/**
	 * A ListView has no children until measured and laid out; a 480x800 layout creates the rows
	 * that fit, and the child index skips the header views. Only on-screen rows exist, so position
	 * must be among the first visible ones.
	 */
	static View row(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list.getChildAt(list.getHeaderViewsCount() + position);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void queryListsViolationsAndMakesFinesFees() throws Throwable {
		Car car = saveCar("津c12121", "TJ121212");
		Activity[] host = new Activity[1];
		ListView list = openViolations(host);
		// The plate is shown upper-cased with a separator after the province character and letter:
		// 津c12121 becomes 津C⋅12121.
		assertEquals("津C⋅12121", text(host[0], R.id.tvCarLicense));
		assertEquals("2", text(host[0], R.id.tvViolate));
		assertEquals("3", text(host[0], R.id.tvFen));
		assertEquals("200.0", text(host[0], R.id.tvMoney));
		// Newest first, each with its unread mark.
		View first = row(list, 0);
		// The first row is dated 2014-08-15 09:10, while the one fee asserted below is dated
		// 2014-07-01 12:20.
		assertEquals("2014-08-15 09:10", ((TextView) first.findViewById(R.id.tvDate)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.ivSelectDot).getVisibility());
		// Only the fine becomes a violation fee, at the violation's time.
		List<FeeEntity> fees = new OrmliteFeeRepository(RuntimeEnvironment.getApplication()).findByType(car.getId().intValue(), 9);
		assertEquals(1, fees.size());
		assertEquals("200", fees.get(0).getFeeSum().toString());
		assertEquals("2014-07-01 12:20", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(fees.get(0).getFeeDateTime()));
	}

	/**
	 * A status row is either a bare TextView or a group whose first child is the message TextView;
	 * card handles both and returns the first row's text.
	 */
	static String card(ListView list) {
		View r = row(list, 0);
		return ((TextView) (r instanceof TextView ? r : ((android.view.ViewGroup) r).getChildAt(0))).getText().toString();
	}

	@Test
	public void otherAnswersShowTheirCards() throws Throwable {
		saveCar("京A12345", "WRONG1");
		Activity host = open(ViolateFragment.class, null).get();
		final ListView list = (ListView) host.findViewById(R.id.lvViolate);
		// This query ends in a status card, so the wait does not require a Violation row.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("查询失败，请检查车辆信息是否正确", card(list));
		// A new default car reloads the screen: a plate with no violations, then a city not served.
		service.saveCar(newCar("京B54321", "E1"));
		TestServer.waitFor(() -> "恭喜，暂无违章记录".equals(card(list)));
		service.saveCar(newCar("晋A12345", "E1"));
		TestServer.waitFor(() -> "该城市暂不支持违章查询".equals(card(list)));
		// With no query result the violation count shows -- instead of a number.
		assertEquals("--", text(host, R.id.tvViolate));
	}

	/**
	 * Builds a car without saving it; the caller's saveCar is what reloads the open screen.
	 */
	static Car newCar(String license, String engine) {
		Car car = new Car();
		car.setCarLicense(license);
		car.setEngineNumber(engine);
		return car;
	}

	@Test
	public void addCardCompletesNumbersThenQueries() throws Throwable {
		// Saved with no engine number, so the first row is the card with the add button.
		saveCar("京A12345", null);
		ActivityController<SecondActivity> violations = open(ViolateFragment.class, null);
		final ListView list = (ListView) violations.get().findViewById(R.id.lvViolate);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		row(list, 0).findViewById(R.id.btnAdd).performClick();
		Intent addIntent = shadowOf(violations.get()).getNextStartedActivity();
		Activity add = open(null, addIntent).get();
		// For this car only the engine number row is shown; the frame number row stays hidden.
		assertEquals(View.VISIBLE, add.findViewById(R.id.llEngineNo).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.llFrameNo).getVisibility());
		add.findViewById(R.id.btnRight).performClick();
		// An empty engine number is refused with a toast and the form stays open.
		assertEquals("发动机号不能为空，请输入!", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((TextView) add.findViewById(R.id.etEngineNumber)).setText("e12345678");
		add.findViewById(R.id.btnRight).performClick();
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The number is saved upper-cased: e12345678 becomes E12345678.
		assertEquals("E12345678", service.getDefaultCar().getEngineNumber());
		// The violation screen queries again with the new number.
		TestServer.waitFor(() -> list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof Violation);
		assertEquals("2", text(violations.get(), R.id.tvViolate));
		// With no violation screen alive the form still saves.
		violations.pause().stop().destroy();
		// The same captured intent reopens the form after the screen that started it is destroyed.
		add = open(null, addIntent).get();
		((TextView) add.findViewById(R.id.etEngineNumber)).setText("e1");
		add.findViewById(R.id.btnRight).performClick();
		assertTrue(add.isFinishing());
		assertEquals("E1", service.getDefaultCar().getEngineNumber());
	}

	static ItemizedOverlay<?> marker(Activity a) {
		// Idles the main looper for three seconds of fake time so delayed map work runs, then
		// returns the first ItemizedOverlay on the map, or null if none was added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MapView map = (MapView) a.findViewById(R.id.ViolationBmapView);
		for (Object o : map.getOverlays()) {
			if (o instanceof ItemizedOverlay) return (ItemizedOverlay<?>) o;
		}
		return null;
	}

	@Test
	public void detailFromListClearsUnreadMarkAndShowsPlace() throws Throwable {
		Car car = saveCar("京A12345", "E12345678");
		Activity[] host = new Activity[1];
		ListView list = openViolations(host);
		View first = row(list, 0);
		first.findViewById(R.id.btnDetail).performClick();
		Intent detailIntent = shadowOf(host[0]).getNextStartedActivity();
		// The loop picks the violation dated 2014-06-02 14:05 out of the stored list, whatever its
		// position. Its read flag must be 1 right after the detail click, before the detail screen
		// is built.
		Violation read = service.getLocalViolations(car.getId().intValue()).get(0);
		for (Violation v : service.getLocalViolations(car.getId().intValue())) {
			if (v.getDate().equals("2014-06-02 14:05")) read = v;
		}
		assertEquals(1, read.getRead());
		ActivityController<SecondActivity> detail = open(null, detailIntent);
		Activity d = detail.get();
		assertEquals("北京市海淀区中关村大街", text(d, R.id.tvAddress));
		assertEquals("处罚150元扣0分", text(d, R.id.tvDetail));
		assertEquals("机动车违反规定停放", text(d, R.id.tvReason));
		TestServer.waitFor(() -> true);
		assertEquals(View.VISIBLE, d.findViewById(R.id.btnShare).getVisibility());
		ItemizedOverlay<?> m = marker(d);
		assertEquals(1, m.size());
		MapView map = (MapView) d.findViewById(R.id.ViolationBmapView);
		// The map must be centred on the marker's latitude.
		assertEquals(m.getItem(0).getPoint().getLatitudeE6(), map.getMapCenter().getLatitudeE6());
		detail.pause().stop().destroy();
		// Once the detail screen is gone, the same row view hides its unread dot.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.ivSelectDot).getVisibility());
		// it stays hidden after a relayout; the row's view reused for the unread record shows it
		View reused = row(list, 0);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.ivSelectDot).getVisibility());
		// getView with the row as convertView rebinds it to the next record, which is unread, so
		// the dot must be turned back on.
		reused = list.getAdapter().getView(list.getHeaderViewsCount() + 1, reused, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.ivSelectDot).getVisibility());
		// left before the map search starts
		open(null, detailIntent).pause().stop().destroy();
		// Idling afterwards runs any delayed map work posted before destroy; the test passes if
		// nothing throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void detailFromViolationFeeShowsPlace() throws Throwable {
		saveCar("京A12345", "E12345678");
		Activity[] host = new Activity[1];
		openViolations(host);
		// Later, in a fresh start of the app, in a city without traffic bureaus.
		ViolateFragment.violationInfo = null;
		new LocalStorageService(RuntimeEnvironment.getApplication()).setCity("天津");
		Activity fees = open(FeeListFragment.class, null).get();
		ExpandableListView lv = (ExpandableListView) fees.findViewById(R.id.lvFeeList);
		lv.expandGroup(0);
		// Child 0 of group 0 is turned into a flat position, which counts group headers, for the
		// item click.
		int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		lv.performItemClick(null, flat, 0);
		Activity d = open(null, shadowOf(fees).getNextStartedActivity()).get();
		assertEquals("北京市海淀区中关村大街", text(d, R.id.tvAddress));
		assertEquals(1, marker(d).size());
		// Opened from the fee in this city, the share button ends up gone, unlike from the list,
		// where it is visible.
		TestServer.waitFor(() -> d.findViewById(R.id.btnShare).getVisibility() == View.GONE);
	}

	/** Waits for the site list and returns the sites' names. */
	static String names(Activity a) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.vSite_list);
		TestServer.waitFor(() -> list.getAdapter() != null);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = list.getAdapter().getView(i, null, list);
			b.append(((TextView) r.findViewById(R.id.site_name)).getText()).append(';');
		}
		return b.toString();
	}

	@Test
	public void trafficBureausAndASiteOnTheMap() throws Throwable {
		saveCar("京A12345", "E12345678");
		Activity[] host = new Activity[1];
		ListView list = openViolations(host);
		row(list, 0).findViewById(R.id.btnDetail).performClick();
		Activity d = open(null, shadowOf(host[0]).getNextStartedActivity()).get();
		// The share button opens the site list for the violation.
		d.findViewById(R.id.btnShare).performClick();
		Activity sites = open(null, shadowOf(d).getNextStartedActivity()).get();
		assertEquals("违章地点", text(sites, R.id.tvHeaderTitle));
		assertEquals("北京市公安局公安交通管理局;北京交通支队朝阳区违法处理站;", names(sites));
		ListView lv = (ListView) sites.findViewById(R.id.vSite_list);
		// Position 1 is the second bureau in the list just checked.
		shadowOf(lv).performItemClick(1);
		Activity site = open(null, shadowOf(sites).getNextStartedActivity()).get();
		// The title shows the end of the long site name after a leading "...".
		assertEquals("...区违法处理站", text(site, R.id.tvHeaderTitle));
		assertEquals("北京市朝阳区东四环中路78号", text(site, R.id.vDetail));
		assertEquals("010-87950000", text(site, R.id.vPhone));
		site.findViewById(R.id.call).performClick();
		Intent dial = shadowOf(site).getNextStartedActivity();
		// The phone button opens the dialer with ACTION_DIAL rather than calling directly.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-87950000", dial.getDataString());
		ItemizedOverlay<?> m = marker(site);
		assertEquals(1, m.size());
		// Latitudes are in E6 micro-degrees: 39909800 is 39.9098 degrees.
		assertEquals(39909800, m.getItem(0).getPoint().getLatitudeE6());
		// left before the map search starts
		shadowOf(lv).performItemClick(1);
		// Reopens the same site and destroys it at once; the idle then runs any map work posted
		// before destroy.
		open(null, shadowOf(sites).getNextStartedActivity()).pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void inspectionStationsFromCarCheck() throws Throwable {
		saveCar("京A12345", "E12345678");
		Activity check = open(CheckCarFragment.class, null).get();
		check.findViewById(R.id.btnCheckSite).performClick();
		// The same site screen, opened from the car check, lists inspection stations under its own
		// title.
		Activity sites = open(null, shadowOf(check).getNextStartedActivity()).get();
		assertEquals("车检地点", text(sites, R.id.tvHeaderTitle));
		assertEquals("北京市机动车检测场朝阳站;北京海淀机动车检测场;", names(sites));
	}
}
