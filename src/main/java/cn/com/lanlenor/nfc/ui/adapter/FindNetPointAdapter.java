/*
 * Single-choice list of InfoObj names. It starts empty, and items arrive through setItems. Each
 * row's colours come from the item's own checked flag. A tap on a row reports the row position to
 * the registered listener, which is expected to update the flags and refresh the adapter.
 */
package cn.com.lanlenor.nfc.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.model.InfoObj;

public class FindNetPointAdapter extends ArrayListAdapter<InfoObj> {

    public FindNetPointAdapter(Context context) {
        super(context, null);
    }
    
    /**
     * Optional. While it is null, row taps are ignored.
     */
    OnListChooseListner listener;
    
    public final void setOnListChooseListener(OnListChooseListner listener) {
        this.listener = listener;
    }

    public interface OnListChooseListner {
        public void onItemChosen(int position);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.list_item_find_netpoint, null);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        InfoObj obj = getItem(position);
        if (obj != null) {
            viewHolder.nameText.setText(obj.getName());
        }
        
        // Both text and background colours are set in each branch, so a recycled row never shows
        // another item's highlight. The adapter only reads isChecked and never changes it.
        if (obj.isChecked()) {
            viewHolder.nameText.setTextColor(Color.parseColor("#FB5514"));
            v.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else {
            viewHolder.nameText.setTextColor(Color.parseColor("#666666"));
            v.setBackgroundColor(Color.WHITE);
        }
        // A new listener is attached on each bind and captures this call's position, so a recycled
        // row reports its current position.
        v.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onItemChosen(position);
                }
            }
        });
        return v;
    }

    static final class ViewHolder {
        final TextView nameText;

        public ViewHolder(View v) {
            this.nameText = (TextView) v.findViewById(R.id.find_netpoint_name_text);
        }
    }
}
