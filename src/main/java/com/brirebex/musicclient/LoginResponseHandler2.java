/*
 * Handles the text reply of a login request sent from the registration screen. A progress dialog
 * is shown when the request starts. On success the reply is parsed with LoginUtils; an accepted
 * login logs the login event, opens ActivityLoginInfo and closes the registration activity. A
 * rejected result or an HTTP failure dismisses the dialog and shows a login-failure toast.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Intent;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.util.ActionLogger;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;

//full info when registered
class LoginResponseHandler2 extends TextHttpResponseHandler {

    final ActivityRegister activity;

    LoginResponseHandler2(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stored on the activity's progressDialog field so the result callbacks, which run later,
        // can dismiss this same dialog; onStart must therefore run before either of them.
        activity.progressDialog = ProgressDialog.show(activity, "",
                ToastUtil.getString(activity.getApplicationContext(), R.string.login_ing));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        activity.progressDialog.dismiss();
        LogUtil.error("result", response);
        if (LoginUtils.parseLoginResult(activity.getApplicationContext(), response)) {
            ActionLogger.onLogin(activity.getApplicationContext());
            Intent intent = new Intent(activity.getApplicationContext(), ActivityLoginInfo.class);
            activity.startActivity(intent);
            // finish removes the registration screen, so Back from the info screen does not return
            // to it.
            activity.finish();
        } else {
            ToastUtil.show(activity.getApplicationContext(), R.string.login_fail);
        }
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        activity.progressDialog.dismiss();
        LogUtil.error("errors", responseString);
        throwable.printStackTrace();
        ToastUtil.show(activity.getApplicationContext(), R.string.login_fail);
    }
}
