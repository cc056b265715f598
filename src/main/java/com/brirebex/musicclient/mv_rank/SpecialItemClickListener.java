/*
 * Takes the clicked row from mvList by its position. It passes that row's title, its image, and
 * the characters of its href from index 35 up to 46 to the activity's setMvInfo.
 */
package com.brirebex.musicclient.mv_rank;

import android.view.View;
import android.widget.AdapterView;

class SpecialItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentSpecialList specialList;

    SpecialItemClickListener(FragmentSpecialList fragment) {
        specialList = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        specialList.activity.setMvInfo(specialList.mvList.get(pos).getTitle(), specialList.mvList.get(pos).getImg(), specialList.mvList.get(pos).getHref().substring(35, 46));
    }
}
