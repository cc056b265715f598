/*
 * Reloads the message fragment's auto history through loadAutoHistory when run, so the reload can
 * be posted for later.
 */
package com.brirebex.musicclient;

class RefreshRunnable implements Runnable {
    final FragmentMessage fragment;

    RefreshRunnable(FragmentMessage fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.loadAutoHistory();
    }

}
