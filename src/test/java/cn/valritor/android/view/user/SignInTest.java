/*
 * Drives the login screen (FragmentLogin inside SecondActivity) against the test server. It covers
 * registering from the me tab, signing in again, a password with a trailing space, rejected input
 * and accounts, three social sign-ins, and logging out before signing in as another account.
 * Success means the screen finished with RESULT_OK and TokenManage's token is not isExpried. The
 * RealTabHost shadows let tab clicks run TabHost's own code, so tapping the me tab starts the
 * login for a result. Every submit that needs the server is followed by waitFor, on the screen
 * finishing or on a toast.
 */
package cn.valritor.android.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.valritor.android.MainActivity;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.RealTabHost;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;

import com.sina.weibo.sdk.openapi.WeiboApiServer;
import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class SignInTest {
	static {
		TestServer.ensure();
	}

	private static TokenManage token() {
		return new TokenManage(RuntimeEnvironment.getApplication());
	}

	/** The login screen as the me tab opens it when nobody is signed in. */
	private static SecondActivity loginFromMeTab(MainActivity main) throws Exception {
		// With no one signed in, tab 3 starts the login for a result; the intent must name
		// FragmentLogin before it is opened.
		Accounts.tab(main, 3);
		Intent intent = Accounts.nextForResult(main);
		assertEquals(FragmentLogin.class.getName(), intent.getStringExtra(SecondActivity.FRAGMENT));
		return Accounts.open(intent);
	}

	// bundle may be null; it is put in the "bundle" extra of the intent that opens the login
	// screen.
	private static SecondActivity loginScreen(Bundle bundle) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
		intent.putExtra(SecondActivity.FRAGMENT, FragmentLogin.class.getName());
		intent.putExtra("bundle", bundle);
		return Accounts.open(intent);
	}

	private static void submit(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.tvUsername)).setText(user);
		((EditText) login.findViewById(R.id.tvPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void registerFromMeTabSignsInAndOpensProfile() throws Throwable {
		Accounts.addDefaultCar("1101");
		MainActivity main = Accounts.startApp();
		Accounts.tab(main, 3);
		// The request code is kept so the login's result can be handed back to MainActivity later.
		final ShadowActivity.IntentForResult meLogin = shadowOf(main).getNextStartedActivityForResult();
		final SecondActivity login = Accounts.open(meLogin.intent);
		// While the login is open, the pager stays on page 0.
		assertEquals(0, Accounts.page(main));
		// Switches the screen to registering before the submit.
		login.findViewById(R.id.swregLayout).performClick();
		String email = Accounts.newEmail("reg");
		submit(login, email, Accounts.PASSWORD);
		TestServer.waitFor(() -> login.isFinishing());
		// A registration ends with RESULT_OK and also starts the register-info screen.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(FragmentRegisterInfo.class.getName(),
				shadowOf(login).getNextStartedActivity().getStringExtra(SecondActivity.FRAGMENT));
		assertFalse(token().isExpried());
		String first = token().getToken().getAccess_token();
		// back in the app the me tab is shown
		Accounts.deliver(main, meLogin.requestCode, login);
		// Once the result arrives under the me tab's request code, the pager moves to page 3.
		assertEquals(3, Accounts.page(main));

		// signing in again with the account gives a new token
		final SecondActivity again = loginScreen(null);
		submit(again, email, Accounts.PASSWORD);
		TestServer.waitFor(() -> again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		// Signing in again must store an access token that differs from the one registration
		// stored.
		assertNotEquals(first, token().getToken().getAccess_token());
	}

	@Test
	public void registerWithSpaceAfterPasswordSignsIn() throws Throwable {
		Accounts.addDefaultCar("1101");
		final SecondActivity login = loginScreen(null);
		login.findViewById(R.id.swregLayout).performClick();
		submit(login, Accounts.newEmail("space"), Accounts.PASSWORD + " ");
		// Waiting on either outcome ends the wait early on the failure toast; the next assertion
		// then tells which one happened.
		TestServer.waitFor(() -> login.isFinishing() || "登录失败，请检查用户名和密码....".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.isFinishing());
		assertFalse(token().isExpried());
	}

	@Test
	public void badInputAndRejectedAccountsKeepTheScreen() throws Throwable {
		Accounts.addDefaultCar("1101");
		String email = Accounts.newEmail("bad");
		Accounts.register(email, "1101");
		final SecondActivity login = loginScreen(null);
		// The empty email and the 3-character password are read from the toast straight after the
		// click, with no wait. 123 is outside the 6 to 20 character range.
		submit(login, "", Accounts.PASSWORD);
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		submit(login, email, "123");
		assertEquals("密码长度为6-20个字符", ShadowToast.getTextOfLatestToast());
		submit(login, email, "wrong-password");
		TestServer.waitFor(() -> "登录失败，请检查用户名和密码....".equals(ShadowToast.getTextOfLatestToast()));
		// Registering an email that already exists shows a dialog while the server is asked, and
		// the dialog is gone once the failure toast appears.
		login.findViewById(R.id.swregLayout).performClick();
		submit(login, email, Accounts.PASSWORD);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestServer.waitFor(() -> "注册失败，请检查用户名和密码....".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		// No attempt in this test stored a token, so isExpried stays true.
		assertTrue(token().isExpried());
	}

	// Used by the three social tests: the icon's click must finish the login with RESULT_OK and a
	// token that is not expired.
	private static void socialSignIn(int icon) throws Throwable {
		Accounts.addDefaultCar("1101");
		final SecondActivity login = loginFromMeTab(Accounts.startApp());
		login.findViewById(icon).performClick();
		TestServer.waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertFalse(token().isExpried());
	}

	@Test
	public void qqSignIn() throws Throwable {
		socialSignIn(R.id.ivqq);
	}

	@Test
	public void tencentWeiboSignIn() throws Throwable {
		socialSignIn(R.id.ivqqWeibo);
	}

	@Test
	public void sinaWeiboSignIn() throws Throwable {
		// Starts WeiboApiServer and puts its address in the weibo.apihost system property before
		// the Sina Weibo sign-in.
		System.setProperty("weibo.apihost", WeiboApiServer.start());
		socialSignIn(R.id.ivWeibo);
	}

	@Test
	public void logoutClearsTokenAndChangingAccountClearsTheUser() throws Throwable {
		Accounts.addDefaultCar("1101");
		String email = Accounts.newEmail("out");
		Accounts.register(email, "1101");
		Accounts.signIn(email);
		ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());
		// Stores a qq binding and nickname state for the first account, so the end of the test can
		// check that switching accounts cleared the user.
		service.updateSocial("qq", "old", "old-openid");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
		intent.putExtra(SecondActivity.FRAGMENT, FragmentRegisterInfo.class.getName());
		Bundle bundle = new Bundle();
		// isUserManage opens the register-info screen in the form that has the logout button.
		bundle.putBoolean("isUserManage", true);
		intent.putExtra("bundle", bundle);
		SecondActivity manage = Accounts.open(intent);
		manage.findViewById(R.id.logout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// bt_confirm is inside the dialog's window, so it is looked up there and not in the
		// activity.
		dialog.getWindow().findViewById(R.id.bt_confirm).performClick();
		assertTrue(manage.isFinishing());
		assertTrue(token().isExpried());
		// Logout finishes the screen and starts the login screen, and that intent is reused to
		// sign in as the other account.
		Intent next = shadowOf(manage).getNextStartedActivity();
		assertEquals(FragmentLogin.class.getName(), next.getStringExtra(SecondActivity.FRAGMENT));

		String other = Accounts.newEmail("other");
		Accounts.register(other, "1101");
		final SecondActivity login = Accounts.open(next);
		submit(login, other, Accounts.PASSWORD);
		TestServer.waitFor(() -> login.isFinishing());
		assertFalse(token().isExpried());
		// After signing in as the other account, the default user has no nickname.
		assertNull(service.getDefaultUser().getNickname());
	}
}
