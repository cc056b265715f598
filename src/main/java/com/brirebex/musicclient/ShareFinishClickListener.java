/*
 * Closes the share screen when the view this listener is attached to is clicked.
 */
package com.brirebex.musicclient;

import android.view.View;

class ShareFinishClickListener
implements View.OnClickListener
{
    final ActivityShare share;

    ShareFinishClickListener(ActivityShare share)
    {
        this.share = share;
    }

    public void onClick(View v)
    {
        this.share.finish();
    }
}
