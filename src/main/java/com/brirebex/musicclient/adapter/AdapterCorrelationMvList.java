/*
 * Pager adapter that gives one correlation MV page per entry in titles, asking MvFragmentFactory
 * for a fragment by page index; page count and tab labels both come from titles, and a null array
 * gives zero pages.
 */
package com.brirebex.musicclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brirebex.musicclient.widget.MvFragmentFactory;

public class AdapterCorrelationMvList extends FragmentStatePagerAdapter {

    private String[] titles;

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // The position goes to the factory unchanged as the fragment's index.
        return MvFragmentFactory.newCorrelationMvFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null ? titles[position] : super.getPageTitle(position);
    }

    protected AdapterCorrelationMvList() {
        super(null);
    }

}
