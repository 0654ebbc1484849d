/*
 * Tests the fee form's common-address picker under Robolectric: which places it lists, and what
 * the form shows and saves after each pick. Every pick runs the same sequence. The form's row is
 * clicked, the picker is built from the intent the form started for a result, and the main looper
 * runs. Then the picker's result is fed back into the form, which is resumed. The road-toll test
 * seeds one earlier fee and picks an origin, a toll station and a map-tapped destination before
 * saving. The accident test seeds repeated places and checks their order.
 */
package cn.valritor.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Address;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.valritor.android.R;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CommonAddressPickerTest {
	static {
		// A static initializer runs once when the class is loaded, so every test here starts only
		// after TestServer.ensure has returned.
		TestServer.ensure();
	}

	/** Opens the picker the form started, lets it run and hands back what it answered. */
	static SelectCommonAddressActivity openPicker(ActivityController<AddFeeActivity> form, int viewId) {
		// The click makes the form start the picker for a result, which is why the next line can
		// pop it from the form's shadow.
		form.get().findViewById(viewId).performClick();
		IntentForResult started = shadowOf(form.get()).getNextStartedActivityForResult();
		// Pausing the form here and resuming it in answer keeps its lifecycle as it would be while
		// another activity is on top.
		form.pause();
		SelectCommonAddressActivity picker = Robolectric.buildActivity(SelectCommonAddressActivity.class, started.intent).setup().get();
		// Lets tasks the picker posted to the main looper, up to one second ahead, run before the
		// test reads its views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Sets the started intent on the picker again so that answer can pass picker.getIntent()
		// as the request intent to receiveResult.
		picker.setIntent(started.intent);
		return picker;
	}

	/**
	 * Precondition: openPicker made this picker from this form. The picker must already have
	 * finished itself with result code 3; its result intent is then delivered to the form, and the
	 * form is resumed to undo the pause in openPicker.
	 */
	static void answer(ActivityController<AddFeeActivity> form, SelectCommonAddressActivity picker) {
		assertTrue(picker.isFinishing());
		assertEquals(3, shadowOf(picker).getResultCode());
		shadowOf(form.get()).receiveResult(picker.getIntent(), 3, shadowOf(picker).getResultIntent());
		form.resume();
	}

	/**
	 * Sends a down and an up at the same centre point 50 ms apart, so the map sees a tap rather
	 * than a drag, then runs the looper for a second so the tap's work completes.
	 */
	static void tap(MapView map) {
		long t = SystemClock.uptimeMillis();
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void roadTollPlacesComeFromCommonListsAndMap() throws Throwable {
		// Seeds a car and one road-toll fee (type 7) dated a day back, so the picker lists have
		// earlier places to offer.
		ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());
		Car car = new Car();
		car.setCarLicense("京N40003");
		service.saveCar(car);
		// This fee gives the lists one toll station (京承高速收费站) and one origin (北京站); it has no
		// destination, so the destination list starts empty.
		Fee before = new Fee();
		before.setFeeType(7);
		before.setCarId(car.getId().intValue());
		before.setFeeDate(new Date(System.currentTimeMillis() - 86400000L));
		before.setFeeSum(new BigDecimal("10"));
		before.setAddress("京承高速收费站");
		before.setLatitude("40.1");
		before.setLongitude("116.5");
		before.setCurrentAddress("北京站");
		before.setCurrentLatitude("39.9096");
		before.setCurrentLongitude("116.4335");
		service.saveFee(before);

		// feeOperationId 7 opens the form as a road-toll fee, the same type as the seeded fee.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AddFeeActivity.class).putExtra("feeOperationId", 7);
		ActivityController<AddFeeActivity> form = Robolectric.buildActivity(AddFeeActivity.class, open).setup();
		// The application object holds the picked addresses (roadAddress, currentAddress,
		// targetAddress), so the test checks them there.
		CCApplication app = (CCApplication) form.get().getApplication();

		// Origin (8): picked from the addresses used before.
		SelectCommonAddressActivity picker = openPicker(form, R.id.rtSelectOriginAddress);
		// The header title shows that the origin row opened the picker in origin mode.
		assertEquals("选择出发地", ((TextView) picker.findViewById(R.id.tvHeaderTitle)).getText().toString());
		ListView list = (ListView) picker.findViewById(R.id.lv_common_address);
		// Exactly one row: the origin stored on the seeded fee.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		answer(form, picker);
		assertEquals("北京站", ((TextView) form.get().findViewById(R.id.tv_origin_address)).getText().toString());

		// Toll station (7): a list pick leaves origin and destination alone.
		picker = openPicker(form, R.id.rtSelectRoadPlace);
		// Picks the only toll station on the list.
		shadowOf((ListView) picker.findViewById(R.id.lv_common_address)).performItemClick(0);
		answer(form, picker);
		// After the toll pick, roadAddress is set, currentAddress still holds the origin from the
		// first pick, and targetAddress is still null.
		assertEquals("京承高速收费站", app.roadAddress.getName());
		assertEquals("北京站", app.currentAddress.getName());
		assertNull(app.targetAddress);

		// Destination (9): a new place, named and marked on the map.
		picker = openPicker(form, R.id.rtSelectDestination);
		((EditText) picker.findViewById(R.id.searchkey)).setText("公司");
		// Captured before the tap, so the check below is on the client that was running when the
		// map was tapped, whatever picker.mLocClient holds afterwards.
		LocationClient located = picker.mLocClient;
		tap((MapView) picker.findViewById(R.id.bmapView2));
		assertFalse(located.isStarted());
		// btnRight confirms the place named in searchkey at the tapped map point.
		picker.findViewById(R.id.btnRight).performClick();
		answer(form, picker);
		assertEquals("公司", ((TextView) form.get().findViewById(R.id.tv_destination_address)).getText().toString());

		((EditText) form.get().findViewById(R.id.et_road_toll_fee)).setText("25");
		form.get().findViewById(R.id.NavigateHome).performClick();
		// Reads back the newest type-7 fee for this car, the one just saved.
		Fee fee = service.getLastFee(car.getId().intValue(), 7);
		assertEquals("北京站", fee.getCurrentAddress());
		assertEquals("公司", fee.getTargetAddress());
		assertEquals("京承高速收费站", fee.getAddress());
		assertEquals("39.9096", fee.getCurrentLatitude());
		// The saved target latitude is the string form of the point that the map tap put into
		// app.targetAddress.
		assertEquals(app.targetAddress.getLatitude().toString(), fee.getTargetLatitude());
		// Saving records 公司 as a destination common address (type 9), while the origin list (type
		// 8) still has one entry.
		assertEquals("公司", service.getCommonAddress(9).get(0).getName());
		assertEquals(1, service.getCommonAddress(8).size());
	}

	/**
	 * Saves an accident fee (type 10) dated a day back, with a sum of 300, the given place and
	 * latitude, and a fixed longitude.
	 */
	static void saveAccident(ValriTorService service, Car car, String place, String lat) throws Throwable {
		Fee fee = new Fee();
		fee.setFeeType(10);
		fee.setCarId(car.getId().intValue());
		fee.setFeeDate(new Date(System.currentTimeMillis() - 86400000L));
		fee.setFeeSum(new BigDecimal("300"));
		fee.setAddress(place);
		fee.setLatitude(lat);
		fee.setLongitude("116.4");
		service.saveFee(fee);
	}

	@Test
	public void accidentPlacesUsedMostComeFirst() throws Throwable {
		ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());
		Car car = new Car();
		car.setCarLicense("京N40004");
		service.saveCar(car);
		saveAccident(service, car, "三环辅路", "39.95");
		saveAccident(service, car, "三环辅路", "39.95");
		saveAccident(service, car, "长安街", "39.91");

		Intent open = new Intent(RuntimeEnvironment.getApplication(), AddFeeActivity.class).putExtra("feeOperationId", 10);
		ActivityController<AddFeeActivity> form = Robolectric.buildActivity(AddFeeActivity.class, open).setup();
		SelectCommonAddressActivity picker = openPicker(form, R.id.llSelectChuxianPlace);
		assertEquals("选择出险地点", ((TextView) picker.findViewById(R.id.tvHeaderTitle)).getText().toString());
		ListView list = (ListView) picker.findViewById(R.id.lv_common_address);
		// Three seeded fees yield two rows, so repeated places are merged.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("三环辅路", ((Address) list.getAdapter().getItem(0)).getName());
		assertEquals("长安街", ((Address) list.getAdapter().getItem(1)).getName());
		// Picks the second row, so the form must show the less used place; this shows the pick
		// follows the row chosen and not the top row.
		shadowOf(list).performItemClick(1);
		answer(form, picker);
		assertEquals("长安街", ((TextView) form.get().findViewById(R.id.tvAddress)).getText().toString());
	}
}
