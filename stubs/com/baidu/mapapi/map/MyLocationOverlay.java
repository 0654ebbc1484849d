/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay (the SDK can't be had here): draws the device
 * position as a dot inside its accuracy circle.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
    private LocationData data;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        if (data == null || (data.latitude == 0 && data.longitude == 0)) {
            return;
        }
        float[] xy = view.toPixels(new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x332898E0);
        canvas.drawCircle(xy[0], xy[1], view.metresToPixels(data.accuracy), paint);
        paint.setColor(0xFF2898E0);
        canvas.drawCircle(xy[0], xy[1], 6 * view.getResources().getDisplayMetrics().density, paint);
    }
}
