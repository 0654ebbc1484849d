/*
 * Stand-in for HoloEverywhere's Dialog (the UI library is not served in a usable build): the
 * platform Dialog.
 */
package org.holoeverywhere.app;

import android.content.Context;

public class Dialog extends android.app.Dialog {
    public Dialog(Context context) {
        super(context);
    }
}
