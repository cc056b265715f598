/*
 * Plain holder for one artist profile, filled by ListResponseParser from a reply's meta object,
 * with "" or 0 used when a key is missing. The sex value can be set but has no getter.
 */
package com.brirebex.musicclient.api;

public class ArtistMeta {

	private String description;
	private String nickname;
	private String photoUrl;
	private int sex;
	private String uid;

	public String getUid() {
		return uid;
	}
    
	public void setSex(int sex){
		this.sex = sex;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
