/*
 * Shows recharge records as rows with a formatted time and an amount in yuan. Rows alternate
 * between two background colours by position. The list starts empty and is filled through
 * setItems.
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
import cn.com.lanlenor.nfc.model.TransInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 充值记录列表适配器
 *
 */
@SuppressLint("SimpleDateFormat")
public class ReloadRecordAdapter extends ArrayListAdapter<TransInfo>{

	/**
	 * Passing null to the base constructor starts the adapter with an empty list.
	 */
	public ReloadRecordAdapter(Context context) {
		super(context, null);
	}

	@SuppressLint("NewApi")
    @Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.list_item_reload_record, null);
			viewHolder = new ViewHolder(v);
			v.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) v.getTag();
		}
		TransInfo info = this.getItem(position);
		// Even positions get the tint and odd ones white. This is set on every bind because views
		// are recycled.
		if(position % 2 == 0){
			v.setBackgroundColor(Color.parseColor("#e6f4fe"));
		}else{
			v.setBackgroundColor(Color.WHITE);
		}
		if(info != null){
			Date d;
			try {
				// sysDateTime must be 14 digits, yyyyMMddHHmmss. It is shown with one space before
				// the time, and cleared when parsing fails.
				d = new SimpleDateFormat("yyyyMMddHHmmss").parse(info.getSysDateTime());
				viewHolder.timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d));
			} catch (ParseException e) {
				// 时间无法解析时不显示
				viewHolder.timeText.setText("");
			}
			// Amounts are in cents, with no sign added. Example: "5000" shows as "50.00". A
			// non-numeric value makes parseFloat throw.
			viewHolder.amountText.setText(String.format("%.2f", Float.parseFloat(info.getAmt())/100));
		}
		return v;
	}
	
	/**
	 * Caches the row's text views so recycled rows skip findViewById.
	 */
	static final class ViewHolder{
		final TextView timeText;
		final TextView amountText;
		final TextView extraText;
		
		public ViewHolder(View v) {
			this.timeText = (TextView) v.findViewById(R.id.charge_time_text);
			this.amountText = (TextView) v.findViewById(R.id.charge_amount_text);
			this.extraText = (TextView) v.findViewById(R.id.charge_extra_text);
		}
	}
}
