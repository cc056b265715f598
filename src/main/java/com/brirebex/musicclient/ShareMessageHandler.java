/*
 * Turns message codes from the share screen into UI actions: 0 shows the progress view, 1 hides
 * it, 2 shows success, 3 calls onShareStart and 4 calls onShareEnd. Codes 2 to 4 also close the
 * screen, and other codes are ignored.
 */
package com.brirebex.musicclient;

import android.os.Handler;
import android.os.Message;

class ShareMessageHandler extends Handler
{
    final ActivityShare share;

    ShareMessageHandler(ActivityShare share)
    {
        this.share = share;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 0:
            this.share.showProgress();
            break;
        case 1:
            this.share.hideProgress();
            break;
        case 2:
            this.share.showSuccessAndReturn();
            this.share.finish();
            break;
        case 3:
            this.share.onShareStart();
            this.share.finish();
            break;
        case 4:
            this.share.onShareEnd();
            this.share.finish();
            break;
        default:
            break;
        }
    }
}
