/*
 * Drives the fee-entry helper screens through SecondActivity: the maintenance items list with
 * user-added items, the insurance items in form and list layouts, and the insurers list. Results
 * come back through fields on CCApplication (careDetail, insuranceDetail), through activity result
 * codes, or through SharedPreferences. Flags such as addOrEditCareDetail and
 * addOrEditInsuranceDetail are set on the application first, because the screens read them. The
 * insurers test also sends a late server answer to a destroyed screen's handler.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;

import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Maintenance items, own items, insurance items for a fee, and the insurers list. */
@RunWith(RobolectricTestRunner.class)
public class FeeItemsTest {
	static {
		// Starts the local server, which the insurers list loads from.
		TestServer.ensure();
	}

	/**
	 * Ten insurance items in "name:fee" pairs joined by "&". The third item has 1200, the first
	 * 950, the last 300, and the rest 0.
	 */
	private static final String TEN = "交强险:950&第三者责任险:0&车辆损失险:1200&全车盗抢险:0&玻璃单独破碎险:0&自燃损失险:0&不计免赔特约险:0&无过责任险:0&车上人员责任险:0&车身划痕险:300";

	@Test
	public void maintenanceItemsWithAnOwnItem() {
		CCApplication app = (CCApplication) RuntimeEnvironment.getApplication();
		// With this flag at 1, confirming writes the chosen items to app.careDetail.
		app.addOrEditCareDetail = 1; // as FragmentMaintance sets it
		Intent intent = AddCarTest.second(CareDetailFragment.class, null);
		// Items come in joined by "&". Each one passed is pre-checked on the list.
		intent.putExtra("careItem", "更换机油&更换轮胎");
		SecondActivity care = AddCarTest.open(intent);
		ListView list = care.findViewById(R.id.care_detail_list);
		// One adapter row is the footer for adding items, so the other 10 rows are the built-in
		// maintenance items.
		assertEquals(10, list.getAdapter().getCount() - 1); // the footer adds own items

		care.findViewById(R.id.llAddCareMore).performClick();
		ShadowActivity.IntentForResult toMore = shadowOf(care).getNextStartedActivityForResult();
		SecondActivity more = AddCarTest.open(toMore.intent);
		// Confirming with empty text returns RESULT_CANCELED, and the screen is opened again for
		// the real entry.
		more.findViewById(R.id.btnRight).performClick(); // empty: nothing is returned
		assertEquals(Activity.RESULT_CANCELED, shadowOf(more).getResultCode());
		more = AddCarTest.open(toMore.intent);
		((EditText) more.findViewById(R.id.et_care_more)).setText("洗车");
		more.findViewById(R.id.btnRight).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		// Hands the result to the care screen by hand, then idles so its refresh runs.
		shadowOf(care).callOnActivityResult(toMore.requestCode, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// Own items are kept in the "data" preferences under "items", so they come back next time.
		assertEquals("洗车", care.getSharedPreferences("data", Context.MODE_PRIVATE).getString("items", null));

		care.findViewById(R.id.btnRight).performClick();
		// The two pre-checked items come first, then the own item, all joined by "&".
		assertEquals("更换机油&更换轮胎&洗车", app.careDetail);
		// On confirm the care screen closes with result code 12 and no standard code.
		assertEquals(12, shadowOf(care).getResultCode());
		assertTrue(care.isFinishing());

		// the next fee's one item unchecked: nothing is selected, not the items left from before
		intent.putExtra("careItem", "更换机油");
		care = AddCarTest.open(intent);
		list = care.findViewById(R.id.care_detail_list);
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) list.getChildAt(0).findViewById(R.id.cb)).setChecked(false);
		care.findViewById(R.id.btnRight).performClick();
		assertEquals("", app.careDetail);
	}

	@Test
	public void insuranceItemsForAFee() {
		CCApplication app = (CCApplication) RuntimeEnvironment.getApplication();
		// the form FragmentInsurance opens, filled from the fee being edited
		Intent intent = AddCarTest.second(DetailInsuranceFragment.class, null);
		intent.putExtra("insuranceDetail", TEN);
		// edit = 1 fills the fields from the insuranceDetail extra.
		intent.putExtra("edit", 1);
		SecondActivity form = AddCarTest.open(intent);
		// et_insurance3 is the third item (1200). A fee of 0 shows as an empty field, as with
		// et_insurance2.
		assertEquals("1200", ((EditText) form.findViewById(R.id.et_insurance3)).getText().toString());
		assertEquals("", ((EditText) form.findViewById(R.id.et_insurance2)).getText().toString());
		((EditText) form.findViewById(R.id.et_insurance2)).setText("500");
		form.findViewById(R.id.btnRight).performClick();
		// Two quick taps must still give one result with only the second item changed from 0 to
		// 500.
		form.findViewById(R.id.btnRight).performClick(); // a quick second tap before the screen is gone
		assertEquals(TEN.replace("第三者责任险:0", "第三者责任险:500"), app.insuranceDetail);

		// the list form of the same items, opened while a fee screen is up (flag 1)
		app.addOrEditInsuranceDetail = 1;
		app.insuranceDetail = null;
		intent = AddCarTest.second(InsuranceDetailFragment.class, null);
		intent.putExtra("insuranceDetail", "交强险:950&车身划痕险:300");
		SecondActivity list = AddCarTest.open(intent);
		ListView rows = list.findViewById(R.id.insurance_detail_list);
		shadowOf(Looper.getMainLooper()).idle();
		// Rows follow the fixed order of items, and only the items named in the extra are filled
		// in.
		assertEquals("950", ((EditText) rows.getChildAt(0).findViewById(R.id.et_insurance_fee)).getText().toString());
		((EditText) rows.getChildAt(1).findViewById(R.id.et_insurance_fee)).setText("400");
		// Rebinding row 0's view to row 9 must not carry 950 into the last item or lose it from
		// the first.
		rows.getAdapter().getView(9, rows.getChildAt(0), rows); // the first row's view reused for the last, as scrolling does
		list.findViewById(R.id.btnRight).performClick();
		// The saved text keeps item order and holds only the items with a fee: 950, the 400 typed
		// in, and 300.
		assertEquals("交强险:950&第三者责任险:400&车身划痕险:300", app.insuranceDetail);
	}

	@Test
	public void insurersPickForTheFeeOrDial() throws Throwable {
		Bundle pick = new Bundle();
		// isfrom 1 makes a tap pick the insurer for the fee and close the screen.
		pick.putInt("isfrom", 1); // FragmentInsurance
		Intent intent = AddCarTest.second(InsuranceCompanys.class, null);
		intent.putExtra("InsuranceCompany", pick);
		SecondActivity a = AddCarTest.open(intent);
		final ListView list = a.findViewById(R.id.insurancelist);
		// The adapter is set only when the server list arrives.
		TestServer.waitFor(() -> list.getAdapter() != null);
		int n = list.getAdapter().getCount();
		// The last row is always the fixed "other" entry after the server's insurers.
		assertEquals("其他", ((TextView) list.getAdapter().getView(n - 1, null, list).findViewById(R.id.comName)).getText().toString());
		String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comName)).getText().toString();
		String phone = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comNum)).getText().toString();
		shadowOf(list).performItemClick(0);
		assertTrue(a.isFinishing());
		android.content.SharedPreferences p = a.getSharedPreferences("insuranceCompany", Context.MODE_PRIVATE);
		// The pick is stored in "insuranceCompany" preferences with contacted set, for the fee
		// screen to read.
		assertTrue(p.getBoolean("contacted", false));
		assertEquals(name, p.getString("companyname", null));
		assertEquals(phone, p.getString("companyphone", null));

		Bundle dial = new Bundle();
		// isfrom 0 makes a tap dial the insurer and not return it.
		dial.putInt("isfrom", 0); // the home list
		intent = AddCarTest.second(InsuranceCompanys.class, null);
		intent.putExtra("InsuranceCompany", dial);
		a = AddCarTest.open(intent);
		final ListView list2 = a.findViewById(R.id.insurancelist);
		TestServer.waitFor(() -> list2.getAdapter() != null);
		shadowOf(list2).performItemClick(0);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number dialled is the one shown on the row, as a tel: URI.
		assertEquals("tel:" + phone, call.getDataString());

		// the insurers come after the screen is left
		final Object[] answer = { null };
		// Fetches the insurers ahead of time so their answer can be replayed later.
		new ValriTorService(RuntimeEnvironment.getApplication()).getInsuranceCompany(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				answer[0] = msg.obj;
			}
		});
		TestServer.waitFor(() -> answer[0] != null);
		// The screen is built and then destroyed before any answer comes.
		ActivityController<SecondActivity> left = Robolectric.buildActivity(SecondActivity.class, intent).setup();
		InsuranceCompanys gone = (InsuranceCompanys) left.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
		left.pause().stop().destroy();
		// Message 1030 with the fetched data goes to the destroyed screen's handler. The test
		// passes only if handling it after the screen is gone throws nothing.
		gone.handler.obtainMessage(1030, answer[0]).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
