package cn.valritor.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valritor.android.R;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the app's screens: RoboGuice injection on a support fragment activity, the one-fragment
 * container R.id.fragmentContent (layout activity_second) and the Umeng session timing.
 */
public class BaseActivity extends RoboFragmentActivity {

	/**
	 * Shows the fragment in R.id.fragmentContent.
	 */
	public void replaceFragment(Fragment fragment) {
		replaceFragment(fragment, null);
	}

	/**
	 * Shows the fragment in R.id.fragmentContent under the given tag.
	 */
	public void replaceFragment(Fragment fragment, String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragmentContent, fragment, tag);
		ft.commit();
	}

	public void showCenterToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
