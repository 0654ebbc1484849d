/*
 * Acts as one host activity for many app pages. Each static start method builds an explicit Intent
 * to this class with its own action string and extras, and onCreate maps that action back to the
 * fragment that fills the content view. Launchers that take a plain Context add
 * FLAG_ACTIVITY_NEW_TASK and call startActivity. The insurance, oil, insurance-maintenance and
 * consumption-state launchers need an Activity and call startActivityForResult with the caller's
 * request code. A launcher's action string and extras keys must match its branch in onCreate.
 */
package com.zalremex.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.mysupport.v4.app.FragmentTransaction;
import android.mysupport.v4.app.MyFragmentActivity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valritor.android.R;
import com.zalremex.about.AboutFragment;
import com.zalremex.app.base.BaseFragment;
import com.zalremex.carFee.CarFeeItemData;
import com.zalremex.carFee.OilNameItem;
import com.zalremex.categoryData.Maintenance;
import com.zalremex.tools.BackupRecoverData;
import com.zalremex.tools.InsurancePhoneFragment;
import com.zalremex.data.InsurancePhoneItem;
import com.zalremex.expense.InsuranceMaintenanceFragment;
import com.zalremex.expense.InsurancePageFragment;
import com.zalremex.expense.OilPageFragment;
import com.zalremex.expense.StatisticsFragment;
import com.zalremex.more.MoreFragment;
import com.zalremex.history.AutoInsuranceDetailsFragment;
import com.zalremex.history.ConsumptionDetailsFragment;
import com.zalremex.history.ConsumptionStateFragment;
import com.zalremex.history.HistoryFragment;
import com.zalremex.history.MaintenanceDetailsFragment;
import com.zalremex.history.NoteFragment;
import com.zalremex.history.OtherDetailsFragment;
import com.zalremex.history.UpkeepDetailsFragment;
import com.zalremex.carhelp.CarHelpFragment;

import java.util.ArrayList;

/**
 * 通用Activity
 */
public class CommActivity extends MyFragmentActivity {

	/**
	 * 通用页面
	 */
	public static void startH5Page(Context context, String url, String title) {
		// The url and title go in as two separate string extras. onCreate passes them to
		// H5Fragment.newInstance in that order, and a missing extra reaches the fragment as null.
		Intent intent = new Intent(context, CommActivity.class);
		// NEW_TASK is needed because the caller may pass a non-Activity Context, such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivityh5");
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
	public static void startMorePage(Context context) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivityMorePage");
		context.startActivity(intent);
	}
	
