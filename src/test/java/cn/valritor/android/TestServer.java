package cn.valritor.android;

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
}
