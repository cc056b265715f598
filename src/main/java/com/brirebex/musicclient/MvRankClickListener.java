/*
 * Handles taps on the MV rank menu. Rows 0 to 3 each pick one of four rank groups: a non-empty
 * server array from the fragment is used as is, an empty one falls back to a bundled string array,
 * and a null one only triggers loadRankNames. Row 4 opens the expert list and row 5 the rank list
 * screen. For the other rows the MV rank list screen opens afterwards with the names, the group
 * label, the loaded flag and a start index.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.util.ViewUtils;

class MvRankClickListener implements AdapterView.OnItemClickListener {
    final FragmentMvRank fragment;

    MvRankClickListener(FragmentMvRank fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                if (this.fragment.rankTitles != null) {
                    if (this.fragment.rankTitles.length > 0) {
                        this.fragment.rankNames = this.fragment.rankTitles;
                    } else {
                        this.fragment.rankNames = ViewUtils.getStringArray2(R.array.new_sing_mv_titles);
                    }

                    // The first group starts at index 0; the later groups start after all entries
                    // of the groups before them.
                    this.fragment.selectedIndex = 0;
                    this.fragment.currentRank = "\u65B0\u6B4C\u699C";
                    this.fragment.loaded = true;
                } else {
                    // currentRank is not changed on this path, so the screen below opens only if
                    // an earlier tap already set it, and then with that earlier tap's values.
                    this.fragment.loadRankNames();
                }
                break;
            case 1:
                if (this.fragment.rankUrls != null) {
                    if (this.fragment.rankUrls.length > 0) {
                        this.fragment.rankNames = this.fragment.rankUrls;
                    } else {
                        this.fragment.rankNames = ViewUtils.getStringArray2(R.array.hot_sing_mv_titles);
                    }

                    // Reading rankTitles.length relies on it being set whenever rankUrls is, as
                    // the response handler sets all four arrays together. E.g. with 3 names in the
                    // first group this group starts at index 3.
                    this.fragment.selectedIndex = this.fragment.rankTitles.length;
                    this.fragment.currentRank = "\u70ED\u6B4C\u699C";
                    this.fragment.loaded = true;
                } else {
                    this.fragment.loadRankNames();
                }
                break;
            case 2:
                if (this.fragment.rankCovers != null) {
                    if (this.fragment.rankCovers.length > 0) {
                        this.fragment.rankNames = this.fragment.rankCovers;
                    } else {
                        this.fragment.rankNames = ViewUtils.getStringArray2(R.array.old_sing_mv_titles);
                    }

                    // With 3 and 5 names in the first two groups, this group starts at index 8.
                    this.fragment.selectedIndex = this.fragment.rankTitles.length + this.fragment.rankUrls.length;
                    this.fragment.currentRank = "\u6000\u65E7\u91D1\u66F2\u699C";
                    this.fragment.loaded = true;
                } else {
                    this.fragment.loadRankNames();
                }
                break;
            case 3:
                if (this.fragment.rankDescs != null) {
                    if (this.fragment.rankDescs.length > 0) {
                        this.fragment.rankNames = this.fragment.rankDescs;
                    } else {
                        this.fragment.rankNames = ViewUtils.getStringArray2(R.array.film_sing_mv_titles);
                    }

                    this.fragment.selectedIndex = this.fragment.rankTitles.length + this.fragment.rankUrls.length + this.fragment.rankCovers.length;
                    this.fragment.currentRank = "\u5F71\u89C6\u91D1\u66F2\u699C";
                    this.fragment.loaded = true;
                } else {
                    this.fragment.loadRankNames();
                }
                break;
            case 4:
                ActivityExpertList.start(this.fragment.getActivity(), null);
                break;
            case 5:
                ActivityRankList.start(this.fragment.activity);
        }

        // Rows 4 and 5 have already opened their own screen; any other position, including one
        // above 5, reaches this check.
        if (position != 4 && position != 5) {
            if (this.fragment.currentRank != null) {
                ActivityMvRankList.start(this.fragment.getActivity(), null, this.fragment.rankNames, this.fragment.currentRank, this.fragment.loaded, this.fragment.selectedIndex);
            }
        }

    }

}
