package cn.valritor.android.view.user;

import android.content.Intent;
import android.widget.TabHost;

import static org.robolectric.Shadows.shadowOf;

import cn.valritor.android.MainActivity;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.LoginContent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Set-up shared by the account, community and push tests: accounts made through the server's API. */
public final class Accounts {
	public static final String PASSWORD = "secret1";

	public static String newEmail(String tag) {
		return tag + System.nanoTime() + "@test.cn";
	}

	/** One request to the replacement server; a bearer token signs it, kv are form fields. */
	public static JsonObject call(String method, String path, String bearer, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		boolean get = method.equals("GET");
		URL url = new URL(TestServer.ensure() + path + (get && kv.length > 0 ? "?" + form : ""));
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", bearer != null ? "Bearer " + bearer
				: "Basic " + Base64.getEncoder().encodeToString("CLIENT_ID:CLIENT_SECRET".getBytes(StandardCharsets.UTF_8)));
		if (!get) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	/** Registers an account for the model and returns its access token. */
	public static String register(String email, String modelId) throws Exception {
		call("POST", "/user/reg/", null, "email", email, "password", PASSWORD, "model_id", modelId);
		return token(email).get("access_token").getAsString();
	}

	public static JsonObject token(String email) throws Exception {
		return call("POST", "/user/token/", null, "grant_type", "password", "username", email, "password", PASSWORD)
				.getAsJsonObject("content");
	}

	/** Stores the account's token where the app keeps it, as a sign-in does. */
	public static void signIn(String email) throws Exception {
		new TokenManage(RuntimeEnvironment.getApplication())
				.setToken(new Gson().fromJson(token(email), LoginContent.class));
	}

	/**
	 * Makes a car of the model (大众 速腾 for 1101) the default one, as the add-car screens do, and
	 * waits until its sync is answered.
	 */
	public static void addDefaultCar(String modelId) throws Throwable {
		Car car = new Car();
		car.brandName = "大众";
		car.seriesName = "速腾";
		car.modelId = modelId;
		car.carLicense = "京A" + (System.nanoTime() % 100000);
		ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());
		service.saveCar(car);
		TestServer.waitFor(() -> service.getDefaultCar().getSyncFlag() == 0);
	}

	public static MainActivity startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Taps a bottom tab of the app (2 community, 3 me); the test class lets TabHost run its own
	 * code (RealTabHost).
	 */
	public static void tab(MainActivity main, int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
	}

	public interface Step {
		void run() throws Exception;
	}

	/** Runs r while the app's server address leads nowhere (a closed port on this machine). */
	public static void serverDown(Step r) throws Exception {
		java.lang.reflect.Field host = cn.valritor.android.domain.services.ValriTorApiHttpClient.class.getDeclaredField("host");
		host.setAccessible(true);
		Object up = host.get(null);
		java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		closed.close();
		host.set(null, "http://127.0.0.1:" + closed.getLocalPort());
		try {
			r.run();
		} finally {
			host.set(null, up);
		}
	}

	/** The page the app's bottom pager shows (0 index ... 3 me). */
	public static int page(MainActivity main) {
		return ((cn.valritor.android.view.custom.ViewPager) main.findViewById(com.valritor.android.R.id.viewpager)).getCurrentItem();
	}

	/** Opens the screen the intent names, as the system would. */
	public static SecondActivity open(Intent intent) {
		return Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
	}

	/** The fragment shown on a bottom tab (0 index ... 3 me). */
	public static android.support.v4.app.Fragment tabFragment(MainActivity main, int position) {
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + com.valritor.android.R.id.viewpager + ":" + position);
	}

	/** The token the app holds now. */
	public static String appToken() {
		return new TokenManage(RuntimeEnvironment.getApplication()).getToken().getAccess_token();
	}

	/**
	 * Hands the result the finished screen set to the activity that started it for a result, as
	 * the system does on return (Robolectric's receiveResult misses requests MainActivity makes).
	 */
	public static void deliver(android.app.Activity to, int requestCode, android.app.Activity finished) throws Exception {
		java.lang.reflect.Method m = android.app.Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		m.setAccessible(true);
		m.invoke(to, requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The next screen the activity started for a result. */
	public static Intent nextForResult(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}
}
