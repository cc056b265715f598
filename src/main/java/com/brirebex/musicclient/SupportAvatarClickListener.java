/*
 * Opens the profile screen of the user behind one notice when that row's avatar is tapped. It
 * passes the notice's uid, nickname and photo URL to ActivityOthers.start, with false as the last
 * argument.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.brirebex.musicclient.orm.social.OrmNotice;

/**
 * 头像点击查看他人详情
 * 
 */
class SupportAvatarClickListener implements View.OnClickListener {
	final SupportCommentAdapter adapter;
	private final OrmNotice notice;

	SupportAvatarClickListener(SupportCommentAdapter supportCommentAdapter,final OrmNotice notice) {
		this.adapter = supportCommentAdapter;
		this.notice = notice;
	}

	@Override
	public void onClick(final View v) {
		ActivityOthers.start(adapter.activity.context, notice.getUid(), notice.getNicekname(), notice.getPhotourl(), false);
	}
}
