/*
 * Stand-in for the Baidu map SDK's PopupOverlay (the SDK can't be had here): the bubble layer of a
 * map. The app shows its bubbles as views added to the MapView, so this layer never shows one.
 */
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {
    public PopupOverlay(MapView mapView, PopupClickListener listener) {
    }

    public void hidePop() {
    }
}
