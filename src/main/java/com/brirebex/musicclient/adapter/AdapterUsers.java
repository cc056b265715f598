/*
 * Backs a list of OrmUser rows, each showing a round icon, name, tag text and a follow button
 * whose look depends on the user's relationship code. Tapping the button opens a confirm dialog,
 * and confirming posts a follow or unfollow request with the session token and uid. On status 1
 * the matching user's code is flipped locally and the list is redrawn. Tapping the row or icon
 * opens the other user's page. One ViewHolderFollow per inflated row is both the click listener
 * and the carrier of the last bound position, which every click handler uses to look up the user
 * in the shared list.
 */
package com.brirebex.musicclient.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.ActivityOthers;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.MyDialog;
import com.brirebex.musicclient.widget.RoundImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdapterUsers extends BaseAdapter {
	private static final String TAG = "AdapterUsers";
	/**
	 * Stored by reference, so rows removed or relationship codes changed here are seen by whoever
	 * passed the list in.
	 */
	private List<OrmUser> mUserList;
	private Context mContext;
	private String obj_uid;
	/**
	 * One progress dialog shared by every request; each post shows it first and both callbacks
	 * dismiss it.
	 */
	private ProgressDialog progress;
	/**
	 * Built on the first follow-button tap and reused afterwards; its listener is replaced on each
	 * tap so that confirming acts on the user just tapped.
	 */
	private MyDialog dialog;

	public AdapterUsers(Context context, List<OrmUser> list, String obj_uid) {
		super();
		mUserList = list;
		mContext = context;
		this.obj_uid = obj_uid;
		progress = new ProgressDialog(mContext);
		progress.setMessage(ToastUtil.getString(context, R.string.loading));
	}

	@Override
	public int getCount() {
		return mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		ViewHolderFollow holder = null;
		// A holder is created only for a freshly inflated row and attached as its tag. The same
		// holder listens to the row, the icon and the follow button, so onClick tells them apart
		// by view id.
		if (convertView == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.item_adduser, parent, false);
			holder = new ViewHolderFollow();
			row.setTag(holder);
			row.setOnClickListener(holder);
			holder.mIcon = (RoundImageView) row.findViewById(R.id.icon);
			holder.mIcon.setOnClickListener(holder);
			holder.mTvName = (TextView) row.findViewById(R.id.name);
			holder.mTvFollow = (TextView) row.findViewById(R.id.follow);
			holder.mTvFollow.setOnClickListener(holder);
			holder.mTvIdesc = (TextView) row.findViewById(R.id.tv_idesc);
			row.setOnClickListener(holder);
		} else {
			row = convertView;
		}
		OrmUser user = mUserList.get(position);
		holder = (ViewHolderFollow) row.getTag();
		// Rewritten on every bind because a recycled row may now show a different user, and the
		// click handlers read the user from this position.
		holder.mPosition = position;
		holder.mTvName.setText(user.getUserName());
		// 设置描述
		holder.mTvIdesc.setText(user.getTag());
		AppMRadar.getInstance().getImageLoader().display(holder.mIcon, user.getIconUrl(), false);
		// 关注按钮有4种状态
		if (user.getUserID().equals(UserSession.uid)) {
			holder.mTvFollow.setVisibility(View.GONE);
		} else {
			// Codes 1 and 2 get the gray background with their own icon and text. Code 3 and any
			// other value, including 0, share the plain background with the relationship3 icon and
			// text.
			if (user.getRelationship() == 1) {
				holder.mTvFollow.setBackgroundResource(R.drawable.personal_fan_follow_gray_selector);
				holder.mTvFollow.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(R.drawable.relationship1), null, null, null);
				holder.mTvFollow.setText(R.string.relationship1);
			} else if (user.getRelationship() == 2) {
				holder.mTvFollow.setBackgroundResource(R.drawable.personal_fan_follow_gray_selector);
				holder.mTvFollow.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(R.drawable.relationship2), null, null, null);
				holder.mTvFollow.setText(R.string.relationship2);
			} else if (user.getRelationship() == 3) {
				holder.mTvFollow.setBackgroundResource(R.drawable.personal_fan_follow_selector);
				holder.mTvFollow.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(R.drawable.relationship3), null, null, null);
				holder.mTvFollow.setText(R.string.relationship3);
			} else {
				holder.mTvFollow.setBackgroundResource(R.drawable.personal_fan_follow_selector);
				holder.mTvFollow.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(R.drawable.relationship3), null, null, null);
				holder.mTvFollow.setText(R.string.relationship3);
			}
			// A recycled row may have been hidden for the session user, so visibility must be set
			// back here.
			holder.mTvFollow.setVisibility(View.VISIBLE);
		}
		return row;
	}

	class ViewHolderFollow implements View.OnClickListener {
		RoundImageView mIcon;
		TextView mTvName;
		TextView mTvFollow;
		TextView mTvIdesc;
		int mPosition;

		@Override
		public void onClick(View v) {
			// Only the follow button goes to the confirm dialog; the row and the icon both fall
			// through to the profile page.
			switch (v.getId()) {
			case R.id.follow:
				onFollowClicked(this);
				break;
			default:
				onIconClicked(this);
				break;
			}
		}
	}

	private void onFollowClicked(ViewHolderFollow holder) {
		final OrmUser user = mUserList.get(holder.mPosition);
		if (dialog == null)
			dialog = new MyDialog(mContext, R.style.TransparentDialog);
		// Uses the same test as clickFollow (codes 1 or 2 mean unfollow), so the prompt always
		// matches the request that confirming will send.
		if (user.getRelationship() == 1 || user.getRelationship() == 2)
			dialog.setMsg(ToastUtil.getString(mContext, R.string.personal_defollow));
		else
			dialog.setMsg(ToastUtil.getString(mContext, R.string.personal_follow));
		// The anonymous listener captures this user, so a later tap on another row cannot change
		// which user the pending confirmation acts on.
		dialog.setListener(new MyDialog.TVOnClickListener() {
			public void onSureListener() {
				dialog.dismiss();
				clickFollow(user);
			}

			public void onCancelListener() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends an unfollow request like clickFollow, but on status 1 it drops the user from the
	 * shared list instead of changing the relationship code.
	 */
	private void unfollow(final OrmUser user) {
		progress.show();
		// The token travels in its own RequestParams passed as HttpHelper.post's header argument,
		// while uid and obj_uid go in the body.
		RequestParams header = new RequestParams();
		header.put("token", UserSession.token);
		RequestParams param = new RequestParams();
		param.put("uid", UserSession.uid);
		param.put("obj_uid", String.valueOf(user.getUserID()));
		HttpHelper.post("http://api.example/apptest/v2.php/sns/user/unfollow", header, param, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Logger.e(TAG, "onSuccess = " + response.toString());
				progress.dismiss();
				// optInt gives 0 when "status" is missing or not a number, so such a reply is
				// handed to LoginManager as a logged-out session.
				int status = response.optInt("status");// 状态，0：未登录,1:登录
				if (status == 0)
					LoginManager.handleSessionStatus(mContext, response);
				else if (status == 1) {
					mUserList.remove(user);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Logger.e(TAG, "onFailure statusCode = " + statusCode + " responseString = " + responseString);
				progress.dismiss();
				// On failure the list is left as it was and only a load-fail toast is shown.
				ToastUtil.show(mContext, R.string.loadfail);
			}

		});
	}

	/*
	 * 点击关注/取消关注 操作用户:UID－>OBJ_UID
	 */
	private void clickFollow(final OrmUser user) {
		progress.show();
		RequestParams header = new RequestParams();
		header.put("token", UserSession.token);
		RequestParams param = new RequestParams();
		param.put("uid", UserSession.uid);
		param.put("obj_uid", String.valueOf(user.getUserID()));
		Logger.e(TAG, "clickFollow:" + user.getRelationship());
		// Codes 1 and 2 go to the unfollow endpoint; any other code, including values above 3,
		// goes to follow.
		if (user.getRelationship() == 1 || user.getRelationship() == 2) {
			HttpHelper.post("http://api.example/apptest/v2.php/sns/user/unfollow", header, param, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Logger.e(TAG, "onSuccess = " + response.toString());
					progress.dismiss();
					int status = response.optInt("status");// 状态，0：未登录,1:登录
					if (status == 0)
						LoginManager.handleSessionStatus(mContext, response);
					else if (status == 1)
						updateSquareFollowed(user.getUserID());
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Logger.e(TAG, "onFailure statusCode = " + statusCode);
					progress.dismiss();
					ToastUtil.show(mContext, R.string.loadfail);
				}

			});
		} else {
			HttpHelper.post("http://api.example/apptest/v2.php/sns/user/follow", header, param, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Logger.e(TAG, "onSuccess = " + response.toString());
					progress.dismiss();
					int status = response.optInt("status");// 状态，0：未登录,1:登录
					if (status == 0)
						LoginManager.handleSessionStatus(mContext, response);
					else if (status == 1)
						updateSquareFollowed(user.getUserID());
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Logger.e(TAG, "onFailure statusCode = " + statusCode);
					progress.dismiss();
					ToastUtil.show(mContext, R.string.loadfail);
				}

			});
		}

	}

	/**
	 * Flips the relationship code of the first user whose ID matches: 0 and 2 swap, and 1 and 3
	 * swap. For example, following a user at 0 gives 2, and unfollowing a user at 1 gives 3. Codes
	 * outside 0 to 3 stay as they are. The list is redrawn even when no user matches.
	 */
	private void updateSquareFollowed(String obj_uid) {
		for (OrmUser user : mUserList) {
			if (user.getUserID().equals(obj_uid)) {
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
				// Stops at the first match, so a duplicate entry for the same ID keeps its old
				// code.
				break;
			}
		}
		notifyDataSetChanged();
	}

	private void onIconClicked(ViewHolderFollow holder) {
		final OrmUser user = mUserList.get(holder.mPosition);
		// Passes id, name, icon URL and isFollowedByMe from the user at the holder's last bound
		// position.
		ActivityOthers.start(mContext, user.getUserID(), user.getUserName(), user.getIconUrl(),
				user.isFollowedByMe());
	}
	
}
