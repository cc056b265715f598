/*
 * Click handler that opens a user's page for the item at a fixed position of a HummingAdapter,
 * passing uid, nickname and photo url; nothing happens when the uid is null or empty.
 */
package com.brirebex.musicclient.adapter;

import android.text.TextUtils;
import android.view.View;

import com.brirebex.musicclient.ActivityOthers;

class OpenOthersClickListener implements View.OnClickListener {

    private final int position;
    final HummingAdapter adapter;
    OpenOthersClickListener(HummingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(!TextUtils.isEmpty(adapter.items.get(position).getUid()))
        ActivityOthers.start(adapter.context, adapter.items.get(position).getUid(),adapter.items.get(position).getNickname(), adapter.items.get(position).getPhotoUrl(), false);
    }
}
