/*
 * Robolectric tests for the settings tab of MainActivity and the screens its rows lead to, run
 * against the test server. Rows are found by their view tags and clicked, and the shows helper
 * reads which fragment class the next started activity was told to display through its
 * FragmentToShow extra. Other tests open SecondActivity on one fragment and check its content.
 * These cover the inspection date picker and station list, the FAQ page, the app list with its
 * server-side click counter and the about text. The feedback conversation is checked too: what is
 * sent must still be there after the screen is reopened.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.MainActivity;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.dtos.App;
import cn.valritor.android.view.user.FragmentLogin;

import com.umeng.fb.ConversationActivity;
import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The settings tab and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static {
		TestServer.ensure();
	}

	/**
	 * Clicks the view tagged tag under from and pops the next activity started on the application;
	 * it returns that intent's FragmentToShow extra, or null when nothing was started. Each call
	 * consumes one queued start, so a row that starts nothing cannot return a later row's intent.
	 */
	private static String shows(View from, String tag) {
		from.findViewWithTag(tag).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getStringExtra("FragmentToShow");
	}

	@Test
	public void settingsTabRowsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains every activity MainActivity starts during setup, so the next queued start belongs
		// to a row click.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the first-start screens
		}
		View rows = main.findViewById(R.id.ll_container);
		assertEquals(BaseSettingFragment.class.getName(), shows(rows, "1"));
		assertEquals(CheckCarFragment.class.getName(), shows(rows, "2"));
		assertEquals(BackupFragment.class.getName(), shows(rows, "3"));
		// Tags 4 and 7 are not clicked here; tag 6 is covered by the feedback test.
		assertEquals(IssueFragment.class.getName(), shows(rows, "5"));
		assertTrue(((CCApplication) main.getApplication()).agent != null);
		assertEquals(FragmentApp.class.getName(), shows(rows, "8"));
		assertEquals(AboutFragment.class.getName(), shows(rows, "9"));
	}

	@Test
	public void feedbackRowOpensTheConversationThatKeepsWhatIsSent() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the first-start screens
		}
		main.findViewById(R.id.ll_container).findViewWithTag("6").performClick();
		Intent feedback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), feedback.getComponent().getClassName());
		ActivityController<ConversationActivity> screen = Robolectric.buildActivity(ConversationActivity.class, feedback).setup();
		// The conversation screen's views are reached by position under the content root: child 1
		// is the input and child 2 the send button; in the reopened screen child 0 is the list of
		// sent messages.
		ViewGroup form = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
		// Three sends, one of them blank; only the two non-blank messages are expected to be kept,
		// in the order sent.
		for (String message : new String[] { "希望增加油价提醒", " ", "界面很好用" }) {
			((EditText) form.getChildAt(1)).setText(message);
			form.getChildAt(2).performClick();
		}
		// Destroying the first screen and building a new one from the same intent checks that sent
		// messages outlive the activity.
		screen.pause().stop().destroy();
		ViewGroup again = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(ConversationActivity.class, feedback).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		ListAdapter sent = ((ListView) again.getChildAt(0)).getAdapter();
		assertEquals(2, sent.getCount());
		assertEquals("希望增加油价提醒", sent.getItem(0));
		assertEquals("界面很好用", sent.getItem(1));
	}

	@Test
	public void basicSettingsRows() {
		SecondActivity a = AddCarTest.open(AddCarTest.second(BaseSettingFragment.class, null));
		assertEquals("北京", ((TextView) a.findViewById(R.id.cityname)).getText().toString());
		View rows = a.findViewById(R.id.llcontainer);
		assertEquals(CityFragment.class.getName(), shows(rows, "1"));
		assertEquals(FragmentLogin.class.getName(), shows(rows, "2")); // not signed in
		assertEquals(CarManageFragment.class.getName(), shows(rows, "3"));
		assertEquals(RemindFragment.class.getName(), shows(rows, "4"));
	}

	@Test
	public void inspectionDateAndStations() throws Throwable {
		ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());
		// A default car must exist so the chosen inspection date has a car to be stored on.
		CarManageTest.car(service, "京C55555", "朗逸");
		SecondActivity a = AddCarTest.open(AddCarTest.second(CheckCarFragment.class, null));
		// Before any date is chosen the field shows the placeholder prompt.
		assertEquals("请选择", ((TextView) a.findViewById(R.id.checkTime)).getText().toString());
		a.findViewById(R.id.rtCheckTime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so (2014, 2, 9) is 9 March 2014, which must be stored
		// and shown as 2014-03-09.
		picker.updateDate(2014, 2, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the dialog's listener has run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2014-03-09", service.getDefaultCar().getCheckDate());
		assertEquals("2014-03-09", ((TextView) a.findViewById(R.id.checkTime)).getText().toString());

		a.findViewById(R.id.btnCheckSite).performClick();
		Intent sites = shadowOf(a).getNextStartedActivity();
		// The site screen is told by the type extra which kind of site to list.
		assertEquals("check", sites.getStringExtra("type"));
		SecondActivity s = AddCarTest.open(sites);
		final ListView list = s.findViewById(R.id.vSite_list);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	@Test
	public void faqFeedbackAppsAndAbout() throws Exception {
		SecondActivity faq = AddCarTest.open(AddCarTest.second(IssueFragment.class, null));
		WebView web = faq.findViewById(R.id.tvIssue);
		// The FAQ page URL is the server base that ensure returns plus /faqs/v.
		assertEquals(TestServer.ensure() + "/faqs/v", shadowOf(web).getLastLoadedUrl());

		SecondActivity apps = AddCarTest.open(AddCarTest.second(FragmentApp.class, null));
		final ListView list = apps.findViewById(R.id.appList);
		TestServer.waitFor(() -> list.getAdapter() != null);
		App app = (App) list.getAdapter().getItem(0);
		// The click count is read from the server before the item click, so the later wait can
		// require exactly one more.
		int before = clicks(app.getAppName());
		shadowOf(list).performItemClick(0);
		Intent view = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Clicking an app opens its download URL with ACTION_VIEW.
		assertEquals(Uri.parse(app.getDownLoadUrl()), view.getData());
		TestServer.waitFor(() -> clicks(app.getAppName()) == before + 1);

		SecondActivity about = AddCarTest.open(AddCarTest.second(AboutFragment.class, null));
		String text = ((TextView) about.findViewById(R.id.aboutText)).getText().toString();
		// The about text must contain both the app name and the installed versionName from
		// PackageManager.
		assertTrue(text, text.contains(about.getString(R.string.app_name)));
		assertTrue(text, text.contains(about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName));
	}

	/** The server's click count for an app, as /apps/ reports it. */
	private static int clicks(String name) throws Exception {
		// Requests the whole /apps/ list for android from the test server and searches it by name.
		try (InputStream in = new URL(TestServer.ensure() + "/apps/?type=android").openStream()) {
			// The \A delimiter matches only at input start, so Scanner returns the entire body as
			// one token.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			// The body is a JSON object whose content array holds one object per app, each with
			// appName and clickCount.
			com.google.gson.JsonArray a = new com.google.gson.JsonParser().parse(body).getAsJsonObject().getAsJsonArray("content");
			for (com.google.gson.JsonElement e : a)
				if (name.equals(e.getAsJsonObject().get("appName").getAsString()))
					return e.getAsJsonObject().get("clickCount").getAsInt();
		}
		// Returns -1 when no entry has that name.
		return -1;
	}
}
