package com.brirebex.musicclient.widget;

import com.brirebex.musicclient.orm.social.OrmTopic;

/**
 * Row callbacks for ShareFeedAdapter. Each gets the topic, the row's holder so its views such as
 * lovedView can be updated, and the current position.
 */
public interface TopicListener {

    public void onIconClick(OrmTopic topic, TopicViewHolder viewHolder, int position);

    public void onFollowClick(OrmTopic topic, TopicViewHolder viewHolder, int position);

    public void onItemClick(OrmTopic topic, TopicViewHolder viewHolder, int position);

    public void onPlayClick(OrmTopic topic, TopicViewHolder viewHolder, int position);

    public void onLovedClick(OrmTopic topic, TopicViewHolder viewHolder, int position);

    /**
     * Called only when the adapter runs in mode 2. It passes no holder.
     */
    void onTopicLongClick(OrmTopic topic, int position);

    void onCommentClick(OrmTopic ormTopic, TopicViewHolder holder, int position);

    void onSharedClick(OrmTopic ormTopic, TopicViewHolder holder, int position);
}
