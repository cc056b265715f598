/*
 * Holds static parameter types: the CompressType enum names four compression options.
 */
package com.welnorel.sdk.http;

public class StaticParam {

	public static enum CompressType {
		SPEEX, OPUS,ARM,NONE;
	}

}
