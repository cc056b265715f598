/*
 * Enumerates the audio codec choices; declaration order fixes each constant's ordinal.
 */
package com.d.a.codec;

public enum AudioCodec {

	SPEEX,
	OPUS,
	ARM,
	NONE;
	
}
