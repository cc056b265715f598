package com.brirebex.musicclient;

import android.view.animation.Animation;

/**
 * Closes the share screen once its exit animation ends, so the animation is not cut short.
 */
class ShareFinishAnimationListener
implements Animation.AnimationListener
{
    final ActivityShare share;

    ShareFinishAnimationListener(ActivityShare paramActivityShare)
    {
        this.share = paramActivityShare;
    }

    public void onAnimationEnd(Animation paramAnimation)
    {
        this.share.finish();
    }

    public void onAnimationRepeat(Animation paramAnimation)
    {
    }

    public void onAnimationStart(Animation paramAnimation)
    {
    }
}
