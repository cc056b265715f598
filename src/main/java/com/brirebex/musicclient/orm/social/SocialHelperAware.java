package com.brirebex.musicclient.orm.social;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the SocialHelper of each user a screen or service reads, one per uid: the constructor
 * takes the one of the given user, getHelper any other on first use. release gives all of them
 * back, so each holder calls it once when it is done.
 */
public class SocialHelperAware {

	private final Context context;
	private final Map<String, SocialHelper> helpers = new HashMap<String, SocialHelper>();

	public SocialHelperAware(Context context, String uid) {
		this.context = context;
		getHelper(uid);
	}

	public SocialHelper getHelper(String uid) {
		SocialHelper helper = helpers.get(uid);
		if (helper == null) {
			helper = SocialHelper.getHelper(context, uid);
			helpers.put(uid, helper);
		}
		return helper;
	}

	public void release() {
		for (SocialHelper helper : helpers.values()) {
			helper.close();
		}
		helpers.clear();
	}
}
