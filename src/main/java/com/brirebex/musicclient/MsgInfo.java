/*
 * Pairs a message with its unread count, ordered by the message's own comparison.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.orm.social.OrmMsg;

class MsgInfo implements Comparable {
	int            mUnreadCount;
	OrmMsg         mMsg;

    @Override
    public int compareTo(Object another) {
    	MsgInfo msg = (MsgInfo) another;
		return mMsg.compareTo(msg.mMsg);
	}

}
