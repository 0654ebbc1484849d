/*
 * A ViewPager whose swiping stays off until setScanScroll(true); while off it neither intercepts
 * nor handles touches, so children still get them and pages change only through setCurrentItem.
 */
package com.zalremex.ui.MyView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	/**
	 * Defaults to false, so a new pager ignores swipes.
	 */
	private boolean scanScroll = false;

	public MyViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public MyViewPager(Context context) {
		super(context);
	}
	
	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scanScroll ? super.onTouchEvent(event) : false;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Returning false leaves the gesture to child views instead of taking it for paging.
		return scanScroll ? super.onInterceptTouchEvent(event) : false;
	}

}
