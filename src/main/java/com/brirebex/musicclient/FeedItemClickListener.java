/*
 * Sends taps on ActivityOthersShare topic rows to the activity's own actions. A long press asks
 * for delete confirmation through one ConfirmDialog kept on the activity. Love, comment and play
 * taps call toggleLove, openFeedInfo and playTopic. A row tap opens either ActivitySingle or the
 * topic itself, and a share tap builds a track for ActivityShare.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.ConfirmDialog;
import com.brirebex.musicclient.widget.TopicListener;
import com.brirebex.musicclient.widget.TopicViewHolder;

class FeedItemClickListener implements TopicListener {
    final ActivityOthersShare activity;

    FeedItemClickListener(ActivityOthersShare activity) {
        this.activity = activity;
    }

    @Override
    public void onTopicLongClick(OrmTopic topic, int position) {
        // Positions at or past the end of activity.topics open no dialog.
        if (position < activity.topics.size()) {
            // The dialog and its message are made once and shared with FeedItemLongClickListener.
            // Only the listener is replaced on each press, so confirm deletes the position of the
            // latest long press.
            if (activity.loadingView == null) {
                activity.loadingView = new ConfirmDialog(activity,
                        R.style.TransparentDialog);
                activity.loadingView.setMessage(ToastUtil
                        .getString(activity, R.string.personal_del_feed));
            }
            activity.loadingView.setListener(new DeleteConfirmCallback(this, position));
            activity.loadingView.show();
        }
    }

    @Override
    public void onLovedClick(final OrmTopic topic, TopicViewHolder holder, int position) {
        activity.toggleLove(topic);
    }

    @Override
    public void onCommentClick(final OrmTopic topic, TopicViewHolder holder, int position) {
        activity.openFeedInfo(topic);
    }

    @Override
    public void onPlayClick(OrmTopic topic, TopicViewHolder holder, int position) {
        activity.playTopic(topic, position);
    }

    @Override
    public void onItemClick(OrmTopic topic, TopicViewHolder holder, int position) {
        MusicTrack track = new MusicTrack();
        track.setMusicId(topic.getMusicID());
        track.setTopicId(topic.getTopicID());
        track.setTitle(topic.getTitle());
        track.setArtist(topic.getArtist());
        // A tap on the topic already playing opens ActivitySingle with a record track built from
        // it. It passes 15 when activity.uid equals UserSession.userId and 14 otherwise; any other
        // topic opens through ToastUtil.openTopic with false.
        if (activity.playingTopicId
                .equals(topic.getTopicID())) {
            if (activity.uid
                    .equals(UserSession.userId)) {
                ActivitySingle.start(
                        activity,
                        ToastUtil.toRecordTrack(track),
                        15);
            } else {
                ActivitySingle.start(
                        activity,
                        ToastUtil.toRecordTrack(track),
                        14);
            }
        } else {
            ToastUtil.openTopic(activity, topic, false);
        }
    }

    @Override
    public void onIconClick(final OrmTopic topic, final TopicViewHolder holder,
                  final int position) {
    }

    @Override
    public void onFollowClick(final OrmTopic topic, final TopicViewHolder holder,
                  final int position) {
    }

    @Override
    public void onSharedClick(final OrmTopic topic, final TopicViewHolder holder,
                  final int position) {
        // The share track carries only music id, title and artist; the original and current topic
        // ids go separately to ActivityShare.
        final BelletoMusicTrack track = new BelletoMusicTrack();
        track.setMusicId(topic.getMusicID());
        track.setTitle(topic.getTitle());
        track.setArtist(topic.getArtist());
        ActivityShare.startShare(activity, track, topic.getOriginalTopicID(),
                topic.getTopicID());
    }
}
