/*
 * Binds Ticket items into the home ticket row and picks one of three looks from the ticket's
 * state. State 1 gets the normal colors and an activation button. State 2 shows the exchanged
 * quick-charge voucher number. Any other state is drawn as expired. Every branch sets the same set
 * of view properties, so a recycled row keeps nothing from the ticket it showed before.
 */
package cn.com.lanlenor.nfc.ui.adapter;

import android.content.Context;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.model.Ticket;
import cn.com.lanlenor.nfc.utils.StringUtil;
import cn.com.lanlenor.nfc.utils.TransportUtils;

import com.umpay.adapter.BaseAdapterHelper;
import com.umpay.adapter.CommonAdapter;

/**
 * 券列表Adapter
 * 
 */
public class TicketAdapter extends CommonAdapter
{
    /**
     * Uses the home_item_ticket row layout and starts with a null item list.
     */
    public TicketAdapter(Context context)
    {
        super(context, R.layout.home_item_ticket, null);
    }

    @Override
    protected final void convert(BaseAdapterHelper helper, Object item)
    {
        // Items arrive as Object, so a non-Ticket item fails this cast with ClassCastException. A
        // null item is skipped and no view is updated.
        Ticket ticket = (Ticket)item;
        if (ticket != null)
        {
            // The amount is set the same way in every state: issueAmt passed through
            // TransportUtils.fenToWholeYuan.
            helper.setText(R.id.item_ticket_money, TransportUtils.fenToWholeYuan(ticket.issueAmt));
            // 未激活
            if (ticket.state == 1)
            {
                // Zero resource ids remove any drawable that a recycled state-2 row left on the
                // expiry text.
                helper.setTextDrawables(R.id.item_ticket_exdate, 0, 0);
                helper.setTextColorRes(R.id.item_ticket_exdate_text, R.color.check_text_normal_blue);
                helper.setTextColorRes(R.id.item_ticket_exdate, R.color.check_text_normal_blue);
                helper.setTextColorRes(R.id.item_ticket_action_btn, R.color.voucher_item_text_normal);
                helper.setText(R.id.item_ticket_exdate, "有效期至:" + StringUtil.formatDate(ticket.expiryDate));
                helper.setText(R.id.item_ticket_action_btn, "立即激活");
                helper.setTextDrawables(R.id.item_ticket_action_btn, 0, R.drawable.covn_jihuo_icon);

                helper.setTextColorRes(R.id.item_ticket_money, R.color.voucher_item_text_normal);
                helper.setTextColorRes(R.id.item_ticket_money_symbol, R.color.voucher_item_text_normal);
                helper.setBackgroundRes(R.id.item_ticket_top, R.drawable.voucher_item_normal_bg);
                helper.setImageResource(R.id.item_ticket_img, R.drawable.ticket_img_x);
            }
            else
            {
                // Shared by exchanged and expired tickets: a gray expiry label and the past color
                // on the action text.
                helper.setTextColorRes(R.id.item_ticket_exdate_text, R.color.checkcard_translogs_text_gray);
                helper.setTextColorRes(R.id.item_ticket_action_btn, R.color.voucher_item_text_past);
                // 兑换成功
                if (ticket.state == 2)
                {
                    helper.setTextColorRes(R.id.item_ticket_exdate, R.color.voucher_item_text_normal);
                    helper.setText(R.id.item_ticket_exdate, "此券已兑换成快充券");
                    helper.setTextDrawables(R.id.item_ticket_exdate, 0, R.drawable.covn_jihuo_icon);
                    // In state 2 the action slot holds the quick-charge voucher number instead of
                    // a button label.
                    helper.setText(R.id.item_ticket_action_btn, "快充券号:" + ticket.orderId);
                    helper.setImageResource(R.id.item_ticket_img, R.drawable.ticket_img_ok);
                }
                // 已过期
                else
                {
                    helper.setTextColorRes(R.id.item_ticket_exdate, R.color.voucher_item_text_past);
                    helper.setTextDrawables(R.id.item_ticket_exdate, 0, 0);
                    helper.setText(R.id.item_ticket_exdate, "有效期至:" + StringUtil.formatDate(ticket.expiryDate));
                    helper.setText(R.id.item_ticket_action_btn, "已过期");
                    helper.setImageResource(R.id.item_ticket_img, R.drawable.ticket_img_past);
                }
                // Only state 1 shows an action drawable, so both of the other states clear it
                // here.
                helper.setTextDrawables(R.id.item_ticket_action_btn, 0, 0);

                helper.setTextColorRes(R.id.item_ticket_money, R.color.voucher_item_text_past);
                helper.setTextColorRes(R.id.item_ticket_money_symbol, R.color.voucher_item_text_past);
                helper.setBackgroundRes(R.id.item_ticket_top, R.drawable.voucher_item_past_bg);
            }
        }
    }
}
