/*
 * Lists card transactions in one of two modes: consumption records when only consumDetails is
 * non-null, or recharge records when only chargeDetails is non-null. getCount, getItem and getView
 * all test the same null pattern, so with both lists or neither the adapter reports zero rows.
 * Amount strings are in fen and are shown as yuan with two decimals. Row backgrounds alternate
 * between two colors.
 */
package cn.com.lanlenor.nfc.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.model.ChargeDetail;
import cn.com.lanlenor.nfc.model.ConsumDetailList;

import java.util.List;

// 交易查询适配器
public class TranscationQueryAdapter extends BaseAdapter
{
    private Context context;

    private List<ConsumDetailList> consumDetails;

    private List<ChargeDetail> chargeDetails;

    public TranscationQueryAdapter(Context context, List<ConsumDetailList> consumDetails, List<ChargeDetail> chargeDetails)
    {
        this.context = context;
        this.consumDetails = consumDetails;
        this.chargeDetails = chargeDetails;
    }

    /**
     * Empty or null text counts as 0. Any other non-numeric text makes Float.parseFloat throw
     * NumberFormatException.
     */
    private static float parseAmount(String amountStr)
    {
        return Float.parseFloat(TextUtils.isEmpty(amountStr) ? "0" : amountStr);
    }

    @Override
    public int getCount()
    {
        if (consumDetails == null && chargeDetails != null)
        {
            return chargeDetails.size();
        }
        else if (consumDetails != null && chargeDetails == null)
        {
            return consumDetails.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        if (consumDetails == null && chargeDetails != null)
        {
            return chargeDetails.get(position);
        }
        else if (consumDetails != null && chargeDetails == null)
        {
            return consumDetails.get(position);
        }
        return null;
    }

    /**
     * The position doubles as the id, so an id follows the slot, not the record.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Inflates only when no view is recycled. The ViewHolder kept in the tag saves repeated
        // findViewById calls.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.checkcard_item_transcation_query, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Even positions are white and odd positions use a fixed second color. Both branches set a
        // color, so a recycled view never keeps the wrong one.
        if (position % 2 == 0)
        {
            convertView.setBackgroundColor(Color.WHITE);
        }
        else
        {
            convertView.setBackgroundColor(Color.parseColor("#e6f4fe"));
        }

        if (chargeDetails == null && consumDetails != null)
        {
            // Consumption mode shows the channel column, which recharge mode hides.
            holder.channelText.setVisibility(View.VISIBLE);
            // tranTime is split on single spaces, and the first two parts are shown on separate
            // lines.
            String[] times = consumDetails.get(position).getTranTime().split("\\ ");
            holder.timeText.setText(times[0] + "\n" + times[1]);
            Float amount = parseAmount(consumDetails.get(position).getTranAmt());
            // Fen to yuan: a tranAmt of "1250" parses to 1250, gives 12.5 after dividing by 100,
            // and is shown as 12.50.
            holder.amountText.setText(String.format("%.2f", amount / 100));
            // Only the exact channel name 地铁 is shown. Any other, empty or missing name becomes
            // "-".
            if (consumDetails.get(position).getChannelName() != null
                    && !"".equals(consumDetails.get(position).getChannelName())
                    && "地铁".equals(consumDetails.get(position).getChannelName()))
            {
                holder.channelText.setText("地铁");
            }
            else
            {
                holder.channelText.setText("-");
            }
            Float balance = parseAmount(consumDetails.get(position).getAferBalance());
            holder.balanceText.setText(String.format("%.2f", balance / 100));

            // The total column is filled only for subway records with an amount under 2500 fen and
            // a total under 100000 fen. For example, amount 200 and total 5000 show 50.00, while
            // an amount of 3000 shows "-".
            Float totalAmt = parseAmount(consumDetails.get(position).getTotalAmt());
            if ("地铁".equals(consumDetails.get(position).getChannelName()) && amount < 2500 && totalAmt < 100000
                    && !"".equals(consumDetails.get(position).getTotalAmt())
                    && consumDetails.get(position).getTotalAmt() != null)
            {
                holder.totalText.setText(String.format("%.2f", totalAmt / 100));
            }
            else
            {
                holder.totalText.setText("-");
            }
        }
        else if (chargeDetails != null && consumDetails == null)
        {
            // Recharge mode uses the columns differently: totalText holds the balance after the
            // charge and balanceText the balance before it.
            holder.channelText.setVisibility(View.GONE);
            String[] times = chargeDetails.get(position).getTranTime().split("\\ ");
            holder.timeText.setText(times[0] + "\n" + times[1]);
            Float amount = parseAmount(chargeDetails.get(position).getTranAmt());
            holder.amountText.setText(String.format("%.2f", amount / 100));
            Float balance = parseAmount(chargeDetails.get(position).getAferBalance());
            holder.totalText.setText(String.format("%.2f", balance / 100));
            Float beforeBalance = parseAmount(chargeDetails.get(position).getBeforeBalance());
            holder.balanceText.setText(String.format("%.2f", beforeBalance / 100));
        }
        return convertView;
    }

    /**
     * Holds the row's five TextViews, which are looked up once when the row is inflated.
     */
    static final class ViewHolder
    {
        final TextView timeText;

        final TextView amountText;

        final TextView totalText;

        final TextView channelText;

        final TextView balanceText;

        public ViewHolder(View view)
        {
            timeText = (TextView)view.findViewById(R.id.trans_time);
            amountText = (TextView)view.findViewById(R.id.trans_amount);
            channelText = (TextView)view.findViewById(R.id.trans_channelname);
            balanceText = (TextView)view.findViewById(R.id.trans_balance);
            totalText = (TextView)view.findViewById(R.id.trans_totalamount);
        }
    }
}
