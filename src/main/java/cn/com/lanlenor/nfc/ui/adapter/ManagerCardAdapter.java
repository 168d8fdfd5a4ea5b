/*
 * Lists bound cards. Each card number is shown in four-character groups followed by its check
 * number. Tapping a row's info area opens QueryRechargeBaseActivity with that card number in the
 * "cardNo" extra.
 */
package cn.com.lanlenor.nfc.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.model.BindingCard;
import cn.com.lanlenor.nfc.ui.activity.QueryRechargeBaseActivity;

import java.util.List;

/**
 * 绑定卡列表适配器
 *
 */
public class ManagerCardAdapter extends ArrayListAdapter<BindingCard> {

	public ManagerCardAdapter(Context context, List<BindingCard> items) {
		super(context, items);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.list_item_manager_card, null);
			viewHolder = new ViewHolder(v);
			v.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) v.getTag();
		}

		// The card number needs at least 16 characters, or substring throws, and characters after
		// the sixteenth are not shown. Example: "1234567890123456" with check number "7" shows as
		// "1234 5678 9012 3456 7".
		cardNo = items.get(position).getCardNo();
		String[] cards = new String[4];
		cards[0] = cardNo.substring(0,4);
		cards[1] = cardNo.substring(4, 8);
		cards[2] = cardNo.substring(8, 12);
		cards[3] = cardNo.substring(12, 16);
		viewHolder.cardText.setText(cards[0] + " " + cards[1] + " " +  cards[2] + " " + cards[3] + " " + items.get(position).getCardchkno());
		
		viewHolder.cardContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳到查询界面
				Intent intent = new Intent(context, QueryRechargeBaseActivity.class);
				// The item is read again at tap time through the captured position, and the full,
				// ungrouped number is passed on.
				intent.putExtra("cardNo", items.get(position).getCardNo());
				context.startActivity(intent);
			}
		});

			
		return v;
	}
	private String cardNo;
	
	static final class ViewHolder{
		TextView cardText;
		ImageView cardIcon;
		RelativeLayout cardContainer;
		
		public ViewHolder(View v) {
			this.cardText = (TextView) v.findViewById(R.id.manager_text);
			this.cardIcon = (ImageView) v.findViewById(R.id.manager_img);
			this.cardContainer = (RelativeLayout) v.findViewById(R.id.manager_info_area);
		}
	}
}
