/*
 * Binds card transactions to rows that show the date and time, a signed amount in yuan and a
 * merchant name. The merchant name is found by matching a prefix of the terminal number against
 * the map passed to the constructor. Rows alternate between two background colours by position.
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
import cn.com.lanlenor.nfc.model.TransportCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat") 
public class CardTradeInfoAdapter extends ArrayListAdapter<TransportCard> {
	/**
	 * Maps terminal code prefixes (five characters, or a single character) to display names. The
	 * caller's map is used directly.
	 */
	private HashMap<String, String> terminalNameMap;

	public CardTradeInfoAdapter(Context context, List<TransportCard> items, HashMap<String, String> terminalNameMap) {
		super(context, items);
		
		this.terminalNameMap = terminalNameMap;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (v == null) {
			v = LayoutInflater.from(this.context).inflate(
					R.layout.list_item_query_trade, null);
			viewHolder = new ViewHolder(v);
			v.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// The background is set on every bind because recycled views keep the colour of their
		// earlier row.
		if(position % 2 == 0){
			v.setBackgroundColor(Color.parseColor("#e6f4fe"));
		}else{
			v.setBackgroundColor(Color.WHITE);
		}
		TransportCard data = this.getItem(position);
		Date date;
		if (data != null) {
			try {
				// The date and time strings are joined into one 14-digit yyyyMMddHHmmss value. If
				// parsing fails, the date text is cleared.
				date = new SimpleDateFormat("yyyyMMddHHmmss").parse(data.getDate() + data.getTime());
				viewHolder.dateText.setText(new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(date));
			} catch (ParseException e) {
				// 日期无法解析时不显示
				viewHolder.dateText.setText("");
			}
			
			// Amounts are in cents. With type "2", "1250" shows as "-12.50" in red. Any other type
			// shows "+12.50" in green. A non-numeric amount makes parseFloat throw.
			if ("2".equals(data.getTransType())) {
				viewHolder.amountText.setText("-"+ String.format("%.2f", Float.parseFloat(data.getAmount()) / 100));
				viewHolder.amountText.setTextColor(context.getResources().getColor(R.color.query_red));
			} else {
				viewHolder.amountText.setText("+"
						+ String.format("%.2f", Float.parseFloat(data.getAmount()) / 100));
				viewHolder.amountText.setTextColor(context.getResources().getColor(R.color.query_green));
			}
			
			// With no terminal number the row returns with the merchant text cleared.
			viewHolder.merchantText.setText("");
			if (data.getTerminalNo() == null || data.getTerminalNo().length() <= 0)
				return v;
			
			// The lookup uses the first five characters of the terminal number (all of a shorter
			// one). A map key equal to just the first character also matches.
			String shortTerminalCode = data.getTerminalNo().substring(0, Math.min(5, data.getTerminalNo().length()));
			// Placeholder kept when no map key matches.
			String terminalName = "——";
			
			// Every key is checked, and each match overwrites the name found so far, so the last
			// matching key in HashMap order wins. Example: terminal "12345678" matches both
			// "12345" and "1". Type "1" takes the fixed fallback label while nothing has matched
			// yet, but a key visited later can still replace it.
			for (String key : terminalNameMap.keySet()) {
				if (shortTerminalCode.equals(key)) {
					terminalName = terminalNameMap.get(key);
				}
				// substring(0, 1) cannot fail here, because an empty terminal number returned
				// earlier.
				if (shortTerminalCode.substring(0, 1).equals(key)) {
					terminalName = terminalNameMap.get(key);
				}
				if ("1".equals(data.getTransType()) && terminalName.equals("——")) {
					terminalName = "合作商户";
				}
			}
			viewHolder.merchantText.setText(terminalName);	
		}
		return v;
	}
	
	
	static final class ViewHolder {
		final TextView dateText;
		final TextView merchantText;
		final TextView amountText;

		public ViewHolder(View v) {
			this.dateText = (TextView) v.findViewById(R.id.query_date_text);
			this.merchantText = (TextView) v.findViewById(R.id.query_merchant_text);
			this.amountText = (TextView) v.findViewById(R.id.query_amount_text);
		}
	}
}
