/*
 * Shows a paged list of service points near the device, fetched with the WDCX function code, and
 * lets the user narrow it by distance, sub-business type and area through drop-down popups.
 * initViews wires the pull-to-refresh list and sends the first request. Each request goes through
 * sendRequest with a type code. createRequestModel turns that code into a QueryNetPointRequest,
 * and onDataLoaded uses it to choose whether to rebuild, append to or replace the list. The three
 * filter fields, currentPage and lastRequestType are shared state: filters stay null until picked,
 * currentPage holds the next page to ask for, and lastRequestType decides what a pull-to-refresh
 * sends.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.location.GpsLocationManager;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.InfoObj;
import cn.com.lanlenor.nfc.model.QueryNetPointRequest;
import cn.com.lanlenor.nfc.model.QueryNetPointResponse;
import cn.com.lanlenor.nfc.model.Website;
import cn.com.lanlenor.nfc.ui.adapter.KcqPointInfoAdapter;
import cn.com.lanlenor.nfc.ui.widget.PTRListView;
import cn.com.lanlenor.nfc.utils.StringUtil;

import com.umpay.adapter.BaseAdapterHelper;
import com.umpay.adapter.CommonAdapter;
import com.umpay.base.BaseHttpActivity;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the three filter headers; onClick records which filter is
 * open in filterMode before showing the popup.
 */
public class QueryNetPointActivity extends BaseHttpActivity implements OnClickListener {

    TextView aroundText;
    ImageView aroundArrow;

    TextView subBsnText;
    ImageView subBsnArrow;

    TextView areaText;
    ImageView areaArrow;

    PTRListView listView;

    /**
     * Holds the page returned by the last successful response; a null or empty page turns
     * load-more off.
     */
    private List<Website> websiteList;
    /**
     * Total page count from the last successful response; compared with currentPage to switch
     * load-more on or off.
     */
    private int totalPage;
    /**
     * Page number sent by load-more and filter requests. After each successful load it becomes the
     * response's page plus one, so it names the next page to fetch; a filter pick resets it to 1.
     */
    int currentPage = 1;

    /**
     * Chosen option for each filter. Each stays null until the user picks one; while null,
     * createRequestModel sends the matching default field instead.
     */
    InfoObj aroundFilter;
    InfoObj subBsnFilter;
    InfoObj areaFilter;

    // 默认区域id（与默认查询相同，加载更多才是同一查询的下一页）
    private String defaultAreaId = "0000";
    // 默认查询范围
    private String defaultAround = "5000";
    // 默认子业务类型
    private String defaultSubBsnType = "";

    /**
     * Adapter behind the result list; filter queries replace it with a fresh instance, while
     * refresh and load-more reuse it.
     */
    KcqPointInfoAdapter pointAdapter;

    /**
     * Option lists shown in the filter popups. They live as long as the activity, so the checked
     * flag on a chosen item persists and is highlighted the next time that popup opens.
     */
    ArrayList<InfoObj> areaOptions;
    ArrayList<InfoObj> aroundOptions;
    ArrayList<InfoObj> subBsnOptions;

    /**
     * 子业务类型
     */
    public static String[][] bsnTypeTable = {
            { "售卡", "人工充值", "自助充值", "刮刮卡充值", "快充券充值", "账户圈存", "消费", "好卡退卡退资（可读）", "坏卡退卡退资（不读）" },
            { "14", "21", "23", "24", "25", "26", "31", "42", "43" } };

    /**
     * 对应的区域编码
     */
    public static String[][] areaTable = {
            { "全部", "东城", "西城 ", "朝阳", "海淀", "丰台", "石景山", "通州", "大兴", "房山", "门头沟", "昌平",
                    "顺义", "怀柔", "平谷", "密云", "延庆", "1号线", "2号线", "4号线", "5号线", "6号线", "7号线",
                    "8号线", "9号线 ", "10号线", "13号线", "14号线", "15号线", "八通线", "机场线", "亦庄线",
                    "房山线", "昌平线", "大兴线" },
            { "0000", "1000", "1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008",
                    "1009", "1010", "1011", "1012", "1013", "1014", "1015", "2001", "2002",
                    "2004", "2005", "2006", "2007", "2008", "2009", "2010", "2013", "2014",
                    "2015", "3001", "3002", "3003", "3004", "3005", "3006" }

    };

