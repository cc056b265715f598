/*
 * Starts fadeOutAnim on FragmentPlazaNew's result view and then records resultPhase 1. If the view
 * is null, neither step runs and the phase stays unchanged.
 */
package com.brirebex.musicclient;

class StartAnimRunnable
        implements Runnable
    {

         final FragmentPlazaNew fragment;

        StartAnimRunnable(FragmentPlazaNew fragment)
        {
             this.fragment=fragment;

        }

        @Override
        public void run()
        {
            if(fragment.resultView != null)
            {
                fragment.resultView.startAnimation(fragment.fadeOutAnim);
                fragment.resultPhase = 1;
            }
        }
    }
