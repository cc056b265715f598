/*
 * Drives the update-text banner. When the animation starts, the text is made visible (0 is
 * View.VISIBLE). When it ends, the fragment's updateOutAnim starts on the same view, chaining one
 * animation into the next.
 */
package com.brirebex.musicclient;

import android.view.animation.Animation;

class ShowAnimationListener
        implements android.view.animation.Animation.AnimationListener
    {

        final FragmentPlazaNew fragment;

        ShowAnimationListener(FragmentPlazaNew fragment)
        {
            this.fragment=fragment;
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            fragment.updateText.startAnimation(fragment.updateOutAnim);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            fragment.updateText.setVisibility(0);
        }
    }
