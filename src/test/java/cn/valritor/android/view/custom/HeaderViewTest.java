package cn.valritor.android.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.view.fragments.AboutFragment;
import cn.valritor.android.view.fragments.OilCalculateFragment;

import com.valritor.android.R;

/** The title bar of the one-fragment screens: back leaves the screen where a screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class HeaderViewTest {
	@BeforeClass
	public static void server() {
		TestServer.ensure();
	}

	private static SecondActivity open(Class<?> fragment) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
		intent.putExtra("FragmentToShow", fragment.getName());
		SecondActivity screen = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void backFinishesTheScreenThatShowsIt() {
		// "关于" from the settings tab: the fragment sits in fragmentContent, back is shown and leaves.
		SecondActivity about = open(AboutFragment.class);
		assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.fragmentContent) instanceof AboutFragment);
		HeaderView header = (HeaderView) about.findViewById(R.id.header);
		assertEquals("关于", header.tvHeaderTitle.getText().toString());
		assertTrue(header.btnBack.isShown());
		header.btnBack.performClick();
		assertTrue(about.isFinishing());

		// The fuel formula from the home page leaves by close; it shows no back button that does nothing.
		SecondActivity formula = open(OilCalculateFragment.class);
		header = (HeaderView) formula.findViewById(R.id.header);
		assertEquals(View.GONE, header.btnBack.getVisibility());
		assertTrue(header.btnClose.isShown());
		assertFalse(formula.isFinishing());
		header.btnClose.performClick();
		assertTrue(formula.isFinishing());
	}
}
