/*
 * Tests the pickers for nearby places, and what the forms and store hold after a pick.
 * SelectAddressListActivity is opened from the fee form for a 4S shop or a gas station.
 * SelectGasActivity and SelectFourSActivity are opened directly, after a location fix is written
 * to PoiPrf. The tests check list order, map markers and the marker's bubble, result code 3 with
 * its Address, and location clients that stop. They also check the text the form shows and the
 * saved fee and common address.
 */
package cn.valritor.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Address;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.valritor.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class NearbyPlacePickerTest {
	static {
		TestServer.ensure();
	}

	@Test
	public void fourSShopPickedNearMeIsSavedWithMaintenanceFee() throws Throwable {
		ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());
		Car car = new Car();
		car.setCarLicense("京N40001");
		service.saveCar(car);
		// feeOperationId 2 opens the maintenance form, whose place row starts the picker with
		// searchType 4S店.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AddFeeActivity.class).putExtra("feeOperationId", 2);
		ActivityController<AddFeeActivity> form = Robolectric.buildActivity(AddFeeActivity.class, open).setup();
		form.get().findViewById(R.id.llSelectMaintencePlace).performClick();
		IntentForResult started = shadowOf(form.get()).getNextStartedActivityForResult();
		assertEquals("4S店", started.intent.getStringExtra("searchType"));
		form.pause();

		SelectAddressListActivity picker = Robolectric.buildActivity(SelectAddressListActivity.class, started.intent).setup().get();
		// Three seconds of looper time let the location fix and the nearby search fill the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ListView near = (ListView) picker.findViewById(R.id.lv_gas_station);
		assertTrue(near.getAdapter().getCount() > 0);
		// The first row is kept to compare with what the form shows and what is saved.
		Address first = (Address) near.getAdapter().getItem(0);
		shadowOf(near).performItemClick(0);
		assertTrue(picker.isFinishing());
		assertEquals(3, shadowOf(picker).getResultCode());
		shadowOf(form.get()).receiveResult(started.intent, 3, shadowOf(picker).getResultIntent());
		form.resume();
		TextView shown = (TextView) form.get().findViewById(R.id.tvAddress);
		// The form shows the picked name cut to its first 12 characters.
		assertEquals(first.getName().substring(0, 12), shown.getText().toString());
		((EditText) form.get().findViewById(R.id.et__maintance_currentlengend)).setText("5000");
		((EditText) form.get().findViewById(R.id.et_maintance_fee)).setText("800");
		// NavigateHome saves the maintenance fee with its mileage of 5000 and its cost of 800.
		form.get().findViewById(R.id.NavigateHome).performClick();
		Fee fee = service.getLastFee(car.getId().intValue(), 2);
		// The fee stores the picked place's coordinates as strings.
		assertEquals(first.getLatitude().toString(), fee.getLatitude());
		assertEquals(first.getLongitude().toString(), fee.getLongitude());
		assertEquals(first.getName(), fee.getAddress());
		// Saving also stores the place as a type-3 common address with the same name and address.
		Address common = service.getCommonAddress(3).get(0);
		assertEquals(first.getName(), common.getName());
		assertEquals(first.getAddress(), common.getAddress());
	}

	@Test
	public void gasStationPickedOnMapShowsInFuelForm() throws Throwable {
		Car car = new Car();
		car.setCarLicense("京N40002");
		new ValriTorService(RuntimeEnvironment.getApplication()).saveCar(car);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AddFeeActivity.class).putExtra("feeOperationId", 1);
		ActivityController<AddFeeActivity> form = Robolectric.buildActivity(AddFeeActivity.class, open).setup();
		form.get().findViewById(R.id.llSelectAddFuelPlace).performClick();
		IntentForResult started = shadowOf(form.get()).getNextStartedActivityForResult();
		// Opening the fuel place picker sets the application's addressId to 1.
		assertEquals(1, ((CCApplication) form.get().getApplication()).addressId);
		form.pause();

		ActivityController<SelectAddressListActivity> pc = Robolectric.buildActivity(SelectAddressListActivity.class, started.intent).setup();
		SelectAddressListActivity picker = pc.get();
		// Kept so the test can check that this first client has stopped once the search results
		// have replaced it.
		LocationClient firstClient = picker.mLocClient;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Each search result restarts location with a new client; the old one stops.
		assertFalse(firstClient.isStarted());
		// The nearest station to the location fix comes first, with its distance in km.
		ListView near = (ListView) picker.findViewById(R.id.lv_gas_station);
		// getView builds row 0 so its shown texts can be read.
		View row = near.getAdapter().getView(0, null, near);
		assertEquals("附近加油站", ((TextView) picker.findViewById(R.id.tvNearStationHint)).getText().toString());
		// The shown name is shortened with four dots, while the form later shows the full name.
		assertEquals("中国石油加油站(建....", ((TextView) row.findViewById(R.id.tv_gas_station_name)).getText().toString());
		assertEquals("km", ((TextView) row.findViewById(R.id.tv_gas_station_distance_unit)).getText().toString());
		MapView map = (MapView) picker.findViewById(R.id.bmapsView);
		SelectAddressListActivity.MyItemizedOverlay markers = null;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof SelectAddressListActivity.MyItemizedOverlay) markers = (SelectAddressListActivity.MyItemizedOverlay) o;
		}
		// One marker is shown for each row in the list.
		assertEquals(near.getAdapter().getCount(), markers.size());
		markers.onTap(0);
		// Tapping marker 0 adds a bubble button as the map's last child; clicking it returns that
		// station with result code 3.
		Button bubble = (Button) map.getChildAt(map.getChildCount() - 1);
		bubble.performClick();
		assertEquals(3, shadowOf(picker).getResultCode());
		// Taking the picker through pause, stop and destroy must leave its current location client
		// stopped.
		pc.pause().stop().destroy();
		assertFalse(picker.mLocClient.isStarted());
		shadowOf(form.get()).receiveResult(started.intent, 3, shadowOf(picker).getResultIntent());
		form.resume();
		assertEquals("中国石油加油站(建国门站)", ((TextView) form.get().findViewById(R.id.btn_addfuelplace)).getText().toString());
	}

	/** The location fix MainActivity stores from the location client. */
	static void storeFix() {
		// Writes the same keys that MainActivity stores; commit writes them at once, so the picker
		// reads them when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("PoiPrf", 0).edit()
				.putFloat("Latitude", 39.9142f).putFloat("Longitude", 116.4174f).commit();
	}

	@Test
	public void gasStationPickerSearchesAroundStoredFix() {
		storeFix();
		((CCApplication) RuntimeEnvironment.getApplication()).addressId = 1;
		SelectGasActivity picker = Robolectric.buildActivity(SelectGasActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView near = (ListView) picker.findViewById(R.id.lv_gas_station);
		assertEquals("中国石油加油站(建国门站)", ((Address) near.getAdapter().getItem(0)).getName());
		((EditText) picker.findViewById(R.id.searchkey)).setText("壳牌");
		picker.findViewById(R.id.btn_search).performClick();
		// idle() runs only the tasks due now, enough for the search on the stored fix.
		shadowOf(Looper.getMainLooper()).idle();
		// After a search the hint changes from 附近加油站 to 搜索结果, and the list holds the single match.
		assertEquals("搜索结果", ((TextView) picker.findViewById(R.id.tvNearStationHint)).getText().toString());
		assertEquals(1, near.getAdapter().getCount());
		shadowOf(near).performItemClick(0);
		assertEquals(3, shadowOf(picker).getResultCode());
		// The picked place is returned as the Serializable extra commonAddress.
		Address picked = (Address) shadowOf(picker).getResultIntent().getSerializableExtra("commonAddress");
		assertEquals("壳牌加油站(亮马桥站)", picked.getName());
	}

	@Test
	public void fourSPickerSearchesAroundStoredFixAndSetsMaintenanceAddress() {
		storeFix();
		CCApplication app = (CCApplication) RuntimeEnvironment.getApplication();
		// addressId 3 is the 4S-shop mode used by the maintenance form.
		app.addressId = 3;
		SelectFourSActivity picker = Robolectric.buildActivity(SelectFourSActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView near = (ListView) picker.findViewById(R.id.lv_gas_station);
		assertEquals("北京大众4S店(东四环店)", ((Address) near.getAdapter().getItem(0)).getName());
		shadowOf(near).performItemClick(0);
		assertEquals(3, shadowOf(picker).getResultCode());
		// Besides returning result 3, this picker also sets app.maintenceAddress to the picked
		// shop.
		assertEquals("北京大众4S店(东四环店)", app.maintenceAddress.getName());
	}
}
