/*
 * Turns a JSON array of message objects into OrmNews entries, keeping only system messages and
 * feedback replies, in their input order. Each element is parsed inside its own try block, so an
 * element with a missing field or bad timestamp is logged and dropped while the rest still go
 * through.
 */
package com.brirebex.musicclient.util;

import com.brirebex.musicclient.orm.history.OrmNews;
import com.brirebex.musicclient.widget.TopicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON处理类
 * 
 */
public class JsonUtils {

	/**
	 * 消息列表
	 * 
	 * @param data 消息的JSON数组
	 * @return 解析出的消息，无法解析的条目被跳过
	 */
	public static List<OrmNews> getNewsList(JSONArray data) {

		List<OrmNews> mList = new ArrayList<OrmNews>();

		// A null array fails here, before any per-element catch applies.
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject mSingleObj = data.getJSONObject(i);
				String mType = mSingleObj.getString("type");

				OrmNews mNews = new OrmNews();
				if (mType.equals("system_message")) {
					mNews.setType(1);
					mNews.setContenturl(mSingleObj.getJSONObject("data")
							.getString("contents"));
				} else if (mType.equals("feedback_reply")) {
					mNews.setType(2);
					mNews.setUsercontent(mSingleObj.getJSONObject("data")
							.getString("advice"));
					mNews.setAsktime(TopicUtil.GMTStamp2Unix(mSingleObj
							.getJSONObject("data").getString("asktime")));
					mNews.setReplytime(TopicUtil.GMTStamp2Unix(mSingleObj
							.getJSONObject("data").getString("replytime")));
					mNews.setReply(mSingleObj.getJSONObject("data").getString(
							"reply"));
				} else {
					// Other types are skipped before the shared title, description and sort key
					// fields are read.
					continue;
				}

				mNews.setTitle(mSingleObj.getJSONObject("data").getString(
						"title"));
				mNews.setContent(mSingleObj.getJSONObject("data").getString(
						"description"));
				mNews.setDeltype(0);
				mNews.setReadtype(0);
				mNews.setSort_key(TopicUtil.GMTStamp2Unix(mSingleObj
						.getString("sort_key")));
				// Added only after every field parsed, so a failing element never leaves a
				// half-filled entry in the list.
				mList.add(mNews);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mList;

	}

}
