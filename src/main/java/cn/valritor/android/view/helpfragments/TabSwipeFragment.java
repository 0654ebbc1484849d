/*
 * Hosts pages in a ViewPager. onViewCreated builds the Tabber, TabController and TabPagerAdapter
 * chain, lets the subclass add pages through onHandleTabs, and only then hands the adapter to the
 * pager. addTab and the setters all reach through mTabber, so they must run after onViewCreated
 * has set it, from onHandleTabs or later. The adapter builds each page fragment from its Tab by
 * class name and args, and keeps the live pages in fragmentMap as the pager creates and destroys
 * them.
 */
package cn.valritor.android.view.helpfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

import cn.valritor.android.view.custom.ViewPager;

import com.valritor.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment whose pages are fragments in a ViewPager. Subclasses add the pages in onHandleTabs;
 * the pages created so far are kept by position in mTabber.mController.mAdapter.fragmentMap.
 */
public abstract class TabSwipeFragment extends BaseFragment {

	protected Tabber mTabber;

	/** Adds the pages with addTab. */
	public abstract void onHandleTabs();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Overrides the HoloEverywhere-inflater form that BaseFragment's platform onCreateView
		// forwards to; attachToRoot is false because the fragment manager adds the view to
		// container itself.
		return inflater.inflate(R.layout.tab_swipe, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewPager pager = (ViewPager) view.findViewById(R.id.tabSwipePager);
		mTabber = new Tabber(pager, new TabController(new TabPagerAdapter(getFragmentManager())));
		// Pages are added before setAdapter so the pager's first getCount already sees all of
		// them; addTab's notifyDataSetChanged runs here while no pager is attached yet.
		onHandleTabs();
		pager.setAdapter(mTabber.mController.mAdapter);
	}

	public void addTab(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
		// Appends, so a page's position is the order of its addTab call; for example, the third
		// call gives position 2.
		mTabber.mController.mAdapter.tabs.add(new Tab(title, fragmentClass, args));
		mTabber.mController.mAdapter.notifyDataSetChanged();
	}

	public void setSwipeEnabled(boolean enabled) {
		mTabber.mPager.setSwipeEnabled(enabled);
	}

	public void setSmoothScroll(boolean smoothScroll) {
		mTabber.mSmoothScroll = smoothScroll;
	}

	public void setCurrentTab(int position) {
		// Uses the smooth-scroll flag as last set, which is true unless setSmoothScroll(false) was
		// called.
		mTabber.mPager.setCurrentItem(position, mTabber.mSmoothScroll);
	}

	public static class Tab {
		public final CharSequence title;
		public final Class<? extends Fragment> fragmentClass;
		public final Bundle args;

		Tab(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
			this.title = title;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}

	public static class Tabber {
		public final ViewPager mPager;
		public final TabController mController;
		boolean mSmoothScroll = true;

		Tabber(ViewPager pager, TabController controller) {
			mPager = pager;
			mController = controller;
		}
	}

	public static class TabController {
		public final TabPagerAdapter mAdapter;

		TabController(TabPagerAdapter adapter) {
			mAdapter = adapter;
		}
	}

	/**
	 * Not static, because getItem needs the enclosing fragment's getActivity().
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {
		final List<Tab> tabs = new ArrayList<Tab>();
		/** The page fragments by position. */
		public final Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();

		TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Tab tab = tabs.get(position);
			// FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
			// the position; a new instance is built from the class name with the Tab's args
			// Bundle.
			return Fragment.instantiate(getActivity(), tab.fragmentClass.getName(), tab.args);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// super may return a fragment the manager already holds, without calling getItem; both
			// cases are recorded, so fragmentMap holds whatever page currently exists at each
			// position.
			fragmentMap.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The removed key means the page is not instantiated right now, not that the position
			// has no tab.
			fragmentMap.remove(position);
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position).title;
		}
	}
}
