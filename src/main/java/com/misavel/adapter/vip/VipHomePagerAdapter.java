/*
 * Builds the pages of a fragment pager from a column-id array: the page count is the array length,
 * each position gets a fragment for the id at that index, and its title comes from the titles
 * array at the same index.
 */
package com.misavel.adapter.vip;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.misavel.fragment.GeneralFragment;
import com.misavel.fragment.vip.VipTvListFragment;

public class VipHomePagerAdapter extends FragmentStatePagerAdapter {
    private int columnIds[];
    private int rcmbs[];
    private String titles[];

    public VipHomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The arrays are kept by reference and indexed by page position, so titles must be at least as
     * long as columnIds.
     */
    public VipHomePagerAdapter(FragmentManager fm, int[] columnIds, int[] rcmbs,
            String[] titles) {
        super(fm);
        this.columnIds = columnIds;
        this.rcmbs = rcmbs;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        // Columns 50-53 are dynamic pages, everything else is a plain TV list
        if (columnIds[i] == 50
                || columnIds[i] == 51
                || columnIds[i] == 52
                || columnIds[i] == 53) {
            return new GeneralFragment(columnIds[i], 0);
        } else {
            return VipTvListFragment.newInstance(columnIds[i]);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return columnIds.length;
    }


}
