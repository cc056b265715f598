/*
 * Opens the top player's page, read as a CollectItem from the clicked view's tag, which
 * PlayMaxResponseHandler sets before it attaches this listener.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.brirebex.musicclient.model.CollectItem;

class PlayMaxUserClickListener
implements View.OnClickListener
{
    final PlayMaxResponseHandler playMax;

    PlayMaxUserClickListener(PlayMaxResponseHandler playMax)
    {
        this.playMax = playMax;
    }

    public void onClick(View v)
    {
        CollectItem item = (CollectItem)v.getTag();
        ActivityOthers.start(this.playMax.single, item.uid, item.nickname, item.photoUrl, false);
    }
}
