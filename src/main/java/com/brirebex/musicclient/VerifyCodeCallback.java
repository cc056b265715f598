/*
 * Handles the code-verification request for the get-SMS activity. The shared progress dialog shows
 * while the request runs and is dismissed on finish if it is still showing.
 */
package com.brirebex.musicclient;

import android.content.Intent;

import com.brirebex.musicclient.net.ApiUtils;
import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

class VerifyCodeCallback implements TaskCallback {

    final WoMusicGetSmsActivity activity;

    VerifyCodeCallback(WoMusicGetSmsActivity woMusicGetSmsActivity) {
        activity = woMusicGetSmsActivity;
    }

    @Override
    public void onStart() {
        activity.progressDialog.setMessage("处理中，请稍候...");
        activity.progressDialog.show();
    }

    @Override
    public void onError(String s) {
        ToastUtil.showToast(activity.getApplicationContext(), "操作失败，请重试!");
    }

    @Override
    public void onSuccess(Object obj) {

        LogUtil.error("result getToken", obj + "//");
        // The reply text goes to ApiUtils.saveAccount. When that returns true, the activity
        // returns result code 2 with its position extra and closes; otherwise it stays open and
        // shows a toast.
        if (ApiUtils.saveAccount(activity.getApplicationContext(), obj.toString())) {
            Intent intent = new Intent();
            intent.putExtra("position", activity.position);
            activity.setResult(2, intent);
            activity.finish();
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), "验证码输入错误,请重新输入!");
        }
    }

    @Override
    public void onFinish() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
