/*
 * Shows one feedback exchange from the OrmNews passed in the news extra: the user's message and
 * ask time on the left, and the reply and reply time on the right under the app's name.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brirebex.musicclient.orm.history.OrmNews;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.SocialDataParser;

public class ActivityNewsInfo extends ActivityBase {

	private void bindViews() {
		setTitle(R.string.newsinfo_title);
		showBackButton();
		// Reads the entry that start stored under the key news.
		OrmNews news = (OrmNews) getIntent().getParcelableExtra("news");
		TextView left, leftTime, right, rightTime, leftName, rightName;
		left = (TextView) findViewById(R.id.tv_left_content);
		leftTime = (TextView) findViewById(R.id.tv_left_time);
		right = (TextView) findViewById(R.id.tv_right_content);
		rightTime = (TextView) findViewById(R.id.tv_right_time);
		leftName = (TextView) findViewById(R.id.tv_left_name);
		rightName = (TextView) findViewById(R.id.tv_rigth_name);

		left.setText(news.getUsercontent());
		leftTime.setText("   " + SocialDataParser.formatRelativeTime(this, news.getAsktime()));
		// Falls back to the generic me label when the session has no nickname.
		if (TextUtils.isEmpty(UserSession.nickname)) {
			leftName.setText(getResources().getString(R.string.news_me));
		} else {
			leftName.setText(UserSession.nickname);
		}
		right.setText(news.getReply());
		rightName.setText(getResources().getString(R.string.app_name));
		rightTime.setText("   " + SocialDataParser.formatRelativeTime(this, news.getReplytime()));
	}

	public static void start(Context context, OrmNews news) {
		Intent intent = new Intent(context, ActivityNewsInfo.class);
		intent.putExtra("news", news);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsinfo);
		bindViews();
	}
}
