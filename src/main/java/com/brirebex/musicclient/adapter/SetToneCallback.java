/*
 * Closes the adapter's progress dialog and shows a toast for the reply to a ringtone-setting
 * request, choosing the message from the reply's returnCode.
 */
package com.brirebex.musicclient.adapter;

import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SetToneCallback implements TaskCallback {
    final WoMusicAdapter adapter;

    SetToneCallback(WoMusicAdapter woMusicAdapter) {
        this.adapter = woMusicAdapter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object obj) {
        LogUtil.error("result setTone", obj + "//");
        this.adapter.progressDialog.dismiss();
        try {
            // Here returnCode is read as a string and must equal "000000" exactly, so a reply
            // carrying 0 or "0" counts as a failure.
            if (new JSONObject(obj.toString()).getString("returnCode").equals("000000")) {
                ToastUtil.showToast(this.adapter.context, "\u606d\u559c\u60a8\uff0c\u70ab\u94c3\u8bbe\u7f6e\u6210\u529f\uff0c\u8d76\u5feb\u4f53\u9a8c\u5427!");
            } else {
                ToastUtil.showToast(this.adapter.context, "\u62b1\u6b49\uff0c\u70ab\u94c3\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u8ba2\u8d2d\u91cd\u8bd5!\n\u91cd\u590d\u8ba2\u8d2d\u4e0d\u4f1a\u518d\u6b21\u6536\u8d39\u54e6!");
            }
        } catch (JSONException e) {
            // An unparseable reply shows the same failure toast as a non-matching code, so the
            // user sees one message for both.
            e.printStackTrace();
            ToastUtil.showToast(this.adapter.context, "\u62b1\u6b49\uff0c\u70ab\u94c3\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u8ba2\u8d2d\u91cd\u8bd5!\n\u91cd\u590d\u8ba2\u8d2d\u4e0d\u4f1a\u518d\u6b21\u6536\u8d39\u54e6!");
        }
    }

    @Override
    public void onError(String str) {
        // A failed request goes to the adapter's general failure handling instead of the toasts
        // above.
        this.adapter.showFailure();
    }

    @Override
    public void onFinish() {
    }
}
