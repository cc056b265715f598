/*
 * Decides the next step after the order dialog is confirmed. With both a stored token and a phone
 * number it calls orderSong directly. Otherwise it starts obtaining credentials, unless
 * NetworkUtils reports network type 0, in which case nothing follows the dialog closing.
 */
package com.brirebex.musicclient.adapter;

import android.text.TextUtils;

import com.brirebex.musicclient.WoMusicGetSmsActivity;
import com.brirebex.musicclient.net.Account;
import com.brirebex.musicclient.net.ApiUtils;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.widget.DialogActionListener;

class OrderConfirmListener implements DialogActionListener {
    final OrderClickListener owner;
    private final int position;

    OrderConfirmListener(OrderClickListener orderclicklistener, int i) {
        owner = orderclicklistener;
        position = i;
    }

    @Override
    public void onConfirm() {
        owner.adapter.confirmDialog.dismiss();
        Account account = ApiUtils
                .loadAccount(owner.adapter.context);
        if (TextUtils.isEmpty(account.getToken())
                || TextUtils.isEmpty(account.getPhoneNumber())) {
            int networkType = NetworkUtils.getNetworkType(owner.adapter.context);
            if (networkType != 0) {
                // Type 3000 starts the SMS activity for a result, carrying the position, and
                // WoMusicAdapter.onActivityResult can turn that result into orderSong. Every other
                // non-zero type requests a unikey instead.
                if (networkType == 3000) {
                    WoMusicGetSmsActivity.startForResult(owner.adapter.context, position);
                } else {
                    owner.adapter.requestUnikey(position);
                }
            }
        } else {
            owner.adapter.orderSong(position);
        }
    }

    @Override
    public void onCancel() {
        owner.adapter.confirmDialog.dismiss();
    }
}
