/*
 * Drives AddFeeActivity under Robolectric as a user would, and checks each saved Fee through
 * ValriTorService. defaultCar saves a new car with a 60 L tank before each test. openAdd goes
 * through CMLoadDataDialog, starts the form from the intent it launches, and taps the view tagged
 * with the fee kind. The helpers set fields, drag the tank gauge, feed back a place-picker result,
 * and press save, which must finish the activity. The tests cover the simple kinds with their
 * prefills and sync, fuel with consumption, road-toll places, insurance with its reminder alarm,
 * accidents, the tank-capacity screen and the fee-manage screen.
 */
package cn.valritor.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.TextView;

import cn.valritor.android.domain.dao.OrmliteFeeRepository;
import cn.valritor.android.domain.models.FeeEntity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Address;
import cn.valritor.android.models.AvgFuleEntity;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.saveinfo.CMLoadDataDialog;

import com.valritor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Calendar;

/** Adding a fee of each kind through AddFeeActivity, opened as the "+" buttons open it. */
@RunWith(RobolectricTestRunner.class)
public class AddFeeTest {
	static {
		// Runs once when the class loads, before defaultCar builds the first service.
		TestServer.ensure();
	}

	ValriTorService service;
	int carId;

	@Before
	public void defaultCar() throws Throwable {
		service = new ValriTorService(RuntimeEnvironment.getApplication());
		Car car = new Car();
		// The plate ends in nanoTime modulo 100000 so each test's car likely gets a different
		// plate; for example, 12345678901 gives the suffix 78901.
		car.setCarLicense("京F" + System.nanoTime() % 100000);
		car.setBrandName("大众");
		// The tank size the fuel test relies on: 25% of 60 L is the 15 L asserted later.
		car.setOilBox("60");
		assertNotNull(service.saveCar(car));
		// The id is read after saveCar and is what every getLastFee query uses.
		carId = car.getId().intValue();
	}

	/**
	 * Static so the insurance test can pause and resume the form that openAdd built, and the
	 * accident test can replace it with one it builds itself.
	 */
	static org.robolectric.android.controller.ActivityController<AddFeeActivity> controller;

