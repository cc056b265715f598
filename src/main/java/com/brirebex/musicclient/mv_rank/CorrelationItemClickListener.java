/*
 * Forwards a click on a row of the correlation list to the activity's setMvInfo, passing that
 * row's title, image URL and vcode.
 */
package com.brirebex.musicclient.mv_rank;

import android.view.View;
import android.widget.AdapterView;

class CorrelationItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentCorrelationList correlationList;

    CorrelationItemClickListener(FragmentCorrelationList fragment) {
        correlationList = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The size check stops a position past the end of the list; for example, pos 5 with 3
        // entries does nothing.
        if (correlationList.rankList != null && correlationList.rankList.size() > 0 && correlationList.rankList.size() > pos) {
            correlationList.activity.setMvInfo(correlationList.rankList.get(pos).getTitle(), correlationList.rankList.get(pos).getImgUrl(), correlationList.rankList.get(pos).getVcode());
        }
    }
}
