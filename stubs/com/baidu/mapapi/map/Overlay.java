/*
 * Stand-in for the Baidu map SDK's Overlay (the SDK can't be had here): a layer that a MapView
 * draws over the map.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {
    void draw(Canvas canvas, MapView mapView) {
    }
}
