/*
 * Hosts the violation-lookup web page in a WebView and bridges it to native storage. After each
 * page finishes loading, it calls the page's android_init with a quoted JSON string. The JSON is
 * built from the default car, and any non-empty query fields saved earlier override the car's
 * values. The page calls back through "jsObj" to save those fields or to report whether back
 * should close the screen, and through "log" to write log lines. The header back button first asks
 * the page via android_back and finishes only if isClose is already true.
 */
package cn.valritor.android;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;
import cn.valritor.android.utils.Constants;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpview.MyDialog;

import com.valritor.android.R;
import com.google.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ViolationActivity extends BaseActivity {

	@Inject
	ValriTorService valriTorService;
	@Inject
	LocalStorageService localStorageService;

	private WebView webView;
	private WebSettings settings;
	@InjectView(R.id.header)
	HeaderView headerView;

	@InjectView(R.id.iv_gone)
	ImageView iv_goneImageView;

	/**
	 * Counts page-finish events; it is used only in the log line.
	 */
	int page = 0;
	private String url = Constants.BASEURL + "violation/info";
	private MyDialog dialog;
	private String JsParam;
	/**
	 * Volatile because the JavaScript bridge methods run on a WebView background thread, while the
	 * back-button handler reads this flag on the UI thread.
	 */
	private volatile boolean isClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_webview);
		
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The page answers asynchronously through backHandler, so the check below sees the
				// value from an earlier call, not this one's reply.
				webView.loadUrl("javascript:android_back()");
				if (isClose) {
					ViolationActivity.this.finish();
				}
			}
		});

		headerView.btnRight.setVisibility(View.VISIBLE);
		headerView.setTitle("违章查询");
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		
		headerView.btnRight.setVisibility(View.VISIBLE);
		headerView.btnRight.setImageResource(R.drawable.title_del);
		
		headerView.btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViolationActivity.this.finish();
			}
		});

		dialog = new MyDialog(this);
		webView = (WebView) findViewById(R.id.webView);
		initSettings();
		webView.getSettings().setJavaScriptEnabled(true);
		

		dialog.show();
		// Re-sends the same JsParam to the page on demand, the same call that onPageFinished makes
		// automatically.
		findViewById(R.id.button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 调用js方法
						webView.loadUrl("javascript:android_init(" + JsParam
								+ ")");
					}
				});
		// Only switches between the offline placeholder image and the WebView; the page load below
		// is still started either way.
		if (NetWorkUtils.detect(this)) {
			iv_goneImageView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		} else {
			iv_goneImageView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
		try {
			// Single quotes make the JSON a string literal in the JavaScript call. For example,
			// {"city":"x"} becomes android_init('{"city":"x"}'). If building the JSON throws,
			// JsParam stays null and the page receives android_init(null).
			JsParam = "'" + getJSONString() + "'";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("shouldurl", url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("finish", page++ + "");
				dialog.dismiss();
				// Sent after every page finish, including navigations inside the site, so each
				// page gets the car data.
				webView.loadUrl("javascript:android_init(" + JsParam + ")");
			}

		});

		// The page reaches these objects as jsObj and log; only their @JavascriptInterface methods
		// are callable from script.
		webView.addJavascriptInterface(new JsObject(), "jsObj");
		webView.addJavascriptInterface(new LogUtil(), "log");
		webView.loadUrl(url);
	}

	/**
	 * Starts from the default car's license, engine, frame and registration numbers, turning null
	 * into "". Each value the page saved earlier through JsObject.save then replaces the car's
	 * value when it is non-empty. For example, a car with no license plus a stored licenseV of
	 * "A1" yields "license":"A1". The result is the string that becomes JsParam.
	 */
	private String getJSONString() throws JSONException {
		Car carEntity = valriTorService.getDefaultCar();
		JSONObject jb = new JSONObject();
		// Appending "" turns a null city into the four-letter text "null" rather than omitting the
		// key.
		jb.put("city", localStorageService.getCity() + "");
		Log.e("city", localStorageService.getCity());
		if (carEntity.getCarLicense() == null) {
			jb.put("license", "");
		} else {
			jb.put("license", carEntity.getCarLicense() + "");
		}
		if (carEntity.getEngineNumber() == null) {
			jb.put("engine_no", "");
		} else {
			jb.put("engine_no", carEntity.getEngineNumber() + "");
		}
		if (carEntity.getFrameNumber() == null) {
			jb.put("frame_no", "");
		} else {
			jb.put("frame_no", carEntity.getFrameNumber() + "");
		}
		if (carEntity.getRegistNumber() == null) {
			jb.put("regist_no", "");
		} else {
			jb.put("regist_no", carEntity.getRegistNumber() + "");
		}

		// From here on, stored values take priority over the car's fields; an empty stored string
		// keeps the value set above.
		if (!localStorageService.getCityV().equals("")) {
			jb.put("city", localStorageService.getCityV());
		}

		if (!localStorageService.getlicenseV().equals("")) {
			jb.put("license", localStorageService.getlicenseV());
		}

		if (!localStorageService.getengine_noV().equals("")) {
			jb.put("engine_no", localStorageService.getengine_noV());
		}

		if (!localStorageService.getframe_noV().equals("")) {
			jb.put("frame_no", localStorageService.getframe_noV());
		}

		if (!localStorageService.getregist_noV().equals("")) {
			jb.put("regist_no", localStorageService.getregist_noV());
		}

		return jb.toString();
	}

	private void initSettings() {
		settings = webView.getSettings();
		// Every load goes to the network, so the page always reflects the latest server state.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用本地缓存
		settings.setJavaScriptEnabled(true);
	}

	/**
	 * Lets page script write to the Android log with a tag of its choosing.
	 */
	class LogUtil {
		@JavascriptInterface
		public void log(String tag, String txt) {
			Log.e(tag, txt);
		}
	}

	class JsObject {

		@JavascriptInterface
		public void save(String city, String license, String engine_no,
				String frame_no, String regist_no) {
			Log.e("city", city + license + engine_no + frame_no + regist_no);
			localStorageService.setCityV(city);
			localStorageService.setlicenseV(license);
			localStorageService.setengine_noV(engine_no);
			localStorageService.setframe_noV(frame_no);
			localStorageService.setregist_noV(regist_no);
		}

		@JavascriptInterface
		public void backHandler(boolean back) {
			Log.e("back", back + "");
			isClose = back;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
