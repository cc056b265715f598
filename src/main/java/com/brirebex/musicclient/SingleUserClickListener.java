package com.brirebex.musicclient;

import android.view.View;

import com.brirebex.musicclient.model.CollectItem;

/**
 * Does nothing when the view has no user in its tag.
 */
class SingleUserClickListener
implements View.OnClickListener
{
    final ActivitySingle single;

    SingleUserClickListener(ActivitySingle single)
    {
        this.single = single;
    }

    public void onClick(View paramView)
    {
        CollectItem localCollectItem = (CollectItem)paramView.getTag();
        if (localCollectItem != null)
            ActivityOthers.start(this.single, localCollectItem.uid, localCollectItem.nickname, localCollectItem.photoUrl, false);
    }
}
