/*
 * Package-private checked exception whose sole state is the message passed in.
 */
package com.brirebex.musicclient.lyric;

/**
 * LRC文件语法错误
 */
class LrcSyntaxException extends Exception {

    public LrcSyntaxException(String msg) {
        super(msg);
    }

}
