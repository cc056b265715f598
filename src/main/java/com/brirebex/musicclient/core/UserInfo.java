/*
 * Mutable holder for a user's photo URL, nickname, uid, time value and follow flag.
 */
package com.brirebex.musicclient.core;

public class UserInfo {
	public String photoUrl;
	public String nickName;
	public String uid;
	
	public long timeL;
	
	public boolean isFollow;
	
}
