// Stand-in for the Deezer Android SDK's user model: the getters the app calls. Nothing here
// creates a User, so the fields keep their defaults.
package com.deezer.sdk.model;

public class User {

	private long id;
	private String name;
	private String pictureUrl;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
}
