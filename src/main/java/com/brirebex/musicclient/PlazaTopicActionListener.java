/*
 * Routes the actions of a plaza topic item to the fragment. Play, comment, love and follow call
 * fragment methods with fixed arguments. An item play click also logs the square_play event before
 * starting playback. A user click opens ActivityOthers, a more click shows the topic menu, and a
 * plain topic click does nothing.
 */
package com.brirebex.musicclient;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.TopicActionListener;
import com.brirebex.musicclient.widget.TopicItemView;

class PlazaTopicActionListener implements TopicActionListener {
  final FragmentPlazaNew fragment;

  PlazaTopicActionListener(FragmentPlazaNew plaza) {
    fragment = plaza;
  }

  @Override
  public void onTopicClick(OrmTopic topic, int position) {
    // Do nothing
  }

  @Override
  public void onPlayClick(OrmTopic topic, TopicItemView holder, int position) {
    fragment.playTopicTrack(topic, holder.viewTag, 1002);
  }

  @Override
  public void onLoveClick(OrmTopic topic, TopicItemView holder, int position) {
    fragment.toggleLoved(1, topic);
  }

  @Override
  public void onCommentClick(OrmTopic topic, TopicItemView holder, int position) {
    fragment.forwardOpenFeedInfo(topic, holder.viewTag, 1004);
  }

  @Override
  public void onItemPlayClick(OrmTopic topic, TopicItemView holder, int position) {
    MobclickAgent.onEvent(fragment.activity, "square_play");
    // ignoreListen is cleared before startPlaying, so that call runs with the flag false.
    fragment.ignoreListen = false;
    fragment.startPlaying(1, topic, position);
  }

  @Override
  public void onFollowClick(OrmTopic topic, TopicItemView holder, int position) {
    fragment.toggleFollow(1, topic);
  }

  @Override
  public void onUserClick(OrmTopic topic, TopicItemView holder, int position) {
    // The topic's user id, name, icon URL and current follow state are handed to the profile
    // screen as they are.
    ActivityOthers.start(fragment.activity, topic.getUserID(), topic.getUserName(), topic.getIconUrl(), topic.isFollowed());
  }

  @Override
  public void onMoreClick(OrmTopic topic, TopicItemView holder, int position) {
    // The false flag is passed through to showTopicMenu along with the hosting activity.
    ToastUtil.showTopicMenu(fragment.getActivity(), topic, false);
  }
}
