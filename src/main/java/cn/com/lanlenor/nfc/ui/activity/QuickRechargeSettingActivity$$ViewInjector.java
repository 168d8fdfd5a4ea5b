/*
 * Looks up each view of the quick recharge settings screen by id, stores it in the matching
 * activity field, and attaches click handlers. All six amount buttons route to selectAmount with
 * the tapped view. The title's right-hand text view routes to saveSettings, and the back image
 * routes to close. The switch, the pay type radio group, the detail layout and the amount text are
 * bound without handlers. Each lookup uses findRequiredView, so every one of these views must
 * exist in source when inject runs. reset nulls all twelve references.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.umpay.view.iosSwitchButton.SwitchButton;

public class QuickRechargeSettingActivity$$ViewInjector
{
    public static void inject(Finder finder, final QuickRechargeSettingActivity target, Object source)
    {
        // The quoted names in each lookup message only label the view in an error. The calls
        // actually made are selectAmount, saveSettings and close.
        View view = finder.findRequiredView(source, 2131427459, "field 'mMoney50' and method 'changeAmt'");
        // The same view is kept both as a field and as the click source; the local variable is
        // reused for each later lookup.
        target.money50Button = ((Button)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passing v lets selectAmount find which amount button was tapped by comparing
                // ids.
                target.selectAmount(v);
            }
        });
        view = finder.findRequiredView(source, 2131427457, "field 'mMoney20' and method 'changeAmt'");
        target.money20Button = ((Button)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.selectAmount(v);
            }
        });
        target.amountView = ((TextView)finder.findRequiredView(source, 2131427455, "field 'mAmt'"));
        view = finder.findRequiredView(source, 2131427456, "field 'mMoney10' and method 'changeAmt'");
        target.money10Button = ((Button)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.selectAmount(v);
            }
        });
        view = finder.findRequiredView(source, 2131427819, "field 'mTitleRight' and method 'saveQuickPaySetting'");
        // This text view is made visible and labelled in the activity's initViews; tapping it
        // saves the settings.
        target.titleRightView = ((TextView)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // saveSettings may return without saving and without closing when no pay type or
                // amount is chosen.
                target.saveSettings();
            }
        });
        target.quickSwitch = ((SwitchButton)finder.findRequiredView(source, 2131427453, "field 'mQuickSwitch'"));
        view = finder.findRequiredView(source, 2131427461, "field 'mMoney300' and method 'changeAmt'");
        target.money300Button = ((Button)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.selectAmount(v);
            }
        });
        target.payTypeGroup = ((RadioGroup)finder.findRequiredView(source, 2131427462, "field 'mGroup'"));
        target.detailSettingLayout = ((LinearLayout)finder.findRequiredView(source, 2131427454, "field 'mDetailSetting'"));
        // This back image calls close, which finishes the activity without writing any settings.
        view = finder.findRequiredView(source, 2131427755, "field 'mBack' and method 'goBack'");
        target.backButton = ((ImageView)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.close();
            }
        });
        view = finder.findRequiredView(source, 2131427460, "field 'mMoney100' and method 'changeAmt'");
        target.money100Button = ((Button)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.selectAmount(v);
            }
        });
        view = finder.findRequiredView(source, 2131427458, "field 'mMoney30' and method 'changeAmt'");
        target.money30Button = ((Button)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.selectAmount(v);
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners set in inject stay on their
     * views.
     */
    public static void reset(QuickRechargeSettingActivity target)
    {
        target.money50Button = null;
        target.money20Button = null;
        target.amountView = null;
        target.money10Button = null;
        target.titleRightView = null;
        target.quickSwitch = null;
        target.money300Button = null;
        target.payTypeGroup = null;
        target.detailSettingLayout = null;
        target.backButton = null;
        target.money100Button = null;
        target.money30Button = null;
    }
}
