/*
 * Pre-draw listener that stores half the anchor view's width and height as the fragment's center
 * point, and stops updating it once both halves are non-zero.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.view.ViewTreeObserver;

class PlazaMvLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    final FragmentPlazaMV fragment;
    private final View anchor;

    PlazaMvLayoutListener(FragmentPlazaMV fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
    }

    public boolean onPreDraw() {
        // Records the anchor's center once it has been measured
        if (!this.fragment.centerMeasured) {
            // The integer division happens before the float cast, so an odd width of 101 gives
            // 50.0, not 50.5.
            this.fragment.centerX = (float) (this.anchor.getWidth() / 2);
            this.fragment.centerY = (float) (this.anchor.getHeight() / 2);
            if (this.fragment.centerX != 0.0F && this.fragment.centerY != 0.0F) {
                this.fragment.centerMeasured = true;
            }
        }

        // Returning true lets each draw go ahead; the listener does not unregister itself, so it
        // keeps being called on later frames.
        return true;
    }

}
