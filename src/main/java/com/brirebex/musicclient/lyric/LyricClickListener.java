package com.brirebex.musicclient.lyric;

/**
 * Set on a ScrollLrcView with setClickListener; told when one lyric line is tapped.
 */
public interface LyricClickListener {

    /**
     * @param line the tapped line's number, counted from 0
     */
    void onLyricClick(int line);
}
