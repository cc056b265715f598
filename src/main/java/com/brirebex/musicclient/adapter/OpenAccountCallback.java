/*
 * Handles the reply to enabling the ringtone feature for a row, shown behind a progress dialog
 * opened in onStart. A returnCode of 0 records an analytics event and calls buyTone with the same
 * tone id and position, continuing the purchase. Every other outcome ends with the dialog closed.
 */
package com.brirebex.musicclient.adapter;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class OpenAccountCallback implements TaskCallback {
    private final int position;
    private final String toneId;
    final WoMusicAdapter adapter;

    OpenAccountCallback(WoMusicAdapter woMusicAdapter, String str, int i) {
        this.adapter = woMusicAdapter;
        this.toneId = str;
        this.position = i;
    }

    @Override
    public void onStart() {
        // The message is set before show, so it replaces whatever text the shared dialog last
        // displayed.
        this.adapter.progressDialog.setMessage("\u5904\u7406\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
        this.adapter.progressDialog.show();
    }

    @Override
    public void onSuccess(Object obj) {
        LogUtil.error("result openAcount", new StringBuilder(String.valueOf(obj.toString())).append("//").toString());
        try {
            JSONObject jSONObject = new JSONObject(obj.toString());
            if (jSONObject.getInt("returnCode") == 0) {
                ToastUtil.showToast(this.adapter.context, "\u70ab\u94c3\u5f00\u901a\u6210\u529f!");
                MobclickAgent.onEvent(this.adapter.context, "womusicopenacconut");
                this.adapter.buyTone(this.toneId, this.position);
                // the progress dialog is left open for the purchase
                return;
            } else if (jSONObject.getInt("returnCode") == 100002) {
                // Codes 100002, 309006 and 301000 each show their own toast and then fall through
                // to closing the dialog; the purchase is not retried.
                ToastUtil.showToast(this.adapter.context, "\u7cfb\u7edf\u5fd9,\u8bf7\u7a0d\u5019\u91cd\u8bd5!");
            } else if (jSONObject.getInt("returnCode") == 309006) {
                ToastUtil.showToast(this.adapter.context, "\u65e5\u5f00\u6237\u6570\u8fbe\u5230\u6700\u5927,\u8bf7\u660e\u65e5\u518d\u8bd5!");
            } else if (jSONObject.getInt("returnCode") == 301000) {
                ToastUtil.showToast(this.adapter.context, "\u60a8\u5df2\u5df2\u5f00\u901a\u70ab\u94c3");
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or any code not listed above, shows no message; only the
            // dialog is closed below.
            e.printStackTrace();
        }
        // Reached on every path except code 0, which returns early.
        this.adapter.progressDialog.dismiss();
    }

    @Override
    public void onError(String str) {
        this.adapter.showFailure();
    }

    @Override
    public void onFinish() {
    }
}