	/**
	 * Backup and recover use the same fragment class. Only the action differs, and onCreate turns
	 * it into the boolean passed to BaseRecoverData.newInstance: true for backup, false for
	 * recover.
	 */
	public static void startBackupPage(Context context) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivityBackupPage");
		context.startActivity(intent);
	}
	
	public static void startRecoverPage(Context context) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivityRecoverPage");
		context.startActivity(intent);
	}
	
	public static void startAbout(Context context) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivityabout");
		context.startActivity(intent);
	}
	
	/**
	 * This launcher adds no NEW_TASK flag, so the result is sent back to the calling Activity
	 * under requestCode. The chosen item is stored under "chooseItem" in a nested Bundle kept as
	 * the "bun" extra. onCreate hands that whole nested Bundle to InsurancePageFragment.
	 */
	public static void startInsurancePage(Activity context, int requestCode, InsurancePhoneItem item) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.setAction("com.zalremex.common.CommFragmentActivityInsurancePage");
		Bundle bundle = new Bundle();
		bundle.putParcelable("chooseItem", item);
		intent.putExtra("bun", bundle);
		context.startActivityForResult(intent, requestCode);
		// This runs right after the start call so the transition uses the roll_up and
		// still_when_up animations instead of the default.
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}

	/**
	 * Uses the same "bun"/"chooseItem" layout as startInsurancePage. onCreate passes the nested
	 * Bundle to OilPageFragment.
	 */
	public static void startOilPage(Activity context, int requestCode, OilNameItem item) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.setAction("com.zalremex.common.CommFragmentActivityoilPage");
		Bundle bundle = new Bundle();
		bundle.putParcelable("chooseItem", item);
		intent.putExtra("bun", bundle);
		context.startActivityForResult(intent, requestCode);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	};
	
	/**
	 * The isInsurance flag and the Maintenance list share the one nested "bun" Bundle.
	 * InsuranceMaintenanceFragment receives both together.
	 */
	public static void startInsuranceMaintenancePage(Activity context, int requestCode,boolean isInsurance,ArrayList<Maintenance> list) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.setAction("com.zalremex.common.CommFragmentActivityinsuranceMaintenancePage");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isInsurance", isInsurance);
		bundle.putParcelableArrayList("list", list);
		intent.putExtra("bun", bundle);
		context.startActivityForResult(intent, requestCode);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	};

	/**
	 * 统计页面
	 */
	public static void startStatistics(Context context) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivitystatistics");
		context.startActivity(intent);
	}

	/**
	 * 历史记录页面
	 * 
	 * @param dataType
	 *            记录类型
	 */
	public static void startHistory(Context context, int dataType) {
		// putExtras copies the bundle's entries into the intent's top-level extras. So
		// HistoryFragment gets "dataType" inside intent.getExtras() and not under a nested key.
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivityhistory");
		Bundle bundle = new Bundle();
		bundle.putInt("dataType", dataType);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 备注页面
	 */
	public static void startNote(Context context) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivitynote");
		context.startActivity(intent);
	}

	public static void startInsurancePhone(Context context) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivityInsurancePhone");
		context.startActivity(intent);
	};

	/**
	 * 车辆帮助页面
	 */
	public static void startCarHelp(Context context) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivitycarHelp");
		context.startActivity(intent);
	}

	/**
	 * The CarFeeItemData is stored as a Parcelable extra under "ConsumptionFragment_data_id", with
	 * the id string next to it. onCreate reads both back and rebuilds a Bundle with the same keys.
	 */
	public static void startConsumptionDetails(Context context,
			CarFeeItemData data, String id) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivity"
				+ "history_details_consumption");
		intent.putExtra("ConsumptionFragment_data_id", data);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
	
	/**
	 * The upkeep, other, auto-insurance and maintenance detail launchers all store their record
	 * under the same key, "data_id". Only the action string tells onCreate which details fragment
	 * to build.
	 */
	public static void startUpkeepDetails(Context context,Parcelable data) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivity"
				+ "history_details_upkeep");
		intent.putExtra("data_id", data);
		context.startActivity(intent);
	}

	public static void startOtherDetails(Context context,Parcelable data) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivity"
				+ "history_details_other");
		intent.putExtra("data_id", data);
		context.startActivity(intent);
	}

	public static void startAutoInsuranceDetails(Context context, Parcelable data) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivity"
				+ "history_details_autoinsurance");
		intent.putExtra("data_id", data);
		context.startActivity(intent);
	};

	public static void startMaintenanceDetails(Context context, Parcelable data) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.zalremex.common.CommFragmentActivity"
				+ "history_details_maintenance");
		intent.putExtra("data_id", data);
		context.startActivity(intent);
	};

	/**
	 * No NEW_TASK flag here either, so the result returns to the calling activity. The record
	 * lands in the top-level extras under "data", and ConsumptionStateFragment receives the whole
	 * extras Bundle.
	 */
	public static void startConsumptionState(MyFragmentActivity context, int requestCode,
			Parcelable data) {
		Intent intent = new Intent(context, CommActivity.class);
		intent.setAction("com.zalremex.common.CommFragmentActivity"
				+ "consumption_state");
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", data);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, requestCode);
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// fragment stays null when the intent is null or its action matches none of the branches
		// below.
		Intent intent = getIntent();
		// 根据 action 选择要显示的页面
		BaseFragment fragment = null;
		// Routing depends only on the action string. The comparison is exact and case-sensitive,
		// so each launcher must set the same full string tested here. The concatenated pieces form
		// that string, e.g. "com.zalremex.common.CommFragmentActivity" + "oilPage" equals the action
		// set in startOilPage.
		if (null != intent) {
			if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivityh5")) {
				// The branch order does not matter. Each action string is distinct, so at most one
				// branch can match.
				fragment = H5Fragment.newInstance(
						intent.getStringExtra("url"),
						intent.getStringExtra("title"));
			} else if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivityInsurancePhone")) {
				fragment = InsurancePhoneFragment.newInstance();
			} else if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivitycarHelp")) {
				fragment = CarHelpFragment.newInstance();
			} else if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivitystatistics")) {
				fragment = StatisticsFragment.newInstance();
			} else if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivitynote")) {
				fragment = NoteFragment.newInstance();
			} else if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivityhistory")) {
				// The whole extras Bundle is passed on, including the "dataType" set by
				// startHistory.
				fragment = HistoryFragment.newInstance(intent.getExtras());
			} else if (TextUtils
					.equals(intent.getAction(), "com.zalremex.common.CommFragmentActivity"
							+ "history_details_autoinsurance")) {
				// The Parcelable is copied from the intent extra into a fresh Bundle under the
				// same "data_id" key, which is the argument layout the details fragments receive.
				// The next three detail branches repeat this.
				Parcelable object = intent
						.getParcelableExtra("data_id");
				Bundle bundle = new Bundle();
				bundle.putParcelable("data_id",
						object);
				fragment = AutoInsuranceDetailsFragment.newInstance(bundle);
			} else if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivity"
					+ "history_details_consumption")) {
				CarFeeItemData object = intent
						.getParcelableExtra("ConsumptionFragment_data_id");
				String id = intent.getStringExtra("id");
				Bundle bundle = new Bundle();
				bundle.putParcelable("ConsumptionFragment_data_id", object);
				bundle.putString("id", id);
				fragment = ConsumptionDetailsFragment.newInstance(bundle);
			} else if (TextUtils
					.equals(intent.getAction(), "com.zalremex.common.CommFragmentActivity"
							+ "history_details_maintenance")) {
				Parcelable object = intent
						.getParcelableExtra("data_id");
				Bundle bundle = new Bundle();
				bundle.putParcelable("data_id", object);
				fragment = MaintenanceDetailsFragment.newInstance(bundle);
			} else if (TextUtils
					.equals(intent.getAction(), "com.zalremex.common.CommFragmentActivity"
							+ "history_details_other")) {
				Parcelable object = intent
						.getParcelableExtra("data_id");
				Bundle bundle = new Bundle();
				bundle.putParcelable("data_id", object);
				fragment = OtherDetailsFragment.newInstance(bundle);
			} else if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivity"
					+ "history_details_upkeep")) {
				Parcelable object = intent
						.getParcelableExtra("data_id");
				Bundle bundle = new Bundle();
				bundle.putParcelable("data_id", object);
				fragment = UpkeepDetailsFragment.newInstance(bundle);
			} else if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivity"
					+ "consumption_state")) {
				// ConsumptionStateFragment gets the full extras, where startConsumptionState put
				// the record under "data".
				fragment = ConsumptionStateFragment
						.newInstance(intent.getExtras());
			} else if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivity"
					+ "insuranceMaintenancePage")) {
				// Reads the nested "bun" Bundle, not the top-level extras. Launchers that use
				// "bun" must keep using it, or this branch gets null.
				fragment = InsuranceMaintenanceFragment
						.newInstance(intent.getBundleExtra("bun"));
			} else if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivity"
					+ "oilPage")) {
				fragment = OilPageFragment
						.newInstance(intent.getBundleExtra("bun"));
			} else if (TextUtils.equals(intent.getAction(), "com.zalremex.common.CommFragmentActivity"
							+ "InsurancePage")) {
				fragment = InsurancePageFragment
						.newInstance(intent.getBundleExtra("bun"));
			} else if(TextUtils.equals(intent.getAction(), "com.zalremex.common.CommFragmentActivity"
							+ "MorePage")) {
				fragment = MoreFragment.newInstance(); 
			} else if(TextUtils.equals(intent.getAction(), "com.zalremex.common.CommFragmentActivity"
					+ "BackupPage")) {
				fragment = BackupRecoverData.newInstance(true); 
			} else if(TextUtils.equals(intent.getAction(), "com.zalremex.common.CommFragmentActivity"
					+ "RecoverPage")) {
				fragment = BackupRecoverData.newInstance(false); 
			} else if (TextUtils.equals(intent.getAction(),
					"com.zalremex.common.CommFragmentActivity"
					+ "about")) {
				fragment = AboutFragment.newInstance();
			}
		}

		// On recreation, the fragment built above is not added, so the restored fragment is not
		// joined by a duplicate.
		if (savedInstanceState == null) {
			ft.add(android.R.id.content, fragment);
		}
		// The transaction is committed on every path. When there is saved state, it carries no
		// operations.
		ft.commit();
	};

	@Override
	public void q() {
	};
}
