/*
 * Closes the fuzzy-share screen once an animation it listens to ends. Start and repeat events are
 * ignored, so finish runs only at the end.
 */
package com.brirebex.musicclient;

import android.view.animation.Animation;

class FuzzyFinishAnimationListener
implements Animation.AnimationListener
{
    final ActivityShareFuzzy fuzzy;

    FuzzyFinishAnimationListener(ActivityShareFuzzy activity)
    {
        this.fuzzy = activity;
    }

    public void onAnimationEnd(Animation animation)
    {
        this.fuzzy.finish();
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
