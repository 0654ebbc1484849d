package cn.valritor.android.utils;

/**
 * Server addresses. APIHOST takes relative urls that start with "/", BASEURL those that don't.
 * The host is read from the system property "valritor.apihost" when the class loads.
 */
public class Constants {

	public static String APIHOST = System.getProperty("valritor.apihost", "http://127.0.0.1:8765");

	public static String HOST = APIHOST;

	public static String BASEURL = APIHOST + "/";
}
