/*
 * Launches MainActivity under Robolectric, with the RealTabHost shadows, and checks what a start
 * does. It checks the guide and add-car screens on first start, reminder alarms when a car exists,
 * and switching tabs with the login gate on the fourth tab. It also checks leaving on a second
 * back press, the location fix stored in PoiPrf, and the sync then restore that a launch runs.
 * Small helpers read a started intent's class name, the TabWidget and the current ViewPager page.
 * Tests that depend on background work poll with TestServer.waitFor.
 */
package cn.valritor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.valritor.android.domain.models.CarEntity;
import cn.valritor.android.domain.services.ServiceDataTest;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.view.custom.ViewPager;
import cn.valritor.android.view.fragments.AddCarFragment;
import cn.valritor.android.view.fragments.FragmentFirstSelect;
import cn.valritor.android.view.user.FragmentLogin;

import com.valritor.android.R;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The start of the app through its launcher MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class MainActivityTest {
	static {
		TestServer.ensure();
	}

	/** Saves a default car of the catalogue's model 1101 (大众 速腾), its check due today. */
	public static Car saveCar(String license) throws Throwable {
		Car car = new Car();
		car.setBrandName("大众");
		car.setSeriesName("速腾");
		car.setModelId("1101");
		car.setModelName("1.4TSI 手动舒适型");
		car.setCarLicense(license);
		car.setBuyTime("2012-05-01");
		// A check date of today is what the alarm test relies on to find a CHECK reminder.
		car.setCheckDate(LocalDate.now().toString());
		// Returns the car as saved by the service, so callers can use its id.
		return new ValriTorService(RuntimeEnvironment.getApplication()).saveCar(car);
	}

	static String started(Intent intent) {
		// Returns null when nothing more was started, so a test can assert that no further
		// activity was opened.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static TabWidget tabs(Activity main) {
		return (TabWidget) main.findViewById(android.R.id.tabs);
	}

	static int page(Activity main) {
		return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
	}

	@Test
	public void firstStartShowsGuideOnceAndLeadsToTheFirstCar() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Started activities come off the shadow's queue in order: first the guide, then the
		// add-car screen.
		assertEquals(GuideActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
		Intent addCar = shadowOf(main).getNextStartedActivity();
		assertEquals(AddCarActivity.class.getName(), started(addCar));
		assertEquals(FragmentFirstSelect.class.getName(), addCar.getStringExtra("FragmentToShow"));
		// five tabs with their words
		String[] words = { "首页", "费用", "车友", "我", "设置" };
		// Every tab view is a TextView whose text is checked in order against the five words.
		assertEquals(words.length, tabs(main).getTabCount());
		for (int i = 0; i < words.length; i++) {
			assertEquals(words[i], ((TextView) tabs(main).getChildTabViewAt(i)).getText().toString());
		}

		// the guide: three pages, the last one's button closes it
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Index 2 is the last of the three pages that guidePager has just checked, while btnEnter
		// was still GONE.
		guidePager(guide).setCurrentItem(2);
		guide.findViewById(R.id.btnEnter).performClick();
		assertTrue(guide.isFinishing());

		// the first-start screen opens the car form; the form's clearActivity after saving closes it
		AddCarActivity first = Robolectric.buildActivity(AddCarActivity.class, addCar).setup().get();
		// The addcar button starts SecondActivity showing AddCarFragment.
		first.findViewById(R.id.addcar).performClick();
		Intent form = shadowOf(first).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), started(form));
		assertEquals(AddCarFragment.class.getName(), form.getStringExtra("FragmentToShow"));
		((CCApplication) first.getApplication()).clearActivity();
		assertTrue(first.isFinishing());

		// same version again: no guide, the add-car screen only
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The second launch, run after the first, starts only the add-car screen; the null on the
		// next line shows the guide is not started again.
		assertEquals(AddCarActivity.class.getName(), started(shadowOf(again).getNextStartedActivity()));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	private static android.support.v4.view.ViewPager guidePager(GuideActivity guide) {
		// Fails the test unless the pager has three pages and the enter button is hidden, before
		// returning the pager.
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.page0);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(android.view.View.GONE, guide.findViewById(R.id.btnEnter).getVisibility());
		return pager;
	}

	@Test
	public void withACarRemindersAreRescheduled() throws Throwable {
		// With a car saved before launch, only the guide is started and the add-car screen is
		// skipped.
		saveCar("京A12345");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
		assertNull(shadowOf(main).getNextStartedActivity());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		// the check reminder is due a year after the car's check date
		String actions = "";
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			// Each scheduled alarm's PendingIntent must target RemindReceiver.
			assertEquals(RemindReceiver.class.getName(), fired.getComponent().getClassName());
			actions += fired.getAction();
		}
		assertTrue(actions, actions.contains("android.intent.action.CHECK"));
	}

	@Test
	public void tabsAndTheLoginGateOfMe() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking tab 1 moves the ViewPager to page 1.
		tabs(main).getChildTabViewAt(1).performClick();
		assertEquals(1, page(main));
		// the open tab's word has a colour of its own
		assertNotEquals(((TextView) tabs(main).getChildTabViewAt(0)).getCurrentTextColor(),
				((TextView) tabs(main).getChildTabViewAt(1)).getCurrentTextColor());
		// no token: "me" opens the login first and the page stays
		tabs(main).getChildTabViewAt(3).performClick();
		// With no token, tab 3 starts the login screen for a result instead of switching pages.
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(FragmentLogin.class.getName(), login.getStringExtra(SecondActivity.FRAGMENT));
		// The page stays on 1 while the login screen is open.
		assertEquals(1, page(main));
		// A cancelled login leaves the tab host on the feelist tab, the tab open before.
		shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertEquals("feelist", ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		tabs(main).getChildTabViewAt(3).performClick();
		login = shadowOf(main).getNextStartedActivityForResult().intent;
		// A successful login moves the pager to page 3.
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(3, page(main));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The same down event is dispatched each time; only the time between presses matters here.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the toast.
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Advancing 2.1 s goes past the two-second window, so the next press counts as a first
		// press again and the activity does not finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		// This press comes right after the previous one, inside the window, so the activity
		// finishes.
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theLocationFixIsStoredForTheAddressPickers() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final SharedPreferences poi = main.getSharedPreferences("PoiPrf", Context.MODE_PRIVATE);
		// Polls until the city key is written, since the fix is stored after the location result
		// arrives and not during setup.
		TestServer.waitFor(() -> poi.contains("city"));
		// The coordinates are stored as floats, so they are compared with a tolerance of 1e-4.
		assertEquals(39.9142f, poi.getFloat("Latitude", 0), 1e-4);
		assertEquals(116.4174f, poi.getFloat("Longitude", 0), 1e-4);
		assertEquals("北京市东城区东长安街1号", poi.getString("Address", null));
		assertEquals("北京市", poi.getString("city", null));
	}

	@Test
	public void resumeSyncsThenRestoresAndTheSyncedCarSurvives() throws Throwable {
		// a device of its own on the shared server
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// The last octet is the low 8 bits of nanoTime in hex, 0 to ff, so each run presents its
		// own device to the shared server.
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:7e:57:" + Long.toHexString(System.nanoTime() & 0xff));
		final ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());
		Car first = saveCar("京B54321");
		saveCar("京B54322");
		// Makes the first car the default, so the assertions after the restore can check that the
		// choice survived.
		service.setDefaultCar(first.getId().intValue()); // as the home header's menu picks it
		CarEntity tank = service.getDefaultCarEntity(); // as EditFuleActivity saves a 48 L tank
		tank.setOilBox("48");
		service.saveCarEntity(tank);
		// Fee type 2 is a maintenance fee, given the remark 小保养 so it can be found after the
		// restore.
		Fee fee = ServiceDataTest.fee(first, 2, LocalDate.now().toString(), "300", "5000"); // maintenance
		fee.setRemark1("小保养");
		service.saveFee(fee);
		// Waits until both cars and the fee have syncFlag 0, the state the test treats as synced,
		// before starting the launch under test.
		TestServer.waitFor(() -> service.getAllCar().stream().allMatch(c -> c.getSyncFlag() == 0)
				&& service.getFeeList(first.getId().intValue(), 2, "0").get(0).getSyncFlag() == 0);
		// Clears earlier broadcasts so that restored() only sees the ones sent after this launch.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

		Robolectric.buildActivity(MainActivity.class).setup();
		// Right after launch, with the looper not yet advanced, the restore must not have
		// broadcast its end.
		TestServer.waitFor(() -> true);
		assertFalse(restored());
		// Advancing the main looper two seconds lets the delayed work start; the next line then
		// polls until the restore broadcast appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		TestServer.waitFor(MainActivityTest::restored);
		// The restore brings back the two synced cars without duplicating them.
		assertEquals(2, service.getAllCar().size());
		// The default car, its catalogue fields, the 48 L tank and the maintenance remark all come
		// back from the server.
		Car car = service.getDefaultCar(); // the car picked before the resume
		assertEquals("京B54321", car.getCarLicense());
		assertEquals("大众", car.getBrandName());
		assertEquals("速腾", car.getSeriesName());
		assertEquals("1101", car.getModelId());
		assertEquals(LocalDate.now().toString(), car.getCheckDate());
		assertEquals("48", car.getOilBox());
		assertEquals("小保养", service.getFeeList(car.getId().intValue(), 2, "0").get(0).getRemark1());
	}

	/** restoreWithObject ends with this broadcast. */
	private static boolean restored() {
		// Scans every broadcast since the clear for the change_default_car action.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("change_default_car".equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}
}
