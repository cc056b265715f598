/*
 * Passes the clicked row's title, subtitle and url from the fragment's apiItems to the activity's
 * setMvInfo. Clicks are ignored until headerItem has been set.
 */
package com.brirebex.musicclient.mv_rank;

import android.view.View;
import android.widget.AdapterView;

class NoFaxationItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentNoFaxationList noFaxationList;

    NoFaxationItemClickListener(FragmentNoFaxationList fragment) {
        noFaxationList = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        if (noFaxationList.headerItem != null) {
            noFaxationList.activity.setMvInfo(noFaxationList.apiItems.get(pos).getTitle(), noFaxationList.apiItems.get(pos).getSubtitle(), noFaxationList.apiItems.get(pos).getUrl());
        }
    }
}
