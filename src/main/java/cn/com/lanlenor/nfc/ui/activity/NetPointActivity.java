/*
 * Shows one service point, read from the serializable "website" extra, as a marker on a map from
 * the MapView. Tapping that marker opens an info window with the point's name and a route button.
 * The button removes the marker and asks RoutePlanSearch for a walking route from the GPS location
 * held in ContentManager to the point. onGetWalkingRouteResult then draws the first route through
 * MyWalkingRouteOverlay, or toasts and recenters on the point if the search fails. The MapView's
 * resume and destroy calls are forwarded from the activity's lifecycle.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.model.Website;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.umpay.base.BaseTitleActivity;

public class NetPointActivity extends BaseTitleActivity implements OnMapClickListener,
        OnGetRoutePlanResultListener {
    /**
     * Set in initViews and read again by the marker click and by the failed-route path, so it must
     * stay non-null for the activity's lifetime.
     */
    Website website;

    private MapView mapView;

    BaiduMap baiduMap;

    /**
     * Created in initViews and released in onDestroy; its listener is this activity.
     */
    RoutePlanSearch routePlanSearch = null;
    /**
     * Overwritten with the first route line on each successful result; selectedRouteIndex is reset
     * to -1 at the same moment.
     */
    RouteLine routeLine = null;
    int selectedRouteIndex = -1;

    /**
     * The only marker whose click opens the info window; it still holds the marker after the route
     * button removes it from the map.
     */
    Marker selectedMarker;
    InfoWindow infoWindow;

    /**
     * Taken from the same MapView as baiduMap; it is used for drawing routes and for recentering
     * after a failed search.
     */
    private BaiduMap routeMap;

    private TextView textView = null;

    OverlayManager routeOverlay = null;
    /**
     * While false, MyWalkingRouteOverlay supplies no start or end icons, so the route is drawn
     * without endpoint markers.
     */
    boolean showEndpointMarkers = false;

    /**
     * Key of a boolean extra that picks the title; a missing extra counts as false and gives
     * "快充券网点查询".
     */
    public static String EXTRA_POINT_QUERY = "key_";

    @Override
    public boolean shouldShowPopup() {
        return false;
    }

    /**
     * Static, holding an explicit activity reference, so the endpoint-icon flag is read each time
     * the overlay asks for an icon.
     */
    static class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        final NetPointActivity activity;

        public MyWalkingRouteOverlay(NetPointActivity activity, BaiduMap baiduMap) {
            super(baiduMap);
            this.activity = activity;
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // A null descriptor is returned when the flag is off.
            if (activity.showEndpointMarkers) {
                return BitmapDescriptorFactory.fromResource(R.drawable.a_09);
            } else {
                return null;
            }
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (activity.showEndpointMarkers) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            } else {
                return null;
            }
        }
    }

    BitmapDescriptor markerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.website);

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_net_point;
    }

    @Override
    protected final void initViews() {
        website = (Website) getIntent().getSerializableExtra(
                "website");

        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        ContentManager.getInstance();
        // The stored location keeps latitude and longitude as strings; Double.parseDouble throws
        // NumberFormatException if either is not numeric.
        final double baseLat = Double.parseDouble(ContentManager.getMemoryGspLocation()
                .getLatitude());
        ContentManager.getInstance();
        final double baseLng = Double.parseDouble(ContentManager.getMemoryGspLocation()
                .getLongitude());
        // Captured once here for the route button, so a later change in the stored location does
        // not move the route's start.
        final PlanNode currentNode = PlanNode.withLocation(new LatLng(baseLat, baseLng));

        final double lat = website.getLatitude();
        final double lng = website.getLongitude();
        final PlanNode selectedNode = PlanNode.withLocation(new LatLng(lat, lng));

        boolean isPointQuery = getIntent().getBooleanExtra(EXTRA_POINT_QUERY, false);
        if (isPointQuery) {
            setTitleText("网点查询");
        } else {
            setTitleText("快充券网点查询");
        }

        mapView = (MapView) findViewById(R.id.map_view);

        baiduMap = mapView.getMap();
        // Map taps go to onMapClick, which hides any open info window.
        baiduMap.setOnMapClickListener(this);

        routeMap = mapView.getMap();
        routeMap.setOnMapClickListener(this);

        float zoomLevel = 16;

        // 设置当前的缩放等级为16
        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(zoomLevel);
        // Zoom level 16 is set at once; the pan to the point below is animated.
        baiduMap.setMapStatus(zoomUpdate);

        final double latstatus = website.getLatitude();
        final double lngstatus = website.getLongitude();
        final LatLng latLngstatus = new LatLng(latstatus, lngstatus);

        // The marker sits at the point's coordinates, with z-index 9 and dragging enabled.
        MarkerOptions markerOptions = new MarkerOptions().position(latLngstatus).icon(markerIcon)
                .zIndex(9).draggable(true);

        selectedMarker = (Marker) baiduMap.addOverlay(markerOptions);

        double defaultLat = website.getLatitude();
        double defaultLng = website.getLongitude();

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(defaultLat,
                defaultLng));
        baiduMap.animateMapStatus(update);

        baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

            public boolean onMarkerClick(final Marker marker) {
                // Only the point's marker opens the window, and returning true consumes every
                // marker click, including ones for other markers.
                if (marker == selectedMarker) {
                    final double lat = marker.getPosition().latitude;
                    final double lng = marker.getPosition().longitude;

                    View view = LayoutInflater.from(NetPointActivity.this).inflate(
                            R.layout.contain_websitebtn, null);

                    TextView websiteTextView = (TextView) view.findViewById(R.id.website);

                    Button routeButton = (Button) view.findViewById(R.id.bt_route);
                    routeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The marker is removed before the search, so the drawn route replaces
                            // it; the info window is hidden once the request is sent.
                            marker.remove();
                            routePlanSearch.walkingSearch(new WalkingRoutePlanOption()
                                    .from(currentNode).to(selectedNode));
                            baiduMap.hideInfoWindow();
                        }
                    });

                    // The window anchor is moved slightly north and east of the marker; a point at
                    // 30.0, 120.0 gives an anchor at 30.0004, 120.00005.
                    LatLng ll = new LatLng(lat + 0.0004, lng + 0.00005);
                    websiteTextView.setText(website.getWebsiteName());

                    OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
                        public void onInfoWindowClick() {
                            baiduMap.hideInfoWindow();
                        }
                    };

                    // The third argument is the window's vertical pixel offset from the anchor.
                    infoWindow = new InfoWindow(view, ll, -47);

                    baiduMap.showInfoWindow(infoWindow);
                }

                return true;

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releases the route search, then the map view, before the base class finishes destroying
        // the activity.
        routePlanSearch.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // A null result or any error code shows a toast, resets zoom to 16 and pans back to the
        // point.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            // 设置当前的缩放等级为16
            MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(16);
            routeMap.setMapStatus(zoomUpdate);

            final double latstatus = website.getLatitude();
            final double lngstatus = website.getLongitude();
            LatLng defaultLoc = new LatLng(latstatus, lngstatus);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(defaultLoc);
            routeMap.animateMapStatus(update);
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }

        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            selectedRouteIndex = -1;
            // Only the first route line is drawn; a new overlay is built per result and registered
            // as routeMap's marker click listener.
            routeLine = result.getRouteLines().get(0);
            WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(this, routeMap);
            routeMap.setOnMarkerClickListener(overlay);
            routeOverlay = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            // Fits the map view to the whole route.
            overlay.zoomToSpan();
        }

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latlng) {
        routeMap.hideInfoWindow();
    }

    @Override
    protected void onResume() {
        // Keeps the map view's rendering in step with the activity's resume.
        mapView.onResume();
        super.onResume();
    }

}
