/*
 * Integer codes for the playback states that AudioPlayerSync moves between.
 */
package com.brirebex.musicclient.audiotrack;

public interface PlayState
{
    public static final int MPS_UNINIT    = 0;
    public static final int MPS_PREPARE    = 1;
    public static final int MPS_PLAYING    = 2;
    public static final int MPS_PAUSE    = 3;
}
