/*
 * Handles the reply to the help request made for one notice row. Success stores the parsed result
 * in the activity's noticeObjects under the row's position. Failure hides the list footer and
 * shows a failure toast. onFinish runs after either outcome; once noticeObjects holds as many
 * entries as loadEnd, it clears firstLoad, refreshes the adapter and marks the notices read.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 处理功能服务器列表返回信息
 * 
 */
class SupportNoticeResponseHandler extends JsonHttpResponseHandler {
	/**
	 * Stores the first parsed help at position. An empty reply stores null there, so the size
	 * still reaches loadEnd for that batch and the list is refreshed.
	 */
	final ActivitySupportOrComment activity;
	/**
	 * This is the key in noticeObjects and must be the same index the adapter uses to read
	 * notices.
	 */
	private final int position;
	SupportNoticeResponseHandler(ActivitySupportOrComment activity,final int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
		activity.supportList.hideFooter();
		ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
		final List<OrmUserHelp> help = SocialDataParser.parseUserHelps(response);
		activity.noticeObjects.put(position, help.size() > 0 ? help.get(0) : null);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (activity.firstLoad && activity.noticeObjects.size() == activity.loadEnd) {
			activity.firstLoad = false;
		}

		if (activity.noticeObjects.size() == activity.loadEnd) {
			activity.adapter.notifyDataSetChanged();
			activity.markRead();
		}
	}
}
