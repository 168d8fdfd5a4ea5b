/*
 * Binds outlet records (Website) to rows showing the name, area, business type, address and
 * remark. Area and business-type ids are turned into names through two-row tables in
 * QueryNetPointActivity. Row 1 holds the ids and row 0 the names, at the same index. An id with no
 * match shows as empty text.
 */
package cn.com.lanlenor.nfc.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.model.Website;
import cn.com.lanlenor.nfc.ui.activity.QueryNetPointActivity;

import java.util.List;

/**
 * 网点列表适配器
 */
public class NetPointInfoAdapter extends ArrayListAdapter<Website> {
    public NetPointInfoAdapter(Context context, List<Website> items) {
        super(context, items);
    }
    
    /**
     * Swaps in the caller's list itself, as setItems does. A null list gives an empty view.
     */
    public final void setWebsites(List<Website> searchResult) {
        this.items = searchResult;
        notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.list_item_netpoint_info, null);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        Website w = this.getItem(position);
        if (w != null) {
            viewHolder.nameText.setText(w.getWebsiteName());

            String areaId = w.getAreaId();

            // Example: if areaTable[1][2] equals the record's area id, the name shown is
            // areaTable[0][2]. The loop does not stop early, so with duplicate ids the last match
            // wins. The equals call is made on the table entry, so a null id simply matches
            // nothing.
            String areaName = "";
            String[] areaIds = QueryNetPointActivity.areaTable[1];
            for (int i = 0; i < areaIds.length; i++) {
                if (areaIds[i].equals(areaId)) {
                    areaName = QueryNetPointActivity.areaTable[0][i];
                }
            }

            viewHolder.areaText.setText(areaName);
            // Same index lookup as the area, using bsnTypeTable.
            String bsnTypeId = w.getBsnType();
            String bsnName = "";
            String[] bsnIds = QueryNetPointActivity.bsnTypeTable[1];
            for (int i = 0; i < bsnIds.length; i++) {
                if (bsnIds[i].equals(bsnTypeId)) {
                    bsnName = QueryNetPointActivity.bsnTypeTable[0][i];
                }
            }
            viewHolder.bsnTypeText.setText(bsnName);
            viewHolder.addressText.setText(w.getAddress());
            viewHolder.remarkText.setText(w.getRemark());
        }
        return v;
    }

    static final class ViewHolder {
        final TextView nameText;
        final TextView areaText;
        final TextView bsnTypeText;
        final TextView addressText;
        final TextView remarkText;

        public ViewHolder(View v) {
            this.nameText = (TextView) v.findViewById(R.id.netpoint_name_text);
            this.areaText = (TextView) v.findViewById(R.id.netpoint_area_text);
            // The business-type name is shown in the view whose id is netpoint_usage_text.
            this.bsnTypeText = (TextView) v
                    .findViewById(R.id.netpoint_usage_text);
            this.addressText = (TextView) v
                    .findViewById(R.id.netpoint_address_text);
            this.remarkText = (TextView) v.findViewById(R.id.remark_text);
        }
    }
}
