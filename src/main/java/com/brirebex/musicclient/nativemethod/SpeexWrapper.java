/*
 * Holds one native Speex state, identified by a pointer, that can be set up for encoding or
 * decoding. The expected order is construct, set quality, init the encoder or decoder, encode or
 * decode repeatedly, then release. Every method checks the pointer first, so calls after release
 * do nothing.
 */
package com.brirebex.musicclient.nativemethod;

public class SpeexWrapper {
	/**
	 * Zero means there is no native state, either because init returned 0 or because release ran.
	 */
	private long ptr = 0;
	static {
        try {
            System.loadLibrary("Speex");
        } catch (Exception e) {
        	e.printStackTrace();
            System.err.println("loadLibrary error!");
        }
    }

	public SpeexWrapper() {
		ptr = this.native_speex_init();
	}
	
	public void setQuality(int quality, int complexity) {
		if(ptr != 0) {
			this.native_speex_setQuality(ptr, quality, complexity);
		}
	}
	
	public void initEncoder(int vbr) {
		if(ptr != 0) {
			this.native_speex_encodeInit(ptr, vbr);
		}
	}
	
	public void initDecoder(int vbr) {
		if(ptr != 0) {
			this.native_speex_decodeInit(ptr, vbr);
		}
	}
	
	/**
	 * Without native state this returns an empty array rather than null. The isFlush flag is
	 * passed on unchanged.
	 */
	public byte[] encode(byte[] pcm, boolean isFlush) {
		if(ptr != 0) {
			return this.native_speex_encode(ptr, pcm, isFlush);
		}
		return new byte[0];
	}
	
	public byte[] decode(byte[] speex) {
		if(ptr != 0) {
			return this.native_speex_decode(ptr, speex);
		}
		return new byte[0];
	}
	
	/**
	 * The pointer is cleared even if it was already 0, so calling release twice is harmless.
	 */
	public void release() {
		if(ptr != 0) {
			this.native_speex_finalizer(ptr);
		}
		ptr = 0;
	}
	
	private native long native_speex_init();
	private native void native_speex_encodeInit(long ptr, int vbr);
	private native void native_speex_decodeInit(long ptr, int vbr);
	private native void native_speex_setQuality(long ptr, int quality, int complexity);
	private native void native_speex_finalizer(long ptr);
	private native byte[] native_speex_encode(long ptr, byte[] pcm, boolean isFlush);
	private native byte[] native_speex_decode(long ptr, byte[] speex);
}
