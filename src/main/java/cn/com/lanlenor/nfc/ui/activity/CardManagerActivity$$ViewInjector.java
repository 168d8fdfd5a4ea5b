/*
 * Connects the card management screen's views to a CardManagerActivity: inject looks up five
 * required views by id through ButterKnife's Finder and stores them in the target's fields. The
 * two back controls get a listener that passes clicks to the target's onClick. reset clears the
 * same five fields.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import cn.com.lanlenor.nfc.R;

public class CardManagerActivity$$ViewInjector {
  /**
   * The last argument of each lookup is the description the Finder puts into the error it raises
   * when a required view is absent.
   */
  public static void inject(Finder finder, CardManagerActivity target, Object source) {
    target.mTvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    View view;
    view = finder.findRequiredView(source, R.id.rlv_header_left, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = (RelativeLayout) view;
    // Both back controls use this listener class, so onClick must tell them apart by view id.
    view.setOnClickListener(new BackClickListener(target));
    target.mIvNoCard = (ImageView) finder.findRequiredView(source, R.id.iv_nocard, "field 'mIvNoCard'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mBack' and method 'onClick'");
    target.mBack = (ImageView) view;
    view.setOnClickListener(new BackClickListener(target));
    target.mListViewCard = (ListView) finder.findRequiredView(source, R.id.lv_mycard, "field 'mListViewCard'");
  }

  /**
   * Nulls exactly the fields inject assigns, so the activity no longer holds references to the
   * views.
   */
  public static void reset(CardManagerActivity target) {
    target.mTvTitle = null;
    target.mIvBack = null;
    target.mIvNoCard = null;
    target.mBack = null;
    target.mListViewCard = null;
  }

  /**
   * Forwards clicks on either back control to the activity's onClick.
   */
  static class BackClickListener implements View.OnClickListener {
    private final CardManagerActivity activity;

    BackClickListener(CardManagerActivity activity) {
      this.activity = activity;
    }

    @Override public void onClick(View view) {
      activity.onClick(view);
    }
  }
}
