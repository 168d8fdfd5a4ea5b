/*
 * Works as a small state machine on the shared fields: onClick sends REQUEST_ORDER, whose 2602
 * answer fills order and either opens the payment page or, for 09, hands a PayReq to WeChat. A
 * WxPayEvent of type 2 while payReq is set sends REQUEST_ORDER_STATUS (DDCX) for that order; a
 * result of "0" leads to REQUEST_PAY, whose success fills voucher and opens the finish page.
 * createRequest builds the request for each code, and handleResponse tells the answers apart by
 * their class.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.event.WxPayEvent;
import cn.com.lanlenor.nfc.model.CardRechargeResponse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.OrderInfo;
import cn.com.lanlenor.nfc.model.OrderQueryRequest;
import cn.com.lanlenor.nfc.model.OrderQueryResponse;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.model.VoucherEvent;
import cn.com.lanlenor.nfc.model.VoucherPayRequest;
import cn.com.lanlenor.nfc.model.VoucherPayResponse;
import cn.com.lanlenor.nfc.model.VoucherRechargeRequest;
import cn.com.lanlenor.nfc.ui.activity.BuyVoucherActivity;
import cn.com.lanlenor.nfc.ui.activity.VoucherFinishActivity;
import cn.com.lanlenor.nfc.ui.activity.VoucherPayActivity;
import cn.com.lanlenor.nfc.utils.PhoneUtil;
import cn.com.lanlenor.nfc.utils.TransportUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umpay.base.BaseHttpFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 购买快充券第三步：下单并支付
 * 
 * Confirming places the voucher order (2602 without an order id) and pays it the way the voucher
 * list pays an unpaid order: types 04/07 open the payment page in VoucherPayActivity, 09 goes to
 * WeChat. Back from WeChat (WxPayEvent type 2) the order is queried; a paid one is confirmed (KCQZF)
 * and shown in VoucherFinishActivity.
 */
public class PayVoucherFragment extends BaseHttpFragment implements View.OnClickListener {

    /**
     * Codes passed to sendRequest and back to createRequest; handleResponse dispatches on the
     * response class instead.
     */
    private static final int REQUEST_ORDER = 1;
    private static final int REQUEST_ORDER_STATUS = 2;
    private static final int REQUEST_PAY = 3;

