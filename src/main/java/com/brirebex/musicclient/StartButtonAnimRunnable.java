/*
 * Starts fadeOutAnim on FragmentPlazaMV's result view and then records animState 1. If the view is
 * null, neither step runs and the state stays unchanged.
 */
package com.brirebex.musicclient;

class StartButtonAnimRunnable  implements Runnable
    {

        final FragmentPlazaMV fragment;


        StartButtonAnimRunnable(FragmentPlazaMV fragment)
        {
            this.fragment=fragment;

        }

        @Override
        public void run()
        {
            if(fragment.resultView != null)
            {
                fragment.resultView.startAnimation(fragment.fadeOutAnim);
                fragment.animState = 1;
            }
        }
    }
