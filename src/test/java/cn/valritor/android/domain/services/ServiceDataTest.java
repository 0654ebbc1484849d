/*
 * Exercises ValriTorService's local storage on Robolectric's SQLite, plus its sync and restore
 * through the test server. Each test gets a fresh service from setUp and builds records with the
 * car, fee and fuel helpers. Server calls answer by posting to a Handler: Inbox collects those
 * messages, and TestServer.waitFor runs the main looper until the wanted one arrives. Sync is
 * observed through each record's sync flag, which drops to 0 once the server has taken it. signIn
 * must run before saving anything meant to be restored, so the data is stored under that user.
 */
package cn.valritor.android.domain.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.valritor.android.TestServer;
import cn.valritor.android.domain.exception.AddFeeException;
import cn.valritor.android.domain.models.CarEntity;
import cn.valritor.android.models.Address;
import cn.valritor.android.models.AvgFuleEntity;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.FeeGroup;
import cn.valritor.android.models.LoginContent;
import cn.valritor.android.models.LoginResponse;
import cn.valritor.android.models.RestoreResponse;
import cn.valritor.android.view.user.TokenManage;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The service's local data jobs on Robolectric's SQLite, and backup + restore through the server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDataTest {
	static {
		// Sets the server address before the service or Constants load.
		TestServer.ensure();
	}

	ValriTorService service;

	@Before
	public void setUp() throws Throwable {
		// A fresh service per test, bound to the test's application.
		service = new ValriTorService(RuntimeEnvironment.getApplication());
	}

	/** Collects what the service posts to a screen's Handler. */
	static class Inbox extends Handler {
		/**
		 * Copies of the received messages, in arrival order.
		 */
		final List<Message> got = new ArrayList<Message>();

		Inbox() {
			// Bound to the main looper, which TestServer.waitFor idles, so messages are handled on
			// the test thread.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Copied because the looper recycles the original message once handleMessage returns.
			got.add(Message.obtain(msg));
		}

		/**
		 * Runs the looper until a message with this what arrives, fails after waitFor's 10 s
		 * timeout, and returns that message's payload.
		 */
		Object await(int what) throws Exception {
			TestServer.waitFor(() -> find(what) != null);
			return find(what).obj;
		}

		/**
		 * First message with the given what, or null if none has arrived yet.
		 */
		Message find(int what) {
			for (Message m : got)
				if (m.what == what)
					return m;
			return null;
		}
	}

	/**
	 * Every car built here has a 55 l tank, which the fuel helper and the fuel averages depend on.
	 */
	static Car car(String license) {
		Car c = new Car();
		c.setCarLicense(license);
		c.setBrandName("大众");
		c.setSeriesName("速腾");
		c.setModelName("1.4TSI 手动舒适型");
		c.setModelId("1101");
		c.setOilBox("55");
		c.setBuyTime("2013-01-01");
		return c;
	}

	/**
	 * Type, date, sum and mileage as strings; mileage may be null for types that need none. The
	 * car must already be saved, since its id is read.
	 */
	public static Fee fee(Car car, int type, String day, String sum, String mileage) throws Exception {
		Fee f = new Fee();
		f.setCarId(car.getId().intValue());
		f.setFeeType(type);
		f.setFeeName("费用");
		f.setFeeDate(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		f.setFeeSum(new BigDecimal(sum));
		if (mileage != null)
			f.setMileage(new BigDecimal(mileage));
		return f;
	}

	/** A fill as FragmentFule makes it: the oil left is a whole percentage of the 55 l tank. */
	static Fee fuel(Car car, String day, String sum, String mileage, String fill, int leftPercent) throws Exception {
		Fee f = fee(car, 1, day, sum, mileage);
		f.setYouliang(new BigDecimal(fill));
		// Whole litres left: for 20%, 20 * 55 = 1100 and 1100 / 100.0 = 11.0 l. For 40% it is 22.0
		// l, and for 100% it is 55.0 l.
		f.setRemainingOil(new BigDecimal(leftPercent * 55 / 100.0));
		f.setRemainingOilRate(String.valueOf(leftPercent));
		f.setAddress("中石化国贸站");
		return f;
	}

	@Test
	public void carsDefaultAndDeleteHandsDefaultToAnExistingCar() {
		Car a = service.saveCar(car("京A11111"));
		Car b = service.saveCar(car("京B22222"));
		Car c = service.saveCar(car("京C33333"));
		// The car saved last, c, is the default.
		assertEquals(c.getId(), service.getDefaultCar().getId());
		assertEquals("京B22222", service.getCarById(b.getId()).getCarLicense());

		service.deleteCar(a.getId().intValue()); // not the default: the default stays
		assertEquals(c.getId(), service.getDefaultCar().getId());
		service.deleteCar(c.getId().intValue()); // the default goes to b, the only car left
		assertEquals(b.getId(), service.getDefaultCar().getId());
		assertEquals(1, service.getAllCar().size());

		// Editing the default car's entity and saving it back changes what getDefaultCar returns.
		CarEntity entity = service.getDefaultCarEntity();
		entity.setOilBox("45");
		assertTrue(service.saveCarEntity(entity));
		assertEquals("45", service.getDefaultCar().getOilBox());
	}

	@Test
	public void mileageCheckRejectsFeesOutOfOrder() throws Exception {
		Car car = service.saveCar(car("京A10001"));
		service.saveFee(fuel(car, "2014-03-01", "300", "10000", "40", 20));
		service.saveFee(fuel(car, "2014-03-20", "300", "12000", "40", 20));
		// Against fills at 10000 (03-01) and 12000 (03-20): 13000 on 03-10 exceeds the later
		// reading, 9000 is below the earlier one, 12000 on 03-20 repeats an existing fill, and
		// 11000 on 04-01 is below 12000.
		for (String[] bad : new String[][] { { "2014-03-10", "13000" }, { "2014-03-10", "9000" }, { "2014-03-20", "12000" },
				{ "2014-04-01", "11000" } }) {
			try {
				service.saveFee(fuel(car, bad[0], "300", bad[1], "40", 20));
				fail("accepted " + bad[1] + " on " + bad[0]);
			} catch (AddFeeException expected) {
			}
		}
		// 11000 on 03-10 fits between 10000 and 12000, so it is accepted.
		service.saveFee(fuel(car, "2014-03-10", "300", "11000", "40", 20));
		// maintenance has its own sequence; other types are not checked
		service.saveFee(fee(car, 2, "2014-04-01", "500", "5000"));
		service.saveFee(fee(car, 6, "2014-04-01", "10", "1"));
		// Type 1 returns the three fills; type 0 returns all five fees of the car.
		assertEquals(3, service.getFeeList(car.getId().intValue(), 1, "0").size());
		assertEquals(5, service.getFeeList(car.getId().intValue(), 0, "0").size());
		// The highest fuel mileage is 12000; the maintenance fee's 5000 and the parking fee's 1
		// are not counted for type 1.
		assertEquals(12000, service.getMaxMileage(car.getId().intValue(), 1).intValue());
	}

	@Test
	public void monthGroupsAndTotalsLeaveOutTypeTen() throws Exception {
		Car car = service.saveCar(car("京A10002"));
		int id = car.getId().intValue();
		service.saveFee(fee(car, 6, "2014-03-05", "20", null));
		service.saveFee(fee(car, 5, "2014-03-25", "30", null));
		service.saveFee(fee(car, 10, "2014-04-02", "1000", null));
		service.saveFee(fee(car, 7, "2014-04-09", "50", null));

		// Groups come newest month first. April holds two fees (types 10 and 7), but its sum is
		// only 50, so the type-10 fee's 1000 is left out.
		List<FeeGroup> groups = service.getFeeByTypeByTimeGruoup(id, 0);
		assertEquals(2, groups.size());
		assertEquals("2014年04月", groups.get(0).getKey().getMonthName());
		assertEquals(2, groups.get(0).getData().size());
		assertEquals(50, groups.get(0).getKey().getFeeSum().intValue());
		assertEquals("2014年03月", groups.get(1).getKey().getMonthName());
		// March: 20 + 30 = 50.
		assertEquals(50, groups.get(1).getKey().getFeeSum().intValue());

		// 20 + 30 + 50 = 100 over 3 fees; the type-10 fee is counted neither in the money nor in
		// the times.
		assertEquals(100, Float.parseFloat(service.getTotalFee(id, 0, "0").getTotalMoney()), 0.01);
		assertEquals(3, service.getTotalFee(id, 0, "0").getTimes());
		assertEquals(20, Float.parseFloat(service.getTotalFee(id, 6, "0").getTotalMoney()), 0.01);
		Calendar now = Calendar.getInstance();
		// Months from March 2014 through the current month, counting both ends; Calendar.MONTH is
		// zero-based, so March is 2. For example, in May 2014 it is 0 * 12 + 4 - 2 + 1 = 3.
		int months = (now.get(Calendar.YEAR) - 2014) * 12 + now.get(Calendar.MONTH) - 2 + 1;
		assertEquals(100f / months, service.getTotalFeePerMonth(id, 0), 0.01);
		assertEquals(2, service.getAllFeeByTimeGroup(id).size());
		// Four distinct fee types: 5, 6, 7 and 10.
		assertEquals(4, service.getAllFeeByFeetypeGroup(id).size());
	}

	@Test
	public void fuelFiguresFollowTheFills() throws Exception {
		Car car = service.saveCar(car("京A10003"));
		int id = car.getId().intValue();
		// Oil left: 11 l after the first fill, 22 l after the second and 11 l after the third.
		service.saveFee(fuel(car, "2014-03-01", "300", "10000", "40", 20));
		service.saveFee(fuel(car, "2014-03-10", "280", "10500", "35", 40));
		Fee last = service.saveFee(fuel(car, "2014-03-20", "320", "11000", "40", 20));

		// Last interval: 10500 to 11000 is 500 km. 46 l / 500 km = 0.092 l/km, which is 9.2 l per
		// 100 km.
		assertEquals(9.2f, service.getLastAvgFuel(id), 0.01); // (22 + 35 - 11) / 500 km
		// First interval: 11 + 40 - 22 = 29 l over 500 km. Second: 46 l. Together, 75 l over 1000
		// km gives 7.5 l per 100 km.
		assertEquals(7.5f, service.getAvgFuel(id), 0.01); // (29 + 46) / 1000 km
		// All three fills cost 900, minus the last fill's 320 (spent on no distance yet), gives
		// 580 / 1000 km = 0.58 per km.
		assertEquals(0.58f, service.getPricePerMil(id), 0.001); // (900 - 320) / 1000 km
		AvgFuleEntity e = service.getLastAvgFuel(last, id);
		assertEquals(9.2f, e.getAvg(), 0.01);
		assertEquals(500f, e.getMils(), 0.01);
		assertEquals("2014年03月01日-2014年03月20日", service.getFeeDateStartandEnd(id));
	}

	@Test
	public void commonAddressesSyncFlagOilPatchAndClearing() throws Exception {
		Car car = service.saveCar(car("京A10004"));
		int id = car.getId().intValue();
		// the common address of a station is counted by its name, whatever its detail
		Fee one = fuel(car, "2014-03-01", "300", "10000", "40", 100);
		one.setAddressDetail("建国门外大街1号");
		one.setBeforeOrNext(1);
		Fee saved = service.saveFee(one);
		Fee two = fuel(car, "2014-03-05", "300", "10400", "40", 20);
		two.setAddressDetail("建国门外大街一号");
		service.saveFee(two);
		// Both fills share the station name, so they make one address with a count of 2 despite
		// their different details.
		List<Address> common = service.getCommonAddress(1);
		assertEquals(1, common.size());
		assertEquals(2, common.get(0).getCount());
		// an accident fee (type 10) keeps its place as the accident kind of common address (11)
		Fee accident = fee(car, 10, "2014-03-06", "800", null);
		accident.setAddress("东三环");
		service.saveFee(accident);
		assertEquals("东三环", service.getCommonAddress(11).get(0).getName());

		// the sync flag is cleared once the server took the fee
		TestServer.waitFor(() -> service.getFeeById(saved.getId()).getSyncFlag() == 0);

		// patchOilLeft stores the corrected remaining oil and clears the flag
		service.patchOilLeft();
		Fee patched = service.getFeeById(saved.getId());
		assertEquals(15, patched.getRemainingOil().intValue()); // 55 - 40
		assertEquals(0, patched.getBeforeOrNext());

		// Removes every fee; no fee of this car is left afterwards.
		service.clearAllFees();
		assertEquals(0, service.getFeeList(id, 0, "0").size());

		service.updateSocial("qq", "老王", "openid-1");
		assertEquals("老王", service.getDefaultUser().getNickname());
		service.clearUser();
		// After clearUser, the default user has no nickname.
		assertNull(service.getDefaultUser().getNickname());
	}

	/** Registers and signs in a new account the way FragmentLogin does, so synced data is that user's own. */
	static LoginContent signIn(ValriTorService service, String name) throws Exception {
		Inbox in = new Inbox();
		service.register(name, "secret1", "1101", in);
		// Registration answers with what = 1021; login answers with 1020.
		assertFalse(((LoginResponse) in.await(1021)).isError());
		service.login(name, "secret1", in);
		LoginResponse login = (LoginResponse) in.await(1020);
		assertFalse(login.isError());
		// The login content is stored as the token, so the following saves and restores belong to
		// this account.
		new TokenManage(RuntimeEnvironment.getApplication()).setToken(login.getContent());
		return login.getContent();
	}

	/** Whether the server took every car and the fees with ids 1..fees (sync flags cleared). */
	boolean synced(int fees) {
		for (Car car : service.getAllCar())
			if (car.getSyncFlag() != 0)
				return false;
		// Fee ids are assumed to start at 1 and follow save order.
		for (int i = 1; i <= fees; i++)
			if (service.getFeeById(i).getSyncFlag() != 0)
				return false;
		return true;
	}

	@Test
	public void anotherPhoneDoesNotRestoreThisPhonesCars() throws Throwable {
		service.saveCar(car("京A20007")); // synced for this phone, no one signed in
		// With 0, only cars are checked.
		TestServer.waitFor(() -> synced(0));
		RuntimeEnvironment.getApplication().getSharedPreferences("dada", 0).edit().clear().commit(); // another phone, with the same placeholder MAC
		Inbox in = new Inbox();
		new ValriTorService(RuntimeEnvironment.getApplication()).restore(in);
		// Restore answers with what = 1013; the content holds no cars.
		assertEquals(0, ((RestoreResponse) in.await(1013)).getContent().length);
	}

	@Test
	public void syncThenRestoreGivesBackTheSameCarsAndFees() throws Exception {
		// A unique email per run, so registration never meets an existing account.
		signIn(service, "backup" + System.nanoTime() + "@test.cn");
		Car a = car("京A10005");
		a.setEngineNumber("E1234567");
		a.setFrameNumber("LFV2A21K8E4123456");
		a = service.saveCar(a);
		Car b = service.saveCar(car("沪B10006"));
		service.saveFee(fuel(a, "2014-03-01", "300", "10000", "40", 20));
		service.saveFee(fuel(a, "2014-03-10", "280", "10500", "35", 40));
		Fee park = fee(b, 6, "2014-04-02", "15", null);
		park.setAddress("国贸停车场");
		service.saveFee(park);
		// The fourth fee saved, deleted further below.
		Fee gone = service.saveFee(fee(b, 5, "2014-04-03", "40", null));
		TestServer.waitFor(() -> synced(4)); // each save was sent to the server
		service.deleteFee((int) gone.getId()); // a deletion is sent with the next full sync, as on resume
		service.syncAllData();
		TestServer.waitFor(() -> synced(4));
		// Fees before the restore, car a's first and then car b's, compared index by index with
		// the list after it.
		List<Fee> before = new ArrayList<Fee>(service.getFeeList(a.getId().intValue(), 0, "0"));
		before.addAll(service.getFeeList(b.getId().intValue(), 0, "0"));

		Inbox in = new Inbox();
		service.restore(in);
		RestoreResponse reply = (RestoreResponse) in.await(1013);
		assertFalse(reply.isError());
		// Writes the restored content back into local storage.
		service.restoreWithObject(reply.getContent());

		List<Car> cars = service.getAllCar();
		assertEquals(2, cars.size());
		Car ra = service.getCarById(a.getId());
		assertEquals("京A10005", ra.getCarLicense());
		assertEquals("55", ra.getOilBox());
		assertEquals("LFV2A21K8E4123456", ra.getFrameNumber());
		assertEquals("E1234567", ra.getEngineNumber());
		assertEquals("沪B10006", service.getCarById(b.getId()).getCarLicense());
		List<Fee> after = new ArrayList<Fee>(service.getFeeList(a.getId().intValue(), 0, "0"));
		after.addAll(service.getFeeList(b.getId().intValue(), 0, "0"));
		// Three fees: the one deleted before the full sync did not come back.
		assertEquals(3, after.size());
		Gson gson = new Gson();
		for (int i = 0; i < 3; i++) {
			Fee x = before.get(i), y = after.get(i);
			assertEquals(x.getId(), y.getId());
			assertEquals(x.getCarId(), y.getCarId());
			assertEquals(x.getFeeType(), y.getFeeType());
			// Dates are compared through their JSON form rather than as Date objects.
			assertEquals(gson.toJson(x.getFeeDate()), gson.toJson(y.getFeeDate()));
			// compareTo ignores scale, so 300 and 300.00 count as equal, where BigDecimal.equals
			// would not.
			assertEquals(0, x.getFeeSum().compareTo(y.getFeeSum()));
			assertEquals(x.getAddress(), y.getAddress());
			assertEquals(0, x.getMileage().compareTo(y.getMileage()));
			if (x.getFeeType() == 1) {
				assertEquals(0, x.getYouliang().compareTo(y.getYouliang()));
				assertEquals(0, x.getRemainingOil().compareTo(y.getRemainingOil()));
			}
		}
		// Car a after the restore: 11 + 40 - 22 = 29 l over 10000 to 10500 km, which is 5.8 l per
		// 100 km.
		assertEquals(5.8f, service.getLastAvgFuel(a.getId().intValue()), 0.01);
	}
}
