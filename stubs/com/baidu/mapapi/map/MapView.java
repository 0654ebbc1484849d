/*
 * Stand-in for the Baidu map SDK's MapView (the map renderer can't be had here): an inflatable
 * ViewGroup that keeps a centre, a zoom level and overlays, draws the overlays' markers on a plain
 * background, and places child views at the points their MapView.LayoutParams give. A drag moves
 * the centre and ends with onMapMoveFinish; a tap goes to the marker under it (onTap(index)), else
 * to the overlays (onTap(point, mapView)) and then to the touch listener; onMapLoadFinish comes
 * once, after the view is first laid out.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private static final String STATE_KEY = MapView.class.getName();

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final GestureDetector gestures;
    private int centerLatE6;
    private int centerLonE6;
    private float zoom = 12;
    private boolean clickEnabled = true;
    private boolean builtInZoomControls;
    private boolean dragging;
    private boolean laidOut;
    private boolean loadReported;
    private boolean destroyed;
    private MKMapViewListener mapViewListener;
    private MKMapTouchListener touchListener;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                dragging = true;
                GeoPoint c = fromPixels(getWidth() / 2f + dx, getHeight() / 2f + dy);
                setCenterPoint(c);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (clickEnabled) {
                    tap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setZoomLevel(zoom + 1);
                if (touchListener != null) {
                    touchListener.onMapDoubleClick(fromPixels(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onMapLongClick(fromPixels(e.getX(), e.getY()));
                }
            }
        });
    }

    public MapController getController() {
        return controller;
    }

    /**
     * Only the flag is kept in this stub, so no zoom buttons are drawn, whereas the SDK's map view
     * shows its built-in zoom controls when this is on.
     */
    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    /**
     * The manager argument is ignored in this stub.
     */
    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        mapViewListener = listener;
        reportLoad();
    }

    public void regMapTouchListner(MKMapTouchListener listener) {
        touchListener = listener;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public GeoPoint getMapCenter() {
        return new GeoPoint(centerLatE6, centerLonE6);
    }

    /**
     * Empty in this stub, so nothing pauses, whereas the SDK's map view stops its map rendering
     * here until onResume.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        destroyed = true;
        overlays.clear();
        mapViewListener = null;
        touchListener = null;
    }

    public void onSaveInstanceState(Bundle state) {
        state.putIntArray(STATE_KEY, new int[] { centerLatE6, centerLonE6 });
        state.putFloat(STATE_KEY + ".zoom", zoom);
    }

    public void onRestoreInstanceState(Bundle state) {
        int[] center = state.getIntArray(STATE_KEY);
        if (center != null) {
            setCenterPoint(new GeoPoint(center[0], center[1]));
            setZoomLevel(state.getFloat(STATE_KEY + ".zoom", zoom));
        }
    }

    void setCenterPoint(GeoPoint point) {
        centerLatE6 = point.getLatitudeE6();
        centerLonE6 = point.getLongitudeE6();
        refresh();
    }

    float setZoomLevel(float level) {
        zoom = Math.max(3, Math.min(19, level));
        refresh();
        return zoom;
    }

    void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    void postAnimationFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && mapViewListener != null) {
                    mapViewListener.onMapAnimationFinish();
                }
            }
        });
    }

    private void reportLoad() {
        if (loadReported || !laidOut || mapViewListener == null) {
            return;
        }
        loadReported = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && mapViewListener != null) {
                    mapViewListener.onMapLoadFinish();
                }
            }
        });
    }

    /** Pixels per degree of longitude; 256 pixels span the world at zoom 0. */
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360;
    }

    private double latitudeStretch() {
        return 1 / Math.cos(Math.toRadians(centerLatE6 / 1E6));
    }

    float[] toPixels(GeoPoint point) {
        double scale = pixelsPerDegree();
        float x = (float) (getWidth() / 2.0 + (point.getLongitudeE6() - centerLonE6) / 1E6 * scale);
        float y = (float) (getHeight() / 2.0
                - (point.getLatitudeE6() - centerLatE6) / 1E6 * scale * latitudeStretch());
        return new float[] { x, y };
    }

    GeoPoint fromPixels(float x, float y) {
        double scale = pixelsPerDegree();
        double lon = centerLonE6 / 1E6 + (x - getWidth() / 2.0) / scale;
        double lat = centerLatE6 / 1E6 - (y - getHeight() / 2.0) / (scale * latitudeStretch());
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }

    float metresToPixels(float metres) {
        return (float) (metres / 111320.0 * pixelsPerDegree() * latitudeStretch());
    }

    private void tap(float x, float y) {
        List<Overlay> layers = new ArrayList<Overlay>(overlays);
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i) instanceof ItemizedOverlay) {
                ItemizedOverlay<?> layer = (ItemizedOverlay<?>) layers.get(i);
                int index = layer.hitTest(this, x, y);
                if (index >= 0 && layer.onTap(index)) {
                    return;
                }
            }
        }
        GeoPoint point = fromPixels(x, y);
        for (Overlay layer : layers) {
            if (layer instanceof ItemizedOverlay && ((ItemizedOverlay<?>) layer).onTap(point, this)) {
                return;
            }
        }
        if (touchListener != null) {
            touchListener.onMapClick(point);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (mapViewListener != null) {
                mapViewListener.onMapMoveFinish();
            }
        }
        return handled;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child.getParent() == this) {
            // A bubble shown again moves to its new point.
            updateViewLayout(child, params);
        } else {
            super.addView(child, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = 0;
            int y = 0;
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                float[] xy = toPixels(params.point);
                x = (int) xy[0];
                y = (int) xy[1];
                int horizontal = params.align & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = params.align & Gravity.VERTICAL_GRAVITY_MASK;
                x -= horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
                y -= vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0;
            }
            child.layout(x, y, x + w, y + h);
        }
        laidOut = true;
        reportLoad();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        for (Overlay layer : new ArrayList<Overlay>(overlays)) {
            layer.draw(canvas, this);
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        final GeoPoint point;
        final int align;

        public LayoutParams(int width, int height, GeoPoint point, int align) {
            super(width, height);
            this.point = point;
            this.align = align;
        }
    }
}
