/*
 * A ListView that accepts only a ListViewHelpers.ItemAdapter and routes scroll-end tracking
 * through a ListViewHelpers.ScrollListener created in init. On API 9 and lower it has a single
 * header slot: a RelativeLayout added once, whose contents addHeaderView replaces. It also
 * measures to full content height when set to wrap content. While the list is at its top, it drops
 * the first downward move of each gesture. It ignores restore failures and can recycle its
 * attached children.
 */
package com.zalremex.ui.Listview;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class MyListView extends ListView implements ListViewHelpers.ScrollableView {

    private RelativeLayout headerContainer;

    private ListViewHelpers.ScrollListener scrollListener;
    private ListViewHelpers.ItemAdapter adapter;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void addHeaderView(final View v) {
        // On API 9 and below only one header is shown: each call removes the previous view from
        // the container and makes the container visible.
        if(Build.VERSION.SDK_INT > 9) {
            super.addHeaderView(v);
        } else {
            headerContainer.removeAllViews();
            headerContainer.setVisibility(View.VISIBLE);
            headerContainer.addView(v, 0);
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (null != params && params.height != LayoutParams.WRAP_CONTENT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // As in MyGridView, 536870911 fits below the two mode bits, and AT_MOST lets the list
            // grow to hold all its rows.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }

    private void init() {
        if(Build.VERSION.SDK_INT <= 9) {
            headerContainer = new RelativeLayout(getContext());
            // super is called directly because on these versions the override would add the
            // container into itself; it stays hidden until a header is set.
            super.addHeaderView(headerContainer);
            headerContainer.setVisibility(View.GONE);
        }
        scrollListener = new ListViewHelpers.ScrollListener();
        setOnScrollListener(scrollListener);
    }

    public OnScrollListener getMyScrollListener() {
        return scrollListener;
    }

    private MotionEvent lastDownEvent;
    /**
     * True from ACTION_DOWN until the first downward move at the top is swallowed, so at most one
     * move per gesture is dropped.
     */
    private boolean touchStarted;
    private float downX, downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastDownEvent = MotionEvent.obtain(ev);
                downX = ev.getX();
                downY = ev.getY();
                touchStarted = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = Math.abs(ev.getX() - downX);
                float deltaY = Math.abs(ev.getY() - downY);

                // the first downward move while the list is at its top is swallowed
                if(ev.getY() > downY && isAtTop()) {
                    if(touchStarted) {
                        touchStarted = false;
                        // Returning false without calling super means the list does not handle
                        // this move at all.
                        return false;
                    }
                }

        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        int count = getChildCount();
        if(count < 1)
            return true;

        final View c = getChildAt(0);
        if(c != null) {
            // A first child with top -12 is partly scrolled off, so this returns false; with top 0
            // at position 0 the list is at its top.
            return c.getTop() >= 0 && getFirstVisiblePosition() <= 0;
        }
        return true;
    }

    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        if (listener instanceof ListViewHelpers.ScrollListener) {
            scrollListener = (ListViewHelpers.ScrollListener) listener;
        }
        super.setOnScrollListener(listener);
    }



    public void setScrollEndListener(final ListViewHelpers.ScrollEndListener scrollEndListener) {
        scrollListener.setScrollEndListener(scrollEndListener);
    }

    @Override
    public boolean isScrollEnd() {
        return scrollListener.scrollEnd;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        if (!(adapter instanceof ListViewHelpers.ItemAdapter)) {
            throw new IllegalArgumentException("I need a MyBaseAdapter");
        }
        this.adapter = (ListViewHelpers.ItemAdapter) adapter;
        super.setAdapter(this.adapter);
        scrollListener.setAdapter(this.adapter);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any exception from restoring saved state is caught and dropped, leaving the list in its
        // current state.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e){

        }
    }

    /**
     * Hands each currently attached child to ListViewHelpers.recycleView; rows not attached to the
     * list at the moment are not visited.
     */
    public void recycleChildViews() {
        int count = getChildCount();
        if(count < 1)
            return;

        for(int i = 0;i < count;++i) {
            View view = getChildAt(i);
            ListViewHelpers.recycleView(view);
        }
    }

}
