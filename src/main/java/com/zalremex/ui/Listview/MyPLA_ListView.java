/*
 * A MultiColumnListView that, like MyListView, accepts only a ListViewHelpers.ItemAdapter and
 * keeps a ListViewHelpers.ScrollListener for scroll-end tracking. It always has one header slot, a
 * hidden RelativeLayout registered in init. The a(View) override puts a given view into that slot
 * and shows it.
 */
package com.zalremex.ui.Listview;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.zalremex.ui.PLAListView.internal.PLA_AbsListView;
import com.zalremex.ui.PLAListView.lib.MultiColumnListView;

public class MyPLA_ListView extends MultiColumnListView implements ListViewHelpers.ScrollableView {
    public final String className = "com.fasthand.ui.Listview.MyPLA_ListView";

    private RelativeLayout headerContainer;

    private ListViewHelpers.ScrollListener scrollListener;
    private ListViewHelpers.ItemAdapter adapter;

    public MyPLA_ListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
    }

    @Override
    public void a(final View v) {
        // Only one view is kept: the previous one is removed before the new one is added.
        headerContainer.removeAllViews();
        headerContainer.setVisibility(View.VISIBLE);
        headerContainer.addView(v);
    }

    private void init() {
        headerContainer = new RelativeLayout(getContext());
        // Calls super.a rather than the override, which would add the container into itself; the
        // container stays hidden until a view is put in.
        super.a(headerContainer);
        headerContainer.setVisibility(View.GONE);
        scrollListener = new ListViewHelpers.ScrollListener();
        setOnScrollListener(scrollListener);
    }

    public PLA_AbsListView.c getMyScrollListener() {
        return scrollListener;
    }

    @Override
    public void setOnScrollListener(final PLA_AbsListView.c listener) {
        // A listener of another type is still installed, but the field keeps the previous helper,
        // so isScrollEnd and setScrollEndListener keep using it.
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
        // A null adapter also fails the instanceof test and throws.
        if (!(adapter instanceof ListViewHelpers.ItemAdapter)) {
            throw new IllegalArgumentException("I need a MyBaseAdapter");
        }
        this.adapter = (ListViewHelpers.ItemAdapter) adapter;
        super.setAdapter(this.adapter);
        scrollListener.setAdapter(this.adapter);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(state);
    }
}
