/*
 * Stand-in for Umeng's update agent (the service can't be had here): no newer version exists, so
 * a check finds nothing to offer.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
