package cn.valritor.android.view.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import cn.valritor.android.MainActivity;
import cn.valritor.android.RemindReceiver;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import roboguice.RoboGuice;

/** The reminder alarms MainActivity sets at start for the default car and its fees. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {
	static final long DAY = 86400000L;

	@BeforeClass
	public static void server() {
		TestServer.ensure();
	}

	static ValriTorService service() {
		return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ValriTorService.class);
	}

	/** A day some days from today (negative: before), at hh:00. */
	static Date day(int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** The same month and day a year later, at the same time. */
	static long nextYear(Date d) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String t = f.format(d);
		return f.parse((Integer.parseInt(t.substring(0, 4)) + 1) + t.substring(4)).getTime();
	}

	static Car car(String license) {
		Car car = new Car();
		car.setCarLicense(license);
		car.brandName = "大众";
		car.modelId = "1101";
		car.setBuyTime("2015-03-01");
		car.setCheckDate(new SimpleDateFormat("yyyy-MM-dd").format(day(-60, 0)));
		return service().saveCar(car);
	}

	static void fee(Car car, int type, Date date, Integer mileage) throws Exception {
		Fee fee = new Fee();
		fee.setCarId(car.getId().intValue());
		fee.setFeeType(type);
		fee.setFeeDate(date);
		fee.setFeeSum(new BigDecimal(300));
		if (mileage != null)
			fee.setMileage(new BigDecimal(mileage));
		service().saveFee(fee);
	}

	static ScheduledAlarm alarm(String action) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm found = null;
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (("android.intent.action." + action).equals(i.getAction()))
				found = a;
		}
		return found;
	}

	static void assertAlarm(String action, long time, String title, int type, String msgPart) {
		ScheduledAlarm a = alarm(action);
		assertNotNull(action, a);
		assertEquals(action, AlarmManager.RTC, a.getType());
		assertEquals(action, new Date(time), new Date(a.getTriggerAtMs()));
		Intent i = shadowOf(a.operation).getSavedIntent();
		assertEquals(RemindReceiver.class.getName(), i.getComponent().getClassName());
		Bundle b = i.getBundleExtra("notice_bundle");
		assertEquals(title, b.getString("notice_title"));
		assertEquals(type, b.getInt("notice_type"));
		assertTrue(b.getString("notice_msg"), b.getString("notice_msg").contains(msgPart));
	}

	/** Defaults: each reminder on with its first choice, limitation at 20:00, the others at 10:00. */
	@Test
	public void startSetsEveryAlarmForTheDefaultCar() throws Exception {
		Car car = car("京A12343");
		fee(car, 3, day(-60, 0), null);
		fee(car, 2, day(-30, 0), 10000);
		fee(car, 1, day(0, 0), 16000);
		Robolectric.buildActivity(MainActivity.class).setup();

		long next = nextYear(day(-60, 10));
		assertAlarm("INSURANCE", next - 30 * DAY, "保险", 2, "亲你的车大众(京A12343)还有30天");
		assertAlarm("CHECK", next - 30 * DAY, "车检", 1, "还有30天");
		// 16000 - 10000 km is past 5000: the day after the last fill.
		assertAlarm("MAINTENCE", day(0, 10).getTime() + DAY, "保养", 4, "已行驶5000");
		// Tail 3 is restricted in 北京 on Wednesdays: the first Wednesday 20:00 not yet past.
		TestServer.waitFor(() -> alarm("LIMITATION") != null);
		Calendar wed = Calendar.getInstance();
		wed.setTime(day(0, 20));
		while (wed.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY || wed.getTimeInMillis() < System.currentTimeMillis())
			wed.add(Calendar.DAY_OF_MONTH, 1);
		assertAlarm("LIMITATION", wed.getTimeInMillis(), "限行", 3, "今天限行哦~");
	}

	/**
	 * Maintenance by time (flag 3 = half a year) has its own action, beside the insurance alarm. A
	 * car without licence is named by its brand alone.
	 */
	@Test
	public void maintenanceByTimeKeepsTheInsuranceAlarm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Remind.REMIND_MAINTENCE_TAG, Context.MODE_PRIVATE).edit().putInt("flag", 3).commit();
		Car car = car(null);
		fee(car, 3, day(-60, 0), null);
		fee(car, 2, day(-30, 0), 10000);
		Remind.updateAllRemind(app, service());
		assertAlarm("MAINTENCE", day(-30, 10).getTime() + 180 * DAY, "保养", 4, "亲你的车大众已经行驶半年");
		assertNotNull(alarm("INSURANCE"));
	}

	/** Once the car has been maintained, the maintenance alarm due by mileage is gone. */
	@Test
	public void newCareFeeDropsTheDueMaintenanceAlarm() throws Exception {
		Car car = car("京G24680");
		fee(car, 2, day(-30, 0), 10000);
		fee(car, 1, day(0, 0), 16000);
		Remind.updateAllRemind(RuntimeEnvironment.getApplication(), service());
		assertNotNull(alarm("MAINTENCE"));
		fee(car, 2, day(0, 0), 16100);
		// As AddFeeActivity does after saving a fee.
		Remind.updateAllRemind(RuntimeEnvironment.getApplication(), service());
		assertNull(alarm("MAINTENCE"));
	}

	/** No default car, or a maintenance fee without mileage: start sets what it can and throws nothing. */
	@Test
	public void missingCarOrMileageThrowsNothing() throws Exception {
		List<Remind> reminds = Remind.updateAllRemind(RuntimeEnvironment.getApplication(), service());
		assertEquals(4, reminds.size());
		assertNull(alarm("CHECK"));
		Car car = car("京C11111");
		fee(car, 2, day(-30, 0), null);
		fee(car, 1, day(0, 0), 3000);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(alarm("MAINTENCE"));
		assertNotNull(alarm("CHECK"));
	}
}
