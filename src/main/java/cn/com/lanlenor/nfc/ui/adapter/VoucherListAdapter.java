/*
 * Supplies the two voucher tabs to a pager. Position 0, titled 未使用, gets a VoucherFragment built
 * with "0", and any other position, titled 已使用, gets one built with "2". Every fragment that
 * getItem creates is also appended to the public fragments list.
 */
package cn.com.lanlenor.nfc.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.lanlenor.nfc.ui.fragment.VoucherFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 快充券列表页面Fragment适配器
 * 
 */
public class VoucherListAdapter extends FragmentPagerAdapter
{
    public VoucherListAdapter(FragmentManager fm)
    {
        super(fm);
    }

    /**
     * 页卡标题列表
     */
    private final String[] titles = {"未使用", "已使用"};

    public List<VoucherFragment> fragments = new ArrayList<VoucherFragment>();

    @Override
    public int getCount()
    {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = null;
        if (position == 0)
        {
            fragment = new VoucherFragment("0");
        }
        else
        {
            fragment = new VoucherFragment("2");
        }
        // The list grows by one on every getItem call and is never cleared in this class.
        fragments.add((VoucherFragment)fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles[position];
    }
}
