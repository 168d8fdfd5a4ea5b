/*
 * Splits the incoming number into card and check parts once in initViews, then sends one JYCX
 * query per tab choice through AsyncLoader, whose id (1 recharge, 2 spending) travels from
 * onCheckedChanged through sendRequest to onLoadSuccess. A progress dialog covers each query from
 * onLoadStart to onLoadEnd, and a successful answer replaces the list only if its tab is still the
 * checked one.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.CardTransferQueryRequest;
import cn.com.lanlenor.nfc.model.CardTransferQueryResponse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.ui.adapter.TranscationQueryAdapter;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.NetworkUtil;

/**
 * 交易查询. Opened from a bound-card row with extra "cardNo"; shows the card's recharge records
 * (tranType "1") or its spending records (tranType "2") from the server's JYCX answer, one list at
 * a time, through TranscationQueryAdapter.
 */
public class QueryRechargeBaseActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, AsyncLoader.OnLoadListener {

    /**
     * Sent as tranType: loader id 1 maps to TYPE_CHARGE, id 2 to TYPE_CONSUME.
     */
    static final String TYPE_CHARGE = "1";
    static final String TYPE_CONSUME = "2";

    private ListView recordList;
    private TextView emptyText;
    private RadioGroup typeGroup;
    private String cardNo;
    private String checkNo;
    private String checkFlag;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_query_recharge);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText("交易查询");
        recordList = (ListView) findViewById(R.id.lv_query_records);
        emptyText = (TextView) findViewById(R.id.tv_query_empty);
        typeGroup = (RadioGroup) findViewById(R.id.rg_query_type);
        // A bound card number is 16 digits, followed by its check number in a 17 or 20 long one.
        String number = getIntent().getStringExtra("cardNo");
        // Example: a 20-character number gives the first 16 as cardNo, the last 4 as checkNo and
        // flag "1"; a 16-character one gives checkNo "" and flag "0". The extra must be present,
        // as its length is read unguarded.
        cardNo = number.length() > 16 ? number.substring(0, 16) : number;
        checkNo = number.length() > 16 ? number.substring(16) : "";
        checkFlag = number.length() > 16 ? "1" : "0";
        ((TextView) findViewById(R.id.tv_query_card_no)).setText("卡号：" + number);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // check() reports the change twice: the first tab's query is sent once, after it.
        typeGroup.check(R.id.rb_query_charge);
        // Setting the listener only after check() keeps check's own callbacks from sending
        // queries.
        typeGroup.setOnCheckedChangeListener(this);
        onCheckedChanged(typeGroup, R.id.rb_query_charge);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Without a network the query is skipped and the list keeps its previous contents.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showMessage("网络无法连接，请检查你的手机是否联网！");
            return;
        }
        AsyncLoader loader = new AsyncLoader(checkedId == R.id.rb_query_charge ? 1 : 2);
        loader.setOnLoadListener(this);
        loader.execute();
    }

    @Override
    public IModel sendRequest(int id) throws MyHttpException {
        // The first element becomes reqDate and the second reqTime.
        String[] dateTime = DateUtil.getCurrentDateTime();
        CardTransferQueryRequest request = new CardTransferQueryRequest();
        request.setFunCode("JYCX");
        request.setReqDate(dateTime[0]);
        request.setReqTime(dateTime[1]);
        request.setCardNo(cardNo);
        request.setCardchkflag(checkFlag);
        request.setCardchkno(checkNo);
        request.setTranType(id == 1 ? TYPE_CHARGE : TYPE_CONSUME);
        return ContentManager.requestCardTransferQuery(request);
    }

    @Override
    public void onLoadStart(int id) {
        showProgress("正在查询，请稍等...");
    }

    @Override
    public void onLoadSuccess(IModel model, int id) {
        CardTransferQueryResponse response = (CardTransferQueryResponse) model;
        // An answer for another function, or a failed one, shows its memo and leaves the list
        // unchanged.
        if (!"JYCX".equals(response.getFunCode()) || !response.isSuccess()) {
            showMessage(response.getMemo());
            return;
        }
        // An answer for the tab no longer shown is dropped.
        if (id != (typeGroup.getCheckedRadioButtonId() == R.id.rb_query_charge ? 1 : 2)) {
            return;
        }
        // The adapter shows whichever one of its two lists it is given.
        TranscationQueryAdapter adapter = id == 1
                ? new TranscationQueryAdapter(this, null, response.getChargeDetailList())
                : new TranscationQueryAdapter(this, response.getConsumDetailList(), null);
        recordList.setAdapter(adapter);
        // Set after every accepted answer, so switching from an empty tab to a filled one hides it
        // again.
        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFailed(Exception e, int id) {
        // The exception's message is shown as is; the list stays as it was.
        showMessage(e.getMessage());
    }

    @Override
    public void onLoadEnd(int id) {
        // Dismisses the progress shown in onLoadStart.
        dismissProgressDialog();
    }
}
