package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * On an item click, records the tapped card's number and check number, then asks for confirmation
 * before unbinding.
 */
class CardManagerActivity$2 implements android.widget.AdapterView.OnItemClickListener {

    final CardManagerActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens while no cards are loaded.
        if (activity.cards != null && activity.cards.size() != 0) {
            activity.cardno = activity.cards.get(position).getCardNo();
            activity.checkNo = activity.cards.get(position).getCardchkno();
            // A non-blank check number gives checkFlag "1" and a blank one gives "0". checkCardNo
            // later recomputes both from the length of the number with the check number appended.
            if (activity.checkNo.trim().length() > 0) {
                activity.checkFlag = "1";
            } else {
                activity.checkFlag = "0";
            }
            activity.showTwoButtonDialog("\u662F\u5426\u786E\u5B9A\u89E3\u7ED1\u6B64\u5361\u7247\uFF1F",
                    new CardManagerActivity$2$1(this, position), null);
        }
    }

    CardManagerActivity$2(CardManagerActivity activity) {
        this.activity = activity;
    }
}
