/*
 * Maps a format string to a decoder. "aac" and "m4a" both get the AAC implementation and "mp3"
 * gets the MP3 one. Any other value, including null or different letter case, returns null, so
 * callers must check the result.
 */
package com.brirebex.musicclient.nativemethod;

public class DecoderFactory {
    public static AudioDecoder createDecoder(String format) {
        AudioDecoder decoder = null;
        if("aac".equals(format))
            decoder = new BelletoAACDecoderImpl();
        else if("m4a".equals(format))
            decoder = new BelletoAACDecoderImpl();
        else if("mp3".equals(format))
            decoder = new BelletoMP3DecoderImpl();
        return decoder;
    }
}
