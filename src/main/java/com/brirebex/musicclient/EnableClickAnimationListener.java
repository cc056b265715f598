/*
 * Makes FragmentPlazaNew's record button clickable again when the animation it listens to ends.
 * Start and repeat events do nothing.
 */
package com.brirebex.musicclient;

import android.view.animation.Animation;

class EnableClickAnimationListener
    implements Animation.AnimationListener
{

    final FragmentPlazaNew fragment;

    EnableClickAnimationListener(FragmentPlazaNew fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        fragment.recordButton.setClickable(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}
