package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;

/**
 * Confirm button of the unbind dialog. position indexes the cards list as it stood when the item
 * was tapped.
 */
class CardManagerActivity$2$1 implements View.OnClickListener {

    final CardManagerActivity$2 outer;
    private final int position;

    @Override
    public void onClick(View view) {
        outer.activity.bindCardCustId = outer.activity.cards.get(position).getBindCardCustomerId();
        // The number with its check number appended is split again by checkCardNo. If its length is
        // invalid, the unbind stops here after checkCardNo shows its error.
        if(outer.activity.checkCardNo(outer.activity.cardno + outer.activity.checkNo))
            outer.activity.loadData(2);
    }

    CardManagerActivity$2$1(CardManagerActivity$2 outer, int position) {
        this.outer = outer;
        this.position = position;
    }
}
