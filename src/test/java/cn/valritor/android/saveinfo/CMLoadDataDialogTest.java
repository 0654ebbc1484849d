/*
 * Checks that the home screen's add-fee button opens the fee form as a fresh add. A car is saved
 * first so the home screen has one, and a leftover edit id is placed on the application. After the
 * click the test finds the form's intent and checks that the id was reset and that no edit id
 * travels as an extra. It then builds the form from that intent and checks that it opens on the
 * fuel kind.
 */
package cn.valritor.android.saveinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valritor.android.AddFeeActivity;
import cn.valritor.android.CCApplication;
import cn.valritor.android.MainActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.fee.FragmentFule;

import com.valritor.android.R;

/** The "+" of the home page opens the fee form to add a fee. */
@RunWith(RobolectricTestRunner.class)
public class CMLoadDataDialogTest {
	@BeforeClass
	public static void server() {
		TestServer.ensure();
	}

	@Test
	public void homePlusOpensFuelFormInAddMode() throws Throwable {
		CCApplication app = (CCApplication) RuntimeEnvironment.getApplication();
		Car car = new Car();
		car.setBrandName("品牌");
		car.setSeriesName("车系");
		new ValriTorService(app).saveCar(car);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		app.feeOperationId = 1; // left over from an edit

		main.findViewById(R.id.btnAddCarFee).performClick();
		Intent form = null;
		// Drains every started intent and keeps the last one aimed at AddFeeActivity, so
		// activities started during setup or by the click cannot hide it.
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;) {
			if (AddFeeActivity.class.getName().equals(next.getComponent().getClassName())) {
				form = next;
			}
		}
		assertNotNull(form);
		// The planted value 1 must not survive the click; the shared id has to be back at 0 before
		// the form starts.
		assertEquals(0, app.feeOperationId);
		assertFalse(form.hasExtra("feeOperationId"));

		AddFeeActivity add = Robolectric.buildActivity(AddFeeActivity.class, form).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("加油", ((TextView) add.findViewById(R.id.tvHeaderTitle)).getText().toString());
		assertEquals(FragmentFule.class,
				add.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent).getClass());
	}
}
