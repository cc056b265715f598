package com.brirebex.musicclient.util;

/**
 * The topic helper that TopicFollowAdapter holds; the adapter calls none of its members.
 */
public class TopicHelper {
}
