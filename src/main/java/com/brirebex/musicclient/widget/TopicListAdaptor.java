/*
 * Binds topic records to rows of a feed list, each showing the poster, post time, track title and
 * artist, listen, love, share and comment counts, optional text, artwork and a play or pause
 * badge. Rows are inflated once in newView with a ViewHolderTopic stored as the tag, and every
 * getView call rebinds them through bindView, which also records the row's current position in the
 * holder. The holder is the click listener for most parts of a row and forwards each click, with
 * the topic, holder and position, to the TopicItemClickListener set by setClickListener. A tap on
 * the row itself opens the topic's feed page, and in the personal type a long press goes to the
 * listener.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.ActivityFeedInfo;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.player.MusicTrack;

import java.util.List;

public class TopicListAdaptor extends BaseAdapter {
	public static final String TAG = "TopicListAdaptor";
	public static final int TYPE_SQUARE = 0;
	public static final int TYPE_OTHERS = 1;
	public static final int TYPE_PERSONAL = 2;
	private Context mContext;
	/**
	 * Same list object the caller passed in, so the title filter in the constructor changes the
	 * caller's list too.
	 */
	private List<? extends OrmTopic> mItems;
	private int mType;
	private TopicItemClickListener mListener;
	private String mNumber;

	public TopicListAdaptor(Context context, List<? extends OrmTopic> items, int type) {
		mContext = context;
		mItems = items;
		mType = type;
		// Topics with an empty title are removed going from the end, so a removal does not shift
		// the indexes still to be checked; titles a, empty, b leave a and b.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (TextUtils.isEmpty(mItems.get(i).getTitle())) {
				mItems.remove(i);
			}

		}
	}

	public void setClickListener(TopicItemClickListener listener) {
		mListener = listener;
	}

	private void bindView(View contentView, final Context context, final int position) {
		// A fresh listener is set on every bind so that a reused row opens the topic it now shows,
		// not the one it was first built for.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityFeedInfo.launchWithTopic(mContext, mItems.get(position));
			}
		});
		OrmTopic topic = mItems.get(position);
		ViewHolderTopic holder = (ViewHolderTopic) contentView.getTag();
		// Every handler in the holder reads this position, so it must be set on each bind before
		// any click can arrive.
		holder.mPosition = position;
		holder.mTvUserName.setText(topic.getUserName());
		holder.mTvUserName.setOnClickListener(holder);
		holder.mTvPostTime.setText(TopicUtil.Unix2LocalStamp(context, topic.getPostTime()));

		
		holder.linear_tosingle.setOnClickListener(holder);
		holder.mTvTitle.setText(topic.getTitle());
		holder.mTvArtist.setText(topic.getArtist());
		holder.mTvTotalListened.setText("" + topic.getTotalListened());
		int totalLoved = topic.getTotalLoved();
		// A count of zero shows a label instead of a number; each count field is set in both
		// branches because reused rows still carry their old text.
		if (totalLoved == 0) {
			holder.mTvTotalLoved.setText(R.string.support);
		} else
			holder.mTvTotalLoved.setText(TopicUtil.num2KString(totalLoved));

		// The icon is drawn to the left of the love count and follows the topic's loved flag.
		holder.mTvTotalLoved.setCompoundDrawablesWithIntrinsicBounds(topic.isLoved() ? R.drawable.topic_loved_yes
				: R.drawable.topic_loved_no, 0, 0, 0);

		int totalshare = topic.getTotalShared();
		if (totalshare == 0)
			holder. mTvTotalShared.setText(R.string.hall_share_title);
		else
		    holder.mTvTotalShared.setText(TopicUtil.num2KString(totalshare));
		try {
			// The pause badge shows only while the player is playing and the current track has
			// both this topic's ID and this music ID; any exception, such as a missing current
			// track, is printed and leaves the badge as the reused row last had it.
			MusicTrack track = AppMRadar.getInstance().getPlayer().getCurrentTrack();
			
			if(AppMRadar.getInstance().getPlayer().isPlaying()
					&&track.getTopicId().equals(topic.getTopicID()) && track.getMusicId().equals(topic.getMusicID())){
			
				holder.mIvCoverPlay.setImageResource(R.drawable.topic_pause);
			} else {
				holder.mIvCoverPlay.setImageResource(R.drawable.topic_play);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The artwork address passes the topic's music ID as its md5 value.
		String url = "http://music.example/apptest/v2.php/image/get_album?size=mid&md5=" + topic.getMusicID();
		AppMRadar.getInstance().getImageLoader().display(holder.mIvArtwork, url, true);
		AppMRadar.getInstance().getImageLoader().display(holder.mIvUserIcon, topic.getIconUrl(), false);

		holder.mTvTotalCommened.setOnClickListener(holder);
		int totalComment = topic.getTotalComments();
		if (totalComment == 0)
			holder.mTvTotalCommened.setText(R.string.comment);
		else
			holder.mTvTotalCommened.setText(TopicUtil.num2KString(totalComment));

		// The content view is hidden for empty text and shown again otherwise, because a reused
		// row may have been hidden.
		if (TextUtils.isEmpty(topic.getContent())) {
			holder.mTvContent.setVisibility(View.GONE);
		} else {
			holder.mTvContent.setVisibility(View.VISIBLE);
			holder.mTvContent.setText(topic.getContent());
		}
	}

	/**
	 * Clicks for the icon, artwork, play badge, love count and share count are wired once here;
	 * the comment count and album strip get theirs in bindView.
	 */
	private View newView(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_hall_topic, parent, false);

		ViewHolderTopic holder = new ViewHolderTopic();
		holder.mIvUserIcon = (ImageView) view.findViewById(R.id.icon);
		holder.mIvUserIcon.setOnClickListener(holder);
		holder.mTvUserName = (TextView) view.findViewById(R.id.user_name);
		holder.mTvPostTime = (TextView) view.findViewById(R.id.post_time);
		holder.linear_tosingle=(LinearLayout) view.findViewById(R.id.linear_tosingle);

		holder.mIvArtwork = (ImageView) view.findViewById(R.id.artwork);
		holder.mIvArtwork.setOnClickListener(holder);

		holder.mIvCoverPlay = (ImageView) view.findViewById(R.id.play);
		holder.mIvCoverPlay.setOnClickListener(holder);
		holder.mTvTitle = (TextView) view.findViewById(R.id.title);
		holder.mTvArtist = (TextView) view.findViewById(R.id.artist);
		holder.mTvTotalListened = (TextView) view.findViewById(R.id.total_listened);
		holder.mTvTotalLoved = (TextView) view.findViewById(R.id.total_loved);
		holder.mTvTotalLoved.setOnClickListener(holder);
		holder. mTvTotalShared = (TextView) view.findViewById(R.id.total_shared);
		holder.mTvTotalShared.setOnClickListener(holder);
		holder. mTvTotalCommened = (TextView) view.findViewById(R.id.total_comment);
		holder.mTvContent = (TextView) view.findViewById(R.id.content);
		view.setTag(holder);
		return view;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(mContext, parent);
			// Only freshly built rows get the personal background and long press, and reused rows
			// keep them, so the type must not change after construction.
			if (mType == TYPE_PERSONAL) {
				convertView.setBackgroundResource(R.drawable.sel_list_item);
				convertView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (mListener != null) {
							// recycled views hold the current position in their holder
							ViewHolderTopic holder = (ViewHolderTopic) v.getTag();
							mListener.onViewLongClick(mItems.get(holder.mPosition), holder.mPosition);
						}
						// Returning true consumes the long press so the normal click does not
						// also fire.
						return true;
					}
				});
			}
		}

		bindView(convertView, mContext, position);

		return convertView;
	}

	/**
	 * One instance is the click listener for several views in its row, choosing the callback by
	 * view ID and reading the topic at mPosition.
	 */
	public class ViewHolderTopic implements View.OnClickListener {
		public int mPosition;
		ImageView mIvUserIcon;
		TextView mTvUserName;
		TextView mTvPostTime;

		ImageView mIvArtwork;

		ImageView mIvCoverPlay;
		TextView mTvTitle;
		TextView mTvArtist;
		TextView mTvTotalListened;
		/**
		 * Public, unlike the other views, so code outside the package that is given the holder can
		 * update the love count.
		 */
		public TextView mTvTotalLoved;
		TextView mTvTotalShared;
		TextView mTvTotalCommened;
		TextView mTvLocation;
		TextView mTvContent;
		LinearLayout linear_tosingle;



		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The play badge goes to onArtworkClicked, while the artwork and the album strip both
			// go to onAlbumClicked.
			case R.id.play:// artwork
				if (mListener != null)
					mListener.onArtworkClicked(mItems.get(mPosition), this, mPosition);
				break;
			case R.id.icon:
				if (mListener != null)
					mListener.onIconClicked(mItems.get(mPosition), this, mPosition);
				break;
			case R.id.follow:
				if (mListener != null)
					mListener.onFollowClicked(mItems.get(mPosition), this, mPosition);
				break;
			case R.id.artwork:
			case R.id.linear_tosingle:
				if (mListener != null)
					mListener.onAlbumClicked(mItems.get(mPosition), this, mPosition);
				break;
			case R.id.total_loved:
				if (mListener != null)
					mListener.onTotalLovedClicked(mItems.get(mPosition), this, mPosition);
				break;
			case R.id.total_comment:
				if (mListener != null)
					mListener.onTotalCommentsClicked(mItems.get(mPosition), this, mPosition);
				break;
			case R.id.total_shared:
				if (mListener != null)
					mListener.onTotalSharedClicked(mItems.get(mPosition), this, mPosition );
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Callbacks get the topic, its holder so row views can be changed in place, and the row
	 * position; the long-press callback gets no holder.
	 */
	public interface TopicItemClickListener {
		public void onTotalLovedClicked(OrmTopic topic, ViewHolderTopic holder, int position);

		public void onTotalCommentsClicked(OrmTopic topic, ViewHolderTopic holder, int position);

		public void onIcon1Clicked(OrmTopic topic, ViewHolderTopic holder, int position);

		public void onIconClicked(OrmTopic topic, ViewHolderTopic holder, int position);

		public void onArtworkClicked(OrmTopic topic, ViewHolderTopic holder, int position);

		public void onFollowClicked(OrmTopic topic, ViewHolderTopic holder, int position);

		public void onAlbumClicked(OrmTopic topic, ViewHolderTopic holder, int position);

		public void onOriginalClicked(OrmTopic topic, ViewHolderTopic holder, int position);

		public void onTotalSharedClicked(OrmTopic topic, ViewHolderTopic holder, int position);

		public void onViewLongClick(OrmTopic topic, int position);
	}
}
