/*
 * Lists the stored follow-related notices for the signed-in user and marks them read as soon as
 * the list is shown. loadNotices queries the notice table of the per-user SocialHelper for rows of
 * type 1 or 2, newest first, binds a FollowNewAdapter and this item listener, then sets the same
 * rows to read. Tapping a row opens the feed for type 1 and the help item for any other type.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.brirebex.musicclient.image.AppImageLoader;
import com.brirebex.musicclient.orm.social.OrmNotice;
import com.brirebex.musicclient.orm.social.SocialHelper;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.util.UserSession;

import java.sql.SQLException;
import java.util.List;

public class ActivityFollowNews extends ActivityBase implements AdapterView.OnItemClickListener{

	AppImageLoader imageLoader;
	List<OrmNotice> notices;
	
	private ListView listView;

	private void loadNotices() {
		SocialHelper helper = new SocialHelperAware(this, UserSession.uid).getHelper(UserSession.uid);
		
		try {
			// orderBy with false sorts by time descending; if the query throws, the trace is
			// printed and notices keeps its previous value.
			notices = helper.getDaoNotice().queryBuilder().orderBy("time", false).where().eq("type", 1).or().eq("type", 2).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		listView.setAdapter(new FollowNewAdapter(this));
		listView.setOnItemClickListener(this);
		// Marking read runs after the rows are queried, so the loaded notices still carry the read
		// state they had before this screen opened.
		markNoticesRead();
	}
	
	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivityFollowNews.class));
	}
	
	private void markNoticesRead() {
		SocialHelper helper = new SocialHelperAware(this, UserSession.uid).getHelper(UserSession.uid);
		try {
			UpdateBuilder<OrmNotice, String> builder = helper.getDaoNotice().updateBuilder();
			builder.where().eq("type", 1).or().eq("type", 2);
			builder.updateColumnValue("read", true);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_news);
		showBackButton();
		setTitle(R.string.follow_new);
		imageLoader = AppMRadar.getInstance().getImageLoader();
		listView = (ListView) findViewById(R.id.follow_news_list);
		loadNotices();
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int position, long id) {
		if (notices.get(position).getType() == 1) {
			ActivityFeedInfo.launchWithFeedId(this, notices.get(position).getFid());
		} else {
			ActivityHelpInfo.startByAid(this, notices.get(position).getAid());
		}
	}

}
