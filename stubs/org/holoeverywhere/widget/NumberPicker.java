/*
 * Stand-in for HoloEverywhere's NumberPicker (the UI library is not served in a usable build): the
 * platform NumberPicker, inflatable from layouts.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
