/*
 * Decodes MP3 files through a static native method backed by its own library, which loads once per
 * class. Each decode overwrites the stored format. Before any decode, the getters report the
 * constructor defaults of 48000 Hz and 2 channels.
 */
package com.brirebex.musicclient.nativemethod;

public class BelletoMP3DecoderImpl implements AudioDecoder {
    private int sampleRate;
    private int channelCount;

    static {
        try {
            System.loadLibrary("decodemp3");
        } catch (Exception e) {
            System.err.println("loadLibrary decodemp3 error!");
        }
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    public BelletoMP3DecoderImpl() {
        sampleRate = 48000;
        channelCount = 2;
    }

    @Override
    public byte[] decode(String file, int offset, boolean bworkinbackgroud) {
        // A null or empty path is rejected here with null, and the stored format stays as it was.
        if(file == null || "".equals(file))
            return null;
        // The native call is passed boxed 48000 and 2. Afterwards the fields are set from these
        // objects, so the getters reflect this decode.
        Integer iSampleRate = new Integer(48000);
        Integer iChannelCount = new Integer(2);
        byte[] buffer = BelletoMP3DecoderImpl.native_decode(file, offset, iSampleRate, iChannelCount, bworkinbackgroud);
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
