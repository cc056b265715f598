/*
 * Shows the current user's support or comment notices, newest first. loadNotices reads them from
 * the local social database, filtered by the "TYPE" extra. loadItems then resolves each notice in
 * the window from loadStart to loadEnd by position. Feed-type notices start a feed request and
 * ask-type notices start an ask request, each handler getting this activity and the position. Type
 * 10 notices are stored straight into noticeObjects, the position-keyed map that onItemClick reads
 * back. When the stored count reaches loadEnd, the list is redrawn and matching notices are marked
 * read in the database.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.orm.social.OrmNotice;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.orm.social.SocialHelper;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.PullUpRefreshListView;

import java.sql.SQLException;
import java.util.List;

public class ActivitySupportOrComment extends ActivityBase implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		showBackButton();
		radar = AppMRadar.getInstance().getImageLoader();
		// A missing extra defaults to 7. Only 7 gives the support title; any other value gives the
		// comment title.
		type = getIntent().getIntExtra("TYPE", 7);
		if (type == 7) {
		    setTitle(R.string.support);
		} else {
		    setTitle(R.string.comment_title);
		}
		supportList = (PullUpRefreshListView) findViewById(R.id.support_list);
		supportList.setOnLoadMoreListener(new PullUpRefreshListener(this));
		adapter = new SupportCommentAdapter(this);
		supportList.setAdapter(adapter);
		supportList.setOnItemClickListener(this);
		// Runs after the adapter exists, because storing notices calls
		// adapter.notifyDataSetChanged.
		loadNotices();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void start(Context context, int type) {
		Intent intent = new Intent(context, ActivitySupportOrComment.class);
		// Read back by onCreate as the notice type filter.
		intent.putExtra("TYPE", type);
		context.startActivity(intent);
	}

	PullUpRefreshListView supportList;
	SupportCommentAdapter adapter;
	List<OrmNotice> notices;
	// 按位置存放通知对应的内容对象（如OrmTopic、OrmNotice）
	SparseArray<Object> noticeObjects;
	com.brirebex.musicclient.image.AppImageLoader radar;

	boolean firstLoad = true;
	/**
	 * Window of notices being resolved, from loadStart inclusive to loadEnd exclusive; loadStart
	 * stays at its default of 0 unless changed elsewhere.
	 */
	int loadStart, loadEnd, type;

	private void loadNotices() {
		SocialHelperAware social = new SocialHelperAware(ActivitySupportOrComment.this, UserSession.userId);
		SocialHelper helper = social.getHelper(UserSession.userId);
		try {
			// Type 8 groups five stored types (8, 9, 10, 4, 5) into one list; every other type
			// matches itself only.
			if (type == 8) {
				notices = helper
						.getDaoNotice()
						.queryBuilder()
						.orderBy("time", false)
						.where()
						.eq("type", 8)
						.or()
						.eq("type", 9)
						.or()
						.eq("type",
								10)
						.or()
						.eq("type", 4)
						.or()
						.eq("type", 5)
						.query();
			} else {
				notices = helper.getDaoNotice().queryBuilder().orderBy("time", false).where().eq("type", type)
						.query();
			}
			// A fresh map per query, so positions from an earlier list cannot linger.
			noticeObjects = new SparseArray<Object>();
			loadItems();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void loadFeed(final int pos, final String feedId) {
		RequestParams params = new RequestParams();
		// Sends the feed id with the current user id; the handler gets pos so its result can be
		// tied to that row.
		params.add("fid", feedId);
		params.add("obj_uid", UserSession.userId);
		HttpHelper.get("http://media.sample.example/apptest/v2.php/sns/feed/get_one_feed", params,
				new SupportTopicResponseHandler(this, pos));

	}

	private void loadAsk(final int pos, final OrmNotice notice) {
		RequestParams params = new RequestParams();
		// The ask id and token go in the query parameters, while the user id goes in the separate
		// header set.
		params.add("aid", notice.getAid());
		params.add("token", UserSession.token);
		RequestParams getHeader = new RequestParams();
		getHeader.add("uid", UserSession.userId);
		HttpHelper.get("https://media.sample.example/apptest/v2.php/sns/ask/get_one_ask", params, getHeader,
				new SupportNoticeResponseHandler(this, pos));

	}

	final void loadItems() {
		updateLoadEnd();
		for (int i = loadStart; i < loadEnd; i++) {
			// Types not listed, such as 6, fall through the switch and are never resolved.
			switch (notices.get(i).getType()) {
			case 7:
			case 8:
			case 9:
				loadFeed(i, notices.get(i).getFid());
				break;
			case 4:
			case 5:
				loadAsk(i, notices.get(i));
				break;
			case 10:
				storeNotice(i, notices.get(i));
				break;
			}
		}
	}

	private void updateLoadEnd() {
		// Pages of ten, clamped to the list size: with 25 notices loadEnd becomes 10, with 4 it
		// becomes 4, and with none it is 0 so the loop is skipped.
		loadEnd = loadStart + 10;
		if (loadEnd >= notices.size())
			loadEnd = notices.size();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrmNotice notice = notices.get(position);
		// Null if this row's object has not been stored yet.
		Object noticeObject = noticeObjects.get(position);
		switch (notice.getType()) {
		case 7:
		case 8:
		case 9:
			ActivityFeedInfo.launchWithTopic(this, (OrmTopic) noticeObject);
			break;
		case 4:
		case 5:
			ActivityHelpInfo.startByAid(ActivitySupportOrComment.this, notices.get(position).getAid());
			break;
		case 10:
			String title = notice.getTitle();
			BelletoMusicTrack track = new BelletoMusicTrack();
			if (title != null) {
				// Splits on a literal '*': "A*B" gives artist A and title B; a title without '*'
				// leaves both unset.
				String[] titles = title.split("\\*");
				if (titles.length > 1) {
					track.setArtist(titles[0]);
					track.setTitle(titles[1]);
				}
			}
			track.setAlbum("");
			track.setMd5sum(notice.getMd5sum());
			ActivitySingle.start(this, track, false, 6, 0L);
			break;
		}

	}

	private void storeNotice(int index, OrmNotice notice) {
		noticeObjects.put(index, notice);
		if (firstLoad && noticeObjects.size() == loadEnd) {
			firstLoad = false;

		}
		// Redraws only once the stored count equals loadEnd, e.g. three type-10 notices with
		// loadEnd 3.
		if (noticeObjects.size() == loadEnd) {
			adapter.notifyDataSetChanged();
			markRead();
		}

	}

	final void markRead() {
		SocialHelperAware social = new SocialHelperAware(ActivitySupportOrComment.this, UserSession.userId);
		SocialHelper helper = social.getHelper(UserSession.userId);
		try {
			UpdateBuilder<OrmNotice, String> updateBuilder = helper.getDaoNotice().updateBuilder();
			// Uses the same type filter as loadNotices, and flags every matching row in the table
			// as read, not just the loaded window.
			Where<OrmNotice, String> where = updateBuilder.where().eq("type", type);
			if (type == 8) {
				where.or().eq("type", 9).or()
						.eq("type", 10).or().eq("type", 4).or()
						.eq("type", 5);
			}
			updateBuilder.updateColumnValue("read", true);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
