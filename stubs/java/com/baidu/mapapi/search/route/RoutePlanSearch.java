// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.RoutePlanSearch (no registry serves
// the SDK). Without a road network, a walking search answers with a route computed from its two
// points: a straight line cut into steps of at most STEP_METRES, lengths by the haversine formula,
// times at a walking pace. The answer comes later on the main looper through the listener, as the
// SDK's does; a search that was destroyed answers nothing.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    static final double EARTH_RADIUS_METRES = 6371000;
    static final double STEP_METRES = 200;
    static final double WALKING_METRES_PER_SECOND = 1.2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, and searches nothing, when an end is missing or the search was destroyed. */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed || option == null || option.from == null || option.to == null) {
            return false;
        }
        final WalkingRouteResult result = plan(option.from.getLocation(), option.to.getLocation());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    static WalkingRouteResult plan(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        double total = haversine(from, to);
        int count = Math.max(1, (int) Math.ceil(total / STEP_METRES));
        List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
        LatLng previous = from;
        for (int i = 1; i <= count; i++) {
            double f = (double) i / count;
            LatLng next = i == count ? to : new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                    from.longitude + (to.longitude - from.longitude) * f);
            int metres = (int) Math.round(haversine(previous, next));
            List<LatLng> wayPoints = new ArrayList<LatLng>();
            wayPoints.add(previous);
            wayPoints.add(next);
            steps.add(new WalkingRouteLine.WalkingStep(new RouteNode(null, previous), new RouteNode(null, next),
                    wayPoints, metres, (int) Math.round(metres / WALKING_METRES_PER_SECOND),
                    "步行" + metres + "米"));
            previous = next;
        }
        WalkingRouteLine line = new WalkingRouteLine(new RouteNode("起点", from), new RouteNode("终点", to), steps);
        return new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
    }

    /** Great-circle distance in metres. */
    static double haversine(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
