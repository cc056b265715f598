/*
 * Opens the help-request screen for the notice's aid when a non-follow notice row in NewsAdapter
 * is tapped, starting it from the adapter's context.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.brirebex.musicclient.ActivityHelpInfo;
import com.brirebex.musicclient.orm.social.OrmNotice;

class NoticeHelpListener implements View.OnClickListener {
    final NewsAdapter adapter;
    private final OrmNotice notice;

    NoticeHelpListener(NewsAdapter adapter, OrmNotice notice) {
        this.adapter = adapter;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        ActivityHelpInfo.startByAid(adapter.context, notice.getAid());
    }
}
