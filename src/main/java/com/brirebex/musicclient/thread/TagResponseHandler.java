/*
 * Handles the server reply for a batch of tags. On success each tag in the batch is marked sent
 * and saved through the tag DAO. On failure nothing changes, so those tags stay as they were.
 */
package com.brirebex.musicclient.thread;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.orm.action.OrmTag;
import com.brirebex.musicclient.util.LogUtil;

import java.util.List;

import org.apache.http.Header;

class TagResponseHandler extends TextHttpResponseHandler {
	final TagThread owner;
	private final List tags;

	TagResponseHandler(TagThread owner, List tags) {
		this.owner = owner;
		this.tags = tags;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		LogUtil.error("TagThread", "responseString:" + responseString);

		for (OrmTag tag : (List<OrmTag>) tags) {
			tag.setSend(1);
			// An update that throws is printed, and the loop goes on to the next tag.
			try {
				owner.actionHelper.getTagDao().update(tag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

	}
}
