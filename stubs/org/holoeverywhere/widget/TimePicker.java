/*
 * Stand-in for HoloEverywhere's TimePicker (the UI library is not served in a usable build): the
 * platform TimePicker, inflatable from layouts.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TimePicker extends android.widget.TimePicker {
    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
