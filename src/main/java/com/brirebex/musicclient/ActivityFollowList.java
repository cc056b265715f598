/*
 * Shows the users that a given user follows and lets the signed-in user follow or unfollow them
 * from that list. onCreate reads the target uid and display name from the launching intent, sets
 * the title, binds a FollowListAdapter to the ListView and sends the following-list request at
 * once; that request's response handler, like the follow and unfollow handlers, receives this
 * activity. Item holders call back into showItemMenu and openUserInfo, which look up users in
 * userList by the holder's position, so userList must stay in step with the rows the adapter
 * shows. showItemMenu and followOrUnfollow both treat relationship codes 1 and 2 as already
 * followed.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.ConfirmDialog;

import java.util.ArrayList;

public class ActivityFollowList extends ActivityBase implements
		View.OnClickListener {
	ProgressDialog progressDialog;
	Context activityContext;
	FollowListAdapter adapter;
	/**
	 * Uid whose following list is shown; it is sent as obj_uid next to the session uid.
	 */
	String objUid;
	/**
	 * showItemMenu and openUserInfo index into this by holder position, and changeRelationship
	 * edits its entries in place.
	 */
	ArrayList<OrmUser> userList = new ArrayList<OrmUser>();
	ConfirmDialog menuDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.activity_follow_list);
		objUid = getIntent().getStringExtra("obj_uid");
		String name = getIntent().getStringExtra("name");
		// Your own list gets the fixed title; for anyone else every % in the template is replaced
		// by the name extra, so a template such as "% follows" with name Ann becomes "Ann
		// follows".
		if (UserSession.uid.equals(objUid)) {
			setTitle(R.string.personal_follow_title);
		} else {
			String followTitle = ToastUtil.getString(
					getApplicationContext(),
					R.string.common_others_follow);
			StringBuilder sb = new StringBuilder();
			followTitle = sb.append(followTitle).toString()
					.replace("%", name);
			setTitleText(followTitle);
		}
		showBackButton();
		ListView lv = (ListView) findViewById(R.id.listview);
		adapter = new FollowListAdapter(this);
		lv.setAdapter(adapter);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getString(getApplicationContext(),
				R.string.loading));
		loadFollowList();
	}
	
	private void loadFollowList(){
		progressDialog.show();
		RequestParams header = new RequestParams();
		header.put("token", UserSession.token);
		RequestParams body = new RequestParams();
		body.put("obj_uid", objUid);
		body.put("uid", UserSession.uid);
		String url = "https://service.example/apptest/v2.php/sns/user/get_following_list";
		HttpHelper.requestWithHeader(url, header, body,
				new FollowListLoadHandler(this));
	}

	/**
	 * Without a session uid the caller is sent to login with a toast instead of opening the list.
	 */
	public static void start(Context context, String obj_uid, String name) {
		if (TextUtils.isEmpty(UserSession.uid)) {
			ActivityLogin.start(context);
			ToastUtil.showToast(context, R.string.login_login);
		} else {
			Intent intent = new Intent(context, ActivityFollowList.class);
			intent.putExtra("obj_uid", obj_uid);
			intent.putExtra("name", name);
			context.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	void unfollowUser(final OrmUser user) {
		progressDialog.show();
		RequestParams header = new RequestParams();
		header.put("token", UserSession.token);

		RequestParams body = new RequestParams();
		body.put("uid", UserSession.uid);
		body.put("obj_uid", String.valueOf(user.getUserID()));

		String url = "https://service.example/apptest/v2.php/sns/user/unfollow";

		HttpHelper.requestWithHeader(url, header, body,
				new FollowRemoveHandler(this, user));
	}

	void showItemMenu(FollowListItemHolder holder) {
		OrmUser user = userList.get(holder.position);
		// The dialog is built once and reused; each call replaces its message and listener with
		// ones for the tapped user.
		if (menuDialog == null) {
			menuDialog = new ConfirmDialog(activityContext,
					R.style.TransparentDialog);
		}
		// Relationship 1 or 2 offers unfollow and any other value offers follow; followOrUnfollow
		// uses the same test to pick the endpoint.
		if (user.getRelationship() == 1 || user.getRelationship() == 2) {
			menuDialog.setMessage(ToastUtil.getString(
					activityContext, R.string.personal_defollow));
		} else {
			menuDialog.setMessage(ToastUtil.getString(
					activityContext, R.string.personal_follow));
		}

		menuDialog.setListener(new FollowUserDialogListener(this, user));
		menuDialog.show();
	}

	void openUserInfo(FollowListItemHolder holder) {
		int position = holder.position;
		OrmUser user = userList.get(position);
		ActivityOthers.start(activityContext, user.getUserID(),
				user.getUserName(), user.getIconUrl(), user.isFollowedByMe());
	}

	void followOrUnfollow(final OrmUser user) {
		progressDialog.show();
		RequestParams header = new RequestParams();
		header.put("token", UserSession.token);

		RequestParams body = new RequestParams();
		body.put("uid", UserSession.uid);
		body.put("obj_uid", String.valueOf(user.getUserID()));

		String url;

		if (user.getRelationship() == 1 || user.getRelationship() == 2) {
			url = "https://service.example/apptest/v2.php/sns/user/unfollow";

			HttpHelper.requestWithHeader(url, header, body,
					new FollowToggleHandler(this, user));
		} else {
			url = "https://service.example/apptest/v2.php/sns/user/follow";
			HttpHelper.requestWithHeader(url, header, body,
					new FollowToggleAltHandler(this, user));
		}
	}
	
	/**
	 * Flips the matching user into or out of the followed codes {1,2}: 0→2, 1→3, 2→0, 3→1. Only
	 * the first user with that id changes, other values are left as they are, and the adapter is
	 * refreshed even when no id matches.
	 */
	void changeRelationship(String uid) {
		for (OrmUser user : userList) {
			if (user.getUserID().equals(uid)) {
				switch (user.getRelationship()) {
				case 0:
					user.setRelationship(2);
					break;
				case 1:
					user.setRelationship(3);
					break;
				case 2:
					user.setRelationship(0);
					break;
				case 3:
					user.setRelationship(1);
					break;
				}
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

}
