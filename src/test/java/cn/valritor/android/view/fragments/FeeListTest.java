/*
 * Tests the fee list tab and the report screen it opens. Each test saves its own car and fees
 * through ValriTorService, starts MainActivity on the list's pager page, and reads the list
 * through its expandable adapter and text fields. It covers monthly grouping, totals, kind and
 * period filters, long-press delete, edit and add, and the chart render calls the report's
 * WebViews load. Expected numbers are worked out from the fees saved in each test.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import android.webkit.WebView;

import cn.valritor.android.AddFeeActivity;
import cn.valritor.android.FeeReportViewPageActivity;
import cn.valritor.android.MainActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.view.adapter.FeeListGroupAdapter;

import com.valritor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The fee list tab of the main screen: months, totals, filters, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class FeeListTest {
	static {
		TestServer.ensure();
	}

	/**
	 * The service, the car id and the open screen are set per test by defaultCar and openList, and
	 * the helpers use them.
	 */
	ValriTorService service;
	int carId;
	MainActivity main;
	FeeListFragment list;

	@Before
	public void defaultCar() throws Throwable {
		service = new ValriTorService(RuntimeEnvironment.getApplication());
		Car car = new Car();
		// The nanoTime suffix makes each test's licence plate different.
		car.setCarLicense("京L" + System.nanoTime() % 100000);
		car.setBrandName("大众");
		// A 60 L tank, which fuel() uses to turn litres left into a percentage.
		car.setOilBox("60");
		assertNotNull(service.saveCar(car));
		carId = car.getId().intValue();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Midnight today, moved back by whole months. Fees at monthsAgo(0) fall in the current month.
	 */
	static Date monthsAgo(int months) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MONTH, -months);
		return c.getTime();
	}

	/**
	 * Builds an unsaved fee for the test's car. Callers save it or change it first.
	 */
	Fee fee(int type, String sum, Date date) throws Throwable {
		Fee f = new Fee();
		f.setCarId(carId);
		f.setFeeType(type);
		f.setFeeName("费用" + type);
		f.setFeeSum(new BigDecimal(sum));
		f.setFeeDate(date);
		return f;
	}

	/**
	 * Saves a fill-up. remainingOilRate is litres left times 100 over the 60 L tank, in integer
	 * steps: 15 L gives 25, and 6 L gives 10.
	 */
	Fee fuel(String sum, Date date, int mileage, int litres, int leftLitres, String station) throws Throwable {
		Fee f = fee(1, sum, date);
		f.setMileage(new BigDecimal(mileage));
		f.setYouliang(new BigDecimal(litres));
		f.setRemainingOil(new BigDecimal(leftLitres));
		f.setRemainingOilRate(String.valueOf(leftLitres * 100 / 60));
		f.setPrice("7.5");
		f.setOilLabel("93/92");
		f.setAddress(station);
		return service.saveFee(f);
	}

	/** Starts the app and opens its fee list tab. */
	void openList() {
		// Idling after setup lets the tabs' fragments finish their first loads.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// the tab's page (its fragment was loaded with the others when the app started)
		((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		idle();
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so page 1
		// is found without keeping a reference.
		list = (FeeListFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
	}

	FeeListGroupAdapter adapter() {
		return (FeeListGroupAdapter) list.lvFeeList.getExpandableListAdapter();
	}

	String groupTitle(int g) {
		// Builds the group view fresh, so the title matches the adapter's current data.
		View v = adapter().getGroupView(g, true, null, list.lvFeeList);
		return ((TextView) v.findViewById(R.id.title)).getText().toString();
	}

	/** Picks an entry of the open kind or period menu. */
	void choose(int position) {
		// The kind menu and the period menu share one popup field, so this reads whichever menu
		// was opened last.
		ListView lv = (ListView) list.menu.getContentView().findViewById(R.id.listView);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}

	static String month(Date d) {
		return new SimpleDateFormat("yyyy年MM月").format(d);
	}

	@Test
	public void monthsNewestFirstWithTotalsFiltersAndLongPress() throws Throwable {
		// Three months with fees: this month (parking and an accident), two months ago (two
		// fill-ups and a wash), and eight months ago (insurance).
		Date now = monthsAgo(0), two = monthsAgo(2), eight = monthsAgo(8);
		service.saveFee(fee(6, "10.5", now));
		Fee accident = fee(10, "2000", now);
		accident.setDuty("双方同责");
		service.saveFee(accident);
		fuel("300", two, 10000, 40, 15, "中石化一站");
		fuel("280", two, 10500, 40, 6, "中石化一站");
		service.saveFee(fee(5, "20", two));
		service.saveFee(fee(3, "4800", eight));
		openList();

		// months newest first; a month's total leaves accidents out
		assertEquals(3, adapter().getGroupCount());
		// This month is 10.5 parking, shown as whole yuan, and the 2000 accident is left out.
		assertEquals(month(now) + "总计10元", groupTitle(0));
		// Two months ago: 300 + 280 + 20 = 600.
		assertEquals(month(two) + "总计600元", groupTitle(1));
		assertEquals(month(eight) + "总计4800元", groupTitle(2));
		// The grand total is 10.5 + 600 + 4800 = 5410.5, shown as 5410, again without the
		// accident.
		assertEquals("5410", list.tvTotalMoney.getText().toString());
		assertEquals("5", list.tvPricePer.getText().toString());
		// the later fill-up first, with the consumption since the one before:
		// 15 L left + 40 L filled - 6 L left = 49 L over 500 km
		View row = adapter().getChildView(1, 0, false, null, list.lvFeeList);
		assertEquals("行驶公里:500.0公里", ((TextView) row.findViewById(R.id.remark)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.remark1)).getText().toString().endsWith("9.8L/百公里"));
		assertEquals("280", ((TextView) row.findViewById(R.id.tvTotalFee)).getText().toString());

		// kind filter: 洗车
		list.tvAllFee.performClick();
		// Entry 2 of the kind menu is the wash kind. Only its month remains, with 20.
		choose(2);
		assertEquals("洗车", list.tvAllFee.getText().toString());
		assertEquals(1, adapter().getGroupCount());
		assertEquals("20", list.tvTotalMoney.getText().toString());
		// back to all kinds, then the period: the last month, then the last half year
		list.tvAllFee.performClick();
		choose(0);
		list.tvTimeBlocks.performClick();
		// Period entry 2 is the last month, which keeps only this month's group.
		choose(2);
		assertEquals("最近一个月", list.tvTimeBlocks.getText().toString());
		assertEquals(1, adapter().getGroupCount());
		assertEquals(month(now) + "总计10元", groupTitle(0));
		assertEquals("10", list.tvTotalMoney.getText().toString());
		list.tvTimeBlocks.performClick();
		// Period entry 1 is the last half year, which drops the fee from eight months ago. 10.5 +
		// 600 = 610.5 shows as 610, and 610.5 / 2 months = 305.25.
		choose(1);
		assertEquals(2, adapter().getGroupCount());
		assertEquals("610", list.tvTotalMoney.getText().toString());
		assertEquals("over the two months listed", "305.25", list.tvPricePerMouth.getText().toString());

		// long-pressing a month header does nothing; a fee row asks, then deletes it
		ExpandableListView lv = list.lvFeeList;
		// A header long press returns false, so the event is not consumed.
		assertFalse(lv.getOnItemLongClickListener().onItemLongClick(lv, adapter().getGroupView(0, true, null, lv), 1, 0));
		// Children of the month are not ordered by kind here, so the parking row is found by its
		// fee type.
		int parkRow = adapter().getChild(0, 0).getFeeType() == 6 ? 0 : 1;
		View park = adapter().getChildView(0, parkRow, false, null, lv);
		assertEquals("停车", ((TextView) park.findViewById(R.id.ivImageView)).getText().toString());
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, park, 3, 0));
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The delete happens only after the dialog's positive button is pressed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After the delete no parking fee is left. The month's total drops to 0 and its accident
		// still counts for nothing.
		assertNull(service.getLastFee(carId, 6));
		assertEquals(month(now) + "总计0元", groupTitle(0));
	}

	@Test
	public void editFromListKeepsStationAndOilLeftThenAddsAgain() throws Throwable {
		// One fill-up, saved with 15 L left (25%), which the edit must keep.
		Fee f = fuel("300", monthsAgo(0), 10000, 40, 15, "中石化一站");
		openList();
		ExpandableListView lv = list.lvFeeList;
		// flat positions: list header, month header, fee
		lv.performItemClick(adapter().getChildView(0, 0, true, null, lv), 2, 0);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(AddFeeActivity.class.getName(), edit.getComponent().getClassName());
		// The edit intent carries the fee id and its kind (1, fuel).
		assertEquals(f.getId(), edit.getLongExtra("feeId", 0));
		assertEquals(1, edit.getIntExtra("feeOperationId", 0));
		AddFeeActivity a = Robolectric.buildActivity(AddFeeActivity.class, edit).setup().get();
		idle();
		assertEquals("编辑加油费用", ((TextView) a.findViewById(R.id.tvHeaderTitle)).getText().toString());
		// the fee's kind is fixed while editing: the other kinds' buttons do nothing
		a.getWindow().getDecorView().findViewWithTag("洗车").performClick();
		idle();
		assertEquals("编辑加油费用", ((TextView) a.findViewById(R.id.tvHeaderTitle)).getText().toString());
		((TextView) a.findViewById(R.id.et_totalamount)).setText("330");
		// The home button saves the form and closes it.
		a.findViewById(R.id.NavigateHome).performClick();
		idle();
		assertTrue(a.isFinishing());
		Fee edited = service.getFeeById(f.getId());
		assertEquals(330, edited.getFeeSum().intValue());
		assertEquals("中石化一站", edited.getAddress());
		// Only the sum changed. The station and the oil left come through untouched.
		assertEquals("25", edited.getRemainingOilRate());
		assertEquals(15, edited.getRemainingOil().intValue());
		// One fuel fee after saving, so the edit replaced the fee and added none.
		assertEquals(1, service.getFeeList(carId, 1, "0").size());

		// the list's "+" opens the form in add mode again
		list.btnAdd.performClick();
		Intent add = shadowOf(main).getNextStartedActivity();
		a = Robolectric.buildActivity(AddFeeActivity.class, add).setup().get();
		idle();
		assertEquals("加油", ((TextView) a.findViewById(R.id.tvHeaderTitle)).getText().toString());
	}

	static String chart(FeeReportViewPageActivity r, int id) {
		// Each chart page draws by loading a javascript:render(...) URL, so the last URL loaded
		// holds the data drawn.
		return shadowOf((WebView) r.findViewById(id)).getLastLoadedUrl();
	}

	/** Opens the report from the list, lets the pie page finish loading, then turns to the given page. */
	FeeReportViewPageActivity openReportAt(int page) {
		openList();
		list.btnShowStatistic.performClick();
		FeeReportViewPageActivity r = Robolectric.buildActivity(FeeReportViewPageActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		WebView pie = r.findViewById(R.id.wvScatter);
		// The pie page renders only after its chart file reports finished. Idling 1.6 s lets the
		// delayed render run.
		shadowOf(pie).getWebViewClient().onPageFinished(pie, "file:///android_asset/charts/pie.html");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		((android.support.v4.view.ViewPager) r.findViewById(R.id.viewpager)).setCurrentItem(page);
		idle();
		return r;
	}

	@Test
	public void reportRendersKindsMonthsAndConsumption() throws Throwable {
		Date now = monthsAgo(0), two = monthsAgo(2);
		// Fill-ups in two months, so consumption has a before and after. An accident is added this
		// month.
		fuel("300", two, 10000, 40, 15, "中石化一站");
		service.saveFee(fee(3, "4800", two));
		fuel("280", now, 10500, 40, 6, "中石化一站");
		service.saveFee(fee(5, "20", now));
		service.saveFee(fee(10, "2000", now));
		openList();
		list.btnShowStatistic.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FeeReportViewPageActivity.class.getName(), intent.getComponent().getClassName());
		FeeReportViewPageActivity r = Robolectric.buildActivity(FeeReportViewPageActivity.class, intent).setup().get();
		// the pie page's chart file finishes loading; its render call carries the totals by kind
		WebView pie = r.findViewById(R.id.wvScatter);
		assertEquals("file:///android_asset/charts/pie.html", shadowOf(pie).getLastLoadedUrl());
		shadowOf(pie).getWebViewClient().onPageFinished(pie, "file:///android_asset/charts/pie.html");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		String pieUrl = chart(r, R.id.wvScatter);
		// Kinds appear in a fixed order, with 0 for kinds that have no fees. Fuel is 300 + 280 =
		// 580.
		assertTrue(pieUrl, pieUrl.startsWith("javascript:render([['加油',580.0],['保养',0],['车险',4800.0],"));
		assertTrue(pieUrl, pieUrl.contains("['洗车',20.0]") && pieUrl.contains("['出险',2000.0]"));
		// consumption page: 49 L over 500 km between the two fill-ups
		android.support.v4.view.ViewPager pager = r.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		idle();
		// 49 L over 500 km gives 9.8, placed in the month of the later fill-up.
		assertTrue(chart(r, R.id.wvGas), chart(r, R.id.wvGas).startsWith("javascript:render(['" + month(now) + "'],[9.8],'L',"));
		pager.setCurrentItem(2);
		idle();
		assertTrue(chart(r, R.id.wvCourse), chart(r, R.id.wvCourse).startsWith("javascript:render(['" + month(now) + "'],[500.0],'km',"));
		// spending by month, oldest first
		pager.setCurrentItem(3);
		idle();
		// Monthly spending counts accidents: 300 + 4800 = 5100 two months ago, and 280 + 20 + 2000
		// = 2300 now.
		assertTrue(chart(r, R.id.wvMonthly), chart(r, R.id.wvMonthly).startsWith(
				"javascript:render(['" + month(two) + "','" + month(now) + "'],[5100.0,2300.0],'￥',"));
		assertEquals(View.INVISIBLE, r.findViewById(R.id.btnShare).getVisibility());
	}

	@Test
	public void reportMonthlyPageOfACarWithoutFees() throws Throwable {
		FeeReportViewPageActivity r = openReportAt(3);
		// With no fees the month and value arrays are both empty.
		assertTrue(chart(r, R.id.wvMonthly), chart(r, R.id.wvMonthly).startsWith("javascript:render([],[],'￥',"));
	}

	@Test
	public void reportTwelveMonthAverageCountsOnlyTheLastTwelveMonths() throws Throwable {
		// The fee from 14 months ago must be left out of the 12-month average, so only 120 counts.
		service.saveFee(fee(5, "1200", monthsAgo(14)));
		service.saveFee(fee(5, "120", monthsAgo(0)));
		View monthly = (View) openReportAt(3).findViewById(R.id.wvMonthly).getParent();
		monthly.findViewById(R.id.tv12Mon).performClick();
		idle();
		// 120 / 12 = 10.
		assertEquals("120 over 12 months", "10", ((TextView) monthly.findViewById(R.id.tvAvg)).getText().toString());
	}

	@Test
	public void reportWithOneFillUpShowsAFiniteMonthlyDistance() throws Throwable {
		fuel("300", monthsAgo(0), 10000, 40, 15, "中石化一站");
		View page = openReportAt(2).findViewById(R.id.wvCourse);
		while (page.findViewById(R.id.tvAvg) == null) page = (View) page.getParent();
		// One fill-up gives no distance, and the monthly average shows 0.
		assertEquals("0", ((TextView) page.findViewById(R.id.tvAvg)).getText().toString());
	}

	@Test
	public void rowsShowCentsMileageAndNoNullRemark() throws Throwable {
		Date now = monthsAgo(0);
		service.saveFee(fee(6, "19.99", now));
		Fee care = fee(2, "300", now);
		care.setMileage(new BigDecimal(5000));
		service.saveFee(care);
		service.saveFee(fee(9, "200", now));
		openList();
		// by kind: the cents, then the remark line if shown
		String[] seen = new String[10];
		for (int i = 0; i < adapter().getChildrenCount(0); i++) {
			View row = adapter().getChildView(0, i, false, null, list.lvFeeList);
			TextView remark = (TextView) row.findViewById(R.id.remark);
			// tvSpot shows the cents part of the sum.
			seen[adapter().getChild(0, i).getFeeType()] = ((TextView) row.findViewById(R.id.tvSpot)).getText() + "|"
					+ (row.findViewById(R.id.remarkLayout).getVisibility() == View.VISIBLE ? remark.getText() : "hidden");
		}
		// 19.99 shows cents 99 with no remark line. The care fee shows 00 and its mileage. Kind 9
		// shows 00 and a blank "--" remark, not the text null.
		assertEquals("99|hidden 00|里程:5000.0公里 00|  --分", seen[6] + " " + seen[2] + " " + seen[9]);
	}
}
