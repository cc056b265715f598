/*
 * Only while the message fragment's refreshing flag is set, shows a no-result toast, calls
 * deleteOutlineAndRefresh and dismisses the progress dialog if it is showing.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.util.ToastUtil;

class NoResultRunnable implements Runnable {
    final FragmentMessage fragment;

    NoResultRunnable(FragmentMessage fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (this.fragment.refreshing) {
            ToastUtil.show(this.fragment.activity.getApplicationContext(), R.string.noresult_title_nosong1);
            this.fragment.deleteOutlineAndRefresh();
            if (this.fragment.progressDialog.isShowing()) {
                this.fragment.progressDialog.dismiss();
            }
        }

    }

}
