/*
 * Binds ActivityFanList's users to list rows. Each row gets a FanListViewHolder that is the click
 * listener for both the row and its follow button. The button's look follows the user's
 * relationship value, and the button is hidden on the signed-in user's own row.
 */
package com.brirebex.musicclient;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RoundImageView;

class FanListAdapter extends BaseAdapter{
	final ActivityFanList activity;

	FanListAdapter(ActivityFanList activity){
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.users.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are only positions, so an ID moves to another user whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FanListViewHolder holder;
		// A new row is inflated only when no recycled view is given. The holder is stored as the
		// view's tag so later binds reuse its views.
		if(null==convertView){
			holder = new FanListViewHolder(activity);
			convertView = LayoutInflater.from(activity.context3).inflate(R.layout.item_personal_fan, parent, false);
			convertView.setTag(holder);
			holder.icon = (RoundImageView)convertView.findViewById(R.id.icon);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.followButton = (TextView)convertView.findViewById(R.id.follow);
			holder.followButton.setOnClickListener(holder);

			convertView.setOnClickListener(holder);
		}
		OrmUser user = activity.users.get(position);
		holder = (FanListViewHolder)convertView.getTag();
		// The position is rewritten on every bind because a recycled holder still carries the row
		// it last showed. The holder, with this position, is handed to the activity on a tap.
		holder.position = position;
		holder.name.setText(user.getUserName());
		// A null or empty icon URL falls back to the default drawable. Setting it here keeps a
		// recycled row from showing the previous user's picture.
		if(!TextUtils.isEmpty(user.getIconUrl())){
			AppMRadar.getInstance().getImageLoader().displayImage(holder.icon, user.getIconUrl(), false);
		}else{
			holder.icon.setImageResource(R.drawable.user_icon);
		}
		// equals is called on the row user's ID, so that ID must be non-null. A null
		// UserSession.userId just gives false.
		if(user.getUserID().equals(UserSession.userId)){
			holder.followButton.setVisibility(View.GONE);
		}else{
			// Values 1 and 2 get the gray background, each with its own icon and text. Value 3 and
			// every other value, such as 0 or an unknown code, get the same normal background,
			// icon and text.
			switch (user.getRelationship()) {
				case 1:
				{
					holder.followButton.setBackgroundResource(R.drawable.personal_fan_follow_gray_selector);
					holder.followButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.relationship1), null, null, null);
					holder.followButton.setText(R.string.relationship1);
				}
					break;
				case 2:
				{
					holder.followButton.setBackgroundResource(R.drawable.personal_fan_follow_gray_selector);
					holder.followButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.relationship2), null, null, null);
					holder.followButton.setText(R.string.relationship2);
				}
					break;
				case 3:
				{
					holder.followButton.setBackgroundResource(R.drawable.personal_fan_follow_selector);
					holder.followButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.relationship3), null, null, null);
					holder.followButton.setText(R.string.relationship3);
				}
					break;
				default:
				{
					holder.followButton.setBackgroundResource(R.drawable.personal_fan_follow_selector);
					holder.followButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.relationship3), null, null, null);
					holder.followButton.setText(R.string.relationship3);
				}
					break;
			}
			// Visibility is reset here because a recycled row may have hidden the button for the
			// signed-in user.
			holder.followButton.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
