/*
 * Stand-in for HoloEverywhere's ListView (the UI library is not served in a usable build): the
 * platform ListView, inflatable from layouts.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {
    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
