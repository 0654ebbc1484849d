/*
 * Wraps the support ViewPager with a flag. When the flag is off, both touch interception and touch
 * handling return false, so swipes no longer move pages. setSwipeEnabled toggles the flag, and
 * when it turns swiping off it sends a cancel event to end any drag in progress.
 */
package cn.valritor.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

//自定义的ViewPager，支持ViewPager禁用滑动
public class ViewPager extends android.support.v4.view.ViewPager {
    private boolean mSwipeEnabled = true;
    
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ViewPager(Context context){
        this(context, null);
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipeEnabled ? super.onTouchEvent(ev) : false;
    }

    /**
     * Set swipe enabled
     * 
     * @param swipeEnabled
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        // The method only acts on a real change, so repeated calls with the same value send no
        // extra cancel event.
        if (mSwipeEnabled != swipeEnabled) {
            mSwipeEnabled = swipeEnabled;
            if (!mSwipeEnabled) {
                // Send a cancel event so any drag in progress is stopped
                MotionEvent cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                super.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }
    }
}
