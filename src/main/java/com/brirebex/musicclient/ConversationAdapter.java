/*
 * Backs the conversation list with the activity's messages list, using two row layouts: type 0 for
 * messages sent by the current user and type 1 for received ones. Each inflated row stores a
 * ConversationClickListener in its tag as the view holder, reused when the ListView recycles the
 * row. Sent rows pick a spinner and background from the message ID, where "-1" marks a send in
 * progress and "-2" a failed one (set by the resend and send-handler code), and get resend and
 * own-profile click handlers; received rows open the sender's profile.
 */
package com.brirebex.musicclient;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirebex.musicclient.orm.social.OrmMsg;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.widget.FloatImageView;
import com.brirebex.musicclient.widget.SocialDataParser;

class ConversationAdapter extends BaseAdapter {
	final ActivityConversation activity;
	ConversationAdapter(ActivityConversation conversationActivity) {
		activity = conversationActivity;
	}

	@Override
	public int getCount() {
		return activity.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so the ListView keeps sent and
		// received rows in separate recycle pools.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// getView relies on this value both to choose the layout and to know whether the holder
		// has a progress bar.
		return (activity.messages.get(position).isSendByMe()) ? 0 : 1;
	}

	@Override
	public View getView(final int position, View layout, ViewGroup parent) {
		// A recycled layout always has this position's type, because the two types are recycled
		// apart.
		if (layout == null) {
			if (getItemViewType(position) == 0) {
				layout = LayoutInflater.from(activity.context).inflate(
						R.layout.item_personal_msg_sent, parent, false);
			} else if (getItemViewType(position) == 1) {
				layout = LayoutInflater.from(activity.context).inflate(
						R.layout.item_personal_msg_received, parent, false);
			}
			ConversationClickListener holder = new ConversationClickListener(activity);
			if (layout != null) {
				holder.icon = (FloatImageView) layout.findViewById(R.id.icon);
				holder.subtitle = (TextView) layout.findViewById(R.id.time);
				holder.title = (TextView) layout.findViewById(R.id.content);
				if (getItemViewType(position) == 0) {
					// Only the sent layout has a progress bar; on received rows holder.progressBar
					// stays null.
					holder.progressBar = (ProgressBar) layout
							.findViewById(R.id.progressbar);
				}
				layout.setTag(holder);
			}
			holder.icon.setOnClickListener(holder);
		}
		if (layout != null) {
			ConversationClickListener holder = (ConversationClickListener) layout.getTag();
			// Set on every bind because a recycled holder may last have served another position.
			holder.index = position;
			OrmMsg message = activity.messages.get(position);
			holder.title.setText(message.getContent());
			holder.subtitle.setText(SocialDataParser.formatMessageTime(activity.context, message.getPostTime()));
			if (getItemViewType(position) == 0) {
				// current user's msg
				if (message.getMsgID().equals("-1")) {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.title.setBackgroundResource(R.drawable.personal_conversation_sent_bg);
				} else if (message.getMsgID().equals("-2")) {
					holder.progressBar.setVisibility(View.GONE);
					holder.title.setBackgroundResource(R.drawable.personal_conversation_sent_fail_bg);
				} else {
					holder.progressBar.setVisibility(View.GONE);
					holder.title.setBackgroundResource(R.drawable.personal_conversation_sent_bg);
				}
				// Fresh listeners on each bind capture this row's message and position, not those
				// of the row a recycled view last showed.
				holder.title.setOnClickListener(new ResendClickListener(this, message, position));
				AppMRadar.getInstance().getImageLoader()
						.displayImage(holder.icon, LoginManager.getIconUrl(), false);
				// Replaces the holder set as the icon's listener at inflate time; sent rows always
				// show the signed-in user's own icon.
				holder.icon.setOnClickListener(new OthersClickListener(this));
			} else if (getItemViewType(position) == 1) {
				// other one's msg
				AppMRadar.getInstance().getImageLoader()
						.displayImage(holder.icon, message.getUserIcon(), false);
				// Received rows use the message's own icon URL and open that sender's profile.
				holder.icon.setOnClickListener(new OtherUserClickListener(this, message));
			}
		}
		return layout;
	}

}
