/*
 * Opens the page of the user stored as a CollectItem in the clicked view's tag, which
 * ClaimInfoResponseHandler sets before it attaches this listener.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.brirebex.musicclient.model.CollectItem;

class ClaimUserClickListener
implements View.OnClickListener
{
    final ClaimInfoResponseHandler claim;

    ClaimUserClickListener(ClaimInfoResponseHandler claim)
    {
        this.claim = claim;
    }

    public void onClick(View v)
    {
        CollectItem user = (CollectItem)v.getTag();
        ActivityOthers.start(this.claim.single, user.uid, user.nickname, user.photoUrl, false);
    }
}
