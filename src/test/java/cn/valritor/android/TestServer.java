package cn.valritor.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Points the app at a server for tests: the one named by the system property "valritor.apihost",
 * else a StubServer started on a free loopback port. Call it before any app class loads Constants.
 */
public class TestServer {
	public static synchronized String ensure() {
		String host = System.getProperty("valritor.apihost");
		if (host == null) {
			host = "http://127.0.0.1:" + StubServer.start(0).getPort();
			System.setProperty("valritor.apihost", host);
		}
		return host;
	}

	/** Runs the main looper (where the HTTP client answers) until done() holds, for 10 s at most. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
