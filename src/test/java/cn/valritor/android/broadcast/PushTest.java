/*
 * Checks the push flow end to end: the test signs a new account in, starts the app and waits until
 * the bind result, with its channel_id and user_id, is stored in the "bd_user_id" preferences. It
 * then broadcasts a push-notification click whose custom content names post 42. Among the
 * activities started from the application, one must be SecondActivity showing RemarkDetailFragment
 * with that post id in its bundle.
 */
package cn.valritor.android.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.view.fragments.RemarkDetailFragment;
import cn.valritor.android.view.user.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static {
		// Sets the server address before any app class reads it.
		TestServer.ensure();
	}

	@Test
	public void bindResultIsKeptAndNotificationOpensItsPost() throws Throwable {
		Accounts.addDefaultCar("1101");
		String email = Accounts.newEmail("push");
		Accounts.register(email, "1101");
		Accounts.signIn(email);
		Accounts.startApp();
		SharedPreferences bound = RuntimeEnvironment.getApplication().getSharedPreferences("bd_user_id", Context.MODE_PRIVATE);
		// Binding is answered asynchronously, so the looper runs until channel_id is stored.
		TestServer.waitFor(() -> bound.getString("channel_id", null) != null);
		assertNotNull(bound.getString("user_id", null));

		Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK");
		click.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Custom content as the push service delivers it: a JSON object carrying the post id.
		click.putExtra("extra_extra_custom_content", "{\"post_id\":42}");
		RuntimeEnvironment.getApplication().sendBroadcast(click);
		// A condition that is already true runs the main looper once, which delivers the
		// broadcast.
		TestServer.waitFor(() -> true);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Skips other activities started meanwhile, such as those from startApp, until one names
		// RemarkDetailFragment.
		while (opened != null && !RemarkDetailFragment.class.getName().equals(opened.getStringExtra(SecondActivity.FRAGMENT)))
			opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(42L, opened.getBundleExtra("bundle").getLong("post_id"));
	}
}
