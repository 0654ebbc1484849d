/*
 * A ScrollView whose scrolling can be switched off at run time through setScrollingEnabled, which
 * only sets a boolean field; both touch hooks read that field on every event.
 */
package cn.valritor.android.view.helpview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public final String className = "com.fasthand.ui.MyView.MyScrollView";

    public MyScrollView(Context context, AttributeSet set) {
        super(context, set);
    }

    public MyScrollView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    private boolean scrollingEnabled = true;

    /** Stops the view from scrolling while a child (the oil gauge) is being dragged. */
    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while scrolling is disabled ScrollView never sees the event
        // and cannot take the gesture away from the touched child.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
