/*
 * Runnable that calls FragmentPersonal's setupBlurOnPreDraw each time it is run.
 */
package com.brirebex.musicclient;

class TopBackgroundTask implements Runnable {
    final FragmentPersonal fragment;

    TopBackgroundTask(FragmentPersonal fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.setupBlurOnPreDraw();
    }

}
