/*
 * Opens the single-track screen for the tapped row of the rank list, using the track the
 * activity's getTrack returns for that position.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

class RankListItemClickListener implements AdapterView.OnItemClickListener{

    final ActivityRankList list;
    RankListItemClickListener(ActivityRankList list){
        this.list = list;
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while songs is still null.
        if(list.songs != null){
            ActivitySingle.start(list.context, list.getTrack(position), false, 9, 0l);
        }
    }

}
