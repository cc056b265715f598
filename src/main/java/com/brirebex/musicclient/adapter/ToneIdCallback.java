/*
 * Turns the reply to a tone-id lookup into a purchase. A non-empty parsed id goes to buyTone for
 * the same row; an empty id or a failed request goes to showFailure.
 */
package com.brirebex.musicclient.adapter;

import android.text.TextUtils;

import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.net.ApiUtils;

class ToneIdCallback implements TaskCallback {
    private final int position;
    final WoMusicAdapter adapter;

    ToneIdCallback(WoMusicAdapter woMusicAdapter, int i) {
        this.adapter = woMusicAdapter;
        this.position = i;
    }

    @Override
    public void onStart() {
        // The dialog is shown only if it is not already open, so a flow that already displays it
        // keeps its current message.
        if (!this.adapter.progressDialog.isShowing()) {
            this.adapter.progressDialog.setMessage("\u5904\u7406\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
            this.adapter.progressDialog.show();
        }
    }

    @Override
    public void onSuccess(Object obj) {
        LogUtil.error("result getToneId", new StringBuilder(String.valueOf(obj.toString())).append("//").toString());
        String parseToneId = ApiUtils.parseToneId(obj.toString());
        if (TextUtils.isEmpty(parseToneId)) {
            this.adapter.showFailure();
        } else {
            this.adapter.buyTone(parseToneId, this.position);
        }
    }

    @Override
    public void onError(String str) {
        this.adapter.showFailure();
    }

    @Override
    public void onFinish() {
    }
}
