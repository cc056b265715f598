/*
 * Click handler that opens a user's page for the humming at a fixed position of a HumPlayAdapter,
 * passing uid, nickname and photo url; nothing happens when the uid is null or empty.
 */
package com.brirebex.musicclient.adapter;

import android.text.TextUtils;
import android.view.View;

import com.brirebex.musicclient.ActivityOthers;

class OpenUserClickListener implements View.OnClickListener {

    private final int position;
    final HumPlayAdapter adapter;
    OpenUserClickListener(HumPlayAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(!TextUtils.isEmpty(adapter.tracks.get(position).getUid()))
        ActivityOthers.start(adapter.context, adapter.tracks.get(position).getUid(),adapter.tracks.get(position).getNickname(), adapter.tracks.get(position).getPhotoUrl(), false);
    }
}
