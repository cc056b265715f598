/*
 * List adapter over the activity's notices list, with one row per notice. It reads the list, the
 * image loader and the context straight from the activity each time a row is bound. Each row shows
 * the nickname, a relative time and an action label chosen by the notice type.
 */
package com.brirebex.musicclient;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.orm.social.OrmNotice;
import com.brirebex.musicclient.widget.SocialDataParser;

class FollowNewAdapter extends BaseAdapter {

	final ActivityFollowNews activity;

	FollowNewAdapter(ActivityFollowNews activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null notices list counts as zero rows, so the list shows nothing until the activity
		// sets it.
		return null == activity.notices ? 0 : activity.notices.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleItemViewHolder holder;
		// Views are inflated and looked up only for a new row. The holder kept in the tag saves
		// the findViewById calls when convertView is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.follow_new_item, parent, false);
			holder = new SimpleItemViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.user);
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.subtitle = (TextView) convertView.findViewById(R.id.time);
			holder.action = (TextView) convertView.findViewById(R.id.tip);
			convertView.setTag(holder);
		} else {
			holder = (SimpleItemViewHolder) convertView.getTag();
		}

		OrmNotice notice = activity.notices.get(position);
		holder.title.setText(notice.getNicekname());
		holder.subtitle.setText(SocialDataParser.formatRelativeTime(activity, activity.notices.get(position).getTime()));

		// Type 1 gets the share label, and every other type, including unknown ones, gets the help
		// label.
		if (notice.getType() == 1) {
			holder.action.setText(R.string.send_share);
		} else {
			holder.action.setText(R.string.send_help);
		}

		activity.imageLoader.displayImage(holder.thumbnail, notice.getPhotourl(), false);

		return convertView;

	}
}
