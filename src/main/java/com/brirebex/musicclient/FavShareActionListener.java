package com.brirebex.musicclient;

import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.TopicActionListener;
import com.brirebex.musicclient.widget.TopicItemView;

/**
 * Forwards topic actions on the favourites screen to the activity. Ignoring a topic has no effect
 * here.
 */
class FavShareActionListener implements TopicActionListener{
	final ActivityFavShare activity;

	FavShareActionListener(ActivityFavShare activity){
		this.activity = activity;
	}

	@Override
	public void onTopicIgnored(OrmTopic topic, int position) {
		
	}

	@Override
	public void onTopicCommentClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		activity.commentTopic(topic);
	}

	@Override
	public void onTopicShareClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		activity.shareTopic(topic);
	}

	@Override
	public void onTopicDeleteClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		activity.deleteTopic(topic);
	}

	@Override
	public void onTopicRepostClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		activity.repostTopic(topic);
	}

	@Override
	public void onTopicFavClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		//喜欢
		activity.favTopic(topic);
	}

	@Override
	public void onTopicUserClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		//用户
		ActivityOthers.start(activity, topic.getUserID(), topic.getUserName(), topic.getIconUrl(), topic.isFollowed());
	}

	@Override
	public void onTopicPlayClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		MusicTrack track = new MusicTrack();
		track.setMusicId(topic.getMusicID());
		track.setTopicId(topic.getTopicID());
		track.setTitle(topic.getTitle());
		track.setArtist(topic.getArtist());
		// When this topic is already the one playing, the shorter start overload is used. Other
		// topics start with false and 0L, and both calls pass code 16.
		if(topic.getTopicID().equals(activity.playingTopicId)){
			ActivitySingle.start(activity, ToastUtil.toPlayable(track), 16);
		}else{
			ActivitySingle.start(activity, ToastUtil.toPlayable(track), false, 16, 0L);
		}
	}
}
