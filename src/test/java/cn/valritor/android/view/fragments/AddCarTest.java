/*
 * Drives the add-car form and the brand, series and model picker inside SecondActivity, which
 * shows the fragment class named by its FragmentToShow extra. open and second build those intents
 * and screens and are reused by the other fragment tests. clickOk presses OK and idles the looper
 * so the toast can be read. The form test steps through each validation toast in order, then saves
 * and waits until the server backup, fetched by backupHolds, holds the plate. The picker test
 * chains the three screens by hand, replays each result back down the chain and checks the form
 * shows the choice.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.RestoreResponse;
import cn.valritor.android.models.dtos.Brand;
import cn.valritor.android.models.dtos.RestoreJSON;
import cn.valritor.android.utils.MyLetterListView;
import cn.valritor.android.view.helpview.MyDialog;

import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** Adding a car (form checks, save as default, sync) and the brand→series→model picker. */
@RunWith(RobolectricTestRunner.class)
public class AddCarTest {
	static {
		TestServer.ensure();
	}

	/**
	 * Runs the activity through its full setup, so the fragment is attached and its views exist on
	 * return; the main looper is not idled here.
	 */
	static SecondActivity open(Intent intent) {
		return Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
	}

	static Intent second(Class<?> fragment, Bundle bundle) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
		intent.putExtra("FragmentToShow", fragment.getName());
		if (bundle != null)
			intent.putExtra("bundle", bundle);
		return intent;
	}

	private static void clickOk(Activity a) {
		a.findViewById(R.id.btnOK).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void addCarChecksFormThenSavesDefaultAndSyncs() throws Throwable {
		CCApplication app = (CCApplication) RuntimeEnvironment.getApplication();
		app.carOperationId = 0; // as FragmentFirstSelect sends it
		SecondActivity a = open(second(AddCarFragment.class, null));
		ValriTorService service = new ValriTorService(app);
		TextView brand = a.findViewById(R.id.tvBrandName), series = a.findViewById(R.id.tvSeriesName);
		EditText plate = a.findViewById(R.id.et_license_number);

		clickOk(a);
		assertEquals("请您选择汽车品牌", ShadowToast.getTextOfLatestToast());
		brand.setText("大众");
		series.setText("速腾");
		clickOk(a); // the model is still missing
		assertEquals("请您选择汽车品牌", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.tvModelName)).setText("2014款 1.4T");
		clickOk(a);
		assertEquals("车牌号不能为空哦", ShadowToast.getTextOfLatestToast());
		// A five-character plate passes the empty check but fails the length rule, so the
		// six-character message appears.
		plate.setText("b1234");
		clickOk(a);
		assertEquals("请您输入6位正确的车牌号", ShadowToast.getTextOfLatestToast());
		// The assertions below expect 京B12AB9, so the saved plate is upper-cased with 京 placed in
		// front of the typed text.
		plate.setText("b12ab9");
		clickOk(a);
		assertEquals("购车时间不能为空哦", ShadowToast.getTextOfLatestToast());
		assertNull(service.getDefaultCar());

		a.findViewById(R.id.rtBuyTime).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month index 4 is the fifth month, as the text check
		// below confirms.
		picker.updateDate(2013, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("2013-05-06", ((TextView) a.findViewById(R.id.tvBuyTime)).getText().toString());
		clickOk(a);
		assertEquals("添加车成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		Car car = service.getDefaultCar();
		assertEquals("京B12AB9", car.getCarLicense());
		// The buy date is stored at month precision, unlike the day-precision text shown on the
		// form.
		assertEquals("2013年05月", car.getBuyTime());

		// the car reached the server: the backup it keeps for this phone holds it
		TestServer.waitFor(() -> backupHolds(service, "京B12AB9"));
	}

	/** Whether the server's backup, fetched through the app's restore call, holds the plate. */
	static boolean backupHolds(ValriTorService service, String plate) throws Exception {
		// The handler keeps a copy made with Message.obtain because the looper recycles the
		// original once handleMessage returns. The AtomicReference makes the copy visible to the
		// waiting check.
		final AtomicReference<Message> got = new AtomicReference<Message>();
		service.restore(new Handler() {
			public void handleMessage(Message msg) {
				got.set(Message.obtain(msg));
			}
		});
		TestServer.waitFor(() -> got.get() != null);
		// Only a reply whose what is 1013 is read as a RestoreResponse; any other code makes this
		// method return false.
		if (got.get().what == 1013)
			for (RestoreJSON r : ((RestoreResponse) got.get().obj).getContent())
				if (plate.equals(r.getCar().getLicense()))
					return true;
		return false;
	}

	@Test
	public void manageModeSaveAsksForTheBuyDate() throws Throwable {
		CCApplication app = (CCApplication) RuntimeEnvironment.getApplication();
		app.carOperationId = 0;
		Bundle b = new Bundle();
		// isManageCar and isAddCar together put the form in the mode where saving is done from the
		// header's right button.
		b.putBoolean("isManageCar", true);
		b.putBoolean("isAddCar", true);
		SecondActivity a = open(second(AddCarFragment.class, b));
		((TextView) a.findViewById(R.id.tvBrandName)).setText("大众");
		((EditText) a.findViewById(R.id.et_license_number)).setText("C88888");
		a.findViewById(R.id.btnRight).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("购车时间不能为空哦", ShadowToast.getTextOfLatestToast());
		// With no buy date the save is refused, so no car is stored and the screen stays open.
		assertNull(new ValriTorService(app).getDefaultCar());
		assertFalse(a.isFinishing());
	}

	@Test
	public void cataloguePickerFillsTheCarForm() throws Exception {
		CCApplication app = (CCApplication) RuntimeEnvironment.getApplication();
		app.carOperationId = 0;
		// The controller is kept so the form can be paused while the picker screens run and
		// resumed at the end, which is when the form is checked for the picked car.
		ActivityController<SecondActivity> formScreen = Robolectric.buildActivity(SecondActivity.class, second(AddCarFragment.class, null)).setup();
		SecondActivity form = formScreen.get();
		form.findViewById(R.id.rtSelectCarInfo).performClick();
		formScreen.pause();
		ShadowActivity.IntentForResult toBrand = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(SelectBrandFragment.class.getName(), toBrand.intent.getStringExtra("FragmentToShow"));

		SecondActivity brands = open(toBrand.intent);
		final ListView brandList = brands.findViewById(R.id.brand_list);
		// Waits until an adapter is set rather than assuming the brand list is ready after setup.
		TestServer.waitFor(() -> brandList.getAdapter() != null);
		// hot brands first, then the A–Z groups; the letter bar jumps to a group's first row
		assertEquals("热门", ((Brand) brandList.getAdapter().getItem(0)).getKey());
		int count = brandList.getAdapter().getCount();
		String lastKey = ((Brand) brandList.getAdapter().getItem(count - 1)).getKey();
		MyLetterListView letters = brands.findViewById(R.id.brandLetterListView);
		// The letter bar is read as 27 equal slots, with one slot before A, so letter L sits in
		// slot L−'A'+1; adding 1.5 aims at the middle of that slot. For a last key of Z on a
		// 540-pixel bar, y = (25+1.5)×20 = 530.
		float y = (lastKey.charAt(0) - 'A' + 1.5f) * letters.getHeight() / 27;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		int jumped = brandList.getSelectedItemPosition();
		assertTrue(jumped > 0);
		assertEquals(lastKey, ((Brand) brandList.getAdapter().getItem(jumped)).getKey());

		shadowOf(brandList).performItemClick(0);
		ShadowActivity.IntentForResult toSeries = shadowOf(brands).getNextStartedActivityForResult();
		SecondActivity series = open(toSeries.intent);
		final ListView seriesList = series.findViewById(R.id.series_list);
		TestServer.waitFor(() -> seriesList.getAdapter() != null);
		shadowOf(seriesList).performItemClick(0);
		ShadowActivity.IntentForResult toModel = shadowOf(series).getNextStartedActivityForResult();
		SecondActivity models = open(toModel.intent);
		final ListView modelList = models.findViewById(R.id.model_list);
		TestServer.waitFor(() -> modelList.getAdapter() != null);
		shadowOf(modelList).performItemClick(0);
		// Picking a model finishes the model screen at once; the screens below it close only when
		// their results are replayed.
		assertTrue(models.isFinishing());

		// the results go back down the chain, then the form resumes with the chosen model
		shadowOf(series).callOnActivityResult(toModel.requestCode, Activity.RESULT_OK, null);
		assertTrue(series.isFinishing());
		shadowOf(brands).callOnActivityResult(toSeries.requestCode, Activity.RESULT_OK, null);
		assertTrue(brands.isFinishing());
		shadowOf(form).callOnActivityResult(toBrand.requestCode, Activity.RESULT_OK, null);
		// After the chain, the application holds the picked car in app.car with AddOrEdit false,
		// and the form shows those values once resumed.
		assertFalse(app.AddOrEdit);
		Car picked = app.car;
		assertNotNull(picked.modelName);
		assertNotNull(picked.oilBox);
		formScreen.resume();
		assertEquals(picked.brandName, ((TextView) form.findViewById(R.id.tvBrandName)).getText().toString());
		assertEquals(picked.seriesName, ((TextView) form.findViewById(R.id.tvSeriesName)).getText().toString());
		assertEquals(picked.modelName, ((TextView) form.findViewById(R.id.tvModelName)).getText().toString());
	}

	@Test
	public void catalogueFailureClosesTheLoadingDialog() throws Exception {
		Bundle b = new Bundle();
		b.putString("brandId", "no/such"); // a path the server does not serve
		SecondActivity series = open(second(SelectSeriesFragment.class, b));
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDialog);
		// The dialog going away, together with the failure toast, shows that the error path
		// dismisses the loading dialog.
		TestServer.waitFor(() -> !dialog.isShowing());
		assertEquals("获取车系失败，请检查您的网络...", ShadowToast.getTextOfLatestToast());
	}
}