    /**
     * Current filter popup, or null after a touch on its content has dismissed it; showFilterPopup
     * uses it to toggle the popup closed.
     */
    PopupWindow popupWindow;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_query_net_point;
    }

    @Override
    protected final void initViews() {
        setTitleText("网点查询");
        // The map button opens QueryMapActivity with isSearchAll set to true.
        setRightButton(R.drawable.ic_search_map, new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueryNetPointActivity.this, QueryMapActivity.class);
                intent.putExtra("isSearchAll", true);
                startActivity(intent);
            }
        });
        // In each option list the first entry has an empty value, which is what gets sent when the
        // user picks the all or no-limit choice.
        areaOptions = new ArrayList<InfoObj>();
        areaOptions.add(new InfoObj("全部", ""));
        areaOptions.add(new InfoObj("东城区", "1000"));
        areaOptions.add(new InfoObj("西城区", "1001"));
        areaOptions.add(new InfoObj("朝阳区", "1002"));
        areaOptions.add(new InfoObj("海淀区", "1003"));
        areaOptions.add(new InfoObj("丰台区", "1004"));
        areaOptions.add(new InfoObj("石景山区", "1005"));
        areaOptions.add(new InfoObj("通州区", "1006"));
        areaOptions.add(new InfoObj("大兴区", "1007"));
        areaOptions.add(new InfoObj("房山区", "1008"));
        areaOptions.add(new InfoObj("门头沟区", "1009"));
        areaOptions.add(new InfoObj("昌平区", "1010"));
        areaOptions.add(new InfoObj("顺义区", "1011"));
        areaOptions.add(new InfoObj("怀柔区", "1012"));
        areaOptions.add(new InfoObj("平谷区", "1013"));
        areaOptions.add(new InfoObj("密云区", "1014"));
        areaOptions.add(new InfoObj("延庆区", "1015"));

        aroundOptions = new ArrayList<InfoObj>();
        aroundOptions.add(new InfoObj("不限", ""));
        aroundOptions.add(new InfoObj("500m", "500"));
        aroundOptions.add(new InfoObj("1km", "1000"));
        aroundOptions.add(new InfoObj("2km", "2000"));
        aroundOptions.add(new InfoObj("5km", "5000"));

        subBsnOptions = new ArrayList<InfoObj>();
        subBsnOptions.add(new InfoObj("全部", ""));
        subBsnOptions.add(new InfoObj("售卡", "14"));
        subBsnOptions.add(new InfoObj("人工充值", "21"));
        subBsnOptions.add(new InfoObj("自助充值", "23"));
        subBsnOptions.add(new InfoObj("刮刮卡充值", "24"));
        subBsnOptions.add(new InfoObj("快充券充值", "25"));
        subBsnOptions.add(new InfoObj("账户圈存", "26"));
        subBsnOptions.add(new InfoObj("消费", "31"));
        subBsnOptions.add(new InfoObj("好卡退卡退资（可读）", "42"));
        subBsnOptions.add(new InfoObj("坏卡退卡退资（不读）", "43"));

        findViewById(R.id.filter_around).setOnClickListener(this);
        findViewById(R.id.filter_subbsn).setOnClickListener(this);
        findViewById(R.id.filter_area).setOnClickListener(this);

        aroundText = (TextView) findViewById(R.id.text_around);
        subBsnText = (TextView) findViewById(R.id.text_subbsn);
        areaText = (TextView) findViewById(R.id.text_area);

        aroundArrow = (ImageView) findViewById(R.id.arrow_around);
        subBsnArrow = (ImageView) findViewById(R.id.arrow_subbsn);
        areaArrow = (ImageView) findViewById(R.id.arrow_area);

        // Load-more starts enabled but configured off; onDataLoaded turns it on once a page shows
        // that more pages remain.
        listView = (PTRListView) findViewById(R.id.list_view);
        listView.setLoadMoreEnable(true);
        listView.loadMoreComplete();
        listView.setLoadMoreConfig(false, true);
        listView.setDividerFromResource();
        // One adapter serves all three popups; showFilterPopup swaps in the list being shown.
        // Checked items are drawn with orange text on grey, the others with grey text on white.
        popupAdapter = new CommonAdapter<InfoObj>(context, R.layout.item_wdcx_popup, new ArrayList<InfoObj>()) {
            @Override
            protected void convert(BaseAdapterHelper helper, InfoObj item) {

                helper.setText(R.id.textView, item.getName());
                if (item.isChecked()) {
                    helper.setTextColor(R.id.textView, Color.parseColor("#FB5514"));
                    helper.setBackgroundColor(R.id.textView, Color.parseColor("#eeeeee"));
                } else {
                    helper.setTextColor(R.id.textView, Color.parseColor("#666666"));
                    helper.setBackgroundColor(R.id.textView, Color.WHITE);
                }
            }
        };
        listView.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新回到第一页
                if (lastRequestType == 1) {// 刷新的话，要保留当前用户选择的条件。如果是默认的话，需要初始化条件
                    // lastRequestType is set in onDataLoaded, so after the default load a refresh
                    // repeats type 1. After load-more or any filter query it sends type 3, which
                    // is page 1 with the current filters.
                    sendRequest(1);
                } else {
                    sendRequest(3);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh only starts when the inner list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView.getListView(), header);
            }
        });
        listView.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer container) {

                // Load-more asks for currentPage, which the previous onDataLoaded has already
                // advanced.
                sendRequest(2);
            }
        });
        pointAdapter = new KcqPointInfoAdapter(context, new ArrayList<Website>());
        listView.setAdapter(pointAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A position equal to the adapter count is ignored; other rows open
                // NetPointActivity with the chosen Website and the point-query flag.
                if (position != pointAdapter.getCount()) {
                    Website item = (Website) pointAdapter.getItem(position);
                    Intent intent = new Intent(context, NetPointActivity.class);
                    intent.putExtra("website", item);
                    intent.putExtra(NetPointActivity.EXTRA_POINT_QUERY, true);
                    startActivity(intent);
                }
            }
        });
        // Initial load: type 1 sends the fixed default query for page 1.
        sendRequest(1);
    }

    @Override
    public void onClick(View v) {

        // filterMode must be set before showFilterPopup, because the popup's item listener reads
        // it to decide which filter the tapped row belongs to. The open filter gets the
        // ic_triangle arrow and the other two get ic_triangle_down.
        switch (v.getId()) {
        case R.id.filter_area:

            filterMode = 3;

            aroundArrow.setImageResource(R.drawable.ic_triangle_down);
            subBsnArrow.setImageResource(R.drawable.ic_triangle_down);
            areaArrow.setImageResource(R.drawable.ic_triangle);

            showFilterPopup(v, areaOptions);

            break;

        case R.id.filter_around:

            filterMode = 1;

            aroundArrow.setImageResource(R.drawable.ic_triangle);
            subBsnArrow.setImageResource(R.drawable.ic_triangle_down);
            areaArrow.setImageResource(R.drawable.ic_triangle_down);

            showFilterPopup(v, aroundOptions);
            break;
        case R.id.filter_subbsn:

            filterMode = 2;

            aroundArrow.setImageResource(R.drawable.ic_triangle_down);
            subBsnArrow.setImageResource(R.drawable.ic_triangle);
            areaArrow.setImageResource(R.drawable.ic_triangle_down);
            showFilterPopup(v, subBsnOptions);
            break;
        }
    }

    /**
     * Toggles the filter popup below the tapped header. If a popup is showing, it is only
     * dismissed, so a second tap on any header closes the popup rather than switching it.
     * Otherwise a new full-screen popup is inflated with the given options.
     */
    private void showFilterPopup(View view, ArrayList<InfoObj> options) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View popView = this.getLayoutInflater().inflate(R.layout.filter_wdcx, null, false);
            // The last argument makes the popup focusable. With outside touch enabled and a
            // background drawable set, touches outside the popup can dismiss it.
            popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {

                    // However the popup closes, all three arrows go back to the down state.
                    aroundArrow.setImageResource(R.drawable.ic_triangle_down);
                    subBsnArrow.setImageResource(R.drawable.ic_triangle_down);
                    areaArrow.setImageResource(R.drawable.ic_triangle_down);
                }
            });
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A touch on the popup's own content, such as the area around the list, closes
                    // it and clears the reference. Returning false leaves the touch unconsumed, so
                    // the view goes on handling it.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }

                    return false;
                }
            });
            // The shared adapter gets this option list before it is attached, so the rows match
            // the header that was tapped.
            ListView lv = (ListView) popView.findViewById(R.id.listView);
            popupAdapter.setData(options);
            lv.setAdapter(popupAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Clears the checked flag on every option and sets it on the tapped one, so each
                // list has at most one checked entry. For example, picking 2km in the distance
                // list unchecks 5km if 5km was chosen before.
                private InfoObj selectItem(ArrayList<InfoObj> items, int position) {
                    InfoObj obj = items.get(position);
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(false);
                    }
                    obj.setChecked(true);

                    return obj;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Closes the popup, stores the pick in the filter that filterMode names and
                    // shows the pick's name in that header.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                    switch (filterMode) {
                    case 1:
                        aroundFilter = selectItem(aroundOptions, position);
                        aroundText.setText(aroundFilter.getName());
                        break;
                    case 2:
                        subBsnFilter = selectItem(subBsnOptions, position);
                        subBsnText.setText(subBsnFilter.getName());

                        break;
                    case 3:
                        areaFilter = selectItem(areaOptions, position);
                        areaText.setText(areaFilter.getName());
                        break;
                    }
                    // Resetting to page 1 before type 4 makes a new filter start from the first
                    // page, even after load-more has advanced currentPage.
                    currentPage = 1;
                    sendRequest(4);
                }
            });

            popupWindow.showAsDropDown(view);
        }
    }

    CommonAdapter<InfoObj> popupAdapter;

    // 请求类型：1 刷新，2 加载更多，3 筛选后的刷新，4 筛选
    int lastRequestType = 1;// 默认是刷新

    /**
     * Which filter the open popup edits: 1 for distance, 2 for sub-business type, 3 for area.
     */
    int filterMode = 1;

    /**
     * Builds the request for a type code: 1 is the default query, 2 load-more, 3 a refresh with
     * the current filters and 4 a new filter pick. Any other type leaves iModel null.
     */
    @Override
    protected final BaseHttpActivity.MyIModel createRequestModel(int type) {
        MyIModel iModel = null;
        QueryNetPointRequest request = null;
        switch (type) {
        // Types 2 and 4 send currentPage. A filter selection resets it to 1 before sending type 4,
        // so only load-more asks for later pages. Each filter not yet chosen falls back to its
        // default, the value the default query sends.
        case 2:
        case 4:
            request = new QueryNetPointRequest();
            request.setFunCode("WDCX");

            if (aroundFilter != null) {
                request.setAround(aroundFilter.getValue());
            } else {
                request.setAround(defaultAround);
            }

            if (subBsnFilter != null) {
                request.setSubBsnType(subBsnFilter.getValue());
            } else {
                request.setSubBsnType(defaultSubBsnType);
            }

            if (areaFilter != null) {
                request.setAreaId(areaFilter.getValue());
            } else {
                request.setAreaId(defaultAreaId);
            }

            // Business type is sent empty and service type as 0 for every request type.
            request.setBsnType("");
            request.setServiceType("0");
            // Coordinates are read from ContentManager's in-memory location when the request is
            // built, not when the screen opened.
            request.setLatitude(ContentManager.getInstance().getMemoryGspLocation().getLatitude());
            request.setLongitude(ContentManager.getInstance().getMemoryGspLocation().getLongitude());
            request.setCurrentPage(String.valueOf(currentPage));
            // Each page holds 20 points, the same size for all types.
            request.setPageSize("20");
            iModel = new MyIModel(this, request, QueryNetPointResponse.class);

            break;
        // Type 3 sends the same filters as type 4 but with a literal page 1 and leaves currentPage
        // untouched; onDataLoaded then sets currentPage from the response.
        case 3:
            request = new QueryNetPointRequest();
            request.setFunCode("WDCX");

            request.setServiceType("0");

            if (aroundFilter != null) {
                request.setAround(aroundFilter.getValue());
            } else {
                request.setAround(defaultAround);
            }

            if (subBsnFilter != null) {
                request.setSubBsnType(subBsnFilter.getValue());
            } else {
                request.setSubBsnType(defaultSubBsnType);
            }

            request.setBsnType("");

            if (areaFilter != null) {
                request.setAreaId(areaFilter.getValue());
            } else {
                request.setAreaId(defaultAreaId);
            }
            request.setLatitude(ContentManager.getInstance().getMemoryGspLocation().getLatitude());
            request.setLongitude(ContentManager.getInstance().getMemoryGspLocation().getLongitude());
            request.setCurrentPage("1");
            request.setPageSize("20");
            iModel = new MyIModel(this, request, QueryNetPointResponse.class);

            break;
        // Type 1 ignores any chosen filters and sends a fixed 5000 distance and area 0000. The
        // sub-business type is set only when defaultSubBsnType is non-empty; with its empty
        // initial value the field is left unset.
        case 1:
            request = new QueryNetPointRequest();
            request.setFunCode("WDCX");
            if (StringUtil.isNotEmpty(defaultSubBsnType)) {
                request.setSubBsnType(defaultSubBsnType);
            }

            request.setBsnType("");
            request.setServiceType("0");
            request.setAround("5000");
            request.setAreaId("0000");
            request.setLatitude(ContentManager.getInstance().getMemoryGspLocation().getLatitude());
            request.setLongitude(ContentManager.getInstance().getMemoryGspLocation().getLongitude());
            request.setCurrentPage("1");
            request.setPageSize("20");
            iModel = new MyIModel(this, request, QueryNetPointResponse.class);

            break;

        }
        return iModel;
    }

    /**
     * Only a failed load-more needs its footer closed here; onFinish ends the refresh indicator.
     */
    @Override
    public final void onError(Exception e, int requestType) {
        super.onError(e, requestType);
        if (requestType == 2) {
            listView.loadMoreFinished();
        }
    }

    /**
     * lastRequestType is recorded for every loaded response, successful or not, and later steers
     * pull-to-refresh.
     */
    @Override
    protected final void onDataLoaded(IModel model, int requestType) {
        lastRequestType = requestType;
        if (model instanceof QueryNetPointResponse) {
            QueryNetPointResponse response = (QueryNetPointResponse) model;
            if (response.isSuccess()) {

                // 设置分页
                websiteList = response.getWebsiteList();
                // Example: a response with page 1 of 3 leaves currentPage at 2, so load-more stays
                // on. Page 3 of 3 gives 4, which is above 3, so load-more turns off.
                // Integer.parseInt needs both page strings to be numeric.
                currentPage = Integer.parseInt(response.getCurrentPage());
                totalPage = Integer.parseInt(response.getTotalPage());
                currentPage = currentPage + 1;

                if (websiteList == null || websiteList.size() == 0) {
                    listView.setLoadMoreConfig(false, false);

                } else {
                    // Load-more stays enabled while the next page number is not above totalPage.
                    // An empty or null page always turns it off.
                    if (currentPage > totalPage) {
                        listView.setLoadMoreConfig(false, false);
                    } else {
                        listView.setLoadMoreConfig(true, true);
                    }
                }

                // Filter queries (3 and 4) install a new adapter over the returned list and
                // load-more appends to the current one. Any other type, such as the default query,
                // replaces the adapter's data.
                if (lastRequestType == 3 || lastRequestType == 4) {
                    pointAdapter = new KcqPointInfoAdapter(context, websiteList);
                    listView.setAdapter(pointAdapter);
                } else if (lastRequestType == 2) {
                    pointAdapter.appendData(websiteList);
                } else {

                    pointAdapter.setData(websiteList);

                }

            } else {
                // On a failed response the list and paging stay as they were, and the server's
                // memo is shown.
                showToast(response.getMemo());
            }
        }
    }
    @Override
    public final void onFinish(int requestType) {
        // Runs after each request and ends the pull-to-refresh indicator whatever the request
        // type.
        super.onFinish(requestType);
        if (listView != null) {
            listView.refreshComplete();
        }
    }
    @Override
    protected void onResume() {
        // Starts GPS locating each time the activity returns to the foreground.
        super.onResume();
        GpsLocationManager.getInstance().startLocating();
    }

}
