package com.brirebex.musicclient.nativemethod;

public class DecoderFactory {
    /**
     * Maps "aac" and "m4a" to the AAC decoder and "mp3" to the MP3 decoder. Any other name, null
     * included, returns null.
     */
    public static AudioDecoder createDecoder(String decoder) {
        AudioDecoder im = null;
        if("aac".equals(decoder))
            im = new BelletoAACDecoderImpl();
        else if("m4a".equals(decoder))
            im = new BelletoAACDecoderImpl();
        else if("mp3".equals(decoder))
            im = new BelletoMP3DecoderImpl();
        return im;
    }
}
