/*
 * Shows a paged list of network points fetched from the server, with popups that filter by
 * distance and by district. initListeners builds the option lists and the adapters, then starts a
 * mode 1 query. A filter choice starts a mode 2 query, and scrolling to the end of the list calls
 * onLoad, which asks for the next page in mode 0. The listener methods receive the loader's mode:
 * sendRequest builds the query for that mode, and onLoadSuccess either replaces the list or
 * appends to it. currentPage, totalPage, queryMode and the two filter values are shared by all of
 * these.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.common.AsyncLoader.OnLoadListener;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.location.GpsLocationManager;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.InfoObj;
import cn.com.lanlenor.nfc.model.QueryNetPointRequest;
import cn.com.lanlenor.nfc.model.QueryNetPointResponse;
import cn.com.lanlenor.nfc.model.Website;
import cn.com.lanlenor.nfc.ui.adapter.FindNetPointAdapter;
import cn.com.lanlenor.nfc.ui.adapter.FindNetPointAdapter.OnListChooseListner;
import cn.com.lanlenor.nfc.ui.adapter.KcqPointInfoAdapter;
import cn.com.lanlenor.nfc.ui.widget.LoadListView;
import cn.com.lanlenor.nfc.ui.widget.LoadListView.ILoadListener;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * OnLoadListener gives the AsyncLoader callbacks, and ILoadListener lets the list ask for more
 * rows.
 */
public class FindNetPointActivity extends NfcBaseActivity implements OnLoadListener, ILoadListener {
    /**
     * Only one popup exists at a time. It is set to null after a touch or a choice closes it, and
     * showPopup closes an open one instead of opening another.
     */
    PopupWindow popupWindow;
    /**
     * Both filter popups use this one adapter; showPopup swaps in the listener and the items each
     * time it opens.
     */
    private FindNetPointAdapter chooseAdapter = null;
    /**
     * Holds the website list from the latest accepted response, which is then given to
     * pointAdapter.
     */
    private List<Website> websites;
    /**
     * A mode 2 response replaces this adapter, so the item click handler reads the field at click
     * time rather than a captured copy.
     */
    KcqPointInfoAdapter pointAdapter;
    /**
     * One-based. Each successful response overwrites it with the page number that response
     * reports; a next page that is not shown takes back onLoad's increment.
     */
    private int currentPage = 1;
    /**
     * Starts at 0, so an onLoad before the first accepted response finds currentPage 1 not below
     * it and stops.
     */
    private int totalPage;

    /**
     * Both are null until a popup choice. The first option of each list has an empty value, and
     * "".equals(null) is false, so choosing that option first still counts as a change.
     */
    String nearbyValue = null;
    String districtId = null;
    /**
     * Mode of the most recent request, set in sendRequest. onLoadSuccess goes by its own mode
     * argument instead, since a later request may set this before an earlier answer arrives.
     */
    private int loadMode;
    /** Mode (1 or 2) of the query that loaded page 1; load-more repeats it. */
    private int queryMode = 1;
    /**
     * Sent unchanged as the business type and sub-type in every request.
     */
    private String businessType = "";
    private String subBusinessType = "25";

    TextView titleText;
    ImageView nearbyIcon;
    ImageView districtIcon;
    LoadListView netPointList;
    ImageView titleRightIcon;

    TextView nearbyText;
    TextView districtText;

    /**
     * Each InfoObj pairs a display name with the value sent to the server and carries a checked
     * flag for the popup.
     */
    ArrayList<InfoObj> nearbyOptions;
    ArrayList<InfoObj> districtOptions;

    public final void onNearbyClick(View view) {
        showPopup(view, nearbyOptions, nearbyChooseListener);
    }

    public final void onDistrictClick(View view) {
        showPopup(view, districtOptions, districtChooseListener);
    }

    public final void goBack() {
        onBackPressed();
    }

    public final void openMap() {
        Intent intent = new Intent(this, QueryMapActivity.class);
        startActivity(intent);
    }

