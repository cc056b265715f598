package com.brirebex.musicclient.thread;

import android.content.Context;
import android.os.Handler;

import com.brirebex.musicclient.orm.action.ActionHelper;
import com.brirebex.musicclient.orm.action.OrmTag;
import com.brirebex.musicclient.util.HttpHelper;
import com.d.a.recognition.RecognitionEndpoints;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.List;

/**
 * Started by RecognizerService when the server's config turns tag recognition on
 * (ConfigInfo.tagRecognize == 1): sends the file tags of the "action" database that are not sent
 * yet to the recognition server. The upload runs on the thread that created this one (the
 * service's main thread), through TagThreadHandler, where the HTTP client's callbacks arrive;
 * TagResponseHandler then marks the sent tags.
 */
public class TagThread extends Thread {

	static final String UPLOAD_URL = "http://" + RecognitionEndpoints.recognizeHost + "/tag/upload";

	ActionHelper actionHelper;
	private final Handler handler;
	private volatile boolean cancelled;

	public TagThread(Context context) {
		actionHelper = ActionHelper.getHelper(context);
		handler = new TagThreadHandler(this);
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (!cancelled) {
			handler.sendEmptyMessage(0);
		}
	}

	void uploadTags() {
		if (cancelled) {
			return;
		}
		try {
			List<OrmTag> tags = actionHelper.getTagDao().queryBuilder().where()
					.ne(OrmTag.SEND, OrmTag.SEND_SUCCESS).query();
			if (tags.isEmpty()) {
				return;
			}
			JSONArray list = new JSONArray();
			for (OrmTag tag : tags) {
				list.put(new JSONObject().put(OrmTag.FILENAME, tag.getFileName()).put(OrmTag.TITLE, tag.getTitle())
						.put(OrmTag.LOCALMD5, tag.getLocalMd5()).put(OrmTag.MD5SUM, tag.getMd5Sum()));
			}
			RequestParams params = new RequestParams();
			params.put("tags", list.toString());
			HttpHelper.post(UPLOAD_URL, params, new TagResponseHandler(this, tags));
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
