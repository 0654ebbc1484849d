/*
 * Robolectric tests of the reminder screen. Each test opens it the way a user would, from the
 * basic settings screen, then checks row descriptions, toggles and the choice dialog against
 * SharedPreferences and the alarms Robolectric records. Two tests first save a car with an
 * insurance fee and schedule reminders through Remind.updateAllRemind; the third runs with no car.
 * Each reminder's settings sit in a preferences file named by its tag: flag is -1 when off and
 * otherwise the index chosen in the dialog, alongside hour and mins.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import com.valritor.android.R;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.view.remind.Remind;
import roboguice.RoboGuice;

/** Reminder settings, opened from basic settings: on/off, advance choice and time per reminder. */
@RunWith(RobolectricTestRunner.class)
public class RemindFragmentTest {
	/**
	 * Milliseconds in a day, 24 × 60 × 60 × 1000, used for the fee date and the alarm offset.
	 */
	static final long DAY = 86400000L;

	@BeforeClass
	public static void server() {
		TestServer.ensure();
	}

	/** Basic settings, row 4 (the reminder row), then the screen that row starts. */
	static SecondActivity openFromSettings() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
				.putExtra(SecondActivity.FRAGMENT, BaseSettingFragment.class.getName());
		SecondActivity settings = Robolectric.buildActivity(SecondActivity.class, in).setup().get();
		ViewGroup rows = settings.findViewById(R.id.llcontainer);
		for (int i = 0; i < rows.getChildCount(); i++)
			if ("4".equals(rows.getChildAt(i).getTag()))
				rows.getChildAt(i).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(RemindFragment.class.getName(), next.getStringExtra(SecondActivity.FRAGMENT));
		// The recorded intent is replayed into a new SecondActivity, as the launch would start it.
		return Robolectric.buildActivity(SecondActivity.class, next).setup().get();
	}

	static ScheduledAlarm alarm(String action) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm found = null;
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (("android.intent.action." + action).equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				// A second match fails at once, so each reminder may hold only one scheduled
				// alarm.
				assertNull("one alarm per reminder", found);
				found = a;
			}
		// Null when no alarm has that action.
		return found;
	}

	static SharedPreferences prefs(String tag) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(tag, Context.MODE_PRIVATE);
	}

	static String text(SecondActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A default car whose insurance was paid 60 days ago, and its reminders scheduled. */
	static void carWithInsurance() throws Exception {
		ValriTorService service = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ValriTorService.class);
		Car car = new Car();
		car.setCarLicense("京D24680");
		car.brandName = "丰田";
		car.modelId = "1101";
		car = service.saveCar(car);
		Fee fee = new Fee();
		fee.setCarId(car.getId().intValue());
		fee.setFeeType(3);
		// Set 60 days back, so a due date a year after payment is still ahead.
		fee.setFeeDate(new Date(System.currentTimeMillis() - 60 * DAY));
		fee.setFeeSum(new BigDecimal(4000));
		service.saveFee(fee);
		// As AddFeeActivity does after saving a fee.
		Remind.updateAllRemind(RuntimeEnvironment.getApplication(), service);
	}

	@Test
	public void rowsShowChoicesAndTogglesSwitchAlarms() throws Exception {
		carWithInsurance();
		SecondActivity a = openFromSettings();
		// These are the defaults before any choice: same-day 20:00 for the limitation row and
		// 10:00 for the others.
		assertEquals("当天 20:00", text(a, R.id.tvLimitationDescription));
		assertEquals("提前30天 10:00", text(a, R.id.tvInsuranceDescription));
		assertEquals("提前30天 10:00", text(a, R.id.tvCheckDescription));
		assertEquals("每隔5000 10:00", text(a, R.id.tvMaintenanceDescription));
		assertNotNull(alarm("INSURANCE"));

		ToggleButton insurance = a.findViewById(R.id.insuranceToggleButton);
		insurance.performClick();
		assertFalse(insurance.isChecked());
		// The default passed to getInt differs from the expected value, so a key that was never
		// written fails the check.
		assertEquals(-1, prefs("REMIND_INSURANCE_TAG").getInt("flag", 0));
		assertEquals("该提醒功能已经关闭", text(a, R.id.tvInsuranceDescription));
		assertNull("off cancels the alarm", alarm("INSURANCE"));
		a.findViewById(R.id.vInsuranceRemind).performClick();
		// No dialog has been shown yet in this test, so null proves the off row ignored the click.
		assertNull("an off row opens no dialog", ShadowDialog.getLatestDialog());

		insurance.performClick();
		// Switched back on, the flag is 0 and the description returns to the default choice.
		assertEquals(0, prefs("REMIND_INSURANCE_TAG").getInt("flag", -1));
		assertEquals("提前30天 10:00", text(a, R.id.tvInsuranceDescription));
		assertNotNull("on sets the alarm", alarm("INSURANCE"));

		// Reopened later, an off reminder shows as off.
		((ToggleButton) a.findViewById(R.id.checkToggleButton)).performClick();
		// A new screen reads the stored flag, so the check toggle is still off there.
		SecondActivity again = openFromSettings();
		assertFalse(((ToggleButton) again.findViewById(R.id.checkToggleButton)).isChecked());
		assertEquals("该提醒功能已经关闭", text(again, R.id.tvCheckDescription));
	}

	@Test
	public void dialogSavesChoiceAndTimeAndMovesTheAlarm() throws Exception {
		carWithInsurance();
		SecondActivity a = openFromSettings();
		a.findViewById(R.id.vInsuranceRemind).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("选择保险提醒", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
		NumberPicker np = d.findViewById(R.id.npNumberPicker);
		// A max of 3 means four choices, indices 0 to 3, and each label ends in a space.
		assertEquals(3, np.getMaxValue());
		assertEquals("提前7天 ", np.getDisplayedValues()[1]);
		np.setValue(1);
		TimePicker tp = d.findViewById(R.id.tpTimerPicker);
		tp.setHour(8);
		tp.setMinute(5);
		d.findViewById(R.id.bt_confirm).performClick();

		assertFalse(d.isShowing());
		SharedPreferences p = prefs("REMIND_INSURANCE_TAG");
		// The flag keeps the picker index, 1, and the time is stored as hour and mins.
		assertEquals(1, p.getInt("flag", 0));
		assertEquals(8, p.getInt("hour", 0));
		assertEquals(5, p.getInt("mins", 0));
		assertEquals("提前7天 08:05", text(a, R.id.tvInsuranceDescription));
		// Paid 60 days ago: due a year on, reminded 7 days before at 08:05.
		String paid = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 60 * DAY));
		// The due time is the paid date with one added to its year, at 08:05. The alarm must fire
		// seven days' worth of milliseconds before that.
		Date due = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse((Integer.parseInt(paid.substring(0, 4)) + 1) + paid.substring(4) + " 08:05");
		assertEquals(new Date(due.getTime() - 7 * DAY), new Date(alarm("INSURANCE").getTriggerAtMs()));
		// The alarm intent's notice text names the seven days and the insurance.
		assertTrue(shadowOf(alarm("INSURANCE").operation).getSavedIntent().getBundleExtra("notice_bundle")
				.getString("notice_msg").contains("还有7天 保险"));

		// Cancel leaves everything as it was.
		a.findViewById(R.id.vInsuranceRemind).performClick();
		Dialog d2 = ShadowDialog.getLatestDialog();
		((NumberPicker) d2.findViewById(R.id.npNumberPicker)).setValue(3);
		// Cancelling after the picker was moved to 3 must leave the flag and the description
		// unchanged.
		d2.findViewById(R.id.bt_cancel).performClick();
		assertFalse(d2.isShowing());
		assertEquals(1, p.getInt("flag", 0));
		assertEquals("提前7天 08:05", text(a, R.id.tvInsuranceDescription));
	}

	/** Without any car the screen opens and a reminder can be switched and set. */
	@Test
	public void opensWithoutACar() {
		SecondActivity a = openFromSettings();
		((ToggleButton) a.findViewById(R.id.togglebutton)).performClick();
		((ToggleButton) a.findViewById(R.id.togglebutton)).performClick();
		a.findViewById(R.id.vMaintenanceRemind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		assertEquals("当天 20:00", text(a, R.id.tvLimitationDescription));
		// Confirming the maintenance dialog with no car leaves no alarm with this action.
		assertNull(alarm("MAINTENCE"));
	}
}
