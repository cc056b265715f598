/*
 * Checked exception limited to this package, carrying only a caller-supplied message.
 */
package com.brirebex.musicclient.lyric;

/**
 * LRC文件缺少必备的标签
 */
class LrcTagException extends Exception {

    public LrcTagException(String msg) {
        super(msg);
    }

}
