/*
 * Routes the actions of a topic item in ActivityFavShare to the activity. Comment, share, follow,
 * play and love taps call the matching activity method, and an icon tap opens the poster's page. A
 * long press does nothing, and a row tap opens ActivitySingle for the topic's track.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.TopicActionListener;
import com.brirebex.musicclient.widget.TopicItemView;

class FavShareActionListener implements TopicActionListener{
	final ActivityFavShare activity;

	FavShareActionListener(ActivityFavShare activity){
		this.activity = activity;
	}

	@Override
	public void onTopicLongClick(OrmTopic topic, int position) {
		
	}

	@Override
	public void onCommentClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		activity.openComments(topic);
	}

	@Override
	public void onSharedClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		activity.shareTopic(topic);
	}

	@Override
	public void onFollowClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		activity.toggleFollow(topic);
	}

	@Override
	public void onPlayClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		activity.togglePlay(topic);
	}

	@Override
	public void onLovedClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		//喜欢
		activity.toggleLove(topic);
	}

	@Override
	public void onIconClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		//用户
		ActivityOthers.start(activity, topic.getUserID(), topic.getUserName(), topic.getIconUrl(), topic.isFollowed());
	}

	@Override
	public void onItemClick(OrmTopic topic, TopicItemView itemView,
			int position) {
		// Only the music ID, topic ID, title and artist are copied into the track before
		// ToastUtil.toRecordTrack converts it.
		MusicTrack track = new MusicTrack();
		track.setMusicId(topic.getMusicID());
		track.setTopicId(topic.getTopicID());
		track.setTitle(topic.getTitle());
		track.setArtist(topic.getArtist());
		// For the topic that is now playing, the shorter start overload is used. Other topics use
		// the overload that takes false and 0L. The topic ID must be non-null, while a null
		// playingTopicId just gives false.
		if(topic.getTopicID().equals(activity.playingTopicId)){
			ActivitySingle.start(activity, ToastUtil.toRecordTrack(track), 16);
		}else{
			ActivitySingle.start(activity, ToastUtil.toRecordTrack(track), false, 16, 0L);
		}
	}
}
