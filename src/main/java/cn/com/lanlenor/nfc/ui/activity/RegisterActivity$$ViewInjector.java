/*
 * Binds the register screen's title text and two back controls into the activity. A tap on either
 * back control goes to onBackClick with the tapped view. The two lookups use the ids that
 * onBackClick switches on, so both taps finish the activity.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class RegisterActivity$$ViewInjector
{
    public static void inject(Finder finder, final RegisterActivity target, Object source)
    {
        target.titleView = ((TextView)finder.findRequiredView(source, 2131427756, "field 'mTvTitle'"));
        View view = finder.findRequiredView(source, 2131427755, "field 'mBack' and method 'onClick'");
        target.backButton = ((ImageView)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onBackClick(v);
            }
        });
        view = finder.findRequiredView(source, 2131427754, "field 'mIvBack' and method 'onClick'");
        target.backLayout = ((RelativeLayout)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onBackClick(v);
            }
        });
    }

    /**
     * Clears the three references but leaves the click listeners on their views.
     */
    public static void reset(RegisterActivity target)
    {
        target.titleView = null;
        target.backButton = null;
        target.backLayout = null;
    }
}
