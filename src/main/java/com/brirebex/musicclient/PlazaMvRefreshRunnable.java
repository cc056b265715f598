/*
 * Asks the MV plaza fragment to dispatch state 0 when run, as PlazaMvHandler does for a message
 * with what 0.
 */
package com.brirebex.musicclient;

class PlazaMvRefreshRunnable implements Runnable {
    final FragmentPlazaMV fragment;

    PlazaMvRefreshRunnable(FragmentPlazaMV fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.dispatchState(0);
    }

}
