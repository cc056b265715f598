/*
 * Package-private checked exception that holds only a message string.
 */
package com.brirebex.musicclient.lyric;

/**
 * LRC文件没有内容
 */
class LrcEmptyException extends Exception {

    public LrcEmptyException(String msg) {
        super(msg);
    }

}
