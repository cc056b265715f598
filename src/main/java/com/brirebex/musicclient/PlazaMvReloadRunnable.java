/*
 * Calls the MV plaza fragment's onSearchClick when run, so that action can be posted to a handler
 * or another thread.
 */
package com.brirebex.musicclient;

class PlazaMvReloadRunnable implements Runnable {
    final FragmentPlazaMV fragment;

    PlazaMvReloadRunnable(FragmentPlazaMV fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.onSearchClick();
    }

}
