/*
 * Supplies the main screen's tab fragments to a ViewPager and reports which one the user sees.
 * getItem builds a page from its TabInfo class name, and instantiateItem and destroyItem keep the
 * pages map of live fragments. onPageSelected uses that map and current to pair the page shown
 * with the page left. The constructor needs the pager it serves, because it reads the pager's
 * start page and registers itself as the pager's listener.
 */
package cn.valritor.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.valritor.android.view.helpfragments.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen's tab pages. It listens to the pager and tells the page shown onSelected and the
 * page left onUnSelected.
 */
public class TabAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private final FragmentActivity activity;
	private final List<TabInfo> tabs;
	/**
	 * Live fragments by position; a destroyed page drops out, so a lookup can return null.
	 */
	private final Map<Integer, Fragment> pages = new HashMap<Integer, Fragment>();
	private int current;

	public TabAdapter(FragmentActivity activity, ViewPager pager, List<TabInfo> tabs) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.tabs = tabs;
		// Starting at the pager's own page lets the first swipe report the right page left.
		this.current = pager.getCurrentItem();
		pager.setOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int position) {
		// Fragment.instantiate builds the page by reflection, so each class named in TabInfo needs
		// a public no-argument constructor.
		return Fragment.instantiate(activity, tabs.get(position).getClassName());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return a fragment already held by the fragment manager instead of
		// calling getItem; recording it here covers both cases.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		pages.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		pages.remove(position);
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public void onPageSelected(int position) {
		if (position == current) {
			return;
		}
		Fragment shown = pages.get(position);
		Fragment left = pages.get(current);
		current = position;
		// Example: current is 0 and the user swipes to 1, so page 1 gets onSelected first and then
		// page 0 gets onUnSelected. A page missing from the map, not a BaseFragment, or without a
		// view yet gets no call.
		if (shown instanceof BaseFragment && shown.getView() != null) {
			((BaseFragment) shown).onSelected();
		}
		if (left instanceof BaseFragment && left.getView() != null) {
			((BaseFragment) left).onUnSelected();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
