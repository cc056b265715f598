/*
 * Loads the help record shown in the activity's header. The first parsed help replaces the
 * activity's userHelp, then the header is bound and the first page of answers is requested.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class HelpInfoLoadHandler extends JsonHttpResponseHandler {

	final ActivityHelpInfo activity;

	HelpInfoLoadHandler(ActivityHelpInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		final List<OrmUserHelp> helps = SocialDataParser.parseUserHelps(response);
		// An empty result keeps the previous userHelp, but the header is still bound and the
		// answers still loaded. A failure does nothing beyond the progress dismissal in onFinish.
		if (helps.size() > 0) {
			activity.userHelp = helps.get(0);
		}
		activity.bindHeader();
		activity.loadAnswers(false);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		activity.dismissProgress();
	}
}
