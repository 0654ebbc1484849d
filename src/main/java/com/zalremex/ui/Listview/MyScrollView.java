package com.zalremex.ui.Listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public final String className = "com.fasthand.ui.MyView.MyScrollView";

    public MyScrollView(Context context, AttributeSet set) {
        super(context, set);
    }

    public MyScrollView(Context context, AttributeSet set, int defStyle) {
        super(context, set);
    }

}
