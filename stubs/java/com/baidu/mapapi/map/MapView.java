// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (no registry serves the SDK).
// A FrameLayout with the map surface as child 0 and the zoom controls as child 1, as the SDK's view
// has them. The surface has no tiles: it draws the overlays and the location mark on a plain ground
// in a Web Mercator projection of the map status, and reports a tap to the marker listener (a tap
// on a marker) or the map-click listener. The info window's view is shown as a child at its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Surface surface;
    private final LinearLayout zoomControls;
    private View infoView;

    public MapView(Context context) {
        this(context, null);
    }

    /**
     * The SDK's MapView fails to build unless SDKInitializer.initialize has run first; this one
     * needs no set-up before construction.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", 1));
        zoomControls.addView(zoomButton(context, "-", -1));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
    }

    private Button zoomButton(Context context, String word, final int step) {
        Button button = new Button(context);
        button.setText(word);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + step));
            }
        });
        return button;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
        refresh();
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void refresh() {
        surface.invalidate();
        placeInfoView();
    }

    void showInfoWindow(InfoWindow window) {
        if (infoView != null) {
            removeView(infoView);
            infoView = null;
        }
        if (window != null && window.view != null) {
            infoView = window.view;
            if (infoView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) infoView.getParent()).removeView(infoView);
            }
            addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        placeInfoView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoView();
    }

    /** The window's bottom centre sits on its point, moved down by yOffset. */
    private void placeInfoView() {
        InfoWindow window = map.infoWindow;
        if (infoView == null || window == null || window.position == null) {
            return;
        }
        PointF p = toScreen(window.position);
        infoView.setX(p.x - infoView.getWidth() / 2f);
        infoView.setY(p.y + window.yOffset - infoView.getHeight());
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) * getResources().getDisplayMetrics().density;
    }

    PointF toScreen(LatLng point) {
        double size = worldSize();
        LatLng centre = map.getMapStatus().target;
        float x = (float) (worldX(point.longitude, size) - worldX(centre.longitude, size)) + getWidth() / 2f;
        float y = (float) (worldY(point.latitude, size) - worldY(centre.latitude, size)) + getHeight() / 2f;
        return new PointF(x, y);
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        LatLng centre = map.getMapStatus().target;
        double wx = worldX(centre.longitude, size) + x - getWidth() / 2.0;
        double wy = worldY(centre.latitude, size) + y - getHeight() / 2.0;
        double longitude = wx / size * 360 - 180;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - wy / size) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }

    /**
     * The largest zoom at which the bounds fit a view of this size in dp (320x480 before layout).
     */
    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double w = Math.max(width > 0 ? width : 320, 1) * 0.8;
        double h = Math.max(height > 0 ? height : 480, 1) * 0.8;
        double spanX = Math.abs(worldX(bounds.northeast.longitude, 256) - worldX(bounds.southwest.longitude, 256));
        double spanY = Math.abs(worldY(bounds.northeast.latitude, 256) - worldY(bounds.southwest.latitude, 256));
        double zoomX = spanX > 0 ? Math.log(w / spanX) / Math.log(2) : 21;
        double zoomY = spanY > 0 ? Math.log(h / spanY) / Math.log(2) : 21;
        return (float) Math.floor(Math.min(zoomX, zoomY));
    }

    private Rect markerRect(Marker marker, Drawable icon) {
        PointF p = toScreen(marker.position);
        float density = getResources().getDisplayMetrics().density;
        int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (16 * density);
        int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (16 * density);
        return new Rect((int) (p.x - w / 2f), (int) (p.y - h), (int) (p.x + w / 2f), (int) p.y);
    }

    private Drawable iconOf(Marker marker) {
        if (marker.icon == null || marker.icon.resId == 0) {
            return null;
        }
        try {
            return getContext().getResources().getDrawable(marker.icon.resId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<Overlay> byZIndex() {
        List<Overlay> sorted = new ArrayList<Overlay>(map.overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        return sorted;
    }

    private void onTap(float x, float y) {
        List<Overlay> sorted = byZIndex();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Overlay overlay = sorted.get(i);
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (markerRect(marker, iconOf(marker)).contains((int) x, (int) y)) {
                    if (map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(marker);
                    }
                    return;
                }
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    private class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float downX, downY;

        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Map types only change the plain ground colour here, where the SDK shows satellite
            // imagery for MAP_TYPE_SATELLITE.
            canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF6B8E6B : 0xFFF2EFE9);
            for (Overlay overlay : byZIndex()) {
                if (overlay instanceof Polyline) {
                    Polyline line = (Polyline) overlay;
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(line.color);
                    paint.setStrokeWidth(line.width);
                    for (int i = 1; i < line.points.size(); i++) {
                        PointF a = toScreen(line.points.get(i - 1));
                        PointF b = toScreen(line.points.get(i));
                        canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                    }
                } else if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    Drawable icon = iconOf(marker);
                    Rect rect = markerRect(marker, icon);
                    if (icon != null) {
                        icon.setBounds(rect);
                        icon.draw(canvas);
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.RED);
                        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
                    }
                }
            }
            // The location is a fixed 8dp dot that ignores accuracy and direction, unlike the SDK,
            // which draws an accuracy circle and a direction arrow.
            if (map.myLocationEnabled && map.locationData != null) {
                PointF p = toScreen(new LatLng(map.locationData.latitude, map.locationData.longitude));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF1E88E5);
                canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }

        /**
         * Only taps are handled: drags and pinches, which pan and zoom the map in the SDK, do
         * nothing here.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                        performClick();
                        onTap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
