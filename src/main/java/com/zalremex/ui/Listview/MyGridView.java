/*
 * A GridView that accepts only a ListViewHelpers.ItemAdapter and keeps a
 * ListViewHelpers.ScrollListener installed from construction on. setScrollEndListener and
 * isScrollEnd both go through that helper. The adapter is given to both the grid and the helper.
 * When its height is WRAP_CONTENT or unset, the grid measures to its full content height.
 */
package com.zalremex.ui.Listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class MyGridView extends GridView implements ListViewHelpers.ScrollableView {

    private ListViewHelpers.ScrollListener scrollListener;
    private ListViewHelpers.ItemAdapter adapter;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public MyGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (null != params && params.height != LayoutParams.WRAP_CONTENT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Integer.MAX_VALUE >> 2 (536870911) leaves the top two bits free for the measure-spec
            // mode, and AT_MOST lets the grid take as much height as its rows need, up to that
            // bound.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }

    private void initScrollListener() {
        scrollListener = new ListViewHelpers.ScrollListener();
        setOnScrollListener(scrollListener);
    }

    public OnScrollListener getMyScrollListener() {
        return scrollListener;
    }

    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        // Only a ScrollListener replaces the stored helper; any other listener is still installed
        // on the view, but the field keeps the previous helper.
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
        // A null adapter also fails this check and throws.
        if (!(adapter instanceof ListViewHelpers.ItemAdapter)) {
            throw new IllegalArgumentException("I need a RenrenBaseAdapter");
        }
        this.adapter = (ListViewHelpers.ItemAdapter) adapter;
        super.setAdapter(this.adapter);
        scrollListener.setAdapter(this.adapter);
    }

}
