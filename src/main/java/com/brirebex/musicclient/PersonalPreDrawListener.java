/*
 * Blurs FragmentPersonal's top background once, before its first draw. The listener unregisters
 * itself so the blur is not redone on every frame, captures the view's drawing cache and hands it
 * with blurText to blurViewBackground.
 */
package com.brirebex.musicclient;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

class PersonalPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FragmentPersonal fragment;

    PersonalPreDrawListener(FragmentPersonal fragment) {
        this.fragment = fragment;
    }

    public boolean onPreDraw() {
        this.fragment.topBgView.getViewTreeObserver().removeOnPreDrawListener(this);
        this.fragment.topBgView.buildDrawingCache();
        Bitmap bitmapCache = this.fragment.topBgView.getDrawingCache();
        this.fragment.blurViewBackground(bitmapCache, this.fragment.blurText);
        return true;
    }

}
