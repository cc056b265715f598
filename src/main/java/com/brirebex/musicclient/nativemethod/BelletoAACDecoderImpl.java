/*
 * Decodes AAC files with a static native method whose library loads once, when the class is first
 * used. It keeps the format from the last decode for the getters. Until decode succeeds, the
 * getters return the constructor defaults of 48000 Hz and 2 channels.
 */
package com.brirebex.musicclient.nativemethod;

public class BelletoAACDecoderImpl implements AudioDecoder {
    private int sampleRate;
    private int channelCount;

    static {
        try {
            System.loadLibrary("decodeaac");
        } catch (Exception e) {
            System.err.println("loadLibrary decodeaac error!");
        }
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    public BelletoAACDecoderImpl() {
        sampleRate = 48000;
        channelCount = 2;
    }

    @Override
    public byte[] decode(String file, int offset, boolean bworkinbackgroud) {
        // A null or empty path returns null without calling native code, so the stored format
        // keeps its previous values.
        if(file == null || "".equals(file))
            return null;
        // The native call receives these boxed values, set to the same 48000/2 defaults. After the
        // call they are unboxed into the fields that getSampleRate and getChannelCount read.
        Integer iSampleRate = new Integer(48000);
        Integer iChannelCount = new Integer(2);
        byte[] buffer = BelletoAACDecoderImpl.native_decode(file, offset, iSampleRate, iChannelCount, bworkinbackgroud);
        sampleRate = iSampleRate;
        channelCount = iChannelCount;
        return buffer;
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }
    private native static byte[] native_decode(String file, 
    								int offset,
    								Integer sampleRate,
    								Integer channelCount,
    								boolean bworkinbackgroud);
}
