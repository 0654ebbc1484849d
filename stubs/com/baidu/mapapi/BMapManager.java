/*
 * Stand-in for the Baidu map SDK's engine manager (a map service that can't be had here): it keeps
 * whether the engine was started, so the map views of the app can run without it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final Context context;
    private boolean started;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean init(MKGeneralListener listener) {
        return init(null, listener);
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
    }
}
