/*
 * Lists the users who collected the item named by an md5sum, loaded ten at a time from a remote
 * endpoint, and lets the viewer follow or unfollow each one. Requests go through HttpHelper with
 * response handlers that hold this activity. parseUsers turns a JSON array into CollectUser rows
 * and advances offset, which the next request sends as its start. A pull refresh resets offset and
 * sets refreshing so the next page replaces the list, while a pull at the list end appends. Follow
 * state flips locally in toggleFollow, and each row's follow button carries its CollectUser as its
 * view tag.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.image.AppImageLoader;
import com.brirebex.musicclient.model.CollectUser;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.OnRefreshListener;
import com.brirebex.musicclient.widget.RefreshableView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMoreCollect extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
	AppImageLoader radarSource;
	ProgressDialog progressDialog;
	CollectUserAdapter collectAdapter;
	List<CollectUser> users;
	RefreshableView refreshableView;
	private int offset = 0;
	private String md5sum;
	// true when the next loaded page replaces the current list
	boolean refreshing = false;
	
	/**
	 * Asks for up to ten users starting at offset; md5sum and the session uid identify the item
	 * and the viewer.
	 */
	private void loadCollect() {
		RequestParams params = new RequestParams();
		params.add("md5sum", md5sum);
		params.add("uid", UserSession.uid);
		params.add("limit", "10");
		params.add("start", "" + offset);
		HttpHelper.request("https://app.songfinder.example/v4/collect", params, new CollectListResponseHandler(this));
	}

	public static void start(Context context, String md5sum) {
		Intent intent = new Intent(context, ActivityMoreCollect.class);
		intent.putExtra("md5sum", md5sum);
		context.startActivity(intent);
	}

	/**
	 * Creates the list on first use and empties it only when refreshing is set, so a refresh
	 * replaces the entries while a pull appends to them.
	 */
	void parseUsers(JSONArray array) {
		if (users == null) {
			users = new ArrayList<CollectUser>();
		}
		if (refreshing) {
			users.clear();
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject userJson = array.getJSONObject(i);
				CollectUser item = new CollectUser();

				// The server time is in seconds and is multiplied into milliseconds; a missing
				// time becomes 0.
				item.time = userJson.optLong("time", 0L) * 1000;
				item.uid = userJson.optString("uid", "");
				item.following = userJson.optBoolean("isfollowing", false);

				JSONObject meta = userJson.optJSONObject("meta");
				// Without a meta object the nickname and photo URL stay unset.
				if(meta != null){
					item.nickname = meta.optString("nickname");
					item.photoUrl = meta.optString("photourl");
				} 
				users.add(item);

				// Counts only users parsed without error: a second page of 7 after a first page of
				// 10 moves offset from 10 to 17, and an element that throws is skipped without
				// advancing it.
				offset += 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the progress dialog, then posts the viewer's uid and the target uid with the session
	 * token sent as a header.
	 */
	private void follow(String obj_uid) {
		progressDialog.show();
		RequestParams headers = new RequestParams();
		headers.put("token", UserSession.token);
		RequestParams params = new RequestParams();
		params.put("uid", UserSession.uid);
		params.put("obj_uid", obj_uid);
		HttpHelper.requestWithHeaders("https://music.songfinder.example/apptest/v2.php/sns/user/follow", headers, params,
				new CollectToggleHandler(this, obj_uid));
	}

	private void unfollow(String obj_uid) {
		progressDialog.show();
		RequestParams headers = new RequestParams();
		headers.put("token", UserSession.token);
		RequestParams params = new RequestParams();
		params.put("uid", UserSession.uid);
		params.put("obj_uid", String.valueOf(obj_uid));
		HttpHelper.requestWithHeaders("https://music.songfinder.example/apptest/v2.php/sns/user/unfollow", headers, params,
				new CollectToggleFallbackHandler(this, obj_uid));
	}

	/**
	 * Flips the follow flag of the first user whose uid matches and redraws the list; an unknown
	 * uid changes nothing.
	 */
	void toggleFollow(String obj_uid) {
		collectAdapter.notifyDataSetChanged();
		for (CollectUser item : users) {
			if (item.uid.equals(obj_uid)) {
				item.following = !item.following;
				break;
			}
		}
		collectAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh(RefreshableView view) {
		// Restarting from zero with refreshing set makes parseUsers drop the old list.
		refreshing = true;
		offset = 0;
		loadCollect();
	}

	@Override
	public void onScroll(RefreshableView view, long now) {
	}

	@Override
	public void onPullStart(RefreshableView view) {
		// Loads the page after the current offset and appends it.
		refreshing = false;
		loadCollect();
	}

	@Override
	public long getInterval(RefreshableView view) {
		return 0L;
	}

	@Override
	public void onClick(View view) {
		// The follow button's tag holds its CollectUser, so the request sent depends on the state
		// the row shows.
		CollectUser item = (CollectUser) view.getTag();
		if (item.following) {
			unfollow(item.uid);
		} else {
			follow(item.uid);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_collect);
		showBackButton();
		setTitle(R.string.fav_user);
		md5sum = getIntent().getStringExtra("md5sum");
		radarSource = AppMRadar.getInstance().getImageLoader();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getString(getApplicationContext(), R.string.loading));
		refreshableView = (RefreshableView) findViewById(R.id.listView);
		refreshableView.setOnRefreshListener(this);
		collectAdapter = new CollectUserAdapter(this);
		refreshableView.getListView().setAdapter(collectAdapter);
		refreshableView.getListView().setOnItemClickListener(this);
		// Triggers the initial refresh through the refresh view.
		refreshableView.refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the row's CollectUser from the tag stored under R.layout.collect_user_item and
		// opens that user's page.
		CollectUser item = (CollectUser) view.getTag(R.layout.collect_user_item);
		ActivityOthers.start(this, item.uid, item.nickname, item.photoUrl, false);
	}

}
