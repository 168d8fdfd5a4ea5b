/*
 * Binds OrderInfo items to quick-charge voucher rows and routes the two row buttons back to a
 * VoucherFragment. convert picks the row's look from txnType, isValid and orderState. It also
 * attaches click handlers that pass the row's OrderInfo to onItemButtonClick, which picks a
 * fragment call from orderState and from which button was pressed. The remove methods search the
 * adapter's data list by orderId, drop the first match and refresh the list. Fragment calls happen
 * only when the constructor's listener is a VoucherFragment; with any other listener the buttons
 * do nothing.
 */
package cn.com.lanlenor.nfc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.model.OrderInfo;
import cn.com.lanlenor.nfc.ui.fragment.VoucherFragment;
import cn.com.lanlenor.nfc.utils.StringUtil;
import cn.com.lanlenor.nfc.utils.TransportUtils;

import com.umpay.adapter.BaseAdapterHelper;
import com.umpay.adapter.CommonAdapter;

/**
 * 快充券列表Adapter
 * 
 */
public class VoucherAdapter extends CommonAdapter
{
    /**
     * Uses the list_item_voucher layout with a null starting item list. emptyText is loaded once
     * here from the no_voucher string resource.
     */
    public VoucherAdapter(Context context, VoucherListener listener)
    {
        super(context, R.layout.list_item_voucher, null);
        this.listener = listener;
        emptyText = context.getString(R.string.no_voucher);
    }