    /**
     * Taken from the "voucher" argument with card, amt and payMode set; the final pay step adds
     * retCode, orderId and orderDate before passing it on.
     */
    private VoucherEvent voucher;
    private UserInfo userInfo;
    private IWXAPI wxApi;
    /**
     * Set when a WeChat payment is built and cleared by the first return event, so one payment
     * leads to one status query.
     */
    private PayReq payReq;
    /**
     * Built from the last successful 2602 answer; the DDCX and KCQZF requests read it, so neither
     * may be sent before an order exists.
     */
    private OrderInfo order;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_pay_voucher;
    }

    @Override
    protected final void initViews(View rootView) {
        initBase();
        voucher = (VoucherEvent) getArguments().getSerializable("voucher");
        userInfo = ContentManager.getFileUserInfo();
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        EventBus.getDefault().register(this);
        ((TextView) rootView.findViewById(R.id.voucher_pay_summary)).setText("卡号：" + voucher.card + "\n面额："
                + getString(R.string.unit_price) + TransportUtils.fenToYuan(voucher.amt) + "\n支付方式："
                + ("09".equals(voucher.payMode) ? "微信支付" : "手机支付"));
        rootView.findViewById(R.id.voucher_pay_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click starts over with a new 2602 order, replacing order on success.
        sendRequest(REQUEST_ORDER);
    }

    /**
     * 返回上一步
     */
    public void handleBackPressed() {
        ((BuyVoucherActivity) getActivity()).goBackStep();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 微信支付返回：查询本页发起支付的订单（每次支付只查一次）
     */
    public void onEventMainThread(WxPayEvent event) {
        if (event.getType() == 2 && payReq != null) {
            // Cleared before the query is sent, so a repeated return event is ignored.
            payReq = null;
            sendRequest(REQUEST_ORDER_STATUS);
        }
    }

    @Override
    protected final MyIModel createRequest(int requestCode) {
        if (requestCode == REQUEST_ORDER_STATUS) {
            OrderQueryRequest query = new OrderQueryRequest();
            query.setFunCode("DDCX");
            query.setCalling(userInfo.getMobileNum());
            query.setOrderId(order.orderId);
            query.setOrderDate(order.orderDate);
            query.setTxnType(order.txnType);
            query.setCalled("SPBMAC");
            return new MyIModel(this, query, OrderQueryResponse.class);
        }
        if (requestCode == REQUEST_PAY) {
            VoucherPayRequest pay = new VoucherPayRequest();
            pay.setFunCode("KCQZF");
            pay.calling = userInfo.getMobileNum();
            pay.customerId = userInfo.getCustomerId();
            pay.sessionId = userInfo.getSessionId();
            // Example: a 20-character card number is sent as its first 16; the check flag is
            // always "0", so no check number goes with it.
            pay.cardNo = order.cardNo.length() > 16 ? order.cardNo.substring(0, 16) : order.cardNo;
            pay.cardchkflag = "0";
            pay.txnType = order.txnType;
            pay.orderDate = order.orderDate;
            pay.amt = order.amt;
            pay.orderId = order.orderId;
            return new MyIModel(this, pay, VoucherPayResponse.class);
        }
        // Any other code, in practice REQUEST_ORDER, builds the 2602 order request.
        VoucherRechargeRequest request = new VoucherRechargeRequest();
        request.setFunCode("2602");
        // 充值卡号只需要16位
        request.setCardNo(voucher.card.length() > 16 ? voucher.card.substring(0, 16) : voucher.card);
        request.setAmt(voucher.amt);
        request.setTxnType(voucher.payMode);
        request.setImei(PhoneUtil.getDeviceId());
        request.setCalled("SPBMAC");
        request.setCalling(userInfo.getMobileNum());
        return new MyIModel(this, request, CardRechargeResponse.class);
    }

    @Override
    protected final void handleResponse(IModel response, int requestCode) {
        // Answers are told apart by class; whatever is neither a query answer nor a pay answer is
        // taken as the 2602 answer.
        if (response instanceof OrderQueryResponse) {
            OrderQueryResponse query = (OrderQueryResponse) response;
            if (!query.isSuccess()) {
                showMessage(query.getMemo());
            } else if ("0".equals(query.getResult())) {
                sendRequest(REQUEST_PAY);
            } else {
                showMessage("订单未支付");
            }
            return;
        }
        if (response instanceof VoucherPayResponse) {
            VoucherPayResponse pay = (VoucherPayResponse) response;
            if (!pay.isSuccess()) {
                showMessage(pay.getMemo());
                return;
            }
            voucher.retCode = pay.getRetCode();
            voucher.orderId = pay.orderId;
            voucher.orderDate = pay.orderDateTime;
            // The voucher goes on as a Serializable extra, so VoucherFinishActivity sees the
            // filled fields.
            startActivity(new Intent(context, VoucherFinishActivity.class).putExtra("voucher", voucher));
            return;
        }
        CardRechargeResponse res = (CardRechargeResponse) response;
        if (!res.isSuccess()) {
            showMessage(res.getMemo());
            return;
        }
        order = new OrderInfo();
        order.orderId = res.getOrderId();
        order.orderDate = res.getOrderDate();
        order.cardNo = voucher.card;
        order.txnType = voucher.payMode;
        order.amt = voucher.amt;
        // 04 and 07 need cmpayUrl, param and method all non-empty; one blank field stops with a
        // message.
        if ("04".equals(order.txnType) || "07".equals(order.txnType)) {
            if (TextUtils.isEmpty(res.getCmpayUrl()) || TextUtils.isEmpty(res.getParam())
                    || TextUtils.isEmpty(res.getMethod())) {
                showMessage("打开支付页面失败");
                return;
            }
            String param = res.getParam();
            // When param opens with "{", its first and last characters are dropped, then
            // backslashes are removed: cmpayUrl "u" with param "{a=1&b=2}" gives "u?a=1&b=2".
            if (param.startsWith("{")) {
                param = param.substring(1, param.length() - 1);
            }
            order.url = res.getCmpayUrl() + "?" + param.replace("\\", "");
            Intent intent = new Intent(context, VoucherPayActivity.class);
            intent.putExtra("OrderInfo", order);
            startActivity(intent);
        } else if ("09".equals(order.txnType)) {
            // Made before parsing, since parsePayParams fills its fields.
            payReq = new PayReq();
            if (parsePayParams(res.getParam())) {
                wxApi.registerApp("YOUR_WX_APP_ID");
                // The static type is set to 2 before sending; onEventMainThread acts only on
                // events of type 2.
                WxPayEvent.sPayType = 2;
                wxApi.sendReq(payReq);
            }
        }
    }

    /**
     * 解析微信支付参数（与快充券列表相同的格式），并检查微信是否可用
     */
    private boolean parsePayParams(String param) {
        // Under two characters there is nothing left once parsing drops the outer characters.
        if (param == null || param.length() < 2) {
            showMessage("请求支付参数有误！");
            return false;
        }
        HashMap<String, String> values = new HashMap<String, String>();
        // The outer characters are dropped, pairs are split on "&" and each one at its first "=":
        // "{appid=x&sign=a=b}" gives appid x and sign "a=b". A pair without a name is skipped, and
        // a repeated name keeps its last value.
        for (String pair : param.substring(1, param.length() - 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // A key missing from param leaves its field null.
        payReq.appId = values.get("appid");
        payReq.nonceStr = values.get("noncestr");
        payReq.partnerId = values.get("partnerid");
        payReq.prepayId = values.get("prepayid");
        payReq.packageValue = values.get("package");
        payReq.sign = values.get("sign");
        payReq.timeStamp = values.get("timestamp");
        // Checked after the fields are filled; either failure returns false, and no request goes
        // to WeChat.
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
