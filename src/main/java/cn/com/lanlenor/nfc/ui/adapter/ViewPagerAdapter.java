/*
 * Pages a ViewPager through a fixed list of prebuilt views. instantiateItem adds the view for a
 * position to the pager and returns that same view as the page key, so isViewFromObject can
 * compare by identity. destroyItem removes the view again.
 */
package cn.com.lanlenor.nfc.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 以View列表为页面的PagerAdapter
 * 
 */
public class ViewPagerAdapter extends PagerAdapter
{
    private List<View> views;

    public ViewPagerAdapter(List<View> views)
    {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager)container).removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View container)
    {
    }

    @Override
    public int getCount()
    {
        // A null list gives zero pages.
        if (views != null)
        {
            return views.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        ((ViewPager)container).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }

    /**
     * No state is saved, so restoreState has nothing to read.
     */
    @Override
    public Parcelable saveState()
    {
        return null;
    }

    @Override
    public void startUpdate(View container)
    {
    }
}
