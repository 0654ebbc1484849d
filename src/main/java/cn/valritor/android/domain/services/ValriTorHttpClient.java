/*
 * Static wrapper around one shared AsyncHttpClient that puts a mutable host in front of every
 * relative URL and sends GET, form POST or raw JSON POST requests. Headers added through setHeader
 * stay on the shared client for every later request. The Base64 variants encode the string's bytes
 * with the platform default charset and hand that text to the JSON post methods, so the body is
 * Base64 text sent as application/json. If the entity cannot be built, postData prints the error
 * and the handler gets no callback.
 */
package cn.valritor.android.domain.services;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import cn.valritor.android.utils.Constants;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

public class ValriTorHttpClient {
	private static final String TAG = ValriTorHttpClient.class
			.getName();

	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Starts from Constants.HOST; setHost changes it for calls made afterwards, while requests
	 * already sent keep the URL they were built with.
	 */
	private static String host = Constants.HOST;
	
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Log.d(TAG, "get--" + url);
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Log.d(TAG, "post--" + url);
		client.post(getAbsoluteUrl(url), params, responseHandler);

	}

	public static void postDataBase64(String url, String data,
			AsyncHttpResponseHandler responseHandler) {
		postData(url, Base64.encodeToString(data.getBytes(), Base64.DEFAULT),
				responseHandler);
	}
	
	public static void postDataBase64(Context context, String url, String data,
			AsyncHttpResponseHandler responseHandler) {
		postData(context, url, Base64.encodeToString(data.getBytes(), Base64.DEFAULT),
				responseHandler);
	}

	public static void postData(String url, String data,
			AsyncHttpResponseHandler responseHandler) {
		try {
			// The body is encoded explicitly as UTF-8, unlike the Context overload below.
			StringEntity entity = new StringEntity(data, "UTF-8");
			client.post(
					null,
					getAbsoluteUrl(url),
					entity, "application/json", responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void postData(Context context, String url, String data,
			AsyncHttpResponseHandler responseHandler) {
		try {
			// No charset is given here, so StringEntity's default applies instead of the UTF-8
			// used by the overload above.
			StringEntity entity = new StringEntity(data);
			Log.e("post url:", getAbsoluteUrl(url));
			client.post(context, getAbsoluteUrl(url),entity, "application/json", responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// No separator is added, so the host and the relative path must between them supply
		// exactly one slash.
		return host + relativeUrl;
	}

	public static void setHeader(String name, String value) {
		client.addHeader(name, value);
	}

	public static void setHost(String mHost) {
		host = mHost;
	}
}
