/*
 * Checks the notices RemindReceiver posts. The first test saves a car whose check date lies 90
 * days back, lets Remind.updateCheckRemind schedule its alarm, fires that alarm and reads the
 * notice stored under Remind.REMIND_CHECK_ID. The second sends broadcasts straight to the receiver
 * and shows that a wrong action or a bundle without "notice_type" posts nothing. Each broadcast
 * only takes effect once the main looper is idled.
 */
package cn.valritor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.remind.Remind;
import roboguice.RoboGuice;

/** The notification RemindReceiver shows when a reminder alarm goes off. */
@RunWith(RobolectricTestRunner.class)
public class RemindReceiverTest {

	@BeforeClass
	public static void server() {
		// Has to run before any app class reads the server address, so it sits in @BeforeClass
		// ahead of every test.
		TestServer.ensure();
	}

	/**
	 * Shadow of the application's NotificationManager, used to read back posted notices by id and
	 * to count them.
	 */
	static ShadowNotificationManager notices() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void checkAlarmShowsTheCheckNotice() {
		Application app = RuntimeEnvironment.getApplication();
		ValriTorService service = RoboGuice.getInjector(app).getInstance(ValriTorService.class);
		Car car = new Car();
		car.setCarLicense("京E13579");
		car.brandName = "本田";
		car.setBuyTime("2016-05-01");
		// The check date is 90 days before the current clock. The notice text asserted below
		// counts the days left to the check from this date.
		car.setCheckDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 90 * 86400000L)));
		service.saveCar(car);
		Remind.updateCheckRemind(app, service);

		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Exactly one alarm: the single car saved here gets one check reminder.
		assertEquals(1, am.getScheduledAlarms().size());
		am.fireAlarm(am.getScheduledAlarms().get(0));
		// Firing the alarm only queues the broadcast; idling the main looper delivers it to
		// RemindReceiver.
		shadowOf(Looper.getMainLooper()).idle();

		Notification n = notices().getNotification(Remind.REMIND_CHECK_ID);
		assertEquals("您有一条车检提醒", n.tickerText.toString());
		assertEquals("车检提醒", shadowOf(n).getContentTitle().toString());
		assertEquals("亲你的车本田(京E13579)还有30天 就到车检时间了，别忘记哦", shadowOf(n).getContentText().toString());
		// The platform's FLAG_AUTO_CANCEL bit must be set, so the notice goes away once it is
		// tapped.
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	@Test
	public void otherActionsAndIncompleteBundlesShowNothing() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle b = new Bundle();
		b.putString("notice_msg", "m");
		b.putString("notice_title", "保险");
		app.sendBroadcast(new Intent(app, RemindReceiver.class).setAction("android.intent.action.INSURANCE").putExtra("notice_bundle", b));
		// Works on a copy, so the bundle sent with the first broadcast keeps no "notice_type".
		b = new Bundle(b);
		b.putInt("notice_type", 2);
		app.sendBroadcast(new Intent(app, RemindReceiver.class).setAction("android.intent.action.OTHER").putExtra("notice_bundle", b));
		shadowOf(Looper.getMainLooper()).idle();
		// Neither the bundle without a type nor the unknown action produced a notice.
		assertEquals(0, notices().size());
		app.sendBroadcast(new Intent(app, RemindReceiver.class).setAction("android.intent.action.INSURANCE").putExtra("notice_bundle", b));
		shadowOf(Looper.getMainLooper()).idle();
		// The notice is posted under the id given by "notice_type" (2 here).
		assertEquals("保险提醒", shadowOf(notices().getNotification(2)).getContentTitle().toString());
	}
}
