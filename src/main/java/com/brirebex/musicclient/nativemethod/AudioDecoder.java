/*
 * Contract for decoders that turn an audio file into bytes and then report the sample rate and
 * channel count they found.
 */
package com.brirebex.musicclient.nativemethod;

/**
 * 音频解码的接口
 *
 */
public interface AudioDecoder {
    int getSampleRate();
    int getChannelCount();
    byte[] decode(String file, int offset, boolean bworkinbackgroud);
}
