package com.brirebex.musicclient;

import android.view.animation.Animation;

/**
 * Closes the fuzzy share screen only after its exit animation has finished, so the animation shows
 * in full.
 */
class FuzzyFinishAnimationListener
implements Animation.AnimationListener
{
    final ActivityShareFuzzy fuzzy;

    FuzzyFinishAnimationListener(ActivityShareFuzzy paramActivityShareFuzzy)
    {
        this.fuzzy = paramActivityShareFuzzy;
    }

    public void onAnimationEnd(Animation paramAnimation)
    {
        this.fuzzy.finish();
    }

    public void onAnimationRepeat(Animation paramAnimation)
    {
    }

    public void onAnimationStart(Animation paramAnimation)
    {
    }
}
