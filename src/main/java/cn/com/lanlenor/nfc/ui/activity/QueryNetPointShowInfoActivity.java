/*
 * Shows a paged list of service points whose first page the launching screen already fetched, and
 * fetches more pages as the list is scrolled to its end. initListeners reads the search criteria,
 * page count and first-page rows from the intent extras, and hands the rows to the list adapter.
 * Each load request from the list reaches onLoad, which advances currentPage and starts an
 * AsyncLoader of type 0. sendRequest builds the query from the stored criteria and currentPage.
 * onLoadSuccess, onLoadFailed and onLoadEnd then append the new rows to the shared websites list,
 * or step the page counter back, and end the list's loading state.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.QueryNetPointRequest;
import cn.com.lanlenor.nfc.model.QueryNetPointResponse;
import cn.com.lanlenor.nfc.model.Website;
import cn.com.lanlenor.nfc.ui.adapter.NetPointInfoAdapter;
import cn.com.lanlenor.nfc.ui.widget.LoadListView;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.NetworkUtil;

import java.util.List;

/**
 * 查询网点信息结果
 */
public class QueryNetPointShowInfoActivity extends NfcBaseActivity implements AsyncLoader.OnLoadListener, LoadListView.ILoadListener {
    TextView mTvTitle;
    LoadListView mLvNetPointInfo;
    private String areaId;
    private String bsnType;
    private List<Website> websites;
    private String websiteName;
    /**
     * Page count passed in by the launcher; onLoad stops fetching once currentPage reaches it.
     */
    private int totalPage;
    /**
     * onLoad increments this before each request. onLoadSuccess then overwrites it with the page
     * number the server returns; a page that is not shown takes the increment back.
     */
    private int currentPage = 1;//列表滑到底部时 ++ ，默认为 1（第一页由启动者传入）

    private NetPointInfoAdapter netPointAdapter;

    /**
     * Only requestType 0 builds a WDCX query. Any other type returns null, which onLoadSuccess
     * ignores.
     */
    @Override
    public IModel sendRequest(int requestType) throws MyHttpException {
        IModel response = null;
        QueryNetPointRequest request = new QueryNetPointRequest();
        String[] dateTime = DateUtil.getCurrentDateTime();
        switch (requestType) {
            case 0:
                request.setFunCode("WDCX");
                request.setReqDate(dateTime[0]);
                request.setReqTime(dateTime[1]);
                request.setAreaId(areaId);
                request.setBsnType(bsnType);
                request.setServiceType("0");
                request.setWebsiteName(websiteName);
                // currentPage has already been advanced by onLoad, so after the launcher's first
                // page this asks for page 2.
                request.setCurrentPage(String.valueOf(currentPage));
                request.setPageSize("20");
                response = ContentManager.getInstance().requestQueryNetPoint(request);
                break;
            default:
                break;
        }
        return response;
    }

    @Override
    public void onLoadSuccess(IModel response, int requestType) {
        // A null response, including the null that a non-zero request type yields, is dropped
        // without touching the page counter.
        if (response == null || !(response instanceof QueryNetPointResponse)) return ;

        QueryNetPointResponse info = (QueryNetPointResponse) response;
        // Success needs both the return code 0000 and the echoed function code WDCX. Anything else
        // shows the server's memo and steps currentPage back, so the same page is asked for next
        // time.
        if ("0000".equals(info.getRetCode()) && "WDCX".equals(info.getFunCode())) {
            List<Website> lstWebsites = info.getWebsiteList();
            // The server's page number replaces the local one; parseInt throws if that field is
            // null or not a decimal integer.
            currentPage = Integer.parseInt(info.getCurrentPage());
            // New rows are appended to the same list the adapter was built with, and that list is
            // then handed back to the adapter.
            websites.addAll(lstWebsites);
            mLvNetPointInfo.onLoadComplete();
            netPointAdapter.setWebsites(websites);
        } else {
            showMessage(info.getMemo());
            --currentPage;
        }
    }

    @Override
    public void onLoadStart(int requestType) {

    }

    @Override
    public void onLoadFailed(Exception exception, int requestType) {
        showMessage(exception.getMessage());
        // Undoes onLoad's increment, so a retry asks for the page that failed.
        --currentPage;
    }

    @Override
    public void onLoadEnd(int requestType) {
        // Ends the list's loading state whatever the outcome.
        mLvNetPointInfo.onLoadComplete();
    }

    @Override
    protected void setContentLayout() {
        setContentView(2130903057);
    }

    @Override
    protected void initViews() {
        mTvTitle.setText("查询结果");
    }

    @Override
    protected void initListeners() {
        mLvNetPointInfo.setLoadListener(this);
        Bundle extras = getIntent().getExtras();
        // A missing totalPage reads as 0, so onLoad never fetches more pages and marks the list as
        // having no more.
        totalPage = extras.getInt("totalPage");
        areaId = extras.getString("areaId");
        bsnType = extras.getString("bsnType");
        websiteName = extras.getString("websiteName");
        // The first element of the parcelable list under websiteList is itself taken as the list
        // of first-page rows. It becomes the shared list that later pages are appended to.
        websites = (List<Website>) extras.getParcelableArrayList("websiteList").get(0);
        netPointAdapter = new NetPointInfoAdapter(this, websites);
        mLvNetPointInfo.setAdapter(netPointAdapter);
        mLvNetPointInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void executeApdu() {

    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public Class getActivityClass() {
        return NfcReadCardActivity.class;
    }

    @Override
    public boolean isAutoPopupEnabled() {
        return false;
    }

    @Override
    public boolean requiresNfc() {
        return false;
    }

    public void back() {
        onBackPressed();
    }


    @Override
    public void onLoad() {
        // Example: with totalPage 3 and currentPage 1, two loads fetch pages 2 and 3. The next
        // call takes the else branch.
        if (currentPage < totalPage) {
            ++currentPage;
            if (!NetworkUtil.isNetworkAvailable(this)) {
                // When offline, no request is made: a message is shown and the next load asks for
                // the same page.
                showMessage("网络无法连接，请检查你的手机是否联网！");
                --currentPage;
                mLvNetPointInfo.onLoadComplete();
            } else {
                // Request type 0 is the only type sendRequest turns into a query.
                AsyncLoader loader = new AsyncLoader(0);
                loader.setOnLoadListener(this);
                loader.execute();
            }
        } else {
            // Tells the list there is nothing more to fetch, then clears its loading state.
            mLvNetPointInfo.setHasMore(false);
            mLvNetPointInfo.onLoadComplete();
        }
    }

}
