/*
 * Stand-in for the Baidu map SDK's MapController (the SDK can't be had here): moves and zooms its
 * MapView. There is no animation: animateTo moves at once and then reports the animation finished.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public float setZoom(float zoom) {
        return mapView.setZoomLevel(zoom);
    }

    public void enableClick(boolean enabled) {
        mapView.setClickEnabled(enabled);
    }

    public void setCenter(GeoPoint point) {
        mapView.setCenterPoint(point);
    }

    public void animateTo(GeoPoint point) {
        mapView.setCenterPoint(point);
        mapView.postAnimationFinish();
    }
}
