package cn.com.lanlenor.nfc.ui.adapter;

import android.content.Context;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.model.Website;
import cn.com.lanlenor.nfc.ui.activity.QueryNetPointActivity;
import cn.com.lanlenor.nfc.utils.StringUtil;

import com.umpay.adapter.BaseAdapterHelper;
import com.umpay.adapter.CommonAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class KcqPointInfoAdapter extends CommonAdapter {
    public KcqPointInfoAdapter(Context context, List<Website> websites) {
        super(context, R.layout.list_item_kcq_info, websites);
    }

    @Override
    protected final void convert(BaseAdapterHelper viewHelper, Object data) {
        Website web = (Website) data;
        viewHelper.setText(R.id.netpoint_name_text, web.getWebsiteName());
        String areaId = web.getAreaId();

        String areaName = "" ;
        // In areaTable, row 1 holds ids and row 0 holds names at the same index. The last match
        // wins, and with no match the area name stays empty.
        String[] areaIds = QueryNetPointActivity.areaTable[1];
        for (int i = 0; i < areaIds.length; i++) {
            if (areaIds[i].equals(areaId)) {
                areaName = QueryNetPointActivity.areaTable[0][i];
            }
        }
        
        viewHelper.setText(R.id.netpoint_area_text, areaName);
        viewHelper.setText(R.id.netpoint_usage_text, web.getDesc());
        viewHelper.setText(R.id.netpoint_address_text, web.getAddress());
        // Distance is in metres. Below 1000 it is shown raw, e.g. 850.0 as "850.0m"; otherwise as
        // km with at most two decimals, e.g. 1234 as "1.23km". With no distance the field is
        // emptied, so a recycled row does not keep the previous distance.
        if (StringUtil.isNotEmpty(web.getDistance())) {
            double distance = Double.parseDouble(web.getDistance());
            if (distance < 1000) {
                viewHelper.setText(R.id.netpoint_distance_text, distance + "m");
            } else {
                DecimalFormat df = new DecimalFormat(
                        "#.##");
                viewHelper.setText(R.id.netpoint_distance_text, df.format(distance/1000) + "km");
                
            }
        } else {
            viewHelper.setText(R.id.netpoint_distance_text, "");
        }
    }
}
