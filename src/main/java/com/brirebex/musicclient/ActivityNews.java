/*
 * Shows the viewer's feedback history together with social notices of types 3 and 11, and lets the
 * viewer soft-delete feedback entries. loadData reads the entries with deltype 0 from the history
 * database and the notices from the session user's social database, hands both lists to
 * NewsAdapter, then flags those notices as read. The operate button toggles editMode: the first
 * press puts the adapter in select mode, and the second marks the checked entries deleted and
 * reloads the list.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ListView;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.brirebex.musicclient.adapter.NewsAdapter;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmNews;
import com.brirebex.musicclient.orm.social.OrmNotice;
import com.brirebex.musicclient.orm.social.SocialHelper;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.util.UserSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActivityNews extends ActivityBase{

	private HistoryHelper historyHelper;
	private List<OrmNews> newsList;
	private List<OrmNotice> noticeList;
	private NewsAdapter newsAdapter;
	private boolean editMode;

	private void loadData() {
		setTitle(R.string.news_title);
		showBackButton();
		setOperateText(R.string.otherhelp_del);
		setOperateTextColor(getResources().getColor(R.color.operate_menu_text_color));
		ListView listView = (ListView) findViewById(R.id.listview);
		newsList = new ArrayList<OrmNews>();
		historyHelper = HistoryHelper.getHelper(this);
		try {
			// Only entries not yet deleted, oldest id first.
			newsList.addAll(historyHelper.getDaoNews().queryBuilder().orderBy("_id", true).where().eq("deltype", 0).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		SocialHelper helper = new SocialHelperAware(this, UserSession.uid).getHelper(UserSession.uid);
		try {
			// Newest notices first.
			noticeList = helper.getDaoNotice().queryBuilder().orderBy("time", false).where().eq("type", 3).or().eq("type", 11).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		newsAdapter = new NewsAdapter(this, newsList, noticeList, historyHelper);
		listView.setAdapter(newsAdapter);
		// Runs after the adapter is built, so the notices already loaded keep the read values they
		// had when queried.
		markNoticesRead();
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivityNews.class));
	}

	private void markNoticesRead() {
		SocialHelper helper = new SocialHelperAware(this, UserSession.uid).getHelper(UserSession.uid);
		try {
			UpdateBuilder<OrmNotice, String> updateBuilder = helper.getDaoNotice().updateBuilder();
			updateBuilder.where().eq("type", 3).or().eq("type", 11);
			updateBuilder.updateColumnValue("read", true);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the adapter to mode 2, then marks each checked entry with deltype 1 rather than
	 * removing its row; a failed update is logged and the loop moves on.
	 */
	private void deleteSelected() {
		newsAdapter.setEditMode(2);
		SparseArray<OrmNews> checkedNews = newsAdapter.getCheckedNews();
		for (int i = 0; i < checkedNews.size(); i++) {
			OrmNews ormNews = checkedNews.valueAt(i);
			ormNews.setDeltype(1);
			try {
				historyHelper.getDaoNews().update(ormNews);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The list is reloaded only when something was checked; three checked entries, for
		// example, give three updates and one requery of the remaining deltype 0 rows.
		if (newsAdapter.getCheckedNews().size() != 0) {
			newsAdapter.getCheckedNews().clear();
			try {
				newsList.clear();
				newsList.addAll(historyHelper.getDaoNews().queryForEq("deltype", 0));
				newsAdapter.notifyDataSetChanged();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private void enterSelectMode() {
		newsAdapter.setEditMode(1);
	}

	@Override
	protected void onLoadData() {
		super.onLoadData();
		// editMode starts false, so presses alternate between select mode, with the button
		// relabelled to confirm, and delete, with the label restored.
		if (editMode) {
			setOperateText(R.string.otherhelp_del);
			deleteSelected();
		} else {
			setOperateText(R.string.sure);
			enterSelectMode();
		}
		editMode = !editMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		loadData();
	}
}
