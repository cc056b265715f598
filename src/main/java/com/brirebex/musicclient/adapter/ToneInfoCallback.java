/*
 * Handles the tone-setting info reply for a bought tone. With a valid session, it parses the
 * user's setting and passes it, with the tone id, to setTone. Otherwise it calls requestUnikey for
 * the row so the session can be renewed.
 */
package com.brirebex.musicclient.adapter;

import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.net.ApiUtils;
import com.brirebex.musicclient.net.UserToneSetting;

class ToneInfoCallback implements TaskCallback {
    private final int position;
    private final String toneId;
    final WoMusicAdapter adapter;

    ToneInfoCallback(WoMusicAdapter woMusicAdapter, int i, String str) {
        this.adapter = woMusicAdapter;
        this.position = i;
        this.toneId = str;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object obj) {
        // The session check comes first, so a rejected reply is neither logged nor parsed here.
        if (ApiUtils.isSessionValid(this.adapter.context, obj.toString())) {
            LogUtil.error("result getToneSetInfo", new StringBuilder(String.valueOf(obj.toString())).append("//").toString());
            UserToneSetting parseToneSetting = ApiUtils.parseToneSetting(obj.toString());
            this.adapter.setTone(this.toneId, parseToneSetting);
            return;
        }
        this.adapter.requestUnikey(this.position);
    }

    @Override
    public void onError(String str) {
        this.adapter.showFailure();
    }

    @Override
    public void onFinish() {
    }
}
