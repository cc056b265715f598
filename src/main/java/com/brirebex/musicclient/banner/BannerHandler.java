/*
 * Android Handler that only stores the Context given at construction; through the implicit
 * no-argument Handler constructor it is bound to the Looper of the thread that creates it.
 */
package com.brirebex.musicclient.banner;

import android.content.Context;
import android.os.Handler;

public class BannerHandler extends Handler {

    Context context;

    public BannerHandler(final Context context) {
        this.context = context;
    }
}
