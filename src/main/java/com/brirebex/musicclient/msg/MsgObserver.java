/*
 * Callback contract that tells implementers message data has changed; it carries no payload.
 */
package com.brirebex.musicclient.msg;

public interface MsgObserver {

	void onMsgUpdate();
}
