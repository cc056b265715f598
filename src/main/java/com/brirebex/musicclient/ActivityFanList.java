/*
 * Lists the followers of the user given by obj_uid and lets the signed-in user follow or unfollow
 * any of them. onCreate sets the title, adapter and loading dialog, then loadFans posts the list
 * request with the session token sent apart from the body fields. Follow and unfollow requests
 * post uid and obj_uid the same way, each with its own response handler. updateRelationship flips
 * one user's local relationship value and refreshes the list.
 */
package com.brirebex.musicclient;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.util.ArrayList;

public class ActivityFanList extends ActivityBase {

	private ListView listView;
	FanListAdapter fanAdapter;
	ArrayList<OrmUser> users = new ArrayList<OrmUser>();

	Context context3;
	ProgressDialog loadingDialog;

	private String objUid;
	private String userName;

	/**
	 * The loading dialog is shown before the request is posted.
	 */
	private void loadFans() {
		loadingDialog.show();

		RequestParams tokenParams = new RequestParams();
		tokenParams.put("token", UserSession.token);
		RequestParams params = new RequestParams();
		params.put("obj_uid", objUid);
		params.put("uid", UserSession.uid);

		HttpHelper.postWithToken(
				"https://api.service.example/apptest/v2.php/sns/user/get_followed_by_list",
				tokenParams, params, new FanListResponseHandler(this));

	}

	/**
	 * Without a signed-in uid this opens login and shows a toast instead of the list.
	 */
	public static void start(Context ctx, String objUid, String userName) {
		if (TextUtils.isEmpty(UserSession.uid)) {
			ActivityLogin.start(ctx);
			ToastUtil.showToast(ctx, R.string.login_login);
		} else {
			Intent intent = new Intent(ctx, ActivityFanList.class);
			intent.putExtra("obj_uid", objUid);
			intent.putExtra("name", userName);
			ctx.startActivity(intent);
		}
	}

	/**
	 * The holder's position indexes users; the dialog asks to unfollow when the item is already
	 * followed and to follow otherwise.
	 */
	void showFanDialog(FanListViewHolder holder) {
		final OrmUser item = users.get(holder.position);

		View dialogView = LayoutInflater.from(context3).inflate(
				R.layout.dialog_personal_fan, null);

		Dialog dialog = new Dialog(context3, R.style.TransparentDialog);
		dialog.setContentView(dialogView);

		final TextView msgTextView = (TextView) dialogView
				.findViewById(R.id.msg);
		msgTextView
				.setText(item.isFollowedByMe() ? R.string.personal_defollow
						: R.string.personal_follow);

		TextView btnLeft = (TextView) dialogView.findViewById(R.id.left);
		btnLeft.setText(R.string.no);
		btnLeft.setOnClickListener(new DismissDialogClickListener(this, dialog));

		TextView btnRight = (TextView) dialogView.findViewById(R.id.right);
		btnRight.setText(R.string.yes);
		// The yes button gets both the dialog and the user it acts on.
		btnRight.setOnClickListener(new FollowToggleClickListener(this, dialog,
				item));

		dialog.show();
	}

	void followUser(OrmUser user) {
		loadingDialog.show();

		RequestParams params = new RequestParams();
		params.put("token", UserSession.token);

		RequestParams body = new RequestParams();
		body.put("uid", UserSession.uid);
		// The target id is sent as a string.
		body.put("obj_uid", String.valueOf(user.getUserID()));

		HttpHelper.postWithToken(
				"https://api.service.example/apptest/v2.php/sns/user/follow",
				params, body, new FanListFollowCallback(this, user));
	}

	void openProfile(FanListViewHolder holder) {
		OrmUser user = this.users.get(holder.position);
		ActivityOthers.start(this.context3, user.getUserID(),
				user.getUserName(), user.getIconUrl(),
				user.isFollowedByMe());
	}

	void unfollowUser(OrmUser user) {
		loadingDialog.show();

		RequestParams params = new RequestParams();
		params.put("token", UserSession.token);

		RequestParams body = new RequestParams();
		body.put("uid", UserSession.uid);
		body.put("obj_uid", String.valueOf(user.getUserID()));

		HttpHelper.postWithToken(
				"https://api.service.example/apptest/v2.php/sns/user/unfollow",
				params, body, new FanListRefreshCallback(this, user));
	}

	/**
	 * Finds the first user with a matching id and swaps 0 with 2 and 1 with 3, so 1 becomes 3 and
	 * 3 becomes 1; other values stay as they are. The adapter is refreshed even when no user
	 * matches.
	 */
	void updateRelationship(String userId) {
		for (OrmUser user : users) {
			if (!user.getUserID().equals(userId))
				continue;
			// 切换关注状态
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
			default:
				break;
			}
			break;
		}
		fanAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context3 = this;
		setContentView(R.layout.activity_fan_list);

		objUid = getIntent().getStringExtra("obj_uid");
		userName = getIntent().getStringExtra("name");

		// The signed-in user's own list uses a fixed title; for others every "%" in the template
		// is replaced with userName.
		if (UserSession.uid.equals(objUid)) {
			setTitle(R.string.personal_fan_title);
		} else {
			setTitleText(ToastUtil
					.getString(getApplicationContext(), R.string.common_others_fans)
					.replace("%", userName));
		}
		showBackButton();

		listView = (ListView) findViewById(R.id.listview);
		fanAdapter = new FanListAdapter(this);
		listView.setAdapter(fanAdapter);

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(ToastUtil.getString(getApplicationContext(),
				R.string.loading));

		// loadFans runs last because it needs loadingDialog and objUid set above.
		loadFans();
	}
}
