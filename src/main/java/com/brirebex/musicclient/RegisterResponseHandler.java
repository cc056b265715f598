/*
 * Handles the text reply of a registration request. A cancelable progress dialog is stored on the
 * activity when the request starts. The reply is parsed as JSON and its status decides the
 * outcome: 1 reports success and starts a login through loginWithType(0), 2 reports an existing
 * account and clears the three input fields, and any other value or unparseable JSON shows a
 * registration error. An HTTP failure dismisses the dialog and shows the same error.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler extends TextHttpResponseHandler {

    final ActivityRegister activity;

    RegisterResponseHandler(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.progressDialog = ProgressDialog.show(activity, "",
                ToastUtil.getString(activity.getApplicationContext(), R.string.loading));
        // Lets the user close the dialog with Back.
        activity.progressDialog.setCancelable(true);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String result) {
        activity.progressDialog.dismiss();
        LogUtil.error("result", result);
        try {
            // getInt throws JSONException when status is missing or not numeric, and the catch
            // shows the error toast; a reply of {"status":2} takes the existing-account branch.
            switch (new JSONObject(result).getInt("status")) {
                case 1:
                    ToastUtil.show(activity.getApplicationContext(), R.string.register_success);
                    activity.loginWithType(0);
                    break;
                case 2:
                    ToastUtil.show(activity.getApplicationContext(), R.string.register_exist);
                    // All three fields are cleared so the user has to enter a different account
                    // and both passwords again.
                    activity.accountInput.setText("");
                    activity.passwordInput.setText("");
                    activity.password2Input.setText("");
                    break;
                default:
                    ToastUtil.show(activity.getApplicationContext(), R.string.register_error);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.show(activity.getApplicationContext(), R.string.register_error);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String errorResult,
            Throwable throwable) {
        activity.progressDialog.dismiss();
        try {
            LogUtil.error("error", errorResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throwable.printStackTrace();
        ToastUtil.show(activity.getApplicationContext(), R.string.register_error);
    }
}
