/*
 * Shows service points around the user's stored GPS position on a Baidu map and plans a walking
 * route to a tapped point. initViews sets up the map, centres it on the stored location and starts
 * GPS. It then calls requestWebsites, which fills the shared request object and starts AsyncLoader
 * id 1. sendRequest performs that call, and onLoadSuccess rebuilds one marker per returned
 * website, keeping markers index-aligned with websites. Tapping a marker opens an info window
 * whose button starts a walking search, and onGetWalkingRouteResult draws the result. searchByName
 * reuses the same request with a name, a larger page and no radius, and also opens a result list
 * screen.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.location.GpsLocationManager;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.QueryNetPointRequest;
import cn.com.lanlenor.nfc.model.QueryNetPointResponse;
import cn.com.lanlenor.nfc.model.Website;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.StringUtil;
import cn.com.lanlenor.nfc.utils.T;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

public class QueryMapActivity extends NfcBaseActivity implements AsyncLoader.OnLoadListener
		, BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

	TextView titleView;
	EditText searchContent;
	private String searchName;//输入的网点名称

	//查询网点的请求
	private QueryNetPointRequest request = new QueryNetPointRequest();

	//类型
	private String bsnType = "";
	//子类型
	private String subBsnType = "25";
	/**
	 * Index i here matches index i in markers. The marker click handler relies on this to find the
	 * tapped point's data.
	 */
	List<Website> websites;

	MapView mapView;//地图控件
	BaiduMap map;//百度地图对象

	/**
	 * Read from the launching intent's isSearchAll extra. When true, both type filters are sent
	 * empty, the title changes and the list screen gets an empty type.
	 */
	private boolean searchAll;

	private List<LatLng> points = new ArrayList<LatLng>();
	private Marker marker;//自定义的标记对象

	//用于显示弹窗
	InfoWindow infoWindow;
	//绑定默认点标记
	BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marker);
	//记录所有的点标记
	ArrayList<Marker> markers = new ArrayList<Marker>();


	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_query_map);
	}

	@Override
	public Class getActivityClass() {
		return NfcReadCardActivity.class;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public boolean isAutoPopupEnabled() {
		return false;
	}

	@Override
	public boolean shouldShowPopup() {
		return true;
	}

	/**
	 * 返回button
	 */
	public void back() {
		onBackPressed();
	}


	@Override
	public boolean requiresNfc() {
		return false;
	}

	/**
	 * Only id 1 is handled; any other id returns null, which onLoadSuccess ignores.
	 */
	@Override
	public IModel sendRequest(int loaderId) throws MyHttpException {
		IModel model = null;
		switch (loaderId) {
			case 1:
				//查询查询快充网点信息
				ContentManager.getInstance();
				// Sends the shared request as last filled by requestWebsites and parses the reply
				// as a QueryNetPointResponse.
				model = ContentManager.requestModel(request, QueryNetPointResponse.class);
				break;
			default:
				break;
		}
		return model;
	}

	@Override
	public void onLoadSuccess(IModel result, int loaderId) {
		// map is null once the screen is destroyed: an answer arriving after that is dropped.
		if (result != null && result instanceof QueryNetPointResponse && map != null) {
			QueryNetPointResponse response = (QueryNetPointResponse) result;
			// Only a reply with return code "0000" and function code "WDCX" is drawn. Any other
			// reply just shows its memo as a toast.
			if ("0000".equals(response.getRetCode()) && "WDCX".equals(response.getFunCode())) {
				websites = response.getWebsiteList();
				// A null list leaves the current markers and map untouched.
				if (websites == null) {
				} else {
					// Old points, overlays and markers are cleared first so the rebuilt markers
					// list starts at index 0, in step with the new websites list.
					points.clear();
					map.clear();
					markers.clear();
					for (int i = 0; i < websites.size(); i++) {
						// A failing entry is skipped alone, with one toast for each failure. Its place
						// in markers stays empty, so marker i still belongs to website i.
						try {
							Website website = websites.get(i);
							LatLng point = new LatLng(website.getLatitude(), website.getLongitude());
							points.add(point);
							// Every marker shares the one icon descriptor created when the field
							// was initialised.
							MarkerOptions markerOptions = new MarkerOptions().position(point).icon(markerIcon).zIndex(5);
							marker = (Marker) map.addOverlay(markerOptions);
							markers.add(marker);
						} catch (Exception e) {
							T.showLongToast(QueryMapActivity.this, "数据异常，请重试");
							e.printStackTrace();
							markers.add(null);
						}
					}
					//设置marker的点击监听事件
					map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker markerobj) {
							// Search by identity, not equals. The null slots left by failed
							// entries never match a real marker.
							for (int i = 0; i < markers.size(); i++) {
								if (markerobj != markers.get(i)) {
									continue;
								} else {
									if (markerobj == markers.get(i)) {
										// 当点击了一个marker时，根据该marker在列表中的索引
										// 获取websites中对应的网点数据
										//获取当前定位信息
										double lati = 0.0, longi = 0.0;
										ContentManager.getInstance();
										// The route start is the stored GPS location, parsed from
										// strings. A value that is not a number throws
										// NumberFormatException inside this click handler.
										lati = Double.parseDouble(ContentManager.getMemoryGspLocation().getLatitude());
										ContentManager.getInstance();
										longi = Double.parseDouble(ContentManager.getMemoryGspLocation().getLongitude());

										final PlanNode currentLocation = PlanNode.withLocation(new LatLng(lati, longi));

										//获取点标记对应的网点信息
										double latitude = markerobj.getPosition().latitude;
										double longitude = markerobj.getPosition().longitude;
										final PlanNode destLocation = PlanNode.withLocation(new LatLng(latitude, longitude));
										destLatitude = markerobj.getPosition().latitude;
										destLongitude = markerobj.getPosition().longitude;

										Website website = websites.get(i);
										websiteName = website.getWebsiteName();

										View view = LayoutInflater.from(QueryMapActivity.this).inflate(R.layout.nav_walking_infowindow, null);
										TextView tvLatlng = (TextView) view.findViewById(R.id.tvLatLng);
										Button navBtn = (Button) view.findViewById(R.id.btnNav);
										navBtn.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Clears every site marker and the info window
												// before the route is drawn. baiduMap was taken from
												// the same MapView as map.
												baiduMap.clear();
												WalkingRoutePlanOption walkPlanOption = new WalkingRoutePlanOption().from(currentLocation).to(destLocation);
												// The search runs asynchronously, and its answer
												// arrives in onGetWalkingRouteResult.
												routeSearch.walkingSearch(walkPlanOption);
											}
										});
										// Anchors the window slightly north-east of the marker
										// (+0.0004 latitude, +0.00005 longitude), and the y offset
										// of -47 below lifts it further above the icon.
										LatLng ll = new LatLng(markerobj.getPosition().latitude + 0.0004,
												markerobj.getPosition().longitude + 0.00005);
										tvLatlng.setText(websiteName);
										InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
											public void onInfoWindowClick() {
												map.hideInfoWindow();
											}
										};
										infoWindow = new InfoWindow(view, ll, -47);
										map.showInfoWindow(infoWindow);
									}
									// Stops at the first marker that matches.
									break;
								}
							}
							return true;
						}
					});
					//第一次进入查询结果
					if (StringUtil.isNotEmpty(aroundRadius)) {
						MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
						map.setMapStatus(msu);
					}
					//刷新地图
					mapView.refreshDrawableState();
					//按名称查询的结果另以列表显示
					if (!TextUtils.isEmpty(searchName)) {
						// Runs only after a name search. A radius-only result is shown on the map
						// alone.
						showSearchResult(response);
					}
				}
			} else {
				T.showShortToast(this, response.getMemo());
			}
		}
	}

	/**
	 * 查询结果页：第一页即本次结果，后续页由它按同样的条件查询
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void showSearchResult(QueryNetPointResponse response) {
		Intent intent = new Intent(this, QueryNetPointShowInfoActivity.class);
		// totalPage must be a numeric string. A null or non-numeric value makes parseInt throw
		// before the screen starts.
		intent.putExtra("totalPage", Integer.parseInt(response.getTotalPage()));
		intent.putExtra("areaId", "0000");
		// Passes the same type filter that requestWebsites sent, so the list screen can fetch its
		// later pages under the same conditions.
		intent.putExtra("bsnType", searchAll ? "" : bsnType);
		intent.putExtra("websiteName", searchName);
		// The whole website list is added as the single element of a raw list. The extra therefore
		// holds one item, and that item is the list.
		ArrayList list = new ArrayList();
		list.add(websites);
		intent.putParcelableArrayListExtra("websiteList", list);
		startActivity(intent);
	}

	@Override
	public void onLoadEnd(int loaderId) {
		// Closes the dialog opened in onLoadStart.
		dismissProgressDialog();
	}

	@Override
	public void onLoadFailed(Exception e, int loaderId) {
		T.showShortToast(this, "系统忙，请稍后再试");
	}

	@Override
	public void onLoadStart(int loaderId) {
		showProgress("正在处理中,请稍后...");
	}

	@Override
	protected void initViews() {
		super.initViews();
		searchAll = getIntent().getBooleanExtra("isSearchAll", false);
		if (searchAll) {
			titleView.setText("网点查询");
		} else {
			titleView.setText("快充券网点查询");
		}

		//获取地图控件引用
		mapView = (MapView) findViewById(R.id.mMapView);
		// map and baiduMap both come from this MapView. The marker code uses map, and the route
		// code uses baiduMap.
		map = mapView.getMap();
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		baiduMap = mapView.getMap();
		baiduMap.setOnMapClickListener(this);

		double lati = 0.0, longi = 0.0;
		//获取当前定位信息
		ContentManager.getInstance();
		// The stored location strings are parsed during setup. An unparsable value throws
		// NumberFormatException here.
		lati = Double.parseDouble(ContentManager.getMemoryGspLocation().getLatitude());
		ContentManager.getInstance();
		longi = Double.parseDouble(ContentManager.getMemoryGspLocation().getLongitude());

		//生成百度地图路线规划查询工具实例
		routeSearch = RoutePlanSearch.newInstance();
		//设置检索监听器
		routeSearch.setOnGetRoutePlanResultListener(this);

		//设置位置中心点，表示定位点在地图的中心位置
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(lati, longi));
		// Centres the map on the stored position before zoom 16 is applied below.
		map.setMapStatus(msu);

		//开启定位
		map.setMyLocationEnabled(true);
		//定义一个定位数据对象
		MyLocationData data = new MyLocationData.Builder()
				.accuracy(1f)//定位数据的精度
				.direction(100).latitude(lati).longitude(longi).build();
		//设置定位数据
		map.setMyLocationData(data);

		//移除缩放控件
		mapView.removeViewAt(1);
		//隐藏缩放控件
		mapView.showZoomControls(false);
		// Zoom 16 is the opening level. A radius result later sets 13, and a failed route search
		// resets it to 16.
		MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(16.0f);
		map.setMapStatus(msu1);

		// Starts empty and is replaced by the response list on each accepted reply.
		websites = new ArrayList<Website>();

		//启动GPS定位服务
		GpsLocationManager.getInstance().startLocating();

		// The first query is sent on open with the default radius "5000" and page size "30".
		requestWebsites();
	}

	/**
	 * searchByName changes both fields (radius emptied, page size "3000") and nothing resets them,
	 * so every later query keeps the name-search settings.
	 */
	private String aroundRadius = "5000";
	private String pageSize = "30";

	/**
	 * 根据条件查询所有周边网点
	 */
	private void requestWebsites() {
		// Index 0 is used as the request date and index 1 as the request time.
		String[] dateTime = DateUtil.getCurrentDateTime();
		request.setFunCode("WDCX");
		request.setReqDate(dateTime[0]);
		request.setReqTime(dateTime[1]);
		// A search across all types sends both type fields empty instead of the quick-charge type
		// and subtype.
		if (searchAll) {
			request.setBsnType("");
			request.setSubBsnType("");
		} else {
			request.setBsnType(bsnType);
			request.setSubBsnType(subBsnType);
		}

		//查询半径m
		request.setAround(aroundRadius);
		//地区编码
		request.setAreaId("0000");
		//如果输入了网点名称
		if (!TextUtils.isEmpty(searchName)) {
			request.setWebsiteName(searchName);
		}
		//服务
		request.setServiceType("0");
		//用户的经纬度
		ContentManager.getInstance();
		// Coordinates are sent as the stored strings, without parsing.
		request.setLatitude(ContentManager.getMemoryGspLocation().getLatitude());
		ContentManager.getInstance();
		request.setLongitude(ContentManager.getMemoryGspLocation().getLongitude());
		//当前页
		request.setCurrentPage("1");
		//分页个数
		request.setPageSize(pageSize);

		// With no network, only a message is shown. No loader starts, so onLoadStart never opens
		// the progress dialog.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showMessage("网络无法连接，请检查你的手机是否联网！");
		} else {
			// Id 1 must match the case in sendRequest.
			final AsyncLoader loader = new AsyncLoader(1);
			loader.setOnLoadListener(this);
			loader.execute();
		}
	}

	@Override
	protected void executeApdu() {

	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	//百度地图对象
	BaiduMap baiduMap;

	public void searchByName() {
		hideKeyboard();
		// searchName is stored even when it is empty. In that case only a toast follows, and the
		// request is not sent.
		searchName = searchContent.getText().toString();
		if (TextUtils.isEmpty(searchName)) {
			T.showShortToast(context, "请输入网点名称");
		} else {
			// A name search drops the radius and asks for up to 3000 results in a single page.
			pageSize = "3000";
			aroundRadius = "";
			requestWebsites();
		}
	}

	@Override
	protected synchronized void onDestroy() {
		// markers becomes null here. The marker click handler indexes this list, so it must not
		// run after destroy.
		markers.clear();
		markers = null;
		map.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		// Setting map to null makes onLoadSuccess drop any answer that arrives later. routeSearch
		// is released before super.onDestroy.
		map = null;
		routeSearch.destroy();
		super.onDestroy();
	}

	//百度地图路线规划查询工具
	RoutePlanSearch routeSearch = null;
	int selectedIndex = -1;
	boolean customMarkers = false;
	//结束经纬度
	double destLatitude;
	double destLongitude;
	//网点名称
	String websiteName;

	@Override
	public void onMapClick(LatLng latLng) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// On a null result or any error, the map zooms to 16 and pans to the chosen site, so the
		// destination stays in view.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
			baiduMap.setMapStatus(msu);
			//设置中心点
			MapStatusUpdate u1 = MapStatusUpdateFactory
					.newLatLng(new LatLng(destLatitude, destLongitude));
			baiduMap.animateMapStatus(u1);
		}
		// A null result or an ambiguous start or end point ends here, without drawing.
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			//无结果或起终点模糊
			return;
		}
		// Only the first route line of the result is drawn, and the view is then zoomed to fit it.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			selectedIndex = -1;

			MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(baiduMap);
			// The overlay becomes the map's marker listener, replacing the site marker handler set
			// in onLoadSuccess.
			baiduMap.setOnMarkerClickListener(overlay);
			this.overlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	/**
	 * Route overlay whose start and end icons depend on customMarkers.
	 */
	class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// customMarkers is never set to true in this class, so this returns null.
			if (customMarkers) {
				return BitmapDescriptorFactory.fromResource(R.drawable.wql_icon_hrj_start_s);
			} else {
				return null;
			}
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (customMarkers) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_route_end);
			} else {
				return null;
			}
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

	}

	/**
	 * Holds the last walking route overlay drawn. It is only written in onGetWalkingRouteResult.
	 */
	OverlayManager overlay = null;
}
