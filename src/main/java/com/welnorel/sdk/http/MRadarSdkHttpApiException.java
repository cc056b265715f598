/*
 * Checked exception for HTTP API errors; the constructor leaves the public errorMsg null.
 */
package com.welnorel.sdk.http;

public class MRadarSdkHttpApiException extends Exception {
	
	private static final long serialVersionUID = 1L;
	 
	public String errorMsg; 

	public MRadarSdkHttpApiException(String message) {
		super(message);
	}

}
