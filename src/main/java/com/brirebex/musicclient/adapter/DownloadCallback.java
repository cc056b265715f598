/*
 * Receives the result of WoMusicAdapter's download-address query for one song position. It shows
 * the adapter's progress dialog on start. On success it either hands the position to requestUnikey
 * when the session check fails, or opens the last song file's URL with an ACTION_VIEW intent.
 * Every other outcome ends in adapter.showFailure.
 */
package com.brirebex.musicclient.adapter;

import android.content.Intent;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.net.ApiUtils;
import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DownloadCallback implements TaskCallback {
    final WoMusicAdapter adapter;
    private final int position;

    DownloadCallback(WoMusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(String s) {
        adapter.showFailure();
    }

    @Override
    public void onStart() {
        // Shows the dialog only if it exists and is not already up, so a second start does not
        // call show twice.
        if (adapter.progressDialog != null && !adapter.progressDialog.isShowing()) {
            adapter.progressDialog.setMessage("\u5904\u7406\u4e2d\uff0c\u8bf7\u7a0d\u5019");
            adapter.progressDialog.show();
        }
    }

    @Override
    public void onSuccess(Object obj) {
        LogUtil.error("result download",
                (new StringBuilder(String.valueOf(obj.toString()))).append("//").toString());
        adapter.progressDialog.dismiss();
        // When ApiUtils reports the session as invalid, the body is not parsed; the position goes
        // to requestUnikey and no failure toast is shown on this path.
        if (!ApiUtils.isSessionValid(adapter.context, obj.toString())) {
            adapter.requestUnikey(position);
            return;
        }
        try {
            JSONObject jobj = new JSONObject(obj.toString());
            if (jobj.getInt("returnCode") == 0) {
                JSONArray jarr = jobj.getJSONArray("songFiles");
                if (jarr.length() > 0) {
                    // Only the last entry of songFiles is used; with three entries, index 2 is
                    // opened.
                    String song_url = jarr.getJSONObject(jarr.length() - 1).getString("url");
                    LogUtil.error("song url", song_url);
                    MobclickAgent.onEvent(adapter.context, "womusicdownload");
                    try {
                        Uri uri = Uri.parse(song_url);
                        adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        // Returning here skips the final showFailure. Every other path reaches it:
                        // a non-zero returnCode, an empty songFiles array, a JSON error or a
                        // failed startActivity.
                        return;
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        adapter.showFailure();
    }

}
