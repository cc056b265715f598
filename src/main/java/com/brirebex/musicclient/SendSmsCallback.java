/*
 * Handles the request that sends an SMS code for the get-SMS activity. onStart sets a message on
 * the shared progress dialog and shows it, and onFinish dismisses the dialog if it is still
 * showing. onSuccess parses the reply text as JSON.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SendSmsCallback implements TaskCallback {

    final WoMusicGetSmsActivity activity;

    SendSmsCallback(WoMusicGetSmsActivity woMusicGetSmsActivity) {
        activity = woMusicGetSmsActivity;
    }

    @Override
    public void onStart() {
        activity.progressDialog.setMessage("发送中，请稍候...");
        activity.progressDialog.show();
    }

    @Override
    public void onError(String s) {
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败，请重试!");
    }

    @Override
    public void onSuccess(Object obj) {
        LogUtil.error("result getToken", obj + "//");
        JSONObject obj1;
        try {
            obj1 = new JSONObject(obj.toString());
            // Only a returnCode exactly equal to "000000" shows the success toast and sets
            // codeSent. Any other code, a missing returnCode or an unparsable reply goes to
            // onError instead.
            if (obj1.getString("returnCode").equals("000000")) {
                ToastUtil.showToast(activity.getApplicationContext(), "发送成功!");
                activity.codeSent = true;
            } else {
                onError("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError("");
        }
    }

    @Override
    public void onFinish() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
