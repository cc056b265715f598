/*
 * Callback that MsgManager invokes after a pull that brought new data.
 */
package com.brirebex.musicclient.msg;

public interface MsgUpdateListener {
    void onMsgUpdated();
}
