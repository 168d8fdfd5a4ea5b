/*
 * Binds FindNetPointActivity's views by resource id and forwards clicks to its methods. inject
 * looks up each view in source through the ButterKnife Finder, stores the ones the activity keeps
 * in its fields, and attaches click listeners that call the activity's handlers. reset nulls the
 * same seven fields.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import cn.com.lanlenor.nfc.ui.widget.LoadListView;

public class FindNetPointActivity$$ViewInjector
{
    /**
     * The activity parameter is final so that the anonymous listeners can capture it. Each
     * findRequiredView call fails when source has no view with the id, and its string names the
     * binding in that error.
     */
    public static void inject(Finder finder, final FindNetPointActivity activity, Object source)
    {
        activity.titleText = (TextView)finder.findRequiredView(source, 2131427756, "field 'tv_title'");
        activity.nearbyIcon = (ImageView)finder.findRequiredView(source, 2131427416, "field 'iv_nearby'");
        activity.districtIcon = (ImageView)finder.findRequiredView(source, 2131427419, "field 'iv_district'");
        activity.netPointList = (LoadListView)finder.findRequiredView(source, 2131427420, "field 'mLvNetPointInfo'");
        // One view serves both as a stored field and as a click target, so it is looked up once
        // and then cast for the field.
        View view = finder.findRequiredView(source, 2131427757, "field 'iv_title_right' and method 'map'");
        activity.titleRightIcon = ((ImageView)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                activity.openMap();
            }
        });
        activity.nearbyText = ((TextView)finder.findRequiredView(source, 2131427415, "field 'tv_nearby'"));
        activity.districtText = ((TextView)finder.findRequiredView(source, 2131427418, "field 'tv_district'"));
        // Views bound only for clicks are not stored, and each listener hands the clicked view to
        // the activity.
        finder.findRequiredView(source, 2131427414, "method 'findByNearBy'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                activity.onNearbyClick(clickedView);
            }
        });
        finder.findRequiredView(source, 2131427417, "method 'findByDistrict'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                activity.onDistrictClick(clickedView);
            }
        });
        finder.findRequiredView(source, 2131427754, "method 'back'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                activity.goBack();
            }
        });
        // A second id leads to the same goBack call, so either view leaves the screen.
        finder.findRequiredView(source, 2131427755, "method 'back'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                activity.goBack();
            }
        });
    }

    /**
     * Only the fields are cleared. Listeners set in inject stay on their views.
     */
    public static void reset(FindNetPointActivity activity)
    {
        activity.titleText = null;
        activity.nearbyIcon = null;
        activity.districtIcon = null;
        activity.netPointList = null;
        activity.titleRightIcon = null;
        activity.nearbyText = null;
        activity.districtText = null;
    }
}
