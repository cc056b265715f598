package com.brirebex.musicclient;

import com.network.ssl.q;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class HelpInfoLoadHandler extends q {

	final ActivityHelpInfo activity;

	HelpInfoLoadHandler(ActivityHelpInfo activity) {
		this.activity = activity;
	}

	@Override
	public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.a(statusCode, headers, responseString, throwable);
	}

	@Override
	public void a(int statusCode, Header[] headers, JSONObject response) {
		super.a(statusCode, headers, response);
		// Only the first parsed help is used. With none parsed, the previous userHelp is kept.
		final List<OrmUserHelp> helps = SocialDataParser.parseUserHelps(response);
		if (helps.size() > 0) {
			activity.userHelp = helps.get(0);
		}
		// The header is bound before answers are requested. Both happen even when nothing was
		// parsed.
		activity.bindHeader();
		activity.loadAnswers(false);
	}

	@Override
	public void j() {
		super.j();
		activity.dismissProgress();
	}
}
