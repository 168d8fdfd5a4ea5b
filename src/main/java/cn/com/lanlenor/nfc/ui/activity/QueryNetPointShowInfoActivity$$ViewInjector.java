/*
 * Binds the result screen's title text and paged list view into the activity's fields. It also
 * wires two separate clickable views so that a tap on either one calls back() on the activity.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import cn.com.lanlenor.nfc.ui.widget.LoadListView;

public class QueryNetPointShowInfoActivity$$ViewInjector
{
    public static void inject(Finder finder, final QueryNetPointShowInfoActivity target, Object source)
    {
        target.mTvTitle = ((TextView)finder.findRequiredView(source, 2131427756, "field 'mTvTitle'"));
        target.mLvNetPointInfo = ((LoadListView)finder.findRequiredView(source, 2131427420, "field 'mLvNetPointInfo'"));
        // Both clickable views get their own listener, but the two listeners do the same thing:
        // each calls back(), which leaves the screen.
        View view = finder.findRequiredView(source, 2131427754, "method 'back'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.back();
            }
        });
        view = finder.findRequiredView(source, 2131427755, "method 'back'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.back();
            }
        });
    }

    /**
     * Only the two field references are cleared; the click listeners attached by inject stay on
     * their views.
     */
    public static void reset(QueryNetPointShowInfoActivity target)
    {
        target.mTvTitle = null;
        target.mLvNetPointInfo = null;
    }
}
