/*
 * Calls the activity's loadData and stores the returned value in its loadedData field, on
 * whichever thread runs this runnable.
 */
package com.brirebex.musicclient;

class SendHelpLoadRunnable implements Runnable {
    final ActivitySendHelp activity;


    SendHelpLoadRunnable(ActivitySendHelp activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadedData = activity.loadData();
    }

}
