/*
 * Stand-in for the Baidu location SDK's LocationClient (the device's position can't be had here):
 * the device stands at the fix set in location.properties (next to this class on the classpath,
 * Baidu bd09ll coordinates). start() and each requestLocation() while started report that fix to
 * the listeners later on the main thread; a fix due after stop() is dropped.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        final BDLocation fix = readFix("all".equals(option.addrType));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(fix);
                    }
                }
            }
        });
        return 0;
    }

    private static BDLocation readFix(boolean withAddress) {
        Properties setting = new Properties();
        InputStream in = LocationClient.class.getResourceAsStream("location.properties");
        if (in == null) {
            throw new IllegalStateException("location.properties is missing from the classpath");
        }
        try {
            setting.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new BDLocation(Double.parseDouble(setting.getProperty("latitude")),
                Double.parseDouble(setting.getProperty("longitude")),
                Float.parseFloat(setting.getProperty("radius", "0")),
                Float.parseFloat(setting.getProperty("direction", "0")),
                withAddress ? setting.getProperty("address") : null,
                withAddress ? setting.getProperty("city") : null);
    }
}
