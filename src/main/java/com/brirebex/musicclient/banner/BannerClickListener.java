package com.brirebex.musicclient.banner;

import android.view.View;

import com.brirebex.musicclient.ActivityPlazaFaxation;
import com.brirebex.musicclient.api.RankMVItem;

import java.util.List;

/**
 * A tap on a banner page opens the chart item that the page shows, with its chart, as the plaza's
 * chart headers do. The banner's pages are the plaza fragment's selected ranks; in infinite mode
 * there are two pages more, page 0 repeating the last item and the last page the first.
 */
class BannerClickListener implements View.OnClickListener {

    final BannerPagerAdapter adapter;
    private final int position;

    BannerClickListener(BannerPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        List<RankMVItem> ranks = adapter.pager.plazaFragment.getRankCopy();
        int count = ranks.size();
        if (count == 0) {
            return;
        }
        int index = position;
        if (adapter.pager.views.size() == count + 2) {
            index = (position + count - 1) % count;
        }
        if (index < count) {
            RankMVItem item = ranks.get(index);
            ActivityPlazaFaxation.start(v.getContext(), item, item.getLabel(), 0, item.getTitle());
        }
    }
}
