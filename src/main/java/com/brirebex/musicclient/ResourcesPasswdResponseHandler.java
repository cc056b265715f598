/*
 * Loads the resource password list. Progress is shown when the request starts. The reply bytes are
 * decoded to a string and parsed by ResoucePassword.parseList, and the result replaces the
 * activity's passwords list before the adapter is refreshed. A failure hides progress and shows a
 * load-failure toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brirebex.musicclient.orm.social.ResoucePassword;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

class ResourcesPasswdResponseHandler extends AsyncHttpResponseHandler {

    final ActivityResourcesPasswdNew activity;
    
    ResourcesPasswdResponseHandler(ActivityResourcesPasswdNew activity){
        this.activity = activity;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        activity.showProgress();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // new String(byte[]) decodes with the platform default charset.
        String response = new String(responseBody);
        List passwords = new ArrayList();
        passwords.addAll(ResoucePassword.parseList(response));
        activity.passwords.clear();
        activity.passwords.addAll(passwords);
        activity.adapter.notifyDataSetChanged();
        // Progress is hidden inside each result callback because this handler does not override
        // onFinish.
        activity.hideProgress();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
        activity.hideProgress();
        ToastUtil.show(activity, R.string.loadfail);
    }
}
