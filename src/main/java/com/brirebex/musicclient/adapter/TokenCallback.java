/*
 * Receives the token-authentication reply started by WoMusicAdapter.authenticateToken. If ApiUtils
 * stores an account from it, orderSong continues for the same position and follows pendingAction
 * to either the download query or the order. If the account is not stored, or on any error,
 * showFailure runs.
 */
package com.brirebex.musicclient.adapter;

import com.brirebex.musicclient.net.ApiUtils;
import com.brirebex.musicclient.thread.TaskCallback;

class TokenCallback implements TaskCallback {
    final WoMusicAdapter adapter;
    private final int position;

    TokenCallback(WoMusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(String s) {
        adapter.showFailure();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object obj) {
        if (ApiUtils.saveAccount(adapter.context, obj.toString())) {
            adapter.orderSong(position);
        } else {
            adapter.showFailure();
        }
    }

}
