/*
 * Shows a pull-to-refresh list of voucher orders filtered by one order status, and runs the order
 * actions the list adapter calls back into: cancel, pay, card change and recharge. Each action
 * stores the chosen order in a field and calls sendRequest with a request code. createRequest
 * builds the request for that code from the field and the cached user info. handleResponse picks
 * its branch by the reply's class, not by the code. A recharge with txnType "09" starts a WeChat
 * payment. The instance for status "0" then listens on EventBus for a WxPayEvent of type 1,
 * queries the order status, and on result "0" sends the pay request for the same order, so the
 * order fields must keep their values until the replies arrive.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.event.WxPayEvent;
import cn.com.lanlenor.nfc.model.CancelOrderRequest;
import cn.com.lanlenor.nfc.model.CancelOrderResponse;
import cn.com.lanlenor.nfc.model.CardRechargeResponse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.OrderInfo;
import cn.com.lanlenor.nfc.model.OrderQueryRequest;
import cn.com.lanlenor.nfc.model.OrderQueryResponse;
import cn.com.lanlenor.nfc.model.RechargeCardRequest;
import cn.com.lanlenor.nfc.model.RechargeCardResponse;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.model.VoucherEvent;
import cn.com.lanlenor.nfc.model.VoucherPayRequest;
import cn.com.lanlenor.nfc.model.VoucherPayResponse;
import cn.com.lanlenor.nfc.model.VoucherRechargeRequest;
import cn.com.lanlenor.nfc.model.VoucherRefundRequest;
import cn.com.lanlenor.nfc.model.VoucherRefundResponse;
import cn.com.lanlenor.nfc.model.VoucherRequest;
import cn.com.lanlenor.nfc.model.VoucherResponse;
import cn.com.lanlenor.nfc.ui.activity.FindNetPointActivity;
import cn.com.lanlenor.nfc.ui.activity.UseRuleActivity;
import cn.com.lanlenor.nfc.ui.activity.VoucherFinishActivity;
import cn.com.lanlenor.nfc.ui.activity.VoucherPayActivity;
import cn.com.lanlenor.nfc.ui.adapter.VoucherAdapter;
import cn.com.lanlenor.nfc.ui.adapter.VoucherAdapter.VoucherListener;
import cn.com.lanlenor.nfc.ui.widget.PTRListView;
import cn.com.lanlenor.nfc.utils.PhoneUtil;
import cn.com.lanlenor.nfc.utils.StringUtil;
import cn.com.lanlenor.nfc.utils.UIUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umpay.base.BaseHttpFragment;
import com.umpay.base.BaseHttpFragment.MyIModel;
import com.umpay.base.CommonDialog;
import com.umpay.base.CommonDialog.CommonDialogListener;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the adapter's VoucherListener and as the click handler for the list header button.
 */
public class VoucherFragment extends BaseHttpFragment implements OnClickListener, VoucherListener {

    /**
     * Each code picks one case in createRequest; handleResponse ignores the code and decides by
     * the reply's class instead.
     */
    private static final int REQUEST_LIST = 1;
    private static final int REQUEST_CANCEL_ORDER = 2;
    private static final int REQUEST_REFUND = 3;
    private static final int REQUEST_PAY = 4;
    private static final int REQUEST_CHANGE_CARD = 5;
    // 充值
    private static final int REQUEST_RECHARGE = 6;
    /**
     * Sent only after a WeChat payment event, to check whether the recharged order has been paid.
     */
    private static final int REQUEST_ORDER_STATUS = 7;
    /**
     * Package-private because the anonymous PtrHandler in initViews reads it.
     */
    PTRListView listView;
    private VoucherAdapter adapter;
    /**
     * Sent as the list filter in every list request; the value "0" also turns on the EventBus
     * registration in initViews and the matching unregistration in onDestroy.
     */
    private String orderStat;
    /**
     * The actions set these before calling sendRequest, and createRequest and handleResponse read
     * them later, so a second action of the same kind started before the reply overwrites the
     * order the reply is matched with.
     */
    private OrderInfo selectedOrder, refundOrder, payOrder, rechargeOrder;
    private UserInfo userInfo;
    private View emptyView;
    // 微信支付
    private IWXAPI wxApi;
    /**
     * Created fresh for each "09" recharge and filled by parsePayParams before it is sent.
     */
    private PayReq payReq;
    /**
     * Set together in the change-card dialog's confirm handler, just before REQUEST_CHANGE_CARD is
     * sent.
     */
    OrderInfo oldCardOrder;
    String newCardNo;
    CommonDialog changeCardDialog;
    CommonDialog resultDialog;
    /**
     * dateFormat compares orders by day only; dateTimeFormat parses the 8-digit order date joined
     * to the 6-digit order time, to order two rows that fall on the same day.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * The status is written to the arguments as well as the field, because initViews reads it back
     * from the arguments, so a page rebuilt with the empty constructor gets the same filter.
     */
    public VoucherFragment(String orderStat) {
        this.orderStat = orderStat;
        Bundle args = new Bundle();
        args.putString("orderStat", orderStat);
        setArguments(args);
    }

