package com.brirebex.musicclient.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are the given views, in list order. The list may be changed in place and followed by
 * notifyDataSetChanged: pages whose view left the list are dropped and rebuilt.
 */
public class AdapterPager extends PagerAdapter {
    private List<View> views;

    public AdapterPager(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's own view is removed, as the list may no longer hold it at this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
