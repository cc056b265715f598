/*
 * Array counterpart of the single-string callback, delivering several date strings in one call.
 */
package com.brirebex.musicclient.payring;

/**
 * 支付铃声时的时间选择确认接口
 * 
 */
public interface ParameterCallbacks {
	public void callback(String[] dateArray);
}
