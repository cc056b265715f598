/*
 * Opens the web player for the source tagged on the clicked view, passing its url and source name,
 * then closes the other-play popup.
 */
package com.brirebex.musicclient;

import android.view.View;

class SingleSourceClickListener
implements View.OnClickListener
{
    final ActivitySingle single;

    SingleSourceClickListener(ActivitySingle single)
    {
        this.single = single;
    }

    public void onClick(View v)
    {
        TripleStringHolder source = (TripleStringHolder)v.getTag();
        ActivityWebPlay.start(this.single, source.value1, source.value2);
        this.single.otherPlayPopup.dismiss();
    }
}
