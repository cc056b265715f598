package com.brirebex.musicclient;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class SendHelpPostHandler extends com.c.a.a.q {

    final ActivitySendHelp activity;

    SendHelpPostHandler(ActivitySendHelp activity) {
        this.activity = activity;
    }

    @Override
    public void a(int statusCode, Header[] headers, JSONObject response) {
        super.a(statusCode, headers, response);
        if (response.optInt("status", 0) == 1) {
            MobclickAgent.onEvent(activity, "sendhelp_post_success");
            ToastUtil.show(activity.getApplicationContext(), R.string.dosuccess);

        } else {
            ToastUtil.show(activity.getApplicationContext(), R.string.dofail);
        }
    }

    @Override
    public void j() {
        super.j();
        activity.hideProgress();
        activity.finish();
    }

    @Override
    public void a(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        super.a(statusCode, headers, responseString, throwable);
        LogUtil.error("responseString", "responseString:" + responseString);
        ToastUtil.show(activity.getApplicationContext(), R.string.dofail);
        
    }
}
