package com.brirebex.musicclient.speexcache;

//This object wraps Audio Configurations
public class AudioConfig
{
	/**
	 * Passed unchanged to AudioTrack, so channelConfig and audioFormat must be AudioFormat
	 * constants.
	 */
	public int sampleRate;
	public int channelConfig;
	public int audioFormat;
}
