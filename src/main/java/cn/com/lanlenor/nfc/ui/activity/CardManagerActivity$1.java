package cn.com.lanlenor.nfc.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * Footer click opens AddCardActivity with request code 1, and onActivityResult checks that code
 * before reloading the list.
 */
class CardManagerActivity$1 implements View.OnClickListener {
    final CardManagerActivity activity;

    CardManagerActivity$1(CardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AddCardActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
