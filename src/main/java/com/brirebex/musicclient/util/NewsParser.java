/*
 * Turns a JSON array of message items into OrmNews records. Each item's type decides which fields
 * of its data object are read. A system message becomes type 1 with contents, and a feedback reply
 * becomes type 2 with advice, reply and their parsed times. Both then take a title, a description,
 * deltype and readtype of 0, and a sort key parsed by SocialDataParser.
 */
package com.brirebex.musicclient.util;

import com.brirebex.musicclient.orm.history.OrmNews;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsParser {
	public static List<OrmNews> parseNews(JSONArray newsArray) {
		OrmNews news;
		List<OrmNews> newsList = new ArrayList<OrmNews>();
		// newsArray must not be null; an empty array gives an empty list.
		int len = newsArray.length();
		JSONObject newsInfo;
		for (int i = 0; i < len; i++) {
			try {
				newsInfo = newsArray.getJSONObject(i);
				String type = newsInfo.getString("type");
				news = new OrmNews();
				if (type.equals("system_message")) {
					news.setType(1);
					news.setContenturl(newsInfo.getJSONObject("data")
							.getString("contents"));
				} else if (type.equals("feedback_reply")) {
					news.setType(2);
					news.setUsercontent(newsInfo.getJSONObject("data")
							.getString("advice"));
					news.setAsktime(SocialDataParser.parseTimestamp(newsInfo
							.getJSONObject("data").getString("asktime")));
					news.setReplytime(SocialDataParser.parseTimestamp(newsInfo
							.getJSONObject("data").getString("replytime")));
					news.setReply(newsInfo.getJSONObject("data").getString(
							"reply"));
				} else {
					// Any other type is skipped without error.
					continue;
				}

				news.setTitle(newsInfo.getJSONObject("data").getString("title"));
				news.setContent(newsInfo.getJSONObject("data").getString(
						"description"));
				news.setDeltype(0);
				news.setReadtype(0);
				news.setSort_key(SocialDataParser.parseTimestamp(newsInfo
						.getString("sort_key")));
				newsList.add(news);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newsList;
	}
}
