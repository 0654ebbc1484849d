/*
 * Runs a swipeable intro whose pages are the layouts in PAGES, closed by the enter button.
 * onCreate adds one indicator dot per page and gives the ViewPager an adapter that inflates each
 * layout when needed. Every page change goes to showPage, which lights the current page's dot and
 * shows the button only on the last page. PAGES is the single list of pages: adding a layout there
 * adds its dot and moves the button to the new last page.
 */
package cn.valritor.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valritor.android.R;

/**
 * Intro pages shown once per versionName (MainActivity stores the version before starting it).
 * The enter button on the last page closes the guide.
 */
public class GuideActivity extends Activity {

	private static final int[] PAGES = { R.layout.view_guide0, R.layout.view_guide1, R.layout.view_guide2 };

	/**
	 * One dot per page, filled in onCreate; showPage indexes it by page position, so it must stay
	 * as long as PAGES.
	 */
	private ImageView[] indicators = new ImageView[PAGES.length];
	private Button btnEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager pager = (ViewPager) findViewById(R.id.page0);
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		btnEnter = (Button) findViewById(R.id.btnEnter);
		btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < PAGES.length; i++) {
			indicators[i] = new ImageView(this);
			indicators[i].setPadding(5, 5, 5, 5);
			bottom.addView(indicators[i]);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// With attachToRoot false, inflate returns the page itself, not the container. The
				// page is added by hand and returned as the key that isViewFromObject compares by
				// identity.
				View page = getLayoutInflater().inflate(PAGES[position], container, false);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// The listener doesn't fire for the page shown at start, so page 0's dot and the button's
		// state are set here.
		showPage(0);
	}

	/**
	 * Marks the page's dot; the enter button shows only on the last page.
	 */
	private void showPage(int position) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource(i == position ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
		}
		btnEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}
}