    @Override
    protected final void convert(BaseAdapterHelper helper, Object item)
    {
        final OrderInfo orderInfo = (OrderInfo)item;
        if (orderInfo != null)
        {
            // 展期快充券
            if ("11".equals(orderInfo.txnType))
            {
                helper.setVisible(R.id.voucher_inner_renew, true);
                helper.setText(R.id.voucher_list_item_money_tv, "过期时间:" + StringUtil.formatDate(orderInfo.validDate));
            }
            else
            {
                helper.setVisible(R.id.voucher_inner_renew, false);
                helper.setText(R.id.voucher_list_item_money_tv, "购买日期:" + StringUtil.formatDate(orderInfo.orderDate));
            }
            helper.setText(R.id.voucher_list_item_card_tv, "卡号:" + orderInfo.cardNo);
            helper.setText(R.id.voucher_list_item_orderid_tv, "快充券号:" + orderInfo.orderId);
            helper.setText(R.id.voucher_list_item_amount_tv, TransportUtils.fenToWholeYuan(orderInfo.amt));

            // This is tested before orderState, so a txnType "11" row with isValid "2" always gets
            // the past look and the time-expired icon, whatever its orderState is.
            if ("11".equals(orderInfo.txnType) && "2".equals(orderInfo.isValid))
            {
                helper.setVisible(R.id.voucher_list_item_icon_outer, true);
                helper.setBackgroundRes(R.id.voucher_list_item_amount_bg, R.drawable.voucher_item_past_bg);
                helper.setTextColorRes(R.id.voucher_list_item_amount_tv, R.color.voucher_item_text_past);
                helper.setTextColorRes(R.id.voucher_list_item_amount_unit_tv, R.color.voucher_item_text_past);
                helper.setImageResource(R.id.voucher_list_item_icon_outer, R.drawable.voucher_icon_shijianguoqi);
                helper.setVisible(R.id.voucher_item_over_text, false);
            }
            // 快充券使用成功或已过期
            else if ("1".equals(orderInfo.orderState) || "2".equals(orderInfo.orderState))
            {
                helper.setVisible(R.id.voucher_list_item_icon_outer, false);
                helper.setBackgroundRes(R.id.voucher_list_item_amount_bg, R.drawable.voucher_item_past_bg);
                helper.setTextColorRes(R.id.voucher_list_item_amount_tv, R.color.voucher_item_text_past);
                helper.setTextColorRes(R.id.voucher_list_item_amount_unit_tv, R.color.voucher_item_text_past);
                helper.setVisible(R.id.voucher_item_over_text, false);
            }
            else
            {
                // Any other orderState starts from the normal look. States 0, 4 and 5 then set
                // their own buttons and icon on top of it, and other values keep only this base.
                helper.setVisible(R.id.voucher_item_over_text, true);
                helper.setTextColorRes(R.id.voucher_list_item_amount_tv, R.color.voucher_item_text_normal);
                helper.setTextColorRes(R.id.voucher_list_item_amount_unit_tv, R.color.voucher_item_text_normal);
                helper.setBackgroundRes(R.id.voucher_list_item_amount_bg, R.drawable.voucher_item_normal_bg);
                helper.setTextDrawables(R.id.voucher_item_action_btn, R.drawable.covn_wangdian_icon, 0);

                // State 0 has two buttons: the left opens the net-point list (使用网点) and the right
                // offers a card change (换卡). This matches the state-0 dispatch in
                // onItemButtonClick.
                if ("0".equals(orderInfo.orderState))
                {
                    helper.setVisible(R.id.voucher_list_item_icon_outer, false);
                    helper.setVisible(R.id.voucher_item_net_btn, true);
                    helper.setVisible(R.id.voucher_item_change_btn, true);
                    helper.setText(R.id.voucher_item_action_btn, "使用网点");
                    helper.setText(R.id.voucher_item_change_text, "换卡");
                    helper.setBackgroundRes(R.id.voucher_item_net_btn, R.drawable.voucher_item_btn_drawable_left);
                    helper.setBackgroundRes(R.id.voucher_item_change_btn, R.drawable.voucher_item_btn_drawable_right);
                    helper.setTextColorRes(R.id.voucher_item_action_btn, R.color.voucher_item_text_normal);
                    helper.setTextColorRes(R.id.voucher_item_change_text, R.color.voucher_item_text_normal);
                    helper.setTextDrawables(R.id.voucher_item_action_btn, R.drawable.covn_wangdian_icon, 0);
                    helper.setTextDrawables(R.id.voucher_item_change_text, R.drawable.covn_huanka_icon, 0);
                    // One-pixel margins leave a thin gap beside and below each button. The
                    // existing LayoutParams must be LinearLayout params or the cast fails.
                    View leftBtn = helper.getView(R.id.voucher_item_net_btn);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)leftBtn.getLayoutParams();
                    lp.leftMargin = 1;
                    lp.bottomMargin = 1;
                    leftBtn.setLayoutParams(lp);
                    View rightBtn = helper.getView(R.id.voucher_item_change_btn);
                    lp = (LinearLayout.LayoutParams)rightBtn.getLayoutParams();
                    lp.rightMargin = 1;
                    lp.bottomMargin = 1;
                    rightBtn.setLayoutParams(lp);
                }
                else if ("4".equals(orderInfo.orderState))
                {
                    // State 4 is awaiting payment: the left button cancels the order, the right
                    // button goes to payment, and a corner icon marks the row.
                    helper.setVisible(R.id.voucher_list_item_icon_outer, true);
                    helper.setImageResource(R.id.voucher_list_item_icon_outer, R.drawable.voucher_icon_daizhifu);
                    helper.setVisible(R.id.voucher_item_net_btn, true);
                    helper.setVisible(R.id.voucher_item_change_btn, true);
                    helper.setText(R.id.voucher_item_action_btn, "取消订单");
                    helper.setText(R.id.voucher_item_change_text, "去支付");
                    helper.setBackgroundRes(R.id.voucher_item_net_btn, R.drawable.voucher_item_btn_drawable_left);
                    helper.setBackgroundRes(R.id.voucher_item_change_btn, R.drawable.voucher_item_btn_drawable_right);
                    // These replace the normal amount colors set just above with the warning
                    // color.
                    helper.setTextColorRes(R.id.voucher_list_item_amount_tv, R.color.voucher_item_text_warning);
                    helper.setTextColorRes(R.id.voucher_list_item_amount_unit_tv, R.color.voucher_item_text_warning);
                    helper.setTextColorRes(R.id.voucher_item_action_btn, R.color.voucher_item_text_wait);
                    helper.setTextColorRes(R.id.voucher_item_change_text, R.color.voucher_item_text_warning);
                    helper.setTextDrawables(R.id.voucher_item_action_btn, R.drawable.covn_quxiaodingdan_icon, 0);
                    helper.setTextDrawables(R.id.voucher_item_change_text, R.drawable.covn_qz_icon, 0);
                    View leftBtn = helper.getView(R.id.voucher_item_net_btn);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)leftBtn.getLayoutParams();
                    lp.leftMargin = 1;
                    lp.bottomMargin = 1;
                    leftBtn.setLayoutParams(lp);
                    View rightBtn = helper.getView(R.id.voucher_item_change_btn);
                    lp = (LinearLayout.LayoutParams)rightBtn.getLayoutParams();
                    lp.rightMargin = 1;
                    lp.bottomMargin = 1;
                    rightBtn.setLayoutParams(lp);
                }
                // 支付失败
                else if ("5".equals(orderInfo.orderState))
                {
                    // State 5 (payment failed) keeps only the left button, labelled retry, which
                    // onItemButtonClick sends to pay. The right button is hidden and the amount
                    // uses the past look.
                    helper.setText(R.id.voucher_item_action_btn, "重试");
                    helper.setVisible(R.id.voucher_list_item_icon_outer, true);
                    helper.setImageResource(R.id.voucher_list_item_icon_outer, R.drawable.voucher_icon_zhifushibai);
                    helper.setVisible(R.id.voucher_item_change_btn, false);
                    helper.setTextColorRes(R.id.voucher_item_action_btn, R.color.voucher_item_text_wait);
                    helper.setBackgroundRes(R.id.voucher_list_item_amount_bg, R.drawable.voucher_item_past_bg);
                    helper.setTextColorRes(R.id.voucher_list_item_amount_tv, R.color.voucher_item_text_past);
                    helper.setTextColorRes(R.id.voucher_list_item_amount_unit_tv, R.color.voucher_item_text_past);
                    helper.setBackgroundRes(R.id.voucher_item_net_btn, R.drawable.bg_dialog_btn_red);
                    View leftBtn = helper.getView(R.id.voucher_item_net_btn);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)leftBtn.getLayoutParams();
                    // Only the right margin is set, on the single remaining button.
                    lp.rightMargin = 1;
                    leftBtn.setLayoutParams(lp);
                    helper.setTextDrawables(R.id.voucher_item_action_btn, R.drawable.covn_refresh_icon, 0);
                }
            }

            // The listeners are replaced on each bind and each one captures this row's orderInfo,
            // so a recycled row always dispatches the item it now shows.
            helper.setOnClickListener(R.id.voucher_item_net_btn, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onItemButtonClick(true, orderInfo);
                }
            });

            helper.setOnClickListener(R.id.voucher_item_change_btn, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onItemButtonClick(false, orderInfo);
                }
            });
        }
    }

    // 按订单状态分发左右按钮的点击
    private void onItemButtonClick(boolean isLeftBtn, OrderInfo orderInfo)
    {
        // Dispatch mirrors the labels set in convert: state 0 uses left and right, state 4 uses
        // left and right, and state 5 uses left only. Any other state, or a right click in state
        // 5, does nothing.
        if ("0".equals(orderInfo.orderState))
        {
            if (isLeftBtn)
            {
                // The listener is cast to VoucherFragment because VoucherListener declares no
                // methods.
                if (listener instanceof VoucherFragment)
                {
                    ((VoucherFragment)listener).openNetPointList();
                }
            }
            else
            {
                if (listener instanceof VoucherFragment)
                {
                    ((VoucherFragment)listener).showChangeCardDialog(orderInfo);
                }
            }
        }
        else if ("4".equals(orderInfo.orderState))
        {
            if (isLeftBtn)
            {
                if (listener instanceof VoucherFragment)
                {
                    ((VoucherFragment)listener).confirmCancelOrder(orderInfo);
                }
            }
            else
            {
                if (listener instanceof VoucherFragment)
                {
                    ((VoucherFragment)listener).recharge(orderInfo);
                }
            }
        }
        else if ("5".equals(orderInfo.orderState))
        {
            if (isLeftBtn)
            {
                if (listener instanceof VoucherFragment)
                {
                    ((VoucherFragment)listener).pay(orderInfo);
                }
            }
        }
    }

    /**
     * The used, cancelled and refunded removals do the same thing. All go through removeOrder.
     */
    public final void removeUsedOrder(String orderId)
    {
        removeOrder(orderId);
    }

    public final void removeCancelledOrder(String orderId)
    {
        removeOrder(orderId);
    }

    public final void markRefunded(String orderId)
    {
        removeOrder(orderId);
    }

    /**
     * Finds the first order whose orderId equals the given id by linear search. orderId must not
     * be null, since equals is called on it. If nothing matches, null is passed to remove, and
     * notifyDataSetChanged runs in either case.
     */
    private void removeOrder(String orderId)
    {
        // A null data list means nothing is loaded, so there is nothing to remove or refresh.
        if (data != null)
        {
            OrderInfo toRemove = null;
            for (Object obj : data)
            {
                // Every item in data is taken to be an OrderInfo; any other type fails this cast.
                OrderInfo order = (OrderInfo)obj;
                if (orderId.equals(order.orderId))
                {
                    toRemove = order;
                    break;
                }
            }
            data.remove(toRemove);
            notifyDataSetChanged();
        }
    }

    /**
     * Package-private and assigned only in the constructor.
     */
    VoucherListener listener;

    private String emptyText;

    /**
     * A marker type with no methods; callers are reached by casting to VoucherFragment.
     */
    public interface VoucherListener
    {
    }
}
