/*
 * Single-method callback that hands back a chosen time as a formatted string.
 */
package com.brirebex.musicclient.payring;

public interface ParameterCallback {
	public void callback(String timeFormat);
}
