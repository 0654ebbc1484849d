/*
 * Robolectric tests that open the fuel-formula page and the fuel-tips page inside SecondActivity.
 * Each test checks the page's header title, a piece of its body text and its close button. The
 * formula test reaches its page the way a user does: it saves a car, clicks the home screen's help
 * view, then replays the started intent into a new SecondActivity. The tips test builds that
 * intent by hand. Both share assertPage, which reads the whole view tree through textOf.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valritor.android.R;

import cn.valritor.android.MainActivity;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import roboguice.RoboGuice;

/** The fuel-consumption formula page (from the home fuel card) and the fuel tips page. */
@RunWith(RobolectricTestRunner.class)
public class FuelTipsTest {

	@BeforeClass
	public static void server() {
		TestServer.ensure();
	}

	static void assertPage(SecondActivity page, String title, String textPart) {
		assertEquals(title, ((TextView) page.findViewById(R.id.tvHeaderTitle)).getText().toString());
		// The expected part is also the failure message. Since textOf puts a newline after each
		// child, a phrase split across two TextViews will not match.
		assertTrue(textPart, textOf(page.getWindow().getDecorView()).contains(textPart));
		View close = page.findViewById(R.id.btnClose);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		// A click on close must finish the host activity itself, not just hide the page.
		assertTrue(page.isFinishing());
	}

	static String textOf(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		// A view that is neither a TextView nor a group adds nothing. A group holding TextViews
		// "a" and "b" yields "a\nb\n".
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				s.append(textOf(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
		return s.toString();
	}

	@Test
	public void fuelCardHelpOpensTheFormula() {
		Car car = new Car();
		car.setCarLicense("京F11223");
		car.brandName = "大众";
		car.modelId = "1101";
		RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ValriTorService.class).saveCar(car);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.helpme).performClick();
		// Robolectric hands each started intent out once, so this takes the one the help click
		// produced.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OilCalculateFragment.class.getName(), next.getStringExtra(SecondActivity.FRAGMENT));
		SecondActivity page = Robolectric.buildActivity(SecondActivity.class, next).setup().get();
		assertPage(page, "百公里油耗计算公式", "40 ÷ 500 × 100 = 8升");
	}

	/** Nothing in the app opens the tips page; its host shows it when named. */
	@Test
	public void tipsPageShowsTheMethod() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
				.putExtra(SecondActivity.FRAGMENT, ShowFuelTipsFragment.class.getName());
		SecondActivity page = Robolectric.buildActivity(SecondActivity.class, in).setup().get();
		assertPage(page, "油耗计算方法", "百公里油耗");
	}
}
