/*
 * Walks the fee form through every fee kind on one activity. A car is saved so the form can open.
 * Each SlideMenuUtil label is used as a view tag to find its menu button, and after each click the
 * header title is compared with the expected name. Because the clicks run in sequence on the same
 * screen, each check also proves the previous kind's title was replaced.
 */
package cn.valritor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valritor.android.AddFeeActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;

import com.valritor.android.R;

/** The fee-kind labels tag the fee form's menu buttons; each button opens its own kind. */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuUtilTest {
	@BeforeClass
	public static void server() {
		TestServer.ensure();
	}

	@Test
	public void eachKindButtonOpensItsForm() throws Throwable {
		Car car = new Car();
		car.setBrandName("品牌");
		car.setSeriesName("车系");
		new ValriTorService(RuntimeEnvironment.getApplication()).saveCar(car);
		AddFeeActivity add = Robolectric.buildActivity(AddFeeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		String[][] kinds = { { SlideMenuUtil.ITEM_FUEL, "加油" }, { SlideMenuUtil.ITEM_WASH_CAR, "洗车" },
				{ SlideMenuUtil.ITEM_MAINTENANCE, "保养" }, { SlideMenuUtil.ITEM_INSURANCE, "车险" },
				{ SlideMenuUtil.ITEM_MAINTAIN, "维修" }, { SlideMenuUtil.ITEM_PARK, "停车" },
				{ SlideMenuUtil.ITEM_VIOLATE_REGULATIONS, "违章" }, { SlideMenuUtil.ITEM_ROAD_TOLL, "过路费" },
				{ SlideMenuUtil.ITEM_CHUXIAN, "出险" }, { SlideMenuUtil.ITEM_OTHER, "其他" } };
		View root = add.getWindow().getDecorView();
		TextView title = (TextView) add.findViewById(R.id.tvHeaderTitle);
		for (String[] kind : kinds) {
			// findViewWithTag searches the whole decor view and returns null when no view carries
			// the tag, so a missing button ends the test with a NullPointerException rather than
			// an assertion failure.
			root.findViewWithTag(kind[0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(kind[1], title.getText().toString());
		}
	}
}
