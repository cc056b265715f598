/*
 * Handles one page of help answers. A fresh load clears the activity's comments before appending
 * the parsed page, while a load-more only appends. After the redraw, a page with fewer than 10
 * items marks the list as having no more data. onFinish hides the footer only for a load-more.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmHelpComment;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class HelpCommentsLoadHandler extends JsonHttpResponseHandler {

	final ActivityHelpInfo activity;
	private final boolean loadMore;

	HelpCommentsLoadHandler(ActivityHelpInfo activity, boolean loadMore) {
		this.activity = activity;
		this.loadMore = loadMore;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		ToastUtil.showToast(activity, R.string.loadfail);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		LogUtil.error(activity.tag, response.toString());
		if (!loadMore) {
			// The list is cleared only on success, so a failed refresh keeps the old comments on
			// screen.
			activity.comments.clear();
		}
		final List<OrmHelpComment> comments = SocialDataParser.parseHelpComments(response);
		activity.comments.addAll(comments);

		activity.refreshComments();
		// Example: a page of 7 sets no-more-data, while a page of exactly 10 leaves paging on, so
		// the next pull may return an empty page.
		activity.listView.setNoMoreData(comments.size() < 10);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (loadMore) {
			activity.listView.hideFooter();
		}
	}
}
