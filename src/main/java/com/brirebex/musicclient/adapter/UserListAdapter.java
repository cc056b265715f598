/*
 * Lists users with a follow button and drives following and unfollowing. Rows keep a
 * UserRowClickListener as their tag and click listener, and showFollowDialog and openProfile read
 * its position. Confirming the dialog calls requestFollow, which picks the unfollow or follow
 * endpoint from the user's relationship; a successful unfollow reply calls updateRelationship,
 * which changes that user's value in place and redraws.
 */
package com.brirebex.musicclient.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.ActivityOthers;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.ConfirmDialog;
import com.brirebex.musicclient.widget.RoundImageView;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

    /**
     * Shared by reference with the caller; updateRelationship changes its users in place.
     */
    private List<OrmUser> users;
    /**
     * Created on first use and reused; its listener is replaced each time it is shown.
     */
    ConfirmDialog actionDialog;
    /**
     * Shown by requestFollow; UnfollowResponseHandler dismisses it on either outcome.
     */
    ProgressDialog progressDialog;

    Context context;
    private String currentUserId;

    public UserListAdapter(Context context, List<OrmUser> users, String currentUserId) {
        this.users = users;
        this.context = context;
        this.currentUserId = currentUserId;

        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(ToastUtil.getString(context, R.string.loading));
    }

    void showFollowDialog(final UserRowClickListener row) {
        OrmUser user  = users.get(row.position);
        if (actionDialog == null) {
            actionDialog = new ConfirmDialog(context, R.style.TransparentDialog);
        }

        // Relationship 1 or 2 gets the unfollow prompt, the same test requestFollow uses to choose
        // the unfollow endpoint, so the prompt agrees with the request sent.
        if (user.getRelationship() == 1 || user.getRelationship() == 2) {
            actionDialog.setMessage(ToastUtil.getString(context, R.string.personal_defollow));
        }else {
            actionDialog.setMessage(ToastUtil.getString(context, R.string.personal_follow));
        }

        // A fresh listener binds this confirmation to the user picked now, not one from an earlier
        // showing.
        actionDialog.setListener(new FollowDialogListener(this, user));
        actionDialog.show();
    }

    void requestFollow(OrmUser user) {
        progressDialog.show();

        // The token goes in the params and both user ids in the data part.
        RequestParams token = new RequestParams();
        token.put("token", UserSession.token);

        RequestParams data = new RequestParams();
        data.put("uid", UserSession.uid);
        data.put("obj_uid", String.valueOf(user.getUserID()));

        LogUtil.error("AdapterUsers", "clickFollow:" + user.getRelationship());
        // Relationship 1 or 2 sends unfollow; 0, 3 or any other value sends follow.
        if (user.getRelationship() == 1 || user.getRelationship() == 2) {
            String uri = "http://api.example/apptest/v2.php/sns/user/unfollow";
            HttpHelper.request(uri, token, data, new UnfollowResponseHandler(this, user));

        } else {
            String uri = "http://api.example/apptest/v2.php/sns/user/follow";
            HttpHelper.request(uri, token, data, new FollowResponseHandler(this, user));
        }
    }

    /**
     * Finds the first user with a matching id and toggles the value 2 in its relationship: 0 and 2
     * swap, 1 and 3 swap, e.g. 1 becomes 3 and back to 1. Values outside 0 to 3 stay as they are,
     * and the list is redrawn even when no id matches.
     */
    void updateRelationship(String followId) {
        for (OrmUser user : users) {
            if (user.getUserID().equals(followId)) {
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
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserRowClickListener holder = null;
        OrmUser user = null;
        // A holder is only built for a new row; both paths then read it back from the tag.
        if (convertView == null) {
            holder = new UserRowClickListener(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_adduser, parent, false);
            convertView.setTag(holder);
            convertView.setOnClickListener(holder);

            holder.icon = (RoundImageView) convertView.findViewById(R.id.icon);
            holder.icon.setOnClickListener(holder);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.follow);
            holder.time.setOnClickListener(holder);
            holder.content = (TextView) convertView.findViewById(R.id.tv_idesc);
            convertView.setOnClickListener(holder);
        }

        user = users.get(position);
        holder = (UserRowClickListener) convertView.getTag();
        // Updated each bind so the row's shared listener acts on the user now shown, not a
        // recycled row's earlier one.
        holder.position = position;

        holder.name.setText(user.getUserName());
        holder.content.setText(user.getTag());
        AppMRadar.getInstance().getImageLoader().displayImage(holder.icon, user.getIconUrl(), false);

        // The signed-in user's own row hides the follow button, comparing with UserSession.uid.
        if (user.getUserID().equals(UserSession.uid)) {
            holder.time.setVisibility(View.GONE);
        } else {
            // Relationships 1 and 2 show gray buttons with their own icon and text; 3 and every
            // other value share the relationship3 look, so a user at 0 looks the same as one at 3.
            if (user.getRelationship() == 1) {
                holder.time.setBackgroundResource(R.drawable.personal_fan_follow_gray_selector);
                holder.time.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.relationship1), null, null, null);
                holder.time.setText(R.string.relationship1);
            } else if (user.getRelationship() == 2) {
                holder.time.setBackgroundResource(R.drawable.personal_fan_follow_gray_selector);
                holder.time.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.relationship2), null, null, null);
                holder.time.setText(R.string.relationship2);
            }else if (user.getRelationship() == 3) {
                holder.time.setBackgroundResource(R.drawable.personal_fan_follow_selector);
                holder.time.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.relationship3), null, null, null);
                holder.time.setText(R.string.relationship3);
            } else {
                holder.time.setBackgroundResource(R.drawable.personal_fan_follow_selector);
                holder.time.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.relationship3), null, null, null);
                holder.time.setText(R.string.relationship3);
            }

            // Made visible again because a recycled row may have been the own-user row that hid
            // it.
            holder.time.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Opens the profile screen for the tapped row's user, passing its id, name, icon URL and
     * isFollowedByMe.
     */
    final void openProfile(UserRowClickListener row) {
        OrmUser user = users.get(row.position);
        ActivityOthers.start(context, user.getUserID(), user.getUserName(), user.getIconUrl(), user.isFollowedByMe());
    }
}
