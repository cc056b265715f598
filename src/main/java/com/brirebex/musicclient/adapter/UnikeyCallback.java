/*
 * Receives the unikey reply for a row and passes the key with the row position to
 * authenticateToken. A reply without a unikey string, or a failed request, ends in showFailure.
 */
package com.brirebex.musicclient.adapter;

import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UnikeyCallback implements TaskCallback {
    private final int position;
    final WoMusicAdapter adapter;

    UnikeyCallback(WoMusicAdapter woMusicAdapter, int i) {
        this.adapter = woMusicAdapter;
        this.position = i;
    }

    @Override
    public void onStart() {
        // Opens the progress dialog only when none is showing, so it does not replace a message
        // set by an earlier step.
        if (!this.adapter.progressDialog.isShowing()) {
            this.adapter.progressDialog.setMessage("\u5904\u7406\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
            this.adapter.progressDialog.show();
        }
    }

    @Override
    public void onSuccess(Object obj) {
        LogUtil.error("result getUnikey", obj.toString());
        try {
            // getString throws when the key is missing, sending the flow to the catch block below.
            String string = new JSONObject(obj.toString()).getString("unikey");
            this.adapter.authenticateToken(string, this.position);
        } catch (JSONException e) {
            e.printStackTrace();
            this.adapter.showFailure();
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
