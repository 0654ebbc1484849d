/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay (the SDK can't be had here): a layer of
 * markers. The MapView hands a tap on a marker to onTap(index) and any other tap to
 * onTap(point, mapView).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public Item getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    protected boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    /** The index of the topmost item whose marker covers the pixel, or -1. */
    int hitTest(MapView view, float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (markerRect(view, items.get(i)).contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        for (Item item : items) {
            Drawable marker = markerOf(item);
            if (marker != null) {
                Rect bounds = marker.copyBounds();
                marker.setBounds(markerRect(view, item));
                marker.draw(canvas);
                marker.setBounds(bounds);
            }
        }
    }

    private Drawable markerOf(Item item) {
        return item.getMarker() != null ? item.getMarker() : defaultMarker;
    }

    /** The marker stands on its point with its bottom centre. */
    private Rect markerRect(MapView view, Item item) {
        Drawable marker = markerOf(item);
        int size = (int) (24 * view.getResources().getDisplayMetrics().density);
        int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : size;
        int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : size;
        float[] xy = view.toPixels(item.getPoint());
        int left = (int) xy[0] - w / 2;
        int bottom = (int) xy[1];
        return new Rect(left, bottom - h, left + w, bottom);
    }
}
