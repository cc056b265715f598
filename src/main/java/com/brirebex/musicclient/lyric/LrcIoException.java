/*
 * Checked exception visible only inside this package, storing just its message.
 */
package com.brirebex.musicclient.lyric;

/**
 * LRC文件读取错误
 */
class LrcIoException extends Exception {

    public LrcIoException(String msg) {
        super(msg);
    }

}
