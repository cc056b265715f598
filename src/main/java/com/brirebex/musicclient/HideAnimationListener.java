/*
 * Hides the fragment's update text when the animation it listens to ends. 8 is View.GONE, so the
 * text also stops taking layout space, unlike View.INVISIBLE.
 */
package com.brirebex.musicclient;

import android.view.animation.Animation;

class HideAnimationListener
       implements android.view.animation.Animation.AnimationListener
    {

         final FragmentPlazaNew fragment;

        HideAnimationListener(FragmentPlazaNew fragment)
        {
             this.fragment=fragment;
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            fragment.updateText.setVisibility(8);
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
