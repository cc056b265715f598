/*
 * Tabbed pager adapter whose page count and labels come from titles, with zero pages when it is
 * null. Every page, at any position, is a plaza bottom MV fragment built from the same plazaType.
 */
package com.brirebex.musicclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brirebex.musicclient.widget.MvFragmentFactory;

public class AdapterPlazaBottomMv extends FragmentStatePagerAdapter {

    private String[] titles;
    private int plazaType;

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is ignored, so every page is built alike.
        return MvFragmentFactory.newPlazaBottomMvFragment(plazaType);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null ? titles[position] : super.getPageTitle(position);
    }

    protected AdapterPlazaBottomMv() {
        super(null);
    }
}
