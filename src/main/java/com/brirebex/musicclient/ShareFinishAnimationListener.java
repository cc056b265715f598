/*
 * Closes the share screen once an animation it listens to ends. Start and repeat events do
 * nothing, so the screen stays open until the animation completes.
 */
package com.brirebex.musicclient;

import android.view.animation.Animation;

class ShareFinishAnimationListener
implements Animation.AnimationListener
{
    final ActivityShare share;

    ShareFinishAnimationListener(ActivityShare share)
    {
        this.share = share;
    }

    public void onAnimationEnd(Animation animation)
    {
        this.share.finish();
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