	static void idle() {
		// Runs the queued main-looper tasks so that posted UI work, such as started activities and
		// toasts, has happened before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The "+" of the home and fee-list screens: CMLoadDataDialog starts the form in add mode. */
	static AddFeeActivity openAdd(String kind) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new CMLoadDataDialog(host).show();
		// The dialog must start AddFeeActivity at once; the captured intent carries its extras
		// into the activity built next.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AddFeeActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(AddFeeActivity.class, intent).setup();
		AddFeeActivity a = controller.get();
		idle();
		// The kind is chosen by view tag, so the label must match the tag exactly; an unknown tag
		// makes findViewWithTag return null and the click throws.
		a.getWindow().getDecorView().findViewWithTag(kind).performClick();
		idle();
		return a;
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void save(Activity a) {
		a.findViewById(R.id.NavigateHome).performClick();
		idle();
		// isFinishing is the sign of a successful save; a refused form stays open, as the fuel
		// test checks.
		assertTrue("saved and closed", a.isFinishing());
	}

	/** Whether the server has accepted every fee saved (each row's sync flag is cleared). */
	static boolean allSynced() {
		try {
			// Any row still waiting for sync makes this false; repository errors are rethrown as
			// AssertionError so they fail the test.
			return !new OrmliteFeeRepository(RuntimeEnvironment.getApplication()).findAllWaitingSync().iterator().hasNext();
		} catch (Throwable t) {
			throw new AssertionError(t);
		}
	}

	@Test
	public void simpleKindsSaveForDefaultCarSyncAndPrefill() throws Throwable {
		// kind label, type, amount field; maintenance also needs its mileage
		Object[][] kinds = { { "保养", 2, R.id.et_maintance_fee }, { "其他", 4, R.id.et_other_fee },
				{ "洗车", 5, R.id.et_wash_car_fee }, { "停车", 6, R.id.et_park_fee },
				{ "维修", 8, R.id.et_maintain_fee }, { "违章", 9, R.id.et_penalty_charges } };
		// Each kind is saved twice. Round 1 enters 1X.5 and round 2 checks the prefill from round
		// 1, then enters 2X.5, where X is the type; for example, type 6 saves 16.5 and then 26.5.
		for (Object[] k : kinds) {
			String kind = (String) k[0];
			int type = (Integer) k[1], amount = (Integer) k[2];
			for (int round = 1; round <= 2; round++) {
				AddFeeActivity a = openAdd(kind);
				assertEquals(kind, text(a, R.id.tvHeaderTitle));
				if (round == 2) {
					// each form prefills from the last fee of its kind
					if (type == 5 || type == 6)
						assertEquals(kind, "1" + type + ".5", text(a, amount));
					// Maintenance shows the last mileage as a hint, not as text, and formatted as
					// a decimal.
					if (type == 2)
						assertEquals("1000.0", ((EditText) a.findViewById(R.id.et__maintance_currentlengend)).getHint().toString());
					if (type == 4)
						assertEquals("备注4", ((EditText) a.findViewById(R.id.et_other_remark)).getHint().toString());
				}
				if (type == 2)
					set(a, R.id.et__maintance_currentlengend, round == 1 ? "1000" : "2000");
				set(a, amount, round + "" + type + ".5");
				set(a, R.id.et_other_remark, "备注" + type);
				save(a);
				Fee fee = service.getLastFee(carId, type);
				assertEquals(kind, carId, fee.getCarId());
				// compareTo is used rather than equals, so a stored sum with another scale still
				// matches.
				assertEquals(kind, 0, fee.getFeeSum().compareTo(new java.math.BigDecimal(round + "" + type + ".5")));
				assertNull(kind + " stores no place when none was picked", fee.getAddress());
			}
		}
		// each save is sent to the server, which accepts it (the row's sync flag is cleared)
		assertEquals(12, new OrmliteFeeRepository(RuntimeEnvironment.getApplication()).findAll().size());
		// The 12 rows counted above are six kinds times two rounds; the wait ends once no row is
		// left waiting for sync.
		TestServer.waitFor(() -> allSynced());
	}

	static Address place(String name, String lat, String lng) {
		Address ad = new Address();
		ad.setName(name);
		ad.setAddress(name + "路1号");
		ad.setLatitude(new BigDecimal(lat));
		ad.setLongitude(new BigDecimal(lng));
		return ad;
	}

	/** Taps a place row and hands back what the place picker returns (result 3, "commonAddress"). */
	static void pick(AddFeeActivity a, int row, Address ad) {
		a.findViewById(row).performClick();
		// The next activity started for a result is the picker; its intent is reused as the
		// request the result answers.
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		CCApplication app = (CCApplication) a.getApplication();
		// as the picker publishes toll station, origin and destination
		if (app.addressId == 7) app.roadAddress = ad;
		if (app.addressId == 8) app.currentAddress = ad;
		if (app.addressId == 9) app.targetAddress = ad;
		shadowOf(a).receiveResult(started, 3, new Intent().putExtra("commonAddress", ad));
		idle();
	}

	/** Drags the tank gauge's low thumb to the given percent of the tank (oil left before filling). */
	static void oilLeft(AddFeeActivity a, int percent) {
		cn.valritor.android.view.helpview.DoubleSeekView seek = a.findViewById(R.id.SurplusSeekBar);
		// x is the pixel the low thumb moves to. For example, with an init of 36 and a total of
		// 720, 25 percent gives 36 + 180 = 216, which getPreOil turns back into 25.
		float x = seek.getmOffsetLowInit() + seek.getTotal() * percent / 100f;
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		// In DoubleSeekView.onTouchEvent both DOWN and UP move the thumb, so no MOVE event is
		// needed.
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void fuelFillUpsGiveConsumption() throws Throwable {
		AddFeeActivity a = openAdd("油耗");
		assertEquals("加油", text(a, R.id.tvHeaderTitle));
		set(a, R.id.et_currentlengend, "10000");
		set(a, R.id.et_totalamount, "300");
		set(a, R.id.et_fuelprice, "7.5");
		// 300 / 7.5 = 40; the form computes the litres as the fields are set.
		assertEquals("litres = total / price", 40, Double.parseDouble(text(a, R.id.et_addfuelamount)), 0.001);
		((Spinner) a.findViewById(R.id.spGasolineLabel)).setSelection(1);
		oilLeft(a, 25);
		assertEquals("25%", text(a, R.id.tvRemainingOilRate));
		pick(a, R.id.llSelectAddFuelPlace, place("中石化一站", "39.9", "116.4"));
		save(a);
		Fee first = service.getLastFee(carId, 1);
		assertEquals(carId, first.getCarId());
		assertEquals(0, first.getYouliang().compareTo(new BigDecimal(40)));
		assertEquals("7.5", first.getPrice());
		// Position 1 of the grade spinner is stored as this label.
		assertEquals("97/95", first.getOilLabel());
		assertEquals("25", first.getRemainingOilRate());
		assertEquals("25% of a 60 L tank", 15, first.getRemainingOil().intValue());
		assertEquals("中石化一站", first.getAddress());
		assertEquals("39.9", first.getLatitude());

		// the next fill-up form starts from the last one
		a = openAdd("油耗");
		assertEquals(300, Double.parseDouble(text(a, R.id.et_totalamount)), 0.001);
		assertEquals("7.5", text(a, R.id.et_fuelprice));
		// The last mileage comes back as a hint, formatted as a decimal.
		assertEquals("10000.0", ((EditText) a.findViewById(R.id.et_currentlengend)).getHint().toString());
		assertEquals(1, ((Spinner) a.findViewById(R.id.spGasolineLabel)).getSelectedItemPosition());
		set(a, R.id.et_currentlengend, "10500");
		oilLeft(a, 10);
		save(a);
		Fee second = service.getLastFee(carId, 1);
		assertEquals(0, second.getMileage().compareTo(new BigDecimal(10500)));
		// 15 L left + 40 L filled - 6 L left now = 49 L over 500 km
		AvgFuleEntity avg = service.getLastAvgFuel(second, carId);
		assertEquals(500f, avg.getMils(), 0.01);
		// 49 L over 500 km is 49 / 500 * 100 = 9.8 per 100 km.
		assertEquals(9.8f, avg.getAvg(), 0.01);

		// a mileage below the earlier fill-up of the same day is refused with the reason shown
		a = openAdd("油耗");
		set(a, R.id.et_currentlengend, "9000");
		a.findViewById(R.id.NavigateHome).performClick();
		idle();
		assertFalse(a.isFinishing());
		// 9000 is below the 10500 saved just before, so the save is refused and the form stays
		// open.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("行驶里程应"));
		// a lone dot for the litres is refused with the number toast, not a crash
		set(a, R.id.et_addfuelamount, ".");
		a.findViewById(R.id.NavigateHome).performClick();
		idle();
		assertFalse(a.isFinishing());
		assertEquals("请输入正确的数字...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roadTollStoresStationOriginAndDestination() {
		AddFeeActivity a = openAdd("过路费");
		assertEquals("过路费", text(a, R.id.tvHeaderTitle));
		set(a, R.id.et_road_toll_fee, "45");
		pick(a, R.id.rtSelectRoadPlace, place("京石收费站", "39.1", "116.1"));
		pick(a, R.id.rtSelectOriginAddress, place("北京", "39.9", "116.4"));
		pick(a, R.id.rtSelectDestination, place("石家庄", "38.0", "114.5"));
		// The origin row shows the picked name before saving.
		assertEquals("北京", text(a, R.id.tv_origin_address));
		save(a);
		Fee fee = service.getLastFee(carId, 7);
		assertEquals(carId, fee.getCarId());
		assertEquals(45, fee.getFeeSum().intValue());
		assertEquals("京石收费站", fee.getAddress());
		assertEquals("39.1", fee.getLatitude());
		assertEquals("北京", fee.getCurrentAddress());
		// Origin and destination keep their own coordinates: the current longitude 116.4 comes
		// from the origin place, and the target latitude 38.0 from the destination.
		assertEquals("116.4", fee.getCurrentLongitude());
		assertEquals("石家庄", fee.getTargetAddress());
		assertEquals("38.0", fee.getTargetLatitude());
	}

	@Test
	public void insuranceKeepsCompanyAndDetailAndSetsItsReminder() {
		AddFeeActivity a = openAdd("车险");
		set(a, R.id.et_instrunce_fee, "4800");
		// the detail screen hands its text back through the application; the company picker
		// through preferences, and coming back from it resumes the form a second time
		a.findViewById(R.id.llSelectInsuranceDetail).performClick();
		assertEquals(SecondActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		((CCApplication) a.getApplication()).insuranceDetail = "交强险:950&";
		a.getSharedPreferences("insuranceCompany", Context.MODE_PRIVATE).edit().putString("companyname", "中国平安").commit();
		controller.pause().resume();
		controller.pause().resume();
		assertEquals("中国平安", text(a, R.id.tv_insurance_company));
		save(a);
		Fee fee = service.getLastFee(carId, 3);
		assertEquals(4800, fee.getFeeSum().intValue());
		assertEquals("中国平安", fee.getCompanyName());
		assertEquals("交强险:950&", fee.getRemark());
		// the insurance reminder: a year on from today, 30 days ahead, at 10:00
		Calendar due = Calendar.getInstance();
		due.add(Calendar.YEAR, 1);
		due.set(Calendar.HOUR_OF_DAY, 10);
		due.set(Calendar.MINUTE, 0);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		// The due time is one year from now at 10:00:00.000, minus 30 days of 86,400,000 ms. The
		// long literal matters because 30 * 86,400,000 = 2,592,000,000 would overflow int.
		long at = due.getTimeInMillis() - 30L * 86400000;
		boolean found = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			found |= alarm.getTriggerAtMs() == at;
		assertTrue("insurance reminder scheduled", found);
		// the next insurance form starts from this one
		a = openAdd("车险");
		// The fee amount is prefilled from the insurance just saved.
		assertEquals("4800", text(a, R.id.et_instrunce_fee));
	}

	@Test
	public void accidentIsSavedAsKindTen() {
		AddFeeActivity a = openAdd("出险");
		assertEquals("出险", text(a, R.id.tvHeaderTitle));
		((Spinner) a.findViewById(R.id.spDuty)).setSelection(2);
		set(a, R.id.et_accident_fee, "2000");
		save(a);
		assertEquals("添加车险费用成功", ShadowToast.getTextOfLatestToast());
		Fee fee = service.getLastFee(carId, 10);
		assertEquals(carId, fee.getCarId());
		// Position 2 of the duty spinner is stored as this text.
		assertEquals("双方同责", fee.getDuty());
		assertEquals(2000, fee.getFeeSum().intValue());
		// the form opened for an accident is built again when the phone is turned
		controller = Robolectric.buildActivity(AddFeeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddFeeActivity.class).putExtra("feeOperationId", 10)).setup();
		// recreate rebuilds the activity from the same intent, so feeOperationId 10 alone must
		// bring back the accident form.
		assertEquals("出险", text(controller.recreate().get(), R.id.tvHeaderTitle));
	}

	@Test
	public void tankCapacityScreenSetsTheTankTheFuelFormUses() {
		EditFuleActivity e = Robolectric.buildActivity(EditFuleActivity.class).setup().get();
		// The screen starts from the default car's tank, the 60 set in defaultCar.
		assertEquals("60", text(e, R.id.et_oil));
		set(e, R.id.et_oil, "50");
		e.findViewById(R.id.btnRight).performClick();
		assertTrue(e.isFinishing());
		assertEquals("50", service.getDefaultCar().getOilBox());
		AddFeeActivity a = openAdd("油耗");
		set(a, R.id.et_currentlengend, "800");
		set(a, R.id.et_totalamount, "150");
		set(a, R.id.et_fuelprice, "7.5");
		oilLeft(a, 20);
		save(a);
		assertEquals("20% of a 50 L tank", 10, service.getLastFee(carId, 1).getRemainingOil().intValue());
	}

	@Test
	public void feeManageScreenCloses() {
		cn.valritor.android.view.FeeManageActivity m = Robolectric.buildActivity(cn.valritor.android.view.FeeManageActivity.class).setup().get();
		m.findViewById(R.id.NavigateHome).performClick();
		// NavigateHome does not close this screen; only btnClose finishes it.
		assertFalse(m.isFinishing());
		m.findViewById(R.id.btnClose).performClick();
		assertTrue(m.isFinishing());
	}
}
