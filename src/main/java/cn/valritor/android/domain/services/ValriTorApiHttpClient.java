/*
 * Sends REST calls to the API host through one static loopj AsyncHttpClient, and getAbsoluteUrl
 * prefixes each relative path with Constants.APIHOST. Before sending, every method except
 * getSinaUserInfo sets a deviceToken header read through a new Dada. The OAuth variants also set
 * an Authorization header. Headers and the timeout live on the shared client, so whatever one call
 * sets is carried into later calls, and call order decides what goes out. The Base64 variants
 * encode a string body and pass it to postData, which posts it as application/json.
 */
package cn.valritor.android.domain.services;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import cn.valritor.android.CCApplication;
import cn.valritor.android.models.LoginContent;
import cn.valritor.android.saveinfo.Dada;
import cn.valritor.android.utils.Constants;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

/**
 * Rest服务访问类
 */
public class ValriTorApiHttpClient {
	static private final String TAG = ValriTorApiHttpClient.class.getName();

	/**
	 * One client is shared by every call except getSinaUserInfo. A header added through addHeader stays on it for all
	 * later requests, until the same key is added again with a new value.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static String host = Constants.APIHOST;

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Log.d(TAG, "get--" + url);
		Dada dada = new Dada(CCApplication.getContext());
		// A new Dada is built on each call and its token is read then, so the header carries the
		// value current at call time.
		client.addHeader("deviceToken", dada.getDeviceToken());
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * Joins by plain concatenation with no separator added, so the path must fit how the host
	 * string ends. A null path yields the host followed by "null".
	 */
	public static String getAbsoluteUrl(String relativeUrl) {
		return host + relativeUrl;
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Log.d(TAG, "post--" + url);
		Dada dada = new Dada(CCApplication.getContext());
		client.addHeader("deviceToken", dada.getDeviceToken());
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * oauth2.0认证
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void postOauth(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The fixed credential string is encoded with NO_WRAP so the header value has no line
		// breaks. This Authorization value stays on the client and is sent with later plain get
		// and post calls too.
		client.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString(
								"CLIENT_ID:CLIENT_SECRET"
										.getBytes(), Base64.NO_WRAP));
		Dada dada = new Dada(CCApplication.getContext());
		client.addHeader("deviceToken", dada.getDeviceToken());
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * token oauth2.0-post
	 * 
	 * @param content
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void postTokenOauth(LoginContent content, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The value is the token type, a space, then the access token: type "Bearer" with token
		// "abc" gives "Bearer abc". A null content throws before any request is made.
		client.addHeader("Authorization",
				content.getToken_type() + " " + content.getAccess_token());
		// The 60000 ms timeout is set on the shared client, so it also applies to every later
		// request from any method here.
		client.setTimeout(60000);
		Dada dada = new Dada(CCApplication.getContext());
		client.addHeader("deviceToken", dada.getDeviceToken());
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * token oauth2.0-get
	 * 
	 * @param content
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void getTokenOauth(LoginContent content, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.addHeader("Authorization",
				content.getToken_type() + " " + content.getAccess_token());
		Dada dada = new Dada(CCApplication.getContext());
		client.addHeader("deviceToken", dada.getDeviceToken());
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * token oauth2.0-post
	 * 
	 * @param content
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void postTokenOauthDataBaseb4(LoginContent content,
			String url, String params, AsyncHttpResponseHandler responseHandler) {
		client.addHeader("Authorization",
				content.getToken_type() + " " + content.getAccess_token());
		Dada dada = new Dada(CCApplication.getContext());
		client.addHeader("deviceToken", dada.getDeviceToken());
		// Base64 DEFAULT breaks long output into lines and ends it with a newline, so the posted
		// body is multi-line text. params.getBytes() uses the platform default charset.
		postData(url, Base64.encodeToString(params.getBytes(), Base64.DEFAULT),
				responseHandler);
	}

	public static void postTokenOauthDataBaseb4(Context context,
			LoginContent content, String url, String params,
			AsyncHttpResponseHandler responseHandler) {
		client.addHeader("Authorization",
				content.getToken_type() + " " + content.getAccess_token());
		// The token is read through the given context here, but postData reads it again through
		// the application context.
		Dada dada = new Dada(context);
		client.addHeader("deviceToken", dada.getDeviceToken());
		postData(context, url,
				Base64.encodeToString(params.getBytes(), Base64.DEFAULT),
				responseHandler);
	}

	/**
	 * If creating the entity or the request throws, the exception is only printed and the response
	 * handler gets no callback.
	 */
	public static void postData(String url, String params,
			AsyncHttpResponseHandler responseHandler) {
		StringEntity se;
		try {
			se = new StringEntity(params);
			Dada dada = new Dada(CCApplication.getContext());
			client.addHeader("deviceToken", dada.getDeviceToken());
			client.post(null, getAbsoluteUrl(url), se, "application/json",
					responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached only from the Context overloads of postTokenOauthDataBaseb4 and postDataBase64. The
	 * context goes to client.post, while the device token comes from the application context.
	 */
	private static void postData(Context context, String url, String params,
			AsyncHttpResponseHandler responseHandler) {
		StringEntity se;
		try {
			Dada dada = new Dada(CCApplication.getContext());
			client.addHeader("deviceToken", dada.getDeviceToken());
			se = new StringEntity(params);
			Log.e("post url:", getAbsoluteUrl(url));
			client.post(context, getAbsoluteUrl(url), se, "application/json",
					responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The header is added to the shared client and so goes out with later requests from this
	 * class, except getSinaUserInfo.
	 */
	public static void setHeader(String key, String value) {
		client.addHeader(key, value);
	}

	/**
	 * Uses url as given, without the host prefix, and does not add deviceToken. It uses its own
	 * client, so headers added earlier on the shared client are not sent.
	 */
	public static void getSinaUserInfo(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		new AsyncHttpClient().get(url, params, responseHandler);
	}

	/**
	 * Sets no Authorization itself, so any value left by an earlier OAuth call is still sent.
	 */
	public static void postDataBase64(String url, String param,
			AsyncHttpResponseHandler responseHandler) {
		postData(url,
				Base64.encodeToString(param.getBytes(), Base64.DEFAULT),
				responseHandler);
	}

	public static void postDataBase64(Context context, String url,
			String param, AsyncHttpResponseHandler responseHandler) {
		postData(context, url,
				Base64.encodeToString(param.getBytes(), Base64.DEFAULT),
				responseHandler);
	}

}
