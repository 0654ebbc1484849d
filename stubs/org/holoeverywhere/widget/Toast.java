/*
 * Stand-in for HoloEverywhere's Toast (the UI library is not served in a usable build): the
 * platform Toast.
 */
package org.holoeverywhere.widget;

import android.content.Context;

public class Toast extends android.widget.Toast {
    public Toast(Context context) {
        super(context);
    }
}
