/*
 * Wires the recharge amount screen's views into RechargeFragment1. inject looks each view up in
 * source through the ButterKnife finder, casts it to its widget type and stores it in the matching
 * fragment field. It also gives each of the seven buttons a listener that forwards the click to
 * onMoneyClick, and reset clears all eleven fields again. inject must run once the layout exists
 * and before the fragment reads any field, and reset when those views go away, so the fragment
 * keeps no stale views.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;

/**
 * Binds the views and click handlers of {@link RechargeFragment1}.
 */
public class RechargeFragment1$$ViewInjector
{
	/**
	 * The finder decides where views are searched, so source may be any object that finder can
	 * search; target receives the references and the click callbacks.
	 */
	public static void inject(final butterknife.ButterKnife.Finder finder, final cn.com.lanlenor.nfc.ui.fragment.RechargeFragment1 target, Object source)
	{
		View view;
		// findRequiredView fails instead of returning null when the id is absent from the layout,
		// and the quoted text names the field in that failure; the listener below captures target,
		// so the click reaches whichever fragment was injected.
		view = finder.findRequiredView(source, R.id.money_300, "field 'mMoney300' and method 'onClick'");
		target.mMoney300 = (Button) view;
		view.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(android.view.View clickedView)
			{
				target.onMoneyClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.recharge_next, "field 'mNext' and method 'onClick'");
		target.mNext = (Button) view;
		view.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(android.view.View clickedView)
			{
				// Next shares the handler of the amount buttons; onMoneyClick tells them apart by
				// view id.
				target.onMoneyClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.money_30, "field 'mMoney30' and method 'onClick'");
		target.mMoney30 = (Button) view;
		view.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(android.view.View clickedView)
			{
				target.onMoneyClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.money_50, "field 'mMoney50' and method 'onClick'");
		target.mMoney50 = (Button) view;
		view.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(android.view.View clickedView)
			{
				target.onMoneyClick(clickedView);
			}
		});
		// Display and input views get no listener; only their references are kept.
		target.mTxtBalance = (TextView) finder.findRequiredView(source, R.id.balance, "field 'mTxtBalance'");
		view = finder.findRequiredView(source, R.id.money_100, "field 'mMoney100' and method 'onClick'");
		target.mMoney100 = (Button) view;
		view.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(android.view.View clickedView)
			{
				target.onMoneyClick(clickedView);
			}
		});
		target.mTxtCardNo = (TextView) finder.findRequiredView(source, R.id.cardno, "field 'mTxtCardNo'");
		target.mMoneyNum = (EditText) finder.findRequiredView(source, R.id.money, "field 'mMoneyNum'");
		view = finder.findRequiredView(source, R.id.money_20, "field 'mMoney20' and method 'onClick'");
		target.mMoney20 = (Button) view;
		view.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(android.view.View clickedView)
			{
				target.onMoneyClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.money_10, "field 'mMoney10' and method 'onClick'");
		target.mMoney10 = (Button) view;
		view.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(android.view.View clickedView)
			{
				target.onMoneyClick(clickedView);
			}
		});
		target.mTvPoint = (TextView) finder.findRequiredView(source, R.id.tvPoint, "field 'mTvPoint'");
	}
	
	/**
	 * Drops each view reference set by inject; the listeners attached to the views themselves are
	 * not removed here.
	 */
	public static void reset(cn.com.lanlenor.nfc.ui.fragment.RechargeFragment1 target)
	{
		target.mMoney300 = null;
		target.mNext = null;
		target.mMoney30 = null;
		target.mMoney50 = null;
		target.mTxtBalance = null;
		target.mMoney100 = null;
		target.mTxtCardNo = null;
		target.mMoneyNum = null;
		target.mMoney20 = null;
		target.mMoney10 = null;
		target.mTvPoint = null;
	}
}
