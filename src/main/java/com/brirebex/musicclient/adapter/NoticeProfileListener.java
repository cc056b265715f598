/*
 * Opens the profile of the user behind a follow notice. It passes the notice's uid, nickname and
 * photo URL to ActivityOthers with the adapter's context, and the last argument is always false
 * here.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivityOthers;
import com.brirebex.musicclient.orm.social.OrmNotice;

class NoticeProfileListener implements View.OnClickListener {
    final NewsAdapter adapter;
    private final OrmNotice notice;

    NoticeProfileListener(NewsAdapter adapter, OrmNotice notice) {
        this.adapter = adapter;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        ActivityOthers.start(adapter.context, notice.getUid(), notice.getNicekname(), notice.getPhotourl(), false);
    }
}
