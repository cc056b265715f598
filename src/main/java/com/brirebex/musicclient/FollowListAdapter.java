/*
 * List adapter for the follow list screen that reads its rows straight from the activity's
 * userList. Callers must therefore call notifyDataSetChanged after changing that list. Each row
 * view is inflated once and reused, with a FollowListItemHolder kept as its tag. The holder is the
 * click listener for the row, the icon and the follow button, and its position is updated on every
 * bind so clicks know their user. The follow button is hidden for the signed-in user and otherwise
 * styled by the relationship value.
 */
package com.brirebex.musicclient;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RoundImageView;

class FollowListAdapter extends BaseAdapter {
    final ActivityFollowList activity;

    FollowListAdapter(ActivityFollowList activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.userList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to a user when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowListItemHolder holder;
        // Only a new row is inflated and wired up. A recycled row keeps its holder and listeners,
        // and only the data below is bound again.
        if (convertView == null) {
            FollowListItemHolder newHolder = new FollowListItemHolder(this.activity);
            convertView = LayoutInflater.from(this.activity.context).inflate(R.layout.item_personal_fan, parent, false);
            convertView.setTag(newHolder);
            convertView.setOnClickListener(newHolder);
            newHolder.iconView = (RoundImageView) convertView.findViewById(R.id.icon);
            newHolder.iconView.setOnClickListener(newHolder);
            newHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            newHolder.followButton = (TextView) convertView.findViewById(R.id.follow);
            newHolder.followButton.setOnClickListener(newHolder);
            convertView.setOnClickListener(newHolder);
            holder = newHolder;
        } else {
            holder = (FollowListItemHolder) convertView.getTag();
        }
        OrmUser user = this.activity.userList.get(position);
        // The holder stores the latest position because the same holder serves different users as
        // rows are reused while scrolling.
        holder.position = position;
        holder.nameView.setText(user.getUserName());
        AppMRadar.getInstance().getImageLoader().loadImage(holder.iconView, user.getIconUrl(), false);
        // For the signed-in user the button is hidden and the method returns early. The VISIBLE
        // call at the end is what shows the button again when this row view is later reused for
        // someone else.
        if (user.getUserID().equals(UserSession.userId)) {
            holder.followButton.setVisibility(View.GONE);
            return convertView;
        }
        // Relationships 1 and 2 use the gray style, each with its own icon and text. Relationship
        // 3 and any other value, such as 0, get the same non-gray style with the third icon and
        // text.
        if (user.getRelationship() == 1) {
            holder.followButton.setBackgroundResource(R.drawable.personal_fan_follow_gray_selector);
            holder.followButton.setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources().getDrawable(R.drawable.relationship1), null, null, null);
            holder.followButton.setText(R.string.relationship1);
        } else if (user.getRelationship() == 2) {
            holder.followButton.setBackgroundResource(R.drawable.personal_fan_follow_gray_selector);
            holder.followButton.setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources().getDrawable(R.drawable.relationship2), null, null, null);
            holder.followButton.setText(R.string.relationship2);
        } else if (user.getRelationship() == 3) {
            holder.followButton.setBackgroundResource(R.drawable.personal_fan_follow_selector);
            holder.followButton.setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources().getDrawable(R.drawable.relationship3), null, null, null);
            holder.followButton.setText(R.string.relationship3);
        } else {
            holder.followButton.setBackgroundResource(R.drawable.personal_fan_follow_selector);
            holder.followButton.setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources().getDrawable(R.drawable.relationship3), null, null, null);
            holder.followButton.setText(R.string.relationship3);
        }
        holder.followButton.setVisibility(View.VISIBLE);
        return convertView;
    }
}
