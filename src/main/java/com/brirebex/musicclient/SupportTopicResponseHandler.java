/*
 * Handles the reply to the topic request made for one notice row. Success parses the data object
 * into an OrmTopic and stores it in noticeObjects at the row's position. Once every position from
 * loadStart up to loadEnd holds a value, it updates the footer and moves loadStart forward. Both
 * failure overloads hide the footer and show a toast. onFinish refreshes the adapter and marks the
 * notices read when noticeObjects reaches loadEnd entries.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 处理功能服务器列表返回信息
 * 
 */
class SupportTopicResponseHandler extends JsonHttpResponseHandler {
	final ActivitySupportOrComment activity;
	private final int position;

	SupportTopicResponseHandler(ActivitySupportOrComment activity,final int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
		activity.supportList.hideFooter();
		ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable,
			final JSONObject errorResponse) {
		activity.supportList.hideFooter();
		ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
		final JSONObject data = response.optJSONObject("data");
		final OrmTopic topic = ActivityFeedInfo.parseTopic(activity, data);
		activity.noticeObjects.put(position, topic);
		boolean finished = true;
		// Any position in the batch still missing its payload means other requests are pending, so
		// the footer and loadStart are left for the last reply.
		for (int i = activity.loadStart; i < activity.loadEnd; ++i) {
			if (null == activity.noticeObjects.get(i)) {
				finished = false;
				break;
			}
		}
		if (finished) {
			// A batch smaller than 10 counts as the last page: loadStart 20 and loadEnd 27 turns
			// on no-more-data, while 20 to 30 only hides the footer so another pull can load more.
			if ((activity.loadEnd - activity.loadStart) < 10) {
				// hidePull to fresh footer
				activity.supportList.setNoMoreData(true);
			} else {
				activity.supportList.hideFooter();
			}
			// Moving loadStart to loadEnd makes the next batch start after the positions just
			// filled.
			activity.loadStart = activity.loadEnd;
		}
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
