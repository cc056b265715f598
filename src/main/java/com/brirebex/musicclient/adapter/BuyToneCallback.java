/*
 * Handles the server reply to a ringtone purchase for one WoMusicAdapter row. It keeps the row
 * position and tone id so that later requests can continue the flow. An invalid session sends the
 * flow back through requestUnikey. Otherwise the parsed returnCode picks one path: the
 * tone-setting query, a subscription prompt, or the adapter's failure message.
 */
package com.brirebex.musicclient.adapter;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.net.ApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BuyToneCallback implements TaskCallback {
    private final int position;
    private final String toneId;
    final WoMusicAdapter adapter;

    BuyToneCallback(WoMusicAdapter woMusicAdapter, int i, String str) {
        this.adapter = woMusicAdapter;
        this.position = i;
        this.toneId = str;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object obj) {
        LogUtil.error("result buyTone", obj + "//");
        // The progress dialog is closed before parsing, and the two success branches reopen it
        // with a new message while queryToneSet runs.
        this.adapter.progressDialog.dismiss();
        // The session check runs on the raw reply text before any JSON parsing; when it fails, the
        // purchase is not retried here, and only requestUnikey is called with the row position.
        if (ApiUtils.isSessionValid(this.adapter.context, obj.toString())) {
            try {
                JSONObject jSONObject = new JSONObject(obj.toString());
                if (jSONObject.getInt("returnCode") == 0) {
                    ToastUtil.showToast(this.adapter.context, "\u606d\u559c\u60a8\uff0c\u8ba2\u8d2d\u6210\u529f!");
                    this.adapter.progressDialog.setMessage("\u5904\u7406\u4e2d,\u6b63\u5728\u8bbe\u7f6e\u70ab\u94c3...");
                    this.adapter.progressDialog.show();
                    MobclickAgent.onEvent(this.adapter.context, "womusicbuytone");
                    this.adapter.queryToneSet(this.toneId, this.position);
                } else if (jSONObject.getInt("returnCode") == 400033) {
                    ToastUtil.showToast(this.adapter.context, "\u62b1\u6b49\uff0c\u60a8\u5df2\u8ba2\u8d2d\u6b64\u70ab\u94c3\uff0c\u65e0\u6cd5\u91cd\u590d\u8ba2\u8d2d\uff01");
                    this.adapter.progressDialog.setMessage("\u5904\u7406\u4e2d,\u6b63\u5728\u8bbe\u7f6e\u70ab\u94c3...");
                    this.adapter.queryToneSet(this.toneId, this.position);
                    this.adapter.progressDialog.show();
                } else if (jSONObject.getInt("returnCode") == 301001) {
                    // Code 301001 reuses the adapter's shared option dialog and replaces its
                    // listener, so whichever flow set the listener last decides what confirm does.
                    this.adapter.optionDialog.setMessage("\u60a8\u5c1a\u672a\u5f00\u901a\u70ab\u94c3\u529f\u80fd\uff0c\u8bf7\u70b9\u51fb\u2018\u662f\u2019\u5f00\u901a\u3010\u70ab\u94c3\u529f\u80fd\u8d44\u8d39\uff1a5\u5143/\u6708\u3011");
                    this.adapter.optionDialog.setListener(new SubscribeDialogListener(this, this.toneId, this.position));
                    this.adapter.optionDialog.show();
                } else {
                    this.adapter.showFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.adapter.showFailure();
            }
        } else {
            this.adapter.requestUnikey(this.position);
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
