/*
 * Hosts one fragment chosen at runtime: the class name in the FragmentToShow extra is instantiated
 * with the optional "bundle" extra as its arguments and shown through replaceFragment. close()
 * finishes with RESULT_OK, the result MainActivity's login request checks for. Analytics page
 * tracking is named after the hosted fragment's class.
 */
package cn.valritor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valritor.android.R;
import com.umeng.analytics.MobclickAgent;

public class SecondActivity extends BaseActivity {

    /**
     * The extra key callers use to name the fragment class; MainActivity's login flow sets it.
     */
    public static final String FRAGMENT = "FragmentToShow";
    public static final String TAG = "SecondActivity";
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            String fragmentName = intent.getStringExtra(FRAGMENT);
            Bundle bundle = null;
            // Without a "bundle" extra the fragment gets null arguments.
            if ((intent.getBundleExtra("bundle")) != null) {
                bundle = intent.getBundleExtra("bundle");
            }
            currentFragment = Fragment.instantiate(getApplicationContext(), fragmentName, bundle);
            currentFragment.setArguments(bundle);
            this.replaceFragment(currentFragment);
        }
    }

    public void close() {
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page under the fragment's simple class name; onPause ends the same
        // page name.
        MobclickAgent.onPageStart(currentFragment.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(currentFragment.getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests the activity itself started are forwarded to whichever fragment
        // currently occupies fragmentContent; a fragment's own requests (index in the upper 16
        // bits) were already delivered to it by super.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        if ((requestCode >> 16) == 0 && fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }
}
