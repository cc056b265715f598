/*
 * Callbacks that TopicFollowAdapter rows send to the screen hosting them. TopicItemView calls
 * every method except onTopicLongClick and passes itself, so a handler can update row views such
 * as lovedView; HallTopicLongClickListener calls onTopicLongClick.
 */
package com.brirebex.musicclient.widget;

import com.brirebex.musicclient.orm.social.OrmTopic;

public interface TopicActionListener {
    public void onIconClick(OrmTopic topic, TopicItemView viewHolder, int position);

    public void onFollowClick(OrmTopic topic, TopicItemView viewHolder, int position);

    public void onItemClick(OrmTopic topic, TopicItemView viewHolder, int position);

    public void onPlayClick(OrmTopic topic, TopicItemView viewHolder, int position);

    public void onLovedClick(OrmTopic topic, TopicItemView viewHolder, int position);

    void onTopicLongClick(OrmTopic topic, int position);

    void onCommentClick(OrmTopic ormTopic, TopicItemView holder, int position);

    void onSharedClick(OrmTopic ormTopic, TopicItemView holder, int position);
}
