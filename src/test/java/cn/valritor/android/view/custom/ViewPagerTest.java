/*
 * Checks that turning swiping off on the custom ViewPager makes it decline a touch-down, both when
 * intercepting and when handling it; swiping is first confirmed to start enabled.
 */
package cn.valritor.android.view.custom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerTest {

    @Test
    public void swipeOffIgnoresDrags() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        // A single ACTION_DOWN at (10,10) is enough: a view that returns false for the down event
        // receives no later events of that gesture.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(pager.isSwipeEnabled());
        pager.setSwipeEnabled(false);
        assertFalse(pager.isSwipeEnabled());
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }
}
