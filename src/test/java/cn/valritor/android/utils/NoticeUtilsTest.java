/*
 * Simulates a due reminder by broadcasting an alarm intent to RemindReceiver, then inspects what
 * the notification manager holds. fire packs title, message and type into a bundle under
 * notice_bundle, sends it and idles the main looper. The test reads the notification back using
 * the type as its id and checks the ticker, title, text and the activity its tap opens. A second
 * reminder of the same type must replace the first, not add to it.
 */
package cn.valritor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valritor.android.TestServer;

import cn.valritor.android.MainActivity;
import cn.valritor.android.RemindReceiver;

/** A due reminder alarm posts its notification (through RemindReceiver). */
@RunWith(RobolectricTestRunner.class)
public class NoticeUtilsTest {
	static {
		TestServer.ensure();
	}

	private static void fire(String title, String msg, int type) {
		Context app = RuntimeEnvironment.getApplication();
		Intent alarm = new Intent(app, RemindReceiver.class);
		alarm.setAction("android.intent.action.INSURANCE");
		Bundle bundle = new Bundle();
		bundle.putString("notice_msg", msg);
		bundle.putString("notice_title", title);
		bundle.putInt("notice_type", type);
		alarm.putExtra("notice_bundle", bundle);
		app.sendBroadcast(alarm);
		// Broadcasts are delivered on the main looper, so without this idle the receiver has not
		// run yet and the manager would still be empty when the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reminderPostsNoticeUnderItsType() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		fire("保险", "您的车险将于3天后到期", 2);
		Notification notice = shadowOf(manager).getNotification(2);
		assertEquals("您有一条保险提醒", notice.tickerText.toString());
		assertEquals("保险提醒", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您的车险将于3天后到期", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

		// A later reminder of the same kind replaces it.
		fire("保险", "明天到期", 2);
		assertEquals(1, shadowOf(manager).size());
		assertEquals("明天到期", shadowOf(manager).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