    /**
     * With no network, a message is shown and the page and the mode stay as they were. Otherwise
     * queryMode records the mode, so that later load-more requests repeat this query.
     */
    private void loadPage(int mode) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showMessage("\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u624b\u673a\u662f\u5426\u8054\u7f51\uff01");
            return;
        }
        // a new query always starts from the first page
        currentPage = 1;
        queryMode = mode;
        AsyncLoader loader = new AsyncLoader(mode);
        loader.setOnLoadListener(this);
        loader.execute();
    }

    @Override
    protected final void setContentLayout() {
        setContentView(2130903046);
    }

    @Override
    protected final void initViews() {
        // Sets the title and shows the right-hand title icon, which the injector binds to openMap.
        titleText.setText("\u5feb\u5145\u5238\u7f51\u70b9\u67e5\u8be2");
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(2130837648);

    }

    @Override
    protected final void initListeners() {
        // The option lists must exist before showPopup can run, and the adapter must be on the
        // list before loadPage(1) delivers rows.
        chooseAdapter = new FindNetPointAdapter(this);
        districtOptions = new ArrayList<InfoObj>();
        // The value of each district is sent as the area id in mode 2 requests; the first option's
        // empty value leaves the area unset.
        districtOptions.add(new InfoObj("\u5168\u90e8", ""));
        districtOptions.add(new InfoObj("\u4e1c\u57ce\u533a", "1000"));
        districtOptions.add(new InfoObj("\u897f\u57ce\u533a", "1001"));
        districtOptions.add(new InfoObj("\u671d\u9633\u533a", "1002"));
        districtOptions.add(new InfoObj("\u6d77\u6dc0\u533a", "1003"));
        districtOptions.add(new InfoObj("\u4e30\u53f0\u533a", "1004"));
        districtOptions.add(new InfoObj("\u77f3\u666f\u5c71\u533a", "1005"));
        districtOptions.add(new InfoObj("\u901a\u5dde\u533a", "1006"));
        districtOptions.add(new InfoObj("\u5927\u5174\u533a", "1007"));
        districtOptions.add(new InfoObj("\u623f\u5c71\u533a", "1008"));
        districtOptions.add(new InfoObj("\u95e8\u5934\u6c9f\u533a", "1009"));
        districtOptions.add(new InfoObj("\u660c\u5e73\u533a", "1010"));
        districtOptions.add(new InfoObj("\u987a\u4e49\u533a", "1011"));
        districtOptions.add(new InfoObj("\u6000\u67d4\u533a", "1012"));
        districtOptions.add(new InfoObj("\u5e73\u8c37\u533a", "1013"));
        districtOptions.add(new InfoObj("\u5bc6\u4e91\u533a", "1014"));
        districtOptions.add(new InfoObj("\u5ef6\u5e86\u533a", "1015"));

        nearbyOptions = new ArrayList<InfoObj>();
        // Each value is the label's distance in metres, for example "1km" gives "1000", which is
        // sent as the around value.
        nearbyOptions.add(new InfoObj("\u4e0d\u9650", ""));
        nearbyOptions.add(new InfoObj("500m", "500"));
        nearbyOptions.add(new InfoObj("1km", "1000"));
        nearbyOptions.add(new InfoObj("2km", "2000"));
        nearbyOptions.add(new InfoObj("5km", "5000"));

        // The adapter starts empty; the mode 1 response fills it through setData.
        pointAdapter = new KcqPointInfoAdapter(this, new ArrayList<Website>());

        netPointList.setLoadListener(this);
        netPointList.setAdapter(pointAdapter);

        netPointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click at the position equal to the item count lies past the adapter's rows, so
                // it is ignored rather than passed to getItem.
                if (position != pointAdapter.getCount()) {
                    Website website = (Website) pointAdapter.getItem(position);
                    Intent intent = new Intent(context, NetPointActivity.class);
                    intent.putExtra("website", website);
                    startActivity(intent);
                }
            }
        });

        loadPage(1);
    }

    private void showPopup(View view, final ArrayList<InfoObj> valueList,
                           OnListChooseListner listener) {
        // A tap while a popup is open only closes it, so tapping the same filter twice toggles the
        // popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        } else {

            // Only the tapped filter's icon changes here. onDismiss sets both icons back.
            if (2131427417 == view.getId()) {
                districtIcon.setImageResource(2130837650);
            }

            if (2131427414 == view.getId()) {
                nearbyIcon.setImageResource(2130837650);
            }

            // The listener is swapped along with the items, so a choice reaches the list that was
            // opened.
            chooseAdapter.setOnListChooseListener(listener);

            LayoutInflater inflater = getLayoutInflater();
            View choosePopView = inflater.inflate(2130903139, null, false);

            // The content fills both width and height. The popup is
            // focusable, so it takes input first.
            popupWindow = new PopupWindow(choosePopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    nearbyIcon.setImageResource(2130837649);
                    districtIcon.setImageResource(2130837649);
                }
            });

            popupWindow.setOutsideTouchable(true);
            // Outside touches dismiss a PopupWindow only when it has a background on many platform
            // versions, hence the empty drawable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // Touches that reach the content view itself, rather than being consumed by the list
            // inside it, close the popup. Returning false leaves the event unconsumed.
            choosePopView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touchedView, MotionEvent event) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    return false;
                }
            });

            ListView listView = (ListView) choosePopView.findViewById(2131427769);

            chooseAdapter.setItems(valueList);
            listView.setAdapter(chooseAdapter);
            // The popup opens anchored below the tapped filter view.
            popupWindow.showAsDropDown(view);
        }
    }

    @Override
    public final void onLoadSuccess(IModel model, int mode) {
        boolean noMore = false;
        if (model != null && model instanceof QueryNetPointResponse) {
            QueryNetPointResponse response = (QueryNetPointResponse) model;
            // A response counts only when both codes match. Otherwise its memo is shown and the
            // list is left as it was.
            if ("0000".equals(response.getRetCode()) && "WDCX".equals(response.getFunCode())) {
                websites = response.getWebsiteList();
                currentPage = Integer.parseInt(response.getCurrentPage());
                totalPage = Integer.parseInt(response.getTotalPage());
                // An empty page ends loading; so does reaching the last page. For example,
                // currentPage 3 of totalPage 3 sets noMore, and the list stops asking.
                if (websites == null || websites.size() == 0) {
                    noMore = true;
                } else {
                    if (currentPage == totalPage) {
                        noMore = true;
                    }
                }

                netPointList.setHasMore(!noMore);
                netPointList.onLoadComplete();

                // Mode 2 installs a new adapter, so a filtered result starts at the top of the
                // list. Mode 1 refills the existing adapter, and mode 0 adds the new page below
                // the rows already shown.
                if (mode == 2) {
                    pointAdapter = new KcqPointInfoAdapter(context, websites);
                    netPointList.setAdapter(pointAdapter);
                } else if (mode == 1) {
                    pointAdapter.setData(websites);
                } else {
                    pointAdapter.appendData(websites);
                }
            } else {
                showMessage(response.getMemo());
                // For a load-more, the increment made in onLoad is undone. For example, with page
                // 2 shown, onLoad asks for 3, and a rejected answer sets currentPage back to 2 so
                // the next scroll asks for 3 again.
                if (mode == 0) {
                    currentPage--;
                }
            }
        }

    }

    @Override
    public final void onLoadFailed(Exception e, int mode) {
        // Like a rejected answer, a failed mode 0 load steps currentPage back so the same page is
        // asked for next time.
        showMessage("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
        if (mode == 0) {
            currentPage--;
        }
    }

    @Override
    public final void onLoadStart(int mode) {
        showProgress("\u6b63\u5728\u5904\u7406\u4e2d,\u8bf7\u7a0d\u540e...");

    }

    @Override
    public final void onLoadEnd(int mode) {
        // Also runs after failures, so the list's loading state is reset even when onLoadSuccess
        // did not call onLoadComplete.
        dismissProgressDialog();
        netPointList.onLoadComplete();
    }

    /**
     * These overrides answer NfcBaseActivity's hooks: no NFC is required, there is no auto popup,
     * executeApdu does nothing, and getContentViewId gives 0, since setContentLayout sets the
     * layout.
     */
    @Override
    public final Class getActivityClass() {
        return NfcReadCardActivity.class;
    }

    @Override
    public final boolean isAutoPopupEnabled() {
        return false;
    }

    @Override
    protected final void executeApdu() {

    }

    @Override
    public final int getContentViewId() {
        return 0;
    }

    @Override
    public final boolean requiresNfc() {
        return false;
    }

    /**
     * The listener reads nearbyOptions at call time, so being created before initListeners fills
     * the list does no harm. Picking the current value only closes the popup. A new value moves
     * the check mark, updates the label and reruns the query in mode 2, which also keeps the
     * chosen district.
     */
    private OnListChooseListner nearbyChooseListener = new OnListChooseListner() {

        @Override
        public final void onItemChosen(int index) {
            if (!nearbyOptions.get(index).getValue().equals(nearbyValue)) {
                nearbyValue = nearbyOptions.get(index).getValue();
                for (int i = 0; i < nearbyOptions.size(); i++) {
                    nearbyOptions.get(i).setChecked(false);

                }

                nearbyOptions.get(index).setChecked(true);
                nearbyText.setText(nearbyOptions.get(index).getName());
                loadPage(2);

            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    };

    /**
     * Works like the distance listener, except that it sets districtId, so a district query keeps
     * the chosen distance as well.
     */
    private OnListChooseListner districtChooseListener = new OnListChooseListner() {

        @Override
        public final void onItemChosen(int index) {
            if (!districtOptions.get(index).getValue().equals(districtId)) {

                districtId = districtOptions.get(index).getValue();
                for (int i = 0; i < districtOptions.size(); i++) {
                    districtOptions.get(i).setChecked(false);

                }

                districtOptions.get(index).setChecked(true);
                districtText.setText(districtOptions.get(index).getName());
                loadPage(2);

            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    };

    @Override
    public final void onLoad() {
        // Advances the page before requesting it; with no network it takes the step back. On the
        // last page it only tells the list there is no more and stops.
        if (currentPage < totalPage) {
            // For example, with currentPage 1 and totalPage 4, page 2 is requested.
            currentPage++;
        } else {
            netPointList.setHasMore(false);
            netPointList.onLoadComplete();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showMessage("\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u624b\u673a\u662f\u5426\u8054\u7f51\uff01");
            currentPage--;
            netPointList.onLoadComplete();
            return;
        }
        // Mode 0 repeats the query of page 1 (mode 1 or 2), but the result is appended instead of
        // replacing the list.
        AsyncLoader loader = new AsyncLoader(0);
        loader.setOnLoadListener(this);
        loader.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run while the screen is visible. sendRequest reads the location
        // ContentManager keeps in memory.
        GpsLocationManager.getInstance().startLocating();
    }

    @Override
    public final IModel sendRequest(int mode) throws MyHttpException {
        QueryNetPointRequest request = new QueryNetPointRequest();
        String[] dates = DateUtil.getCurrentDateTime();
        IModel response = null;
        // Recorded as the mode of the most recent request; answers are applied by their own mode.
        loadMode = mode;
        // Mode 0 takes the mode that loaded page 1, so a next page keeps the same filters.
        switch (mode == 0 ? queryMode : mode) {
        case 1:// "WDCX"
            request.setFunCode("WDCX");
            request.setReqDate(dates[0]);
            request.setReqTime(dates[1]);

            // Mode 1 always sends the fixed area and radius values, whatever filters are chosen.
            request.setAreaId("0000");
            request.setBsnType(businessType);
            request.setSubBsnType(subBusinessType);
            request.setAround("3000");
            request.setServiceType("0");
            // The location is read when each request is sent, so it is whatever ContentManager
            // holds at that moment.
            request.setLatitude(ContentManager.getInstance().getMemoryGspLocation().getLatitude());
            request.setLongitude(ContentManager.getInstance().getMemoryGspLocation().getLongitude());

            // The page sent is currentPage as it stands at send time, which is 1 after loadPage or
            // the advanced value after onLoad, with 20 rows per page.
            request.setCurrentPage(String.valueOf(currentPage));
            request.setPageSize("20");

            response = ContentManager.getInstance().requestModel(request,
                    QueryNetPointResponse.class);
            return response;

        case 0:
        case 2:// WDCX
            request.setFunCode("WDCX");
            request.setReqDate(dates[0]);
            request.setReqTime(dates[1]);

            // A filter with no value chosen, or with the empty first option, leaves that field
            // unset on the request.
            if (StringUtil.isNotEmpty(districtId)) {
                request.setAreaId(districtId);
            }
            request.setBsnType(businessType);
            request.setSubBsnType(subBusinessType);
            if (StringUtil.isNotEmpty(nearbyValue)) {
                request.setAround(nearbyValue);
            }

            request.setServiceType("0");
            request.setLatitude(ContentManager.getInstance().getMemoryGspLocation().getLatitude());
            request.setLongitude(ContentManager.getInstance().getMemoryGspLocation().getLongitude());

            request.setCurrentPage(String.valueOf(currentPage));
            request.setPageSize("20");

            response = ContentManager.getInstance().requestModel(request,
                    QueryNetPointResponse.class);
            return response;

        default:
            break;
        }

        // Any other mode returns null, which onLoadSuccess ignores without a message.
        return null;
    }
}
