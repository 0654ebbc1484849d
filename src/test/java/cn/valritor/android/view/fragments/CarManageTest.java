/*
 * Covers the car list screen and the tank-size screen against the local store. car saves a fully
 * filled car through the service and returns the stored result, so the most recently saved car is
 * the default. row idles the looper and finds the on-screen child for an adapter position. The
 * management test taps the first car to edit it, long-presses it to delete it and taps the
 * trailing row to add a car. The second test checks that the tank-size input rejects non-numbers
 * and stores the parsed value.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.EditFuleActivity;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;

import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Car management (tap to edit, long-press to delete, last row adds) and the tank size. */
@RunWith(RobolectricTestRunner.class)
public class CarManageTest {
	static {
		TestServer.ensure();
	}

	/**
	 * The fixed tank size of 55 is the value the edit and tank-size checks expect to read back.
	 */
	static Car car(ValriTorService service, String plate, String series) {
		Car c = new Car();
		c.carLicense = plate;
		c.brandName = "大众";
		c.seriesName = series;
		c.modelName = "2014款";
		c.modelId = "1";
		c.buyTime = "2013年05月";
		c.oilBox = "55";
		return service.saveCar(c);
	}

	static android.view.View row(ListView list, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only visible rows, so subtracting the first visible position turns an
		// adapter position into a child index.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	@Test
	public void manageCarsEditDeleteAndAdd() throws Throwable {
		CCApplication app = (CCApplication) RuntimeEnvironment.getApplication();
		ValriTorService service = new ValriTorService(app);
		Car first = car(service, "沪A11111", "大众速腾");
		Car second = car(service, "沪A22222", "朗逸"); // saved last: the default
		Bundle b = new Bundle();
		b.putBoolean("isManageCar", true);
		ActivityController<SecondActivity> screen = Robolectric.buildActivity(SecondActivity.class, AddCarTest.second(CarManageFragment.class, b)).setup();
		SecondActivity a = screen.get();
		ListView list = a.findViewById(R.id.listview);
		// Two cars plus one trailing add row give a count of 3.
		assertEquals(3, list.getAdapter().getCount());
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.carname);
		assertEquals("大众速腾", name.getText().toString()); // the brand is not repeated
		assertEquals("大众朗逸", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.carname)).getText().toString());

		// tap: edit the first car in the form, which saves it (as the default) from the header
		row(list, 0).performClick();
		// The list is paused while the form runs and resumed later, when its rows show the edited
		// plate.
		screen.pause();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(AddCarFragment.class.getName(), edit.getStringExtra("FragmentToShow"));
		// carOperationId 1 and carId carry the edit target through the application rather than
		// through the intent.
		assertEquals(1, app.carOperationId);
		assertEquals(first.getId().intValue(), app.carId);
		SecondActivity form = AddCarTest.open(edit);
		EditText plate = form.findViewById(R.id.et_license_number);
		// The form shows the plate without its 沪 prefix, and the saved value gets the prefix back.
		assertEquals("A11111", plate.getText().toString());
		plate.setText("A11119");
		form.findViewById(R.id.btnRight).performClick();
		assertTrue(form.isFinishing());
		assertEquals("55", service.getDefaultCar().getOilBox()); // no model picked: the tank size is kept
		assertEquals("沪A11119", service.getDefaultCar().getCarLicense());
		assertEquals(first.getId(), service.getDefaultCar().getId());

		// long-press the default car and confirm: it is gone and the other car is the default
		screen.resume();
		assertEquals("沪A11119", ((TextView) row(list, 0).findViewById(R.id.carnum)).getText().toString());
		row(list, 0).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(second.getId(), service.getDefaultCar().getId());
		// Deletion sets deleteFlag to 1: getCarById still finds the car, but getAllCar no longer
		// counts it.
		assertEquals(1, service.getCarById(first.getId()).getDeleteFlag());
		assertEquals(1, service.getAllCar().size());

		// the last row adds a car
		row(list, 1).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(AddCarFragment.class.getName(), add.getStringExtra("FragmentToShow"));
		assertTrue(add.getBundleExtra("bundle").getBoolean("isAddCar"));
		// The add row sets carOperationId back to 0, clearing the 1 left by the earlier edit tap.
		assertEquals(0, app.carOperationId);
	}

	@Test
	public void tankSizeIsSavedOnTheDefaultCar() throws Throwable {
		ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());
		car(service, "粤B33333", "朗逸");
		EditFuleActivity a = Robolectric.buildActivity(EditFuleActivity.class).setup().get();
		EditText size = a.findViewById(R.id.et_oil);
		assertEquals("55", size.getText().toString());
		size.setText("x");
		a.findViewById(R.id.btnRight).performClick();
		assertEquals("请输入正确的数字....", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// 062 is accepted and stored as 62, so the input is parsed as a number and written back
		// without the leading zero.
		size.setText("062");
		a.findViewById(R.id.btnRight).performClick();
		assertEquals("保存成功....", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals("62", service.getDefaultCar().getOilBox());
	}
}
