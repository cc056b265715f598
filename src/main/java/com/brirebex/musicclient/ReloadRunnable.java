/*
 * When run, calls FragmentPlazaNew.refreshCurrentState, so the refresh can be posted and executed
 * later rather than inline.
 */
package com.brirebex.musicclient;

class ReloadRunnable
           implements Runnable
    {

        final FragmentPlazaNew fragment;

        ReloadRunnable(FragmentPlazaNew fragment)
        {
            this.fragment=fragment;
        }

        @Override
        public void run()
        {
            fragment.refreshCurrentState();
        }
    }
