/*
 * Acts on the download confirm dialog. On confirm, it orders the song for the row when the stored
 * account has both a token and a phone number. Otherwise, it first starts obtaining credentials,
 * depending on the network type.
 */
package com.brirebex.musicclient.adapter;

import android.text.TextUtils;

import com.brirebex.musicclient.WoMusicGetSmsActivity;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.widget.DialogActionListener;
import com.brirebex.musicclient.net.Account;
import com.brirebex.musicclient.net.ApiUtils;

class DownloadDialogListener implements DialogActionListener {
    final DownloadClickListener parent;
    private final int position;

    DownloadDialogListener(DownloadClickListener downloadClickListener, int i) {
        this.parent = downloadClickListener;
        this.position = i;
    }

    @Override
    public void onConfirm() {
        this.parent.adapter.optionDialog.dismiss();
        Account loadAccount = ApiUtils.loadAccount(this.parent.adapter.context);
        // Both token and phone number must be non-empty for orderSong to run; otherwise no order
        // is placed in this call.
        if (TextUtils.isEmpty(loadAccount.getToken()) || TextUtils.isEmpty(loadAccount.getPhoneNumber())) {
            int networkType = NetworkUtils.getNetworkType(this.parent.adapter.context);
            // nothing happens for network type 0
            if (networkType != 0) {
                // Network type 3000 opens the SMS activity for a result tagged with the row
                // position; every other nonzero type goes through requestUnikey.
                if (networkType == 3000) {
                    WoMusicGetSmsActivity.startForResult(this.parent.adapter.context, this.position);
                } else {
                    this.parent.adapter.requestUnikey(this.position);
                }
            }
            return;
        }
        this.parent.adapter.orderSong(this.position);
    }

    @Override
    public void onCancel() {
        this.parent.adapter.optionDialog.dismiss();
    }
}
