/*
 * Opens ActivityOthers for the CollectItem stored as the clicked view's tag, passing its uid,
 * nickname and photo URL; the view must carry a CollectItem tag, or the cast fails.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivityOthers;
import com.brirebex.musicclient.model.CollectItem;

class TagPlayClickListener implements View.OnClickListener {
    final CollectListAdapter parent;

    TagPlayClickListener(CollectListAdapter collectListAdapter) {
        this.parent = collectListAdapter;
    }

    @Override
    public void onClick(View view) {
        CollectItem collectItem = (CollectItem) view.getTag();
        ActivityOthers.start(this.parent.context, collectItem.uid, collectItem.nickname, collectItem.photoUrl, false);
    }
}
