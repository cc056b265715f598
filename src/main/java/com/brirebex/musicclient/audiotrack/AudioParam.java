package com.brirebex.musicclient.audiotrack;

/**
 * Plain holder of the three values passed to AudioTrack; all start at zero and must be set before
 * prepare.
 */
public class AudioParam
{
    /**
     * set the frequency.
     */
    public int mFrequency = 0;
    /**
     * set the number of channels.
     */
    public int mChannel = 0;
    /**
     * set the sampling accuracy.
     */
    public int mSampBit = 0;
}
