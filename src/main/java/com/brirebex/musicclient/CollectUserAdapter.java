/*
 * Binds ActivityMoreCollect's users list to rows of the collect_user_item layout, reusing the view
 * holder stored in each recycled row. Each row shows the nickname, an avatar or a default icon, a
 * relative time and a follow control whose clicks go to the activity, which receives the row's
 * CollectUser through the control's tag.
 */
package com.brirebex.musicclient;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.model.CollectUser;
import com.brirebex.musicclient.widget.RoundImageView;
import com.brirebex.musicclient.widget.SocialDataParser;

class CollectUserAdapter extends BaseAdapter {
	final ActivityMoreCollect activity;

	CollectUserAdapter(ActivityMoreCollect act) {
		activity = act;
	}

	@Override
	public int getCount() {
		// A null users list counts as empty.
		if (activity.users != null)
			return activity.users.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// MusicItemViewHolder's fields take other roles here: artist holds the time text, root the
		// follow control, moreButton its icon and duration its label.
		MusicItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.collect_user_item, parent, false);
			holder = new MusicItemViewHolder();
			holder.avatar = ((RoundImageView) convertView
					.findViewById(R.id.user));
			holder.title = ((TextView) convertView
					.findViewById(R.id.name));
			holder.artist = ((TextView) convertView
					.findViewById(R.id.time));
			holder.root = convertView
					.findViewById(R.id.follow);
			holder.moreButton = ((ImageView) convertView
					.findViewById(R.id.follow_icon));
			holder.duration = ((TextView) convertView
					.findViewById(R.id.follow_text));
			convertView.setTag(holder);
		} else {
			holder = (MusicItemViewHolder) convertView.getTag();
		}
		CollectUser user = activity.users.get(position);
		holder.title.setText(user.nickname);
		if (TextUtils.isEmpty(user.photoUrl))
			holder.avatar.setImageResource(R.drawable.user_icon);
		else
			activity.radarSource.displayImage(holder.avatar,
					user.photoUrl, false);
		// A followed user gets no icon and the relationship2 label; otherwise the icon is set and
		// made visible again, which recycled rows need after being hidden.
		if (user.following) {
			holder.moreButton.setVisibility(View.GONE);
			holder.duration.setText(R.string.relationship2);
		} else {
			holder.moreButton
					.setImageResource(R.drawable.relationship3);
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.duration.setText(R.string.relationship3);
		}
		convertView.setTag(R.layout.collect_user_item, user);
		holder.root.setTag(user);
		holder.root.setOnClickListener(this.activity);
		holder.artist.setText(SocialDataParser
				.formatRelativeTime(this.activity, user.time));
		return convertView;
	}
}
