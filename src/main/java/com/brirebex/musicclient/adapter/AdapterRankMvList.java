/*
 * Tabbed pager adapter for ranking MV lists, one page per title. Each page's fragment gets a rank
 * index shifted by offset and a label that joins prefix and the page's title.
 */
package com.brirebex.musicclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brirebex.musicclient.widget.MvFragmentFactory;

public class AdapterRankMvList extends FragmentStatePagerAdapter {

    private String[] titles;
    private int offset;
    private String prefix;

    public AdapterRankMvList(FragmentManager fm, String[] titles, int offset, String prefix) {
        super(fm);
        this.titles = titles;
        this.offset = offset;
        this.prefix = prefix;
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // With offset 10, prefix "MV" and titles {"Week", "Month"}, page 1 gets index 11 and label
        // "MV-Month".
        return MvFragmentFactory.newRankMvFragment(offset + position, prefix + "-" + titles[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null ? titles[position] : super.getPageTitle(position);
    }
}
