/*
 * On a row click, hands the whole rankList back to the fragment through setData. When the position
 * holds a non-null entry, it starts ActivityFristRunMv with that entry and the fragment's urlData.
 */
package com.brirebex.musicclient.mv_rank;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.ActivityFristRunMv;

class RankNeiDiItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentRankNeiDi rankNeiDi;

    RankNeiDiItemClickListener(FragmentRankNeiDi fragmentRankNeidi) {
        rankNeiDi = fragmentRankNeidi;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        if (rankNeiDi.rankList != null && rankNeiDi.rankList.size() > 0) {
            // setData runs on any click while the list is non-empty, even one whose position is
            // out of range.
            rankNeiDi.setData(rankNeiDi.rankList);
            if (rankNeiDi.rankList.size() > position) {
                if (rankNeiDi.rankList.get(position) != null) {
                    ActivityFristRunMv.start(rankNeiDi.getActivity(), rankNeiDi.rankList.get(position), rankNeiDi.urlData);
                }
            }
        }

    }
}