    /** Used when the system re-creates the page; the state comes back from the arguments. */
    public VoucherFragment() {
    }

    /**
     * The list and the empty-state text are never visible at the same time.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_my_voucher;
    }

    /**
     * Runs once the root view exists; the header, pull handler and adapter must be set before any
     * list request can complete.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected final void initViews(View rootView) {
        initBase();
        // Replaces the constructor's value with the copy in the arguments; this works for both
        // constructors.
        orderStat = getArguments().getString("orderStat");
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // Only the status "0" page registers for payment events, so one page sends the status
        // query after a WeChat payment.
        if ("0".equals(orderStat)) {
            EventBus.getDefault().register(this);
        }
        // userInfo is read once here; every case in createRequest reads the mobile number from it,
        // and most also read the customer id and session id, so it must be set before the first
        // request.
        ContentManager.getInstance();
        userInfo = ContentManager.getFileUserInfo();
        listView = (PTRListView) rootView.findViewById(R.id.lv_voucher);

        // The header holds the button that onClick handles; it is added before setAdapter.
        View headerView = inflater.inflate(R.layout.include_voucher_list_bottom,
                null);
        headerView.findViewById(R.id.btn_use_order).setOnClickListener(this);
        listView.addHeaderView(headerView);
        // Paging is turned off; each list request replaces all rows at once.
        listView.setLoadMoreEnable(false);
        listView.loadMoreComplete();
        listView.setLoadMoreConfig(false, false);

        listView.setDividerColor();
        listView.setDividerHeightFromPhone();
        listView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the inner list is scrolled to its top, so
                // pulling inside a scrolled list just scrolls it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView.getListView(), header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the whole list; onRequestEnd stops the refresh indicator when the
                // request ends.
                loadVouchers();
            }
        });
        // The adapter gets this fragment as its listener, so row buttons lead to the action
        // methods below.
        adapter = new VoucherAdapter(context, this);
        listView.setAdapter(adapter);
        // Opens UseRuleActivity, the same screen as the header button.
        rootView.findViewById(R.id.btn_find_point).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(context, UseRuleActivity.class);
                        startActivity(it);
                    }
                });
        // Stays hidden until the first list reply decides between rows and the empty state.
        emptyView = rootView.findViewById(R.id.tv_no_info);
        emptyView.setVisibility(View.GONE);
        listView.setEnabled(true);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected final MyIModel createRequest(int requestCode) {
        // An unknown code leaves the result null.
        MyIModel result = null;
        switch (requestCode) {
            case REQUEST_LIST:
                VoucherRequest request = new VoucherRequest();
                // Every request carries the same user identity fields from userInfo; only the
                // order-specific fields differ.
                request.setFunCode("KCQCX");
                request.calling = userInfo.getMobileNum();
                request.customerId = userInfo.getCustomerId();
                request.sessionId = userInfo.getSessionId();
                request.orderStat = orderStat;
                result = new MyIModel(this, request, VoucherResponse.class);
                break;
            case REQUEST_CANCEL_ORDER:
                CancelOrderRequest request3 = new CancelOrderRequest();
                request3.setFunCode("QXDD");
                request3.calling = userInfo.getMobileNum();
                request3.customerId = userInfo.getCustomerId();
                request3.sessionId = userInfo.getSessionId();
                request3.orderId = selectedOrder.orderId;
                request3.orderDate = selectedOrder.orderDate;
                result = new MyIModel(this, request3, CancelOrderResponse.class);
                break;
            case REQUEST_REFUND:
                VoucherRefundRequest request4 = new VoucherRefundRequest();
                request4.setFunCode("KCQTK");
                request4.calling = userInfo.getMobileNum();
                request4.cancelFlag = 2;
                request4.customerId = userInfo.getCustomerId();
                request4.cardNo = refundOrder.cardNo;
                request4.orderDate = refundOrder.orderDate;
                request4.orderId = selectedOrder.orderId;
                request4.sessionId = userInfo.getSessionId();
                request4.txnType = selectedOrder.txnType;
                result = new MyIModel(this, request4,
                        VoucherRefundResponse.class);
                break;
            case REQUEST_PAY:
                VoucherPayRequest request5 = new VoucherPayRequest();
                request5.setFunCode("KCQZF");
                request5.calling = userInfo.getMobileNum();
                request5.customerId = userInfo.getCustomerId();
                request5.sessionId = userInfo.getSessionId();
                // Card numbers longer than 16 characters are split. The first 16 go in cardNo and
                // the rest in cardchkno, with cardchkflag set to "1". For example, a 20-character
                // number sends 16 characters plus a 4-character check part. A number of 16
                // characters or fewer is sent whole with flag "0".
                String cardNo = payOrder.cardNo;
                request5.cardchkflag = "0";
                if (cardNo.length() > 16) {
                    cardNo = payOrder.cardNo.substring(0, 16);
                    request5.cardchkflag = "1";
                    request5.cardchkno = payOrder.cardNo.substring(16, payOrder.cardNo.length());
                }
                request5.cardNo = cardNo;
                request5.txnType = payOrder.txnType;
                request5.orderDate = payOrder.orderDate;
                request5.amt = payOrder.amt;
                request5.orderId = payOrder.orderId;
                result = new MyIModel(this, request5, VoucherPayResponse.class);
                break;
            case REQUEST_CHANGE_CARD:
                RechargeCardRequest request6 = new RechargeCardRequest();
                request6.setFunCode("KHBG");
                request6.calling = userInfo.getMobileNum();
                request6.customerId = userInfo.getCustomerId();
                request6.sessionId = userInfo.getSessionId();
                request6.oldCardNo = oldCardOrder.cardNo;
                request6.orderId = oldCardOrder.orderId;
                request6.cardChkFlag = "0";
                request6.newCardNo = newCardNo;
                // Only the first 16 characters of the new number are sent; any extra characters
                // are dropped and the check flag stays "0".
                if (newCardNo.length() > 16) {
                    request6.newCardNo = newCardNo.substring(0, 16);
                }
                result = new MyIModel(this, request6, RechargeCardResponse.class);
                break;
            case REQUEST_RECHARGE:
                VoucherRechargeRequest request2 = new VoucherRechargeRequest();
                request2.setFunCode("2602");
                // 充值卡号只需要16位
                String cardno = rechargeOrder.cardNo;
                if (rechargeOrder.cardNo.length() > 16) {
                    cardno = rechargeOrder.cardNo.substring(0, 16);
                }
                request2.setCardNo(cardno);
                request2.setAmt(rechargeOrder.amt);
                request2.setTxnType(rechargeOrder.txnType);
                request2.setImei(PhoneUtil.getDeviceId());
                request2.setCalled("SPBMAC");
                request2.setCalling(userInfo.getMobileNum());
                request2.orderId = rechargeOrder.orderId;
                request2.orderDate = rechargeOrder.orderDate;
                result = new MyIModel(this, request2, CardRechargeResponse.class);
                break;
            case REQUEST_ORDER_STATUS:
                // Reads rechargeOrder, because this query only follows a WeChat recharge started
                // from this page.
                OrderQueryRequest request1 = new OrderQueryRequest();
                request1.setFunCode("DDCX");
                request1.setCalling(userInfo.getMobileNum());
                request1.setOrderId(rechargeOrder.orderId);
                request1.setOrderDate(rechargeOrder.orderDate);
                request1.setTxnType(rechargeOrder.txnType);
                request1.setCalled("SPBMAC");
                result = new MyIModel(this, request1, OrderQueryResponse.class);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void handleResponse(IModel response, int requestCode) {
        // Each branch casts to the reply class it tests.
        if (response instanceof VoucherResponse) {
            VoucherResponse res = (VoucherResponse) response;
            if (res.isSuccess()) {
                List<OrderInfo> list = res.orderInfoList;
                // A null or empty list shows the empty state and leaves the adapter's previous
                // rows untouched behind it.
                if (list == null || list.size() == 0) {
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                    // 按下单日期和时间倒序排序
                    Collections.sort(list, new Comparator<OrderInfo>() {
                        @Override
                        public int compare(OrderInfo lhs, OrderInfo rhs) {
                            try {
                                Date date1 = dateFormat.parse(lhs.orderDate);
                                Date date2 = dateFormat.parse(rhs.orderDate);
                                long diff = date2.getTime() - date1.getTime();
                                if (diff == 0) {
                                    Date date3 = dateTimeFormat.parse(lhs.orderDate + lhs.orderTime);
                                    Date date4 = dateTimeFormat.parse(rhs.orderDate + rhs.orderTime);
                                    return (int) (date4.getTime() - date3.getTime());
                                } else if (diff > 0) {
                                    return 1;
                                } else if (diff < 0) {
                                    return -1;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    adapter.setData(list);
                }
            } else {
                handleFailure(res);
            }
        } else if (response instanceof CancelOrderResponse) {
            CancelOrderResponse res = (CancelOrderResponse) response;
            if (res.isSuccess()) {
                // The row is removed by the id in the reply, not by selectedOrder; the empty state
                // appears once the last row is gone.
                adapter.removeCancelledOrder(res.orderId);
                showToast("取消订单成功");
                if (adapter.getCount() == 0) {
                    showEmptyView(true);
                }
            } else {
                handleFailure(res);
            }
        } else if (response instanceof VoucherRefundResponse) {
            VoucherRefundResponse res = (VoucherRefundResponse) response;
            if (res.isSuccess()) {
                // The row is marked by the order id the reply returns.
                adapter.markRefunded(res.orderId);
            } else {
                handleFailure(res);
            }
        } else if (response instanceof VoucherPayResponse) {
            VoucherPayResponse res = (VoucherPayResponse) response;
            if (res.isSuccess()) {
                // The finish screen combines the amount, card and type from payOrder with the
                // reply's date-time and order id, so payOrder must still be the order that was
                // paid.
                Intent intent = new Intent(context, VoucherFinishActivity.class);
                VoucherEvent voucher = new VoucherEvent();
                voucher.amt = payOrder.amt;
                voucher.card = payOrder.cardNo;
                voucher.payMode = payOrder.txnType;
                voucher.retCode = res.getRetCode();
                voucher.orderDate = res.orderDateTime;
                voucher.orderId = res.orderId;
                intent.putExtra("voucher", voucher);
                startActivity(intent);
            } else {
                handleFailure(res);
            }
        } else if (response instanceof RechargeCardResponse) {
            RechargeCardResponse res = (RechargeCardResponse) response;
            if (res.isSuccess()) {
                // Nothing more happens until the user confirms; confirming closes the dialog and
                // reloads the list so the new card number shows up.
                resultDialog = new CommonDialog(context);
                resultDialog.setMessageMode().setTitle("提示").setMessage("换卡成功！").setSingleButton()
                        .setGravity(Gravity.CENTER).setListener(new CommonDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        resultDialog.dismiss();
                        sendRequest(REQUEST_LIST);
                    }
                }).show();
            } else {
                handleFailure(res);
            }
        } else if (response instanceof CardRechargeResponse) {
            // 充值
            CardRechargeResponse res = (CardRechargeResponse) response;
            if (res.isSuccess()) {
                // 04、07 类型需要打开内置页面进行支付
                if ("04".equals(rechargeOrder.txnType)
                        || "07".equals(rechargeOrder.txnType)) {
                    if (TextUtils.isEmpty(res.getCmpayUrl())
                            || TextUtils.isEmpty(res.getParam())
                            || TextUtils.isEmpty(res.getMethod())) {
                        showMessage("打开支付页面失败");
                    } else {
                        String url = res.getCmpayUrl();
                        // 组装url
                        String result = url;
                        String param = res.getParam();
                        String method = res.getMethod();
                        // A leading brace removes both the first and the last character, and a
                        // trailing brace still left is removed next; backslashes go afterwards.
                        // For example, "{a=1&b=2}" becomes "a=1&b=2", and the page URL becomes the
                        // base URL followed by "?a=1&b=2".
                        if (param.startsWith("{")) {
                            param = param.substring(1, param.length() - 1);
                        }
                        if (param.endsWith("}")) {
                            param = param.substring(0, param.length() - 1);
                        }
                        param = param.replace("\\", "");
                        // 如果是post的方式
                        if ("post".equals(method)) {
                            result = String.format("%1$s%2$s%3$s", url, "?",
                                    param);
                        }
                        // 如果是get的方式
                        if ("get".equals(method)) {
                            result = String.format("%1$s%2$s%3$s", url, "?",
                                    param);
                        }
                        if (TextUtils.isEmpty(result.trim())) {
                            showRequestFailed();
                        } else {
                            // The built URL travels inside the order object to the payment page.
                            rechargeOrder.url = result;
                            Intent intent = new Intent(context,
                                    VoucherPayActivity.class);
                            intent.putExtra("OrderInfo",
                                    rechargeOrder);
                            startActivity(intent);
                        }
                    }
                }
                if ("01"
                        .equals(rechargeOrder.txnType)) {
                }
                if ("03"
                        .equals(rechargeOrder.txnType)) {
                }
                // 微信支付
                if ("09"
                        .equals(rechargeOrder.txnType)) {
                    payReq = new PayReq();
                    if (parsePayParams(res.getParam())) {
                        wxApi.registerApp("YOUR_WX_APP_ID");
                        // The static sPayType is set before the request goes out.
                        WxPayEvent.sPayType = 1;
                        wxApi.sendReq(payReq);
                    } else {
                        showMessage("请求支付参数有误！");
                    }
                }

            } else {
                // A failed recharge shows the reply's memo text and does not go through
                // handleFailure.
                showMessage(res.getMemo());
            }
        } else if (response instanceof OrderQueryResponse) {
            OrderQueryResponse orderRes = (OrderQueryResponse) response;
            // Only a reply with this function code and return code "0000" counts as success; then
            // result "0" reuses the recharged order as payOrder and sends the pay request. Any
            // other result does nothing.
            if ("DDCX".equals(orderRes.getFunCode())
                    && "0000".equals(orderRes.getRetCode())) {
                if ("0".equals(orderRes.getResult())) {
                    payOrder = rechargeOrder;
                    sendRequest(REQUEST_PAY);
                }
            } else {
                handleFailure(orderRes);
            }
        }
    }

    @Override
    public final void onRequestEnd(int requestCode) {
        super.onRequestEnd(requestCode);
        if (listView != null) {
            listView.refreshComplete();
        }
    }

    public final void loadVouchers() {
        sendRequest(REQUEST_LIST);
    }

    /**
     * The order is stored before the dialog opens, and the cancel request goes out only from the
     * confirm button; the second listener is null.
     */
    public final void confirmCancelOrder(final OrderInfo orderInfo) {
        selectedOrder = orderInfo;
        UIUtils uiUtils = new UIUtils();
        uiUtils.showTwoButtonDialog(context, "是否取消订单", new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest(REQUEST_CANCEL_ORDER);
            }
        }, null);

    }

    /**
     * pay and recharge store their order first because createRequest reads it from the field, not
     * from a parameter.
     */
    public final void pay(final OrderInfo orderInfo) {
        payOrder = orderInfo;
        sendRequest(REQUEST_PAY);
    }

    public final void recharge(OrderInfo orderInfo) {
        rechargeOrder = orderInfo;
        sendRequest(REQUEST_RECHARGE);
    }

    /**
     * The dialog shows the order id and formatted order date; the request is sent only from a
     * valid confirm.
     */
    public final void showChangeCardDialog(final OrderInfo orderInfo) {
        changeCardDialog = new CommonDialog(context);
        View view = inflater.inflate(R.layout.dialog_change_card, null);
        final EditText cardNoInput = (EditText) view
                .findViewById(R.id.edt_card);
        TextView tv_cardSN = (TextView) view.findViewById(R.id.tv_cardSN);
        TextView tv_orderDate = (TextView) view
                .findViewById(R.id.tv_card_order_date);
        tv_cardSN.setText("快充券号：" + orderInfo.orderId);
        tv_orderDate.setText("订单日期：" + StringUtil.formatDate(orderInfo.orderDate));
        changeCardDialog.setTitle("换卡").setGravity(Gravity.CENTER_HORIZONTAL).setContentView(view)
                .setListener(new CommonDialogListener() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // Input shorter than 16 characters is rejected first, so an empty field
                        // gets the wrong-number message. Only the first 16 characters are compared
                        // with the old card number; for example, a 19-character input whose first
                        // 16 match is refused as the same card.
                        newCardNo = cardNoInput.getText().toString().trim();
                        String newCardPrefix = newCardNo;
                        if (newCardNo.length() < 16) {
                            showToast("卡号输入不正确");
                            return;
                        }
                        // 只比较前16位
                        if (newCardNo.length() > 16) {
                            newCardPrefix = newCardNo.substring(0, 16);
                        }
                        if (StringUtil.isEmpty(newCardNo)) {
                            showToast("请填写卡号");
                        } else if (newCardPrefix.equals(orderInfo.cardNo)) {
                            showToast("和原卡号一样");
                        } else {
                            // The order is saved only once the input has passed the checks, and
                            // the dialog closes only in that case, so a rejected number leaves it
                            // open for another try.
                            oldCardOrder = orderInfo;
                            sendRequest(REQUEST_CHANGE_CARD);
                            if (changeCardDialog != null) {
                                changeCardDialog.dismiss();
                            }
                        }
                    }
                }).show();
    }

    /**
     * Opens the outlet search screen; no request is involved.
     */
    public final void openNetPointList() {
        Intent it = new Intent(context, FindNetPointActivity.class);
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_use_order:
                startActivity(new Intent(context, UseRuleActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("0".equals(orderStat)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * EventBus calls this on the main thread. Type 1 (a payment started here) triggers the order
     * status query, and every other type is ignored.
     */
    public void onEventMainThread(WxPayEvent payEvent) {
        switch (payEvent.getType()) {
            case 1:
                // The query reads rechargeOrder, which still holds the order that was sent to
                // WeChat.
                sendRequest(REQUEST_ORDER_STATUS);
                break;
            default:
                break;
        }
    }

    /**
     * 解析支付参数，并检查微信是否可用
     */
    private boolean parsePayParams(String param) {
        if (param == null || payReq == null) {
            return false;
        }
        // 去掉首尾字符
        String str = param.substring(1, param.length() - 1);
        String[] strArray = str.split("&");
        // 保存参数值
        HashMap<String, String> values = new HashMap<String, String>();
        String[] valueArray;
        // 解析出参数
        for (int i = 0; i < strArray.length; i++) {
            // 按等号分割
            valueArray = strArray[i].split("=");
            // package 的值本身含有等号，需拼回
            if (valueArray[0].equals("package")) {
                values.put(valueArray[0], valueArray[1] + "=" + valueArray[2]);
            } else {
                // 键为参数名称,如appid
                values.put(valueArray[0], valueArray[1]);
            }
        }
        // A key missing from the string leaves its PayReq field null.
        payReq.appId = values.get("appid");
        payReq.nonceStr = values.get("noncestr");
        payReq.partnerId = values.get("partnerid");
        payReq.prepayId = values.get("prepayid");
        payReq.packageValue = values.get("package");
        payReq.sign = values.get("sign");
        payReq.timeStamp = values.get("timestamp");
        // 检查微信是否安装及是否支持支付
        if (!wxApi.isWXAppInstalled()) {
            showToast("您没有安装微信");
            return false;
        } else if (!wxApi.isWXAppSupportAPI()) {
            showToast("当前版本不支持支付功能");
            return false;
        }
        return true;
    }
}
