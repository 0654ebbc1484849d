/*
 * Tab container for the main screen with four tabs at fixed positions 0 to 3, the same indices
 * MainActivity.selectTab uses. Swiping and smooth scrolling are turned off once the view exists,
 * so tabs change only through calls such as setCurrentTab.
 */
package cn.valritor.android.view.helpfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.valritor.android.view.fragments.FeeListFragment;
import cn.valritor.android.view.fragments.IndexFragment;
import cn.valritor.android.view.fragments.SettingsFragment;
import cn.valritor.android.view.fragments.ViolateFragment;

public class TabFragment  extends TabSwipeFragment{

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setSwipeEnabled(false);
        setSmoothScroll(false);
    }

    @Override
    public void onHandleTabs() {
        addTab("Tab #1", IndexFragment.class, new Bundle());
        addTab("Tab #2", ViolateFragment.class, new Bundle());
        addTab("Tab #3", FeeListFragment.class, new Bundle());
        addTab("Tab #4", SettingsFragment.class, new Bundle());

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    }
    
    public Fragment getFragment(int position){
    	// Looks up the fragment for a tab position in the adapter's fragmentMap; MainActivity
    	// casts the result to BaseFragment.
    	return mTabber.mController.mAdapter.fragmentMap.get(position);
    }
    
}
