/*
 * Stand-in for HoloEverywhere's Toast (the UI library is not served in a usable build): the
 * platform Toast, with the library's makeText_2 factory.
 */
package org.holoeverywhere.widget;

import android.content.Context;

public class Toast extends android.widget.Toast {
    public Toast(Context context) {
        super(context);
    }

    public static android.widget.Toast makeText_2(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }
}
