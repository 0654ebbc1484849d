/*
 * Main screen. It registers itself in the application object and shows TabFragment with four tab
 * buttons and an add button. When the service has no default car it opens the car form, then
 * starts the guide (once per installed version) and the splash screen. It also starts a location
 * client whose listener saves the first usable fix to the "PoiPrf" preferences, fills the feedback
 * agent's contact with user id and device token, and runs patchOilLeft for versions sorting before
 * "1.1.2an". Tab clicks go through selectTab, which keeps button states, background and fragment
 * callbacks in step.
 */
package com.valritor.android;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.fragments.AddCarFragment;
import cn.valritor.android.view.fragments.ViolateAddFragment;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpfragments.TabFragment;
import cn.valritor.android.view.remind.Remind;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Inject
	ValriTorService valriTorService;
	@Inject
	LocalStorageService localStorageService;

	@InjectView(R.id.tabicons_index)
	ImageButton btnIndex;

	@InjectView(R.id.tabicons_violate)
	ImageButton btnViolate;

	@InjectView(R.id.tabicons_feelist)
	ImageButton btnFeelist;

	@InjectView(R.id.tabicons_settings)
	ImageButton btnSettings;

	@InjectView(R.id.tabicons_add)
	ImageButton btnAdd;

	@InjectView(R.id.mainBg)
	RelativeLayout mainBg;

	TabFragment tabFragment;

	public static final String TAG = MainActivity.class.getName();

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	private Float Latitude;
	private Float Longitude;
	private String Address;
	private String city = null;

	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				// A null location only shows a toast and returns; the client is not stopped, so
				// scans continue.
				Toast.makeText(MainActivity.this, "定位失败，请手动选择城市",
						Toast.LENGTH_LONG).show();
				return;
			}
			Latitude = (float) location.getLatitude();
			Longitude = (float) location.getLongitude();

			// No usable fix yet, ask again
			if (Latitude < 1 || Longitude < 1) {
				// The client keeps running until a fix passes this check or the activity is destroyed.
				mLocationClient.requestLocation();
				return;
			}
			Address = location.getAddrStr();
			city = location.getCity();

			// The fix is stored under the keys "Latitude", "Longitude", "Address" and "city".
			// commit writes synchronously, and stop() ends the 5-second scans after the first
			// usable fix.
			SharedPreferences poiSharedPreferences = getSharedPreferences(
					"PoiPrf", MODE_PRIVATE);
			SharedPreferences.Editor editor = poiSharedPreferences.edit();
			editor.putFloat("Latitude", Latitude);
			editor.putFloat("Longitude", Longitude);
			editor.putString("Address", Address);
			editor.putString("city", city);
			editor.commit();
			mLocationClient.stop();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		CCApplication application = (CCApplication) getApplication();
		// Lets AddCarActivity finish this screen through the application object when its back key
		// is pressed twice.
		application.mainActivity = this;

        valriTorService.updateUserID(null);

		MobclickAgent.updateOnlineConfig(getApplicationContext());
		UmengUpdateAgent.update(this);

		showTabs();
		// With no default car the car form opens over the tabs. Otherwise the car is kept and
		// Remind.updateAllRemind is run with the service.
		if (valriTorService.getDefaultCar() == null) {
			addCar();
		} else {
			defaultCar = valriTorService.getDefaultCar();
			Remind.updateAllRemind(this,valriTorService);
		}

		showGuidView();
		showSplash();

		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionName parts are compared by their leading numbers, then as a plain string when
		// those are equal. "1.1.1" and "1.1.2" sort before "1.1.2an" and get patchOilLeft.
		if (pi != null && compareVersionName(pi.versionName, "1.1.2an") < 0) {
			valriTorService.patchOilLeft();
		}

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// Scans repeat every 5000 ms until stop(), with GPS on, all address fields requested and
		// coordinates in bd09ll.
		option.setScanSpan(5000);
		option.setPoiExtraInfo(true);

		mLocationClient.setLocOption(option);
		mLocationClient.start();

		// A fix is requested only when the client reports it has started; otherwise a single debug
		// line is logged.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else
			Log.d("LocSDK3", "locClient is null or not started");

		((CCApplication) getApplication()).agent = new FeedbackAgent(this);
		// An existing UserInfo and contact map are reused, with only "uid" and "token"
		// overwritten. A missing one is replaced by a new empty object before sync().
		UserInfo info = ((CCApplication) getApplication()).agent.getUserInfo();
		if (null == info) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (null == contact) {
			contact = new HashMap<String, String>();
		}
		contact.put("uid", valriTorService.getDefaultUser().getUserID());
		contact.put("token", valriTorService.getDeviceToken(this));
		info.setContact(contact);
		((CCApplication) getApplication()).agent.setUserInfo(info);
		((CCApplication) getApplication()).agent.sync();

		this.getSupportActionBar().hide();

		valriTorService.syncAvgData();
		
		// The settings button shows its update icon while the stored flag is set; choosing
		// settings in onClick clears both.
		if (localStorageService.getSettingsUpdate())
			btnSettings.setImageResource(R.drawable.tabicons_settings_update);

	}

	/**
	 * Double-press guard for back: onKeyDown sets it and mHandler clears it 2000 ms later.
	 */
	private boolean isExit = false;
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// isFirstStart is true only until the first onPause, so the resume right after onCreate
		// skips this check, which onCreate already made. Every later resume re-reads the default
		// car and opens the car form again if there is still none.
		if (!isFirstStart) {
			if (valriTorService.getDefaultCar() == null) {
				addCar();
				isFirstStart = true;
			} else {
				defaultCar = valriTorService.getDefaultCar();
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false and none reaches the superclass. A second back within two
		// seconds finishes the screen and ends the process with System.exit(0).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				finish();
				System.exit(0);
			}
		}
		return false;
	}

	/**
	 * Tab whose fragment last got onSelected. It starts at 0, matching the tab button showTabs
	 * leaves disabled.
	 */
	int lastIndex = 0;
	Boolean isFirstStart = true;

	@Override
	protected void onPause() {
		super.onPause();
		isFirstStart = false;
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Compares dot-separated parts by their leading numbers, with a missing part counting as 0,
	 * and falls back to String.compareTo only when every number matches. Example: "1.10" vs "1.9"
	 * gives 10 > 9 and returns 1, although plain string order would put "1.10" first. "1.2" vs
	 * "1.2.0" ties on numbers, and compareTo makes the shorter string smaller.
	 */
	private static int compareVersionName(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long na = i < pa.length ? leadingNumber(pa[i]) : 0;
			long nb = i < pb.length ? leadingNumber(pb[i]) : 0;
			if (na != nb) {
				return na < nb ? -1 : 1;
			}
		}
		return a.compareTo(b);
	}

	/**
	 * Reads digits from the start up to the first non-digit: "2an" gives 2, "12" gives 12, and ""
	 * or "beta" give 0.
	 */
	private static long leadingNumber(String s) {
		long n = 0;
		for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
			n = n * 10 + (s.charAt(i) - '0');
		}
		return n;
	}

	private Car defaultCar;

	/**
	 * Starts GuideActivity when the version stored by localStorageService differs from the
	 * installed versionName. The new version is saved first, so the guide opens once per version;
	 * a failed package lookup only prints the error.
	 */
	private void showGuidView() {
		PackageManager pm = this.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);

			if (localStorageService != null
					&& pi != null
					&& !localStorageService.getVersionFromSharedPre().equals(
							pi.versionName)) {
				localStorageService.setVersionToSharedPre(pi.versionName);
				Intent mIntent = new Intent(this, GuideActivity.class);
				startActivity(mIntent);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

	}

	private void showSplash() {
		Intent splashIntent = new Intent(this, SplashScreenActivity.class);
		startActivity(splashIntent);

	}

	/**
	 * Tab 0 starts selected, with its button disabled and the index background set, which matches
	 * lastIndex = 0.
	 */
	public void showTabs() {
		tabFragment = (TabFragment) Fragment.instantiate(
				getApplicationContext(), TabFragment.class.getName(),
				new Bundle());
		replaceFragment(tabFragment);

		btnIndex.setOnClickListener(this);
		btnViolate.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnFeelist.setOnClickListener(this);
		btnSettings.setOnClickListener(this);

		btnIndex.setEnabled(false);
		mainBg.setBackgroundResource(R.color.index_background);
	}

	public void addCar() {
		Intent intent = new Intent(this, AddCarActivity.class);
		// SecondActivity.FRAGMENT and AddCarActivity.FRAGMENT hold the same key, "FragmentToShow",
		// so AddCarActivity finds the fragment name under it.
		intent.putExtra(SecondActivity.FRAGMENT, AddCarFragment.class.getName());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int index = 0;
		// The add button opens AddFeeActivity with feeOperationId reset to 0 and leaves the tab
		// unchanged. An id matching no branch selects tab 0.
		if (v.getId() == R.id.tabicons_add) {
			Intent intent = new Intent(getApplicationContext(),
					AddFeeActivity.class);
			((CCApplication) getApplication()).feeOperationId = 0;
			startActivity(intent);
			return;

		} else if (v.getId() == R.id.tabicons_index) {
			index = 0;
		} else if (v.getId() == R.id.tabicons_violate) {
			index = 1;
		} else if (v.getId() == R.id.tabicons_feelist) {
			index = 2;
		} else if (v.getId() == R.id.tabicons_settings) {
			localStorageService.setSettingsUpdate(false);
			btnSettings.setImageResource(R.drawable.tabicons_settings);
			index = 3;
		}

		selectTab(index);
	}

	/**
	 * Enables every tab button, then disables the chosen one to show it as selected. Example:
	 * moving from 0 to 2 disables btnFeelist, sets main_background, shows tab 2, calls onSelected
	 * on fragment 2 and onUnSelected on fragment 0, then stores 2. Choosing the current tab again
	 * only resets the buttons and background.
	 */
	public void selectTab(int index) {
		btnIndex.setEnabled(true);
		btnViolate.setEnabled(true);
		btnFeelist.setEnabled(true);
		btnSettings.setEnabled(true);

		if (index == 0) {
			btnIndex.setEnabled(false);
			mainBg.setBackgroundResource(R.color.index_background);
		} else if (index == 1) {
			btnViolate.setEnabled(false);
			mainBg.setBackgroundResource(R.color.index_background);
		} else if (index == 2) {
			btnFeelist.setEnabled(false);
			mainBg.setBackgroundResource(R.color.main_background);
		} else if (index == 3) {
			btnSettings.setEnabled(false);
			mainBg.setBackgroundResource(R.color.main_background);
		}

		if (lastIndex != index) {
			tabFragment.setCurrentTab(index);

			Fragment fragment = getFragment(index);

			((BaseFragment) fragment).onSelected();

			((BaseFragment) getFragment(lastIndex)).onUnSelected();

			lastIndex = index;
		}
	}

	public Fragment getFragment(int index) {
		// The cast requires each tab's fragment to extend BaseFragment.
		return (BaseFragment) tabFragment.getFragment(index);
	}

	public void startNew() {
		Intent intent = new Intent(this, SecondActivity.class);
		intent.putExtra(SecondActivity.FRAGMENT,
				ViolateAddFragment.class.getName());
		startActivityForResult(intent, RESULT_OK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("onActivityResult", "MainActivity");
	}

	/**
	 * Does nothing when hasShortcut finds a shortcut. Otherwise it broadcasts the launcher's
	 * install-shortcut action with the app name, icon resource and an intent for this activity
	 * class, with "duplicate" set to false.
	 */
	private void createShortCut(int iconResId, int appnameResId) {
		if (!hasShortcut()) {
			Intent shortcutintent = new Intent();

			shortcutintent.setClass(this, GuideActivity.class);
			shortcutintent.setAction(Intent.ACTION_MAIN);
			shortcutintent.addCategory(Intent.CATEGORY_LAUNCHER);

			Intent intent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			intent.putExtra("duplicate", false);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(appnameResId));

			Parcelable icon = Intent.ShortcutIconResource.fromContext(
					getApplicationContext(), iconResId);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
					getApplicationContext(), getClass()));
			sendBroadcast(intent);
		}
	}

	/**
	 * Queries the launcher settings provider's favorites for a row whose title equals the trimmed
	 * app name. A null cursor or zero rows gives false.
	 */
	private boolean hasShortcut() {
		boolean isInstallShortcut = false;
		final String AUTHORITY = "com.android.launcher.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		ContentResolver cr = getContentResolver();
		Cursor c = cr.query(CONTENT_URI, new String[] { "title",
				"iconResource" }, "title=?",
				new String[] { getString(R.string.app_name).trim() }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		return isInstallShortcut;
	}

}
