/*
 * Checks that ViolationActivity's WebView form is driven from stored car data. After the page
 * loads, the activity calls android_init with the default car's city, license and engine number as
 * JSON. The test fires onPageFinished by hand through the shadow's client. It calls the page's
 * "jsObj" bridge by reflection to save typed values and shows that a new activity offers those
 * values instead. It then checks that Back first calls android_back() in the page and only closes
 * the activity after the bridge's backHandler(true).
 */
package cn.valritor.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.utils.Constants;

import com.valritor.android.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ViolationWebFormTest {
	static {
		// Sets the server address before ViolationActivity or Constants load.
		TestServer.ensure();
	}

	@Test
	public void webFormGetsCarNumbersAndKeepsTheTypedOnes() throws Throwable {
		Car car = new Car();
		car.setCarLicense("京A12345");
		car.setEngineNumber("E12345678");
		new ValriTorService(RuntimeEnvironment.getApplication()).saveCar(car);
		ViolationActivity a = Robolectric.buildActivity(ViolationActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(Constants.BASEURL + "violation/info", shadow.getLastLoadedUrl());
		// Robolectric never finishes a page load itself, so the client callback is invoked
		// directly.
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		// Frame and registration numbers are empty strings because the saved car has neither.
		assertEquals("javascript:android_init('{\"city\":\"北京\",\"license\":\"京A12345\",\"engine_no\":\"E12345678\",\"frame_no\":\"\",\"regist_no\":\"\"}')",
				shadow.getLastLoadedUrl());
		// The page saves what was typed; the next page load starts from it.
		Object js = shadow.getJavascriptInterface("jsObj");
		// Found by reflection because the bridge's class is only known at runtime; setAccessible
		// lets the call work even if that class is not public.
		Method save = js.getClass().getMethod("save", String.class, String.class, String.class, String.class, String.class);
		save.setAccessible(true);
		// The page reports a changed engine number, "E999"; the other fields keep the car's values
		// or stay empty.
		save.invoke(js, "北京", "京A12345", "E999", "", "");
		ViolationActivity again = Robolectric.buildActivity(ViolationActivity.class).setup().get();
		WebView web2 = (WebView) again.findViewById(R.id.webView);
		// A fresh activity, whose init call must carry the saved value rather than the car's own
		// "E12345678".
		shadowOf(web2).getWebViewClient().onPageFinished(web2, "");
		assertTrue(shadowOf(web2).getLastLoadedUrl().contains("\"engine_no\":\"E999\""));
		// Back goes to the page first and closes once the page allows it.
		again.findViewById(R.id.btnBack).performClick();
		assertEquals("javascript:android_back()", shadowOf(web2).getLastLoadedUrl());
		// The first Back only hands control to the page; the activity stays open.
		assertFalse(again.isFinishing());
		Method back = js.getClass().getMethod("backHandler", boolean.class);
		back.setAccessible(true);
		// The Method taken from the first activity's bridge is invoked on the second activity's
		// bridge, which is an instance of the same class.
		back.invoke(shadowOf(web2).getJavascriptInterface("jsObj"), true);
		again.findViewById(R.id.btnBack).performClick();
		assertTrue(again.isFinishing());
	}
}
