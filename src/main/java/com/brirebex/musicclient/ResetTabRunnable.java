/*
 * When run, switches FragmentPlazaNew back to state 0, the same call PlazaNewHandler makes for a
 * message whose what is 0.
 */
package com.brirebex.musicclient;

class ResetTabRunnable
           implements Runnable
    {

        final FragmentPlazaNew fragment;

        ResetTabRunnable(FragmentPlazaNew fragment)
        {
            this.fragment=fragment;
        }

        @Override
        public void run()
        {
            fragment.switchState(0);
        }
    }
