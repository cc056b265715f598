package com.brirebex.musicclient;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Cover image messages: 0 delivers a bitmap, 1 and 2 deal with its blurred copy.
 */
class SingleImageHandler extends Handler
{
    final ActivitySingle single;

    SingleImageHandler(ActivitySingle single)
    {
        this.single = single;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 0:
            this.single.coverBitmap = ((Bitmap)msg.obj);
            this.single.songImage.setImageBitmap(this.single.coverBitmap);
            this.single.songImageOver.setImageBitmap(this.single.coverBitmap);
            // The share image is prepared in the background from the same bitmap as the cover.
            AppMRadar.getInstance().execute(new ShareImageTask(this.single, this.single.coverBitmap));
            break;
        case 1:
            // Code 1 shows the blurred copy only after code 2 has marked the image ready.
            if (this.single.ready && this.single.albumBitmap != null)
                this.single.songImage.setImageBitmap(this.single.albumBitmap);
            break;
        case 2:
            if (this.single.albumBitmap != null)
            {
                this.single.songImage.setImageBitmap(this.single.albumBitmap);
                // With a blurred copy present, ready is left unset.
                break;
            }
            this.single.ready = true;
            break;
        default:
            break;
        }
    }
}
