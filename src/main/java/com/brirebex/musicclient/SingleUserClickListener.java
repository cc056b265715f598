/*
 * Opens the page of the user tagged as a CollectItem on the clicked view; a view with no tag is
 * ignored rather than causing a failure.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.brirebex.musicclient.model.CollectItem;

class SingleUserClickListener
implements View.OnClickListener
{
    final ActivitySingle single;

    SingleUserClickListener(ActivitySingle single)
    {
        this.single = single;
    }

    public void onClick(View v)
    {
        CollectItem item = (CollectItem)v.getTag();
        if (item != null)
            ActivityOthers.start(this.single, item.uid, item.nickname, item.photoUrl, false);
    }
}
