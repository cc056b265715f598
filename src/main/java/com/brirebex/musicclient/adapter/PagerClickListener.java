/*
 * On click, logs action 5 with the track's md5 through ActionLogger, then opens ActivitySingle for
 * the track at this listener's fixed position in the pager's track array.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivitySingle;
import com.brirebex.musicclient.util.ActionLogger;

/**
 * Click listener for album
 * 
 * @see AdapterFuzzyPager
 */
class PagerClickListener implements View.OnClickListener {
    private final int position;

    final AdapterFuzzyPager pager;

    PagerClickListener(AdapterFuzzyPager adapter, final int position) {
        this.pager = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
    	ActionLogger.log(pager.context, 5, pager.tracks[position].getMd5());
        ActivitySingle.start(pager.context, pager.tracks[position], false,
                18, 0);
    }
}
