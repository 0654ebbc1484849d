/*
 * Hosts one fragment named by the launching intent's "FragmentToShow" extra, with the optional
 * "bundle" extra as its arguments. While the screen is visible it reports the fragment's class
 * name to MobclickAgent as the page, and close() finishes with RESULT_OK.
 */
package com.valritor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public class SecondActivity extends BaseActivity {
	
	public static final String TAG="SecondActivity";
	public static final String FRAGMENT="FragmentToShow";
	
    private Fragment currentFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        
        initView();
    }
    
    private void initView(){
    	Intent intent = getIntent();
    	if(intent!=null){
    		String fragmentName = intent.getStringExtra(FRAGMENT);
    		Bundle bundle = null;
    		if(intent.getBundleExtra("bundle")!=null)
    			bundle = intent.getBundleExtra("bundle");
    		
    		// A missing "bundle" extra leaves bundle null for both instantiate and setArguments.
    		currentFragment = Fragment.instantiate(getApplicationContext(), fragmentName, bundle);
    		currentFragment.setArguments(bundle);
    		replaceFragment(currentFragment);
    	}
    }
    
    public void close(){
    	setResult(RESULT_OK);
    	finish();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause for each visit, named after the
		// fragment class, for example "ViolateAddFragment" when MainActivity.startNew opens this
		// screen.
		MobclickAgent.onPageStart(currentFragment.getClass().getSimpleName());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(currentFragment.getClass().getSimpleName());
	}
}
