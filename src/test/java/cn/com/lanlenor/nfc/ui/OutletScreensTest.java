/*
 * Tests open the outlet screens under Robolectric and compare what they show with answers the WDCX
 * handler gives when the test calls it directly through query(). Rows are read from each
 * ListView's adapter, and map markers and routes from the MapView's overlays. Paging is driven by
 * scrollToEnd, which mimics a finger stopping at the bottom of the list. scrollWhileLoadsFail
 * injects a server failure and then an offline phone. scrollUntil then requires every further
 * scroll to add rows, and the final equality proves that no page was lost or repeated. Tests that
 * swap in a latch-gated WDCX handler restore the original one afterwards.
 */
package cn.com.lanlenor.nfc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.data.RemoteData;
import cn.com.lanlenor.nfc.host.StandInServer;
import cn.com.lanlenor.nfc.model.Website;
import cn.com.lanlenor.nfc.ui.activity.FindNetPointActivity;
import cn.com.lanlenor.nfc.ui.activity.NetPointActivity;
import cn.com.lanlenor.nfc.ui.activity.QueryMapActivity;
import cn.com.lanlenor.nfc.ui.activity.QueryNetPointActivity;
import cn.com.lanlenor.nfc.ui.activity.QueryNetPointShowInfoActivity;
import cn.com.lanlenor.nfc.ui.widget.PTRListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Service outlets near the stand-in position: paged list, district filter, map, name search, route. */
@RunWith(RobolectricTestRunner.class)
public class OutletScreensTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
		// RemoteData must be set up before idling, and query() later reads
		// ContentManager.getMemoryGspLocation(), which this idle fills.
		RemoteData.init();
		idle(); // the stand-in location client's first fix
	}

	@Test
	public void allOutletsComeInThreePagesInOrder() {
		QueryNetPointActivity screen = Robolectric.buildActivity(QueryNetPointActivity.class).setup().get();
		ListView list = ((PTRListView) screen.findViewById(R.id.list_view)).getListView();
		// A page size of 1000 brings every outlet back in one answer, in the order the screen's
		// pages should add up to.
		List<String> all = names(server.handler("WDCX").apply(query("0000", "5000", null, null, 1000)));
		// At 20 rows a page, 41 to 60 rows mean exactly three pages; for example, 55 rows arrive
		// as 20, then 40, then 55.
		assertTrue("the data gives three pages", all.size() > 40 && all.size() <= 60);
		waitFor(() -> shown(list).size() == 20);
		scrollToEnd(list);
		waitFor(() -> shown(list).size() == 40);
		scrollToEnd(list);
		waitFor(() -> shown(list).size() == all.size());
		assertEquals(all, shown(list));
	}

	@Test
	public void voucherOutletPagesComeOnceWhenLoadsFail() {
		FindNetPointActivity screen = Robolectric.buildActivity(FindNetPointActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.mLvNetPointInfo);
		// Sends the same filters as the voucher screen but with one big page; 21 to 40 rows mean
		// two pages.
		List<String> all = names(server.handler("WDCX").apply(query("0000", "3000", "25", null, 1000)));
		assertTrue("the data gives two pages", all.size() > 20 && all.size() <= 40);
		waitFor(() -> shown(list).size() == 20);
		scrollWhileLoadsFail(screen, list);
		scrollUntil(list, all.size());
		assertEquals(all, shown(list));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Test
	public void searchResultPagesComeOnceWhenLoadsFail() {
		// This is the first page, of 20 rows, as the screen that opens the results would hand it
		// over.
		JsonObject q = query("0000", null, null, "服务网点", 20);
		q.remove("latitude"); // the result screen sends no position
		q.remove("longitude");
		JsonObject first = server.handler("WDCX").apply(q);
		// Overwrites pageSize on the same query to get the full list for the final comparison.
		q.addProperty("pageSize", "1000");
		List<String> all = names(server.handler("WDCX").apply(q));
		assertTrue("the data gives several pages", all.size() > 40);
		// The websiteList extra holds a list of pages, so the first page goes in as one element of
		// a raw list.
		ArrayList pages = new ArrayList();
		pages.add(new Gson().fromJson(first.get("websiteList"), new TypeToken<ArrayList<Website>>() {}.getType()));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), QueryNetPointShowInfoActivity.class)
				.putExtra("totalPage", Integer.parseInt(first.get("totalPage").getAsString())).putExtra("areaId", "0000")
				.putExtra("bsnType", "").putExtra("websiteName", "服务网点").putParcelableArrayListExtra("websiteList", pages);
		QueryNetPointShowInfoActivity screen = Robolectric.buildActivity(QueryNetPointShowInfoActivity.class, open)
				.setup().get();
		ListView list = screen.findViewById(R.id.mLvNetPointInfo);
		// The first page comes from the intent, so it is shown without any request.
		assertEquals(all.subList(0, 20), shown(list));
		scrollWhileLoadsFail(screen, list);
		scrollUntil(list, all.size());
		assertEquals(all, shown(list));
	}

	@Test
	public void districtFilterNarrowsTheVoucherOutlets() {
		FindNetPointActivity screen = Robolectric.buildActivity(FindNetPointActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.mLvNetPointInfo);
		waitFor(() -> !shown(list).isEmpty());
		// Guards that the unfiltered rows include other areas, so the filtered check below could
		// not pass by default.
		assertTrue(rows(list).stream().anyMatch(w -> !"1001".equals(w.getAreaId())));

		click(screen.findViewById(R.id.ll_district));
		ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_filter_popup);
		choices.getAdapter().getView(2, null, choices).performClick(); // 西城区
		waitFor(() -> !rows(list).isEmpty() && rows(list).stream().allMatch(w -> "1001".equals(w.getAreaId())));
		assertEquals("西城区", ((TextView) screen.findViewById(R.id.tv_district)).getText().toString());
		// A page size of 20 matches the single first page the filtered screen loads.
		assertEquals(names(server.handler("WDCX").apply(query("1001", null, "25", null, 20))), shown(list));
	}

	@Test
	public void mapShowsAMarkerPerOutletAroundMe() {
		FindNetPointActivity list = Robolectric.buildActivity(FindNetPointActivity.class).setup().get();
		click(list.findViewById(R.id.iv_title_right));
		QueryMapActivity map = Robolectric.buildActivity(QueryMapActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		List<String> expected = new ArrayList<>();
		// Positions are compared as "lat,lon" strings in answer order, so the markers must appear
		// in the same order as the 30 outlets.
		for (JsonElement w : server.handler("WDCX").apply(query("0000", "5000", "25", null, 30)).getAsJsonArray("websiteList")) {
			expected.add(w.getAsJsonObject().get("latitude").getAsDouble() + "," + w.getAsJsonObject().get("longitude").getAsDouble());
		}
		assertTrue(!expected.isEmpty());
		// Keeps polling until the overlays match exactly; extra or missing markers end in a
		// timeout.
		waitFor(() -> markers(map).stream().map(m -> m.getPosition().latitude + "," + m.getPosition().longitude)
				.collect(Collectors.toList()).equals(expected));
	}

	@Test
	public void nameSearchShowsTheMatchingOutlets() {
		QueryMapActivity map = Robolectric.buildActivity(QueryMapActivity.class).setup().get();
		waitFor(() -> !markers(map).isEmpty());
		click(map.findViewById(R.id.btn_query));
		// An empty search shows a toast at once, with no request sent.
		assertEquals("请输入网点名称", ShadowToast.getTextOfLatestToast());

		((EditText) map.findViewById(R.id.et_search_content)).setText("地铁站");
		click(map.findViewById(R.id.btn_query));
		List<String> expected = names(server.handler("WDCX").apply(query("0000", null, "25", "地铁站", 3000)));
		assertTrue(!expected.isEmpty());
		// The result screen is started only after the answer arrives, so by then the map also
		// holds one marker per match.
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		assertEquals(expected.size(), markers(map).size());
		QueryNetPointShowInfoActivity result = Robolectric.buildActivity(QueryNetPointShowInfoActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		assertEquals(expected, shown(result.findViewById(R.id.mLvNetPointInfo)));
	}

	@Test
	public void leavingTheMapBeforeItsOutletsArrive() {
		// Keeps the real handler so the slow one can delegate to it and the finally block can put
		// it back.
		Function<JsonObject, JsonObject> wdcx = server.handler("WDCX");
		CountDownLatch left = new CountDownLatch(1);
		// The handler blocks its server thread until the latch opens.
		server.register("WDCX", q -> { // a slow server: it answers once the user has left the map
			try {
				left.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return wdcx.apply(q);
		});
		try {
			ActivityController<QueryMapActivity> map = Robolectric.buildActivity(QueryMapActivity.class).setup();
			// The progress dialog is the one showing while the request is still pending.
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			map.pause().stop().destroy();
			left.countDown();
			// The late answer arrives after the screen is destroyed; the test passes once it has
			// been handled and the dialog is no longer showing.
			waitFor(() -> !progress.isShowing()); // the answer has come and been handled
		} finally {
			// Opening the latch again here releases the server thread even when an assertion above
			// failed.
			left.countDown();
			server.register("WDCX", wdcx);
		}
	}

	@Test
	public void walkingRouteLeadsFromMeToTheOutlet() {
		FindNetPointActivity list = Robolectric.buildActivity(FindNetPointActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.mLvNetPointInfo);
		waitFor(() -> !shown(rows).isEmpty());
		rows.performItemClick(null, 0, 0);
		// The row click carries the chosen outlet as the serializable "website" extra.
		Intent open = shadowOf(list).getNextStartedActivity();
		Website outlet = (Website) open.getSerializableExtra("website");
		NetPointActivity screen = Robolectric.buildActivity(NetPointActivity.class, open).setup().get();
		MapView mapView = screen.findViewById(R.id.map_view);
		tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 4); // the outlet's marker, at the centre
		click(screen.findViewById(R.id.bt_route));

		// Takes the first Polyline overlay and fails with an AssertionError if no route was drawn.
		Polyline route = (Polyline) mapView.getMap().getOverlays().stream().filter(o -> o instanceof Polyline)
				.findFirst().orElseThrow(AssertionError::new);
		LatLng from = route.getPoints().get(0), to = route.getPoints().get(route.getPoints().size() - 1);
		// The route must start at ContentManager's stored location and end at the outlet, within
		// 1e-9 degrees.
		assertEquals(Double.parseDouble(ContentManager.getMemoryGspLocation().getLatitude()), from.latitude, 1e-9);
		assertEquals(Double.parseDouble(ContentManager.getMemoryGspLocation().getLongitude()), from.longitude, 1e-9);
		assertEquals(outlet.getLatitude(), to.latitude, 1e-9);
		assertEquals(outlet.getLongitude(), to.longitude, 1e-9);
	}

	/** The WDCX query a screen sends from the stand-in position (null: not sent). */
	private static JsonObject query(String areaId, String around, String subBsnType, String name, int pageSize) {
		JsonObject q = new JsonObject();
		q.addProperty("funCode", "WDCX");
		q.addProperty("areaId", areaId);
		q.addProperty("around", around);
		q.addProperty("subBsnType", subBsnType);
		q.addProperty("websiteName", name);
		q.addProperty("latitude", ContentManager.getMemoryGspLocation().getLatitude());
		q.addProperty("longitude", ContentManager.getMemoryGspLocation().getLongitude());
		q.addProperty("currentPage", "1");
		q.addProperty("pageSize", String.valueOf(pageSize));
		return q;
	}

	private static List<String> names(JsonObject answer) {
		List<String> names = new ArrayList<>();
		for (JsonElement w : answer.getAsJsonArray("websiteList")) {
			names.add(w.getAsJsonObject().get("websiteName").getAsString());
		}
		return names;
	}

	private static List<Website> rows(ListView list) {
		List<Website> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter gives an empty list, and items that are not Website objects are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Website) {
				rows.add((Website) adapter.getItem(i));
			}
		}
		return rows;
	}

	private static List<String> shown(ListView list) {
		return rows(list).stream().map(Website::getWebsiteName).collect(Collectors.toList());
	}

	private static List<Marker> markers(Activity map) {
		return ((MapView) map.findViewById(R.id.mMapView)).getMap().getOverlays().stream()
				.filter(o -> o instanceof Marker).map(o -> (Marker) o).collect(Collectors.toList());
	}

	/** At the list's end: a scroll whose request the server fails, then one with the phone offline. */
	private void scrollWhileLoadsFail(Activity screen, ListView list) {
		// The server fails the next request, so that scroll ends in an error dialog instead of new
		// rows.
		server.failNext(500);
		scrollToEnd(list);
		waitFor(() -> message() != null);
		confirm();
		network(screen, false);
		scrollToEnd(list);
		// With the phone offline the message shows right after the scroll, so the check happens
		// before any request is made.
		assertEquals("网络无法连接，请检查你的手机是否联网！", message());
		confirm();
		// Coming back online lets the following scrolls load again.
		network(screen, true);
	}

	/** Scrolls to the list's end until it shows count rows; each scroll must bring more. */
	private static void scrollUntil(ListView list, int count) {
		while (shown(list).size() < count) {
			int before = shown(list).size();
			scrollToEnd(list);
			// A scroll that brings no new rows times out here, so a failed page must be fetched
			// again and not skipped.
			waitFor(() -> shown(list).size() > before);
		}
	}

	/** Mobile data on or off (wifi stays off), as the screen's connectivity service reports it. */
	private static void network(Activity screen, boolean on) {
		// Only the mobile network entry is set, to connected or disconnected with matching
		// detailed and coarse states.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
						on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_MOBILE, 0, true,
						on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** The text of the message dialog showing, or null. */
	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	private static void confirm() {
		// Fails if the confirm button does not take the click.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
	}

	/** Shows the list's last row, then drags it a little and lets go, as a finger does at the bottom. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last row moves the list to its end before the drag.
		list.setSelection(list.getCount() - 1);
		idle();
		// The drag starts at 70% of the height and moves 60 px up over 800 ms.
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.7f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y - 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y - 60, 0));
		idle();
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static void click(View view) {
		assertTrue(view.performClick());
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run the loaders' answers until the condition holds. */
	private static void waitFor(BooleanSupplier condition) {
		// A condition that does not hold within 10 seconds fails the test as "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A slow answer: the user stops at the bottom twice while the next page is on its way. */
	@Test
	public void nextPageIsAskedForOnceWhileItLoads() throws InterruptedException {
		FindNetPointActivity screen = Robolectric.buildActivity(FindNetPointActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.mLvNetPointInfo);
		waitFor(() -> !shown(list).isEmpty());
		// Keeps the starting adapter so the wait below can tell when the filter has swapped in a
		// new one.
		Object startUp = list.getAdapter();
		click(screen.findViewById(R.id.ll_nearby));
		ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_filter_popup);
		choices.getAdapter().getView(0, null, choices).performClick(); // 不限
		// A null areaId with a page size of 40 gives the first two pages the unfiltered list
		// should show.
		List<String> twoPages = names(server.handler("WDCX").apply(query(null, null, "25", null, 40)));
		assertTrue("the data gives more than a page", twoPages.size() > 20);
		waitFor(() -> list.getAdapter() != startUp && shown(list).equals(twoPages.subList(0, 20)));

		Function<JsonObject, JsonObject> wdcx = server.handler("WDCX");
		CountDownLatch slow = new CountDownLatch(1);
		AtomicInteger asked = new AtomicInteger();
		// Counts the requests and holds each answer for up to 5 seconds, so the page is still
		// loading during the second scroll.
		server.register("WDCX", r -> {
			asked.incrementAndGet();
			try {
				slow.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return wdcx.apply(r);
		});
		scrollToEnd(list);
		waitFor(() -> asked.get() == 1);
		// This scroll reaches the bottom while the first request is still waiting on the latch.
		scrollToEnd(list);
		Thread.sleep(300);
		slow.countDown();
		waitFor(() -> shown(list).size() > 20);
		// Waits and idles once more after the page lands, so any second request would have been
		// counted.
		Thread.sleep(300);
		idle();
		assertEquals(1, asked.get());
		assertEquals(twoPages, shown(list));
	}
}
