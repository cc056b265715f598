/*
 * PagerAdapter that serves the views held in a CycleViewPager's views list directly, one page per
 * entry, adding each View to the pager container when its page is created and removing it when the
 * page is destroyed.
 */
package com.brirebex.musicclient.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class BannerPagerAdapter extends PagerAdapter {

    final CycleViewPager pager;

    BannerPagerAdapter(final CycleViewPager cycleViewPager) {
        pager = cycleViewPager;
    }

    /**
     * Reuses the stored View instead of inflating a new one; a click listener is attached only
     * when the owning pager has a non-null clickListener.
     */
    public View instantiateView(final ViewGroup container, final int position) {
        final View view = pager.views.get(position);
        if (pager.clickListener != null) {
            view.setOnClickListener(new BannerClickListener(this, position));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pager.views.size();
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged recreate every page rather than keep
     * existing ones.
     */
    @Override
    public int getItemPosition(final Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        return instantiateView(container, position);
    }

    /**
     * This holds because instantiateItem returns the page View itself as its key object.
     */
    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
}
