/*
 * Exercises backup and restore against the test server through BackupFragment. signIn registers a
 * fresh account, logs in and sets the nickname, waiting for each handler reply. serverBackup reads
 * the account's backup straight from the server using the stored token. The main test saves a car
 * and a fee while signed out, signs in, backs up and waits for the server copy. It then adds a
 * second car while signed out and checks that restore brings the phone back to the server's single
 * car. The other test checks that the signed-out path passes the flag extra on to the login
 * screen.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.LoginContent;
import cn.valritor.android.models.LoginResponse;
import cn.valritor.android.view.user.FragmentLogin;
import cn.valritor.android.view.user.TokenManage;

import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

/** Backup and restore, the account header and the flag extra. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	static {
		TestServer.ensure();
	}

	/** Registers and signs in a new account through the app's service; the nickname is set too. */
	static void signIn(final ValriTorService service, String nickname) throws Exception {
		// System.nanoTime makes each registration address unique, so repeated registrations in one
		// process do not hit an existing account.
		final String email = "owner" + System.nanoTime() + "@example.cn";
		final AtomicReference<Integer> done = new AtomicReference<Integer>();
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				// Only a 1020 reply is cast to LoginResponse; constructing TokenManage with its
				// content stores the token that later calls and serverBackup read.
				if (msg.what == 1020)
					new TokenManage(RuntimeEnvironment.getApplication(), ((LoginResponse) msg.obj).getContent());
				done.set(msg.what);
			}
		};
		service.register(email, "secret1", "1", h);
		TestServer.waitFor(() -> done.get() != null);
		// done is cleared between steps so each wait ends on its own reply and not on the previous
		// one.
		done.set(null);
		service.login(email, "secret1", h);
		TestServer.waitFor(() -> done.get() != null);
		done.set(null);
		service.updateUserInfo(nickname, "男", "1", h);
		TestServer.waitFor(() -> done.get() != null);
	}

	/** The server's backup for the signed-in account, as POST /fee/restore/ returns it. */
	static String serverBackup() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.ensure() + "/fee/restore/").openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Authorization", "Bearer " + new TokenManage(RuntimeEnvironment.getApplication()).getToken().getAccess_token());
		try (InputStream in = c.getInputStream()) {
			// The \A delimiter makes next() return the whole response body as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void backupUploadsAllThenRestoreReplacesLocalData() throws Throwable {
		CCApplication app = (CCApplication) RuntimeEnvironment.getApplication();
		ValriTorService service = new ValriTorService(app);
		Car car = CarManageTest.car(service, "津A66661", "朗逸"); // saved before signing in
		Fee fee = new Fee();
		fee.setCarId(car.getId().intValue());
		fee.setFeeType(5);
		fee.setFeeName("停车费");
		fee.setFeeDate(new Date());
		fee.setFeeSum(new BigDecimal("30"));
		fee.setMileage(BigDecimal.ZERO);
		service.saveFee(fee, 0);
		TestServer.waitFor(() -> service.getDefaultCar().getSyncFlag() == 0); // its signed-out sync answered
		signIn(service, "备份车主");

		final SecondActivity a = AddCarTest.open(AddCarTest.second(BackupFragment.class, null)); // as settings row 3
		// Waiting for the backup view to be visible lets the account header load before its
		// nickname is read.
		TestServer.waitFor(() -> a.findViewById(R.id.backupView).getVisibility() == View.VISIBLE);
		assertEquals("备份车主", ((TextView) a.findViewById(R.id.socialNickname)).getText().toString());
		// Checking that the plate is absent first proves its later presence comes from this backup
		// and not from the earlier signed-out sync.
		assertFalse(serverBackup().contains("津A66661"));
		a.findViewById(R.id.btn_backup).performClick();
		assertEquals("后台备份任务成功启动", ShadowToast.getTextOfLatestToast());
		TestServer.waitFor(() -> serverBackup().contains("津A66661") && serverBackup().contains("停车费"));

		// a car added on this phone outside the account, then the server's copy replaces the phone's
		TokenManage token = new TokenManage(app);
		LoginContent signedIn = token.getToken();
		// Clearing the token makes the next car a signed-out save outside the account; the saved
		// login is restored afterwards so restore runs as that account.
		token.clearToken();
		CarManageTest.car(service, "津A77772", "速腾");
		TestServer.waitFor(() -> service.getDefaultCar().getSyncFlag() == 0);
		new TokenManage(app, signedIn);
		// Two local cars against one on the server, so a count of 1 after restore shows the
		// phone's data was replaced rather than merged.
		assertEquals(2, service.getAllCar().size());
		a.findViewById(R.id.btn_restore).performClick();
		TestServer.waitFor(a::isFinishing);
		assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, service.getAllCar().size());
		Car back = service.getDefaultCar();
		assertEquals("津A66661", back.getCarLicense());
		// Type 5 is the fee type set above; finding the fee by name shows fees are restored along
		// with the car.
		assertEquals("停车费", service.getFeeList(back.getId().intValue(), 5, "0").get(0).getFeeName());
	}

	@Test
	public void signedOutBackupAsksForLoginAndPassesTheFlag() {
		Intent intent = AddCarTest.second(BackupFragment.class, null);
		intent.putExtra("flag", 1);
		SecondActivity a = AddCarTest.open(intent);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(FragmentLogin.class.getName(), login.getStringExtra("FragmentToShow"));
		assertEquals(1, login.getIntExtra("flag", -1));
		shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null); // no login: the screen closes
		assertTrue(a.isFinishing());
	}
}
