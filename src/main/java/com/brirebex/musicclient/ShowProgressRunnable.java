/*
 * While the message fragment is refreshing, opens a progress dialog with an empty title and the
 * sending message, and stores it in the fragment so NoResultRunnable and SearchResultRunnable can
 * dismiss it.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;

import com.brirebex.musicclient.util.ToastUtil;

class ShowProgressRunnable implements Runnable {
    final FragmentMessage fragment;

    ShowProgressRunnable(FragmentMessage fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (this.fragment.refreshing) {
            this.fragment.progressDialog = ProgressDialog.show(this.fragment.activity, "", ToastUtil.getString(this.fragment.activity.getApplicationContext(), R.string.history_unidentify_sending));
        }

    }

}
