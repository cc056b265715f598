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

/**
 * Shows ActivityMoreCollect.users as rows with avatar, name, relative time and a follow toggle.
 */
class CollectUserAdapter extends BaseAdapter {
	final ActivityMoreCollect activity;

	CollectUserAdapter(ActivityMoreCollect act) {
		activity = act;
	}

	@Override
	public int getCount() {
		// A null users list gives zero rows.
		if (activity.users != null)
			return activity.users.size();
		return 0;
	}

	@Override
	public Object getItem(int paramInt) {
		// getItem and getItemId carry no data. Each row's item is reached through the tags set in
		// getView.
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		return 0L;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		MusicItemViewHolder localMusicItemViewHolder;
		// Rows are inflated only when there is no view to recycle. The cached holder spares
		// repeated findViewById calls.
		if (paramView == null) {
			paramView = LayoutInflater.from(activity).inflate(
					R.layout.collect_user_item, paramViewGroup, false);
			localMusicItemViewHolder = new MusicItemViewHolder();
			// The holder fields are reused here: artist holds the time, root the follow area,
			// moreButton its icon and duration its label.
			localMusicItemViewHolder.avatar = ((RoundImageView) paramView
					.findViewById(R.id.user));
			localMusicItemViewHolder.title = ((TextView) paramView
					.findViewById(R.id.name));
			localMusicItemViewHolder.artist = ((TextView) paramView
					.findViewById(R.id.time));
			localMusicItemViewHolder.root = paramView
					.findViewById(R.id.follow);
			localMusicItemViewHolder.moreButton = ((ImageView) paramView
					.findViewById(R.id.follow_icon));
			localMusicItemViewHolder.duration = ((TextView) paramView
					.findViewById(R.id.follow_text));
			paramView.setTag(localMusicItemViewHolder);
		} else {
			localMusicItemViewHolder = (MusicItemViewHolder) paramView.getTag();
		}
		CollectUser localCollectItem = activity.users.get(paramInt);
		localMusicItemViewHolder.title.setText(localCollectItem.nickname);
		// Each branch sets an image, so a recycled row never keeps the previous user's avatar.
		if (TextUtils.isEmpty(localCollectItem.photoUrl))
			localMusicItemViewHolder.avatar.setImageResource(R.drawable.user_icon);
		else
			activity.radarSource.displayImage(localMusicItemViewHolder.avatar,
					localCollectItem.photoUrl, false);
		// Both branches set visibility and text, because a recycled row may be in the other state.
		if (localCollectItem.following) {
			localMusicItemViewHolder.moreButton.setVisibility(View.GONE);
			localMusicItemViewHolder.duration.setText(R.string.relationship2);
		} else {
			localMusicItemViewHolder.moreButton
					.setImageResource(R.drawable.relationship3);
			localMusicItemViewHolder.moreButton.setVisibility(View.VISIBLE);
			localMusicItemViewHolder.duration.setText(R.string.relationship3);
		}
		// Keying this tag by the layout id keeps the plain tag free for the holder.
		paramView.setTag(R.layout.collect_user_item, localCollectItem);
		// The follow area carries its item, so the activity's click handler can tell which user
		// was tapped.
		localMusicItemViewHolder.root.setTag(localCollectItem);
		localMusicItemViewHolder.root.setOnClickListener(this.activity);
		localMusicItemViewHolder.artist.setText(SocialDataParser
				.formatRelativeTime(this.activity, localCollectItem.time));
		return paramView;
	}
}
