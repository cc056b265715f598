/*
 * Turns JSON payloads from the social service into model objects (users, topics, favorite topics,
 * help asks and comments, comments, messages, notices) and formats times and counts for display.
 * Each parse method walks its array or object and returns a new list, skipping entries it cannot
 * read; some skipped entries still leave an empty item behind. Server times pass through
 * parseTimestamp to become milliseconds, and the format methods turn milliseconds into localized
 * text using Context string resources. Message parsing reads UserSession.userId to decide which
 * side sent each message. The only state held here is the shared date pattern used by the text
 * fallback of parseTimestamp.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;

import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmComment;
import com.brirebex.musicclient.orm.social.OrmHelpComment;
import com.brirebex.musicclient.orm.social.OrmMsg;
import com.brirebex.musicclient.orm.social.OrmNotice;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialDataParser {

	/**
	 * Used only by the text fallback in parseTimestamp; it parses in the device's default time
	 * zone and locale.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss", Locale.getDefault());

	/**
	 * Current wall-clock time in milliseconds, taken from a fresh Calendar.
	 */
	public static long now() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * A digits-only string is taken as seconds, so "1500" gives 1500000. Anything else, including
	 * digits too long for a long, goes to the yyyy/MM/dd HH:mm:ss pattern. If that also fails,
	 * ParseException propagates, and the callers here catch it and leave the model's time field
	 * untouched.
	 */
	public static long parseTimestamp(String timestamp) throws ParseException {
		long millis = 0;
		try {
			millis = Long.parseLong(timestamp) * 1000;
		} catch (Exception e) {
			e.printStackTrace();
			// time format is yyyy/MM/dd HH:mm:ss
			Date date = dateFormat.parse(timestamp);
			// getRawOffset leaves out daylight saving, so the same shift is added all year: it
			// moves the value later in zones east of UTC and earlier in zones west of it.
			millis = date.getTime() + TimeZone.getDefault().getRawOffset();
		}

		return millis;
	}

	/**
	 * formats a time as year-month-day
	 */
	public static String formatDate(long timeMillis) {
		// The Calendar uses the default zone, so the printed day can differ between devices for
		// the same millisecond value.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1. No zero padding is added, so month 3 and
        // day 7 print as "-3-7".
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
		
		return new StringBuilder().append(year).append("-").append(month)
                .append("-").append(day).toString();
	}
	
	public static String formatRelativeTime(Context context, long timeMillis) {
		// Gives exactly the same text as formatPostTimeAgo.
		return formatPostTimeAgo(context, timeMillis);
	}

	/**
	 * Each index adds exactly one OrmUser, and it is added before any field is read. An element
	 * that is not an object, or one without user_info, still leaves an empty or partly filled
	 * user, so on a normal return the list size equals data.length().
	 */
	public static List<OrmUser> parseUsers(JSONArray data) {
		List<OrmUser> result = new ArrayList<OrmUser>();
		int len = data.length();
		JSONObject userJson;
		for (int i = 0; i < len; i++) {
			OrmUser item = new OrmUser();
			result.add(item);

			try {
				userJson = data.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}

			item.setUserID(userJson.optString("uid"));
			// Logs every parsed user id at error level.
			LogUtil.error("userid", "userid:" + item.getUserID());
			item.setIconUrl(userJson.optString("icon_url"));
			item.setRelationship(userJson.optInt("relationship", 0));

			JSONObject info;
			try {
				info = userJson.getJSONObject("user_info");
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}

			item.setUserName(info.optString("nickname"));
			// sex and score are read as strings and parsed, with "0" when missing. Non-numeric
			// text throws NumberFormatException, which is not caught here and ends the whole call.
			item.setGender(Integer.parseInt(info.optString("sex", "0")));
			item.setScore(Integer.parseInt(info.optString("score", "0")));
			item.setTag(info.optString("tag"));

		}

		return result;
	}

	/**
	 * Builds one T for each element whose type is 1 and that carries a data object; other elements
	 * are skipped and leave nothing in the list. clz is instantiated reflectively. If that fails,
	 * the catch at the end stops the loop and returns the topics built so far. Only the first
	 * ordinary comment is copied, into the C1 fields.
	 */
	public static <T extends OrmTopic> List<T> parseTopics(JSONArray data,
			Class<T> clz) {
		List<T> result = new ArrayList<T>();
		try {
		int len = data.length();
		JSONObject entry;
		OrmTopic topic;
		for (int i = 0; i < len; i++) {
			try {
				entry = data.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}

			// A missing type defaults to 0, so such entries are skipped as well.
			if (entry.optInt("type", 0) != 1)
				// only type 1 entries are parsed
				continue;

			// getJSONObject has already confirmed that element i is an object, so only the nested
			// data lookup can yield null here.
			JSONObject feed = data.optJSONObject(i).optJSONObject("data");
			if (feed == null)
				continue;

			topic = clz.newInstance();
			// The unchecked cast holds because topic was created from clz.
			result.add((T) topic);
			topic.setTopicID(feed.optString("fid", "0"));
			try {
				topic.setPostTime(parseTimestamp(feed.optString("post_time")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			topic.setContent(feed.optString("owner_comment"));
			// optString renders both JSON numbers and strings as text, so either form parses.
			// Non-numeric text throws NumberFormatException out of the method. total_collected
			// fills the loved count and total_repost the shared count.
			topic.setTotalListened(Integer.parseInt(feed.optString(
					"total_listened", "0")));
			topic.setTotalLoved(Integer.parseInt(feed.optString(
					"total_collected", "0")));
			topic.setTotalShared(Integer.parseInt(feed.optString(
					"total_repost", "0")));
			topic.setTotalComments(Integer.parseInt(feed.optString(
					"total_comment", "0")));
			topic.setLoved(feed.optBoolean("isCollected"));

			JSONObject userInfo = feed.optJSONObject("user");
			if (userInfo != null) {
				topic.setUserID(userInfo.optString("user_id"));
				topic.setUserName(userInfo.optString("user_name"));
				topic.setIconUrl(userInfo.optString("icon_url"));
				topic.setFollowed(userInfo.optBoolean("isFollowed"));
			}

			// When ffeed is present, the original feed's id, author id and icon are copied; its
			// author's nickname sits one level deeper, under user_info.
			JSONObject origin = feed.optJSONObject("ffeed");
			if (origin != null) {
				topic.setOriginalTopicID(origin.optString("fid", "0"));
				topic.setOriginalUserID(origin.optString("uid", "0"));
				topic.setOriginalIconUrl(origin.optString("icon_url"));

				userInfo = origin.optJSONObject("user_info");
				if (userInfo != null)
					topic.setOriginalUserName(userInfo.optString("nickname"));
			}

			JSONObject music = feed.optJSONObject("music");
			if (music != null) {
				topic.setMusicID(music.optString("music_id"));
				topic.setTitle(music.optString("title"));
				topic.setArtist(music.optString("artist"));
				topic.setArtworkUrl(music.optString("cover_url"));
			}

			JSONObject comments = feed.optJSONObject("comment");
			if (comments != null) {
				JSONArray ordinaryComments = comments.optJSONArray("ordinary_area");
				if (ordinaryComments != null && ordinaryComments.length() > 0) {
					JSONObject firstComment = ordinaryComments.optJSONObject(0);
					// The C1 fields describe only element 0 of ordinary_area. Any later comments
					// are ignored.
					topic.setC1ID(firstComment.optString("cid", "0"));
					topic.setC1Content(firstComment.optString("contents"));
					topic.setC1UserID(firstComment.optString("uid", "0"));
					try {
						topic.setC1PostTime(parseTimestamp(firstComment
								.optString("time")));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					topic.setC1Score(Integer.parseInt(firstComment
							.optString("score", "0")));

					JSONObject commentUser = firstComment.optJSONObject("user");
					if (commentUser != null) {
						topic.setC1IconUrl(commentUser.optString("icon_url"));

						// The commenter's nickname is nested under user.private_info, while the
						// icon sits directly on user.
						commentUser = commentUser.optJSONObject("private_info");
						if (commentUser != null)
							topic.setC1UserName(commentUser.optString("nickname"));
					}

				}
			}

		}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Expects a data array whose elements each hold an ask object and a user object. Every key is
	 * read with a throwing getter, and each element has its own catch. A missing key or a
	 * non-numeric value drops only that element, and the rest are kept.
	 */
	public static List<OrmUserHelp> parseUserHelps(JSONObject dataobject) {
		List<OrmUserHelp> result = new ArrayList<OrmUserHelp>();
		JSONArray topics;
		try {
			topics = dataobject.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		}

		for (int i = 0; i < topics.length(); i++) {
			try {
				JSONObject ask = topics.getJSONObject(i).getJSONObject("ask");
				JSONObject user = topics.getJSONObject(i).getJSONObject("user");

				OrmUserHelp help = new OrmUserHelp();
				help.setAid(ask.getString("aid"));
				help.setAdopt_id(ask.getString("adopt_id"));
				help.setStatus(ask.getString("status"));
				help.setText(ask.getString("text"));
				help.setRecord_id(ask.getString("record_id"));
				help.setType(Integer.parseInt(ask.getString("type")));
				// time is stored as the raw number, without the seconds-to-milliseconds scaling
				// that parseTimestamp applies.
				help.setTime(Long.parseLong(ask.getString("time")));
				help.setComments_count(ask.getInt("comments_count"));
				help.setDuration(Integer.parseInt(ask.getString("duration")));
				help.setPlay_url(ask.getString("play_url"));

				help.setUid(user.getString("uid"));
				help.setFollowed(user.getBoolean("isFollowed"));
				help.setNickname(user.getString("nickname"));
				help.setIcon_url(user.getString("icon_url"));

				result.add(help);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * parse data from a favorite topics json object
	 */
	public static <T extends OrmTopic> List<T> parseFavoriteTopics(JSONObject json,
			Class<T> clz) {
		// Uses the same field mapping as parseTopics, but each element wraps its feed under
		// contents.data and adds an outer time that becomes fav_time. If instantiating clz fails,
		// the topics built so far are returned.
		List<T> result = new ArrayList<T>();
		JSONArray data;
		try {

		data = json.optJSONArray("contents");
		if (data == null)
			return result;
		int len = data.length();
		OrmTopic topic;

		for (int i = 0; i < len; i++) {
			
			// The type check uses throwing getters, so an element without a contents object is
			// skipped through the JSONException branch.
			try {
				// only type 1 entries are parsed
				if (data.getJSONObject(i).getJSONObject("contents").optInt(
						"type", 0) != 1) {
					continue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
		

			JSONObject feed = data.optJSONObject(i).optJSONObject("contents")
					.optJSONObject("data");
			if (feed == null)
				continue;

			topic = clz.newInstance();
			result.add((T) topic);

			try
			{
				// The outer time is stored unscaled. If it is missing or non-numeric, fav_time is
				// 0, and the topic is still kept.
				topic.setFav_time(Long.parseLong(data.optJSONObject(i).getString("time")));
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
				topic.setFav_time(0);
			} catch (JSONException e)
			{
				e.printStackTrace();
				topic.setFav_time(0);
			}
			
			topic.setTopicID(feed.optString("fid", "0"));
			try {
				topic.setPostTime(parseTimestamp(feed.optString("post_time")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			topic.setContent(feed.optString("owner_comment"));
			topic.setTotalListened(Integer.parseInt(feed.optString(
					"total_listened", "0")));
			topic.setTotalLoved(Integer.parseInt(feed.optString(
					"total_collected", "0")));
			topic.setTotalShared(Integer.parseInt(feed.optString(
					"total_repost", "0")));
			topic.setTotalComments(Integer.parseInt(feed.optString(
					"total_comment", "0")));
			topic.setLoved(feed.optBoolean("isCollected"));

			JSONObject userInfo = feed.optJSONObject("user");
			if (userInfo != null) {
				topic.setUserID(userInfo.optString("user_id"));
				topic.setUserName(userInfo.optString("user_name"));
				topic.setIconUrl(userInfo.optString("icon_url"));
				topic.setFollowed(userInfo.optBoolean("isFollowed"));
			}

			JSONObject origin = feed.optJSONObject("ffeed");
			if (origin != null) {
				topic.setOriginalTopicID(origin.optString("fid", "0"));
				topic.setOriginalUserID(origin.optString("uid", "0"));
				topic.setOriginalIconUrl(origin.optString("icon_url"));

				userInfo = origin.optJSONObject("user_info");
				if (userInfo != null)
					topic.setOriginalUserName(userInfo.optString("nickname"));
			}

			JSONObject music = feed.optJSONObject("music");
			if (music != null) {
				topic.setMusicID(music.optString("music_id"));
				topic.setTitle(music.optString("title"));
				topic.setArtist(music.optString("artist"));
				topic.setArtworkUrl(music.optString("cover_url"));
			}

			JSONObject comments = feed.optJSONObject("comment");
			if (comments != null) {
				JSONArray ordinaryComments = comments.optJSONArray("ordinary_area");
				if (ordinaryComments != null && ordinaryComments.length() > 0) {
					JSONObject firstComment = ordinaryComments.optJSONObject(0);
					topic.setC1ID(firstComment.optString("cid", "0"));
					topic.setC1Content(firstComment.optString("contents"));
					topic.setC1UserID(firstComment.optString("uid", "0"));
					try {
						topic.setC1PostTime(parseTimestamp(firstComment
								.optString("time")));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					topic.setC1Score(Integer.parseInt(firstComment
							.optString("score", "0")));

					JSONObject commentUser = firstComment.optJSONObject("user");
					if (commentUser != null) {
						topic.setC1IconUrl(commentUser.optString("icon_url"));

						commentUser = commentUser.optJSONObject("private_info");
						if (commentUser != null)
							topic.setC1UserName(commentUser.optString("nickname"));
					}
				}
			}
		}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds one OrmComment for each ordinary_area element before reading it, so an element that is
	 * not an object leaves an empty comment in the list. If ordinary_area is missing, the list is
	 * empty. The type argument is stamped on every filled comment.
	 */
	public static List<OrmComment> parseComments(JSONObject json, String type) {
		List<OrmComment> result = new ArrayList<OrmComment>();

		JSONArray comments = json.optJSONArray("ordinary_area");
		if (comments != null) {

			int len = comments.length();
			JSONObject commentJson;
			OrmComment item;
			for (int i = 0; i < len; i++) {
				item = new OrmComment();
				result.add(item);

				commentJson = comments.optJSONObject(i);
				if (commentJson == null)
					continue;

				item.setCommentID(commentJson.optString("cid"));
				item.setType(type);
				item.setOrdinary(true);

				item.setUserID(commentJson.optString("uid"));
				item.setContent(commentJson.optString("contents"));
				// optInt falls back to 0 for a missing or non-numeric score, so unlike topic
				// parsing a bad score never throws here.
				item.setScore(commentJson.optInt("score"));

				try {
					item.setPostTime(parseTimestamp(commentJson.optString("time")));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				item.setTopicID(commentJson.optString("obj_id"));

				JSONObject puserInfo = commentJson.optJSONObject("user");
				if (puserInfo != null) {
					item.setIconUrl(puserInfo.optString("icon_url"));

					puserInfo = puserInfo.optJSONObject("private_info");
					if (puserInfo != null)
						item.setUserName(puserInfo.optString("nickname"));
				}

				// puid and pnickname stay unset on comments without puserinfo.
				JSONObject puser = commentJson.optJSONObject("puserinfo");
				if (puser != null) {
					item.setPuid(puser.optString("uid"));
					item.setPnickname(puser.optString("nickname"));
				}
			}

		}

		return result;
	}

	/**
	 * Reads only the first element of contents: an object whose values are conversations and whose
	 * keys are not used. Every message in a conversation gets that conversation's icon and
	 * nickname. Conversations without a message object are skipped, and so are message elements
	 * that are not objects; no placeholder is added for either.
	 */
	public static List<OrmMsg> parseMessages(JSONObject json,
			boolean checkMsgStatus) {
		List<OrmMsg> result = new ArrayList<OrmMsg>();

		JSONArray data = json.optJSONArray("contents");
		if (data == null)
			return result;
		JSONObject conversations = data.optJSONObject(0);
		if (conversations == null)
			return result;

		JSONObject conversation;
		OrmMsg msg;
		Iterator<String> keys = conversations.keys();
		while (keys.hasNext()) {
			conversation = conversations.optJSONObject(keys.next());
			if (conversation == null)
				continue;

			String objiconurl = conversation.optString("icon_url");
			String objusername = "";
			JSONObject temp = conversation.optJSONObject("user_info");
			if (temp != null)
				objusername = temp.optString("nickname");

			temp = conversation.optJSONObject("message");
			if (temp == null)
				continue;
			JSONArray msgs = temp.optJSONArray("contents");
			if (msgs != null) {
				int msgcount = msgs.length();
				JSONObject msgobj;
				for (int i = 0; i < msgcount; i++) {
					msgobj = msgs.optJSONObject(i);
					if (msgobj == null)
						continue;

					msg = new OrmMsg();
					msg.setMsgID(msgobj.optString("mid", "0"));
					msg.setUserName(objusername);
					msg.setUserIcon(objiconurl);

					String msgfromuid = msgobj.optString("uid", "0");
					String msgobjuid = msgobj.optString("obj_uid", "0");

					// If UserSession.userId is null, equals returns false and every message counts
					// as received. For a message sent by the current user, the other party is
					// obj_uid and the message is marked read. For a received one, the other party
					// is the sender.
					if (msgfromuid.equals(UserSession.userId)) {
						// sent by me
						msg.setSendByMe(true);
						msg.setObjUserID(msgobjuid);
						msg.setRead(true);
					} else {
						msg.setSendByMe(false);
						msg.setObjUserID(msgfromuid);
						if (checkMsgStatus)
							msg.setRead(msgobj.optString("status").equals("0"));
						else
							msg.setRead(false);
					}

					msg.setContent(msgobj.optString("contents"));
					try {
						msg.setPostTime(parseTimestamp(msgobj
								.optString("time")));
					} catch (ParseException e) {
						e.printStackTrace();
					}

					result.add(msg);
				}

			}

		}

		return result;
	}

	/**
	 * Sets the title to title and artist joined by "*", so "A" and "B" give "A*B", and missing
	 * parts leave just "*". A null json throws NullPointerException; parseNotices catches it and
	 * drops that notice.
	 */
	private static void fillNoticeSongInfo(OrmNotice notice, JSONObject json) {
		StringBuilder sb = new StringBuilder();
		sb.append(json.optString("title", ""));
		sb.append("*");
		sb.append(json.optString("artist", ""));
		notice.setTitle(sb.toString());
		notice.setMd5sum(json.optString("md5sum"));
	}

	/**
	 * Counts above 999 become whole thousands by integer division, which truncates: 1999 gives
	 * "1K" and 12500 gives "12K". Values of 999 or less, including negatives, are printed as they
	 * are.
	 */
	public static String formatCount(long rawCount) {
		String result;
		if (rawCount > 999)
			result = rawCount / 1000 + "K";
		else
			result = String.valueOf(rawCount);

		return result;
	}

	/**
	 * relative post time: seconds, minutes or hours ago, yesterday, or a date
	 */
	public static String formatPostTimeAgo(Context context, long timestamp) {
        String timeText = null;
        
        // The age in milliseconds picks the bucket: under 2 minutes, under 1 hour, under 24 hours,
        // under 48 hours, or a calendar date. For example, age = 150000 (2.5 minutes) gives amount = 2 in
        // the minute bucket.
        long age = System.currentTimeMillis() - timestamp;
        long amount;

        // A timestamp in the future makes age negative, which also lands in this first bucket.
        if (age < 2 * 60 * 1000) 
        {
        	timeText = context.getString(R.string.topic_post_second_ago);
        }
        else if(age < 60 * 60 * 1000)
        {
            // Integer division rounds down, so an age of 3599999 ms gives 59. This bucket starts
            // at two minutes, so it never shows less than 2.
            amount = age / (60 * 1000);
            timeText = String.format(context.getString(R.string.topic_post_minute_ago), amount);
        }
        else if(age < 24 * 60 * 60 * 1000)
        {
        	// This bucket starts at one hour and ends before 24, so the value runs from 1 to 23.
        	amount = age / (60 * 60 * 1000);
        	timeText = String.format(context.getString(R.string.topic_post_hour_ago1), amount);
        }
        else if(age < 2 * 24 * 60 * 60 * 1000)
        {
        	// Yesterday is chosen by age (24 to 48 hours), not by calendar day.
        	timeText = context.getString(R.string.yesterday);
        } 
        else 
        {
            // For ages of 48 hours or more, only the year is compared with now: the same year
            // gives month and day, any other year gives year, month and day. Both use the default
            // zone.
            Calendar cal = Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR);
            
            cal.setTimeInMillis(timestamp);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            
            if(curYear == year)
            {
            	timeText = String.format(context.getResources().getString(R.string.news_post_time2),
                        month, day);
            }
            else
            {
            	timeText = String.format(context.getResources().getString(R.string.msg_time_format),
                        year, month, day);
            }
            
        }

        return timeText;
    }
	
	/**
	 * Expects a data array. puserinfo is optional: any failure reading it is ignored and leaves
	 * the puser fields unset. Every other key is required, and a missing key or a non-numeric time
	 * drops only that element.
	 */
	public static List<OrmHelpComment> parseHelpComments(JSONObject dataobject) {
		List<OrmHelpComment> result = new ArrayList<OrmHelpComment>();
		JSONArray ears;
		try {
			ears = dataobject.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		}

		for (int i = 0; i < ears.length(); i++) {
			try {
				JSONObject ear = ears.getJSONObject(i);

				OrmHelpComment comment = new OrmHelpComment();
				
				try 
				{
					// If nickname is present but a later puser key is missing, the puser fields
					// stay partly filled.
					JSONObject puser = ear.getJSONObject("puserinfo");
					comment.setPuser_nickname(puser.getString("nickname"));
					comment.setPuser_photourl(puser.getString("photourl"));
					comment.setPuser_uid(puser.getString("uid"));
				} catch (Exception e) 
				{
					
				}
				
				comment.setLove(ear.getString("love"));
				comment.setUid(ear.getString("uid"));
				comment.setId(ear.getString("id"));
				// time is stored unscaled, as in parseUserHelps.
				comment.setTime(Long.parseLong(ear.getString("time")));
				comment.setText(ear.getString("text"));
				comment.setPid(ear.getString("pid"));
				comment.setAid(ear.getString("aid"));
				comment.setPuid(ear.getString("puid"));
				
				JSONObject user = ear.getJSONObject("userinfo");
				comment.setUser_nickname(user.getString("nickname"));
				comment.setUser_photourl(user.getString("photourl"));
				comment.setUser_uid(user.getString("uid"));
				
				result.add(comment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Shows hour and minute only when year and day-of-year both match today; any other day,
	 * including yesterday, shows year, month and day. For example, a time of 9:05 earlier today
	 * passes hour 9 and minutes 5 to the today format.
	 */
	public static String formatMessageTime(Context context, long timestamp) {
		String timeText = null;

		Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        int curDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        
        cal.setTimeInMillis(timestamp);
        int year = cal.get(Calendar.YEAR);
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        
        if(curYear == year && curDayOfYear == dayOfYear)
        {
        	timeText = String.format(context.getResources().getString(R.string.msg_time_format_today),
            		hour, minutes);
        }
        else
        {
        	timeText = String.format(context.getResources().getString(R.string.msg_time_format),
                    year, month, day);
        }
        
		return timeText;
	}

	/**
	 * parse notice json object
	 */
	public static List<OrmNotice> parseNotices(JSONObject payload) {
		// Returns an empty list unless status is exactly 1; a missing status defaults to 2 and
		// therefore counts as a failed request. Each notice needs an entity with a non-zero type,
		// and every type except 3 also needs a data object. A failure inside one entry drops only
		// that entry.
		List<OrmNotice> result = new ArrayList<OrmNotice>();

		int status = payload.optInt("status", 2);
		if (status != 1) return result; // we failed to request

		JSONArray noticelist = payload.optJSONArray("data");
		if (noticelist == null)
			return result;

		for (int i = 0; i < noticelist.length(); i++) {
			try {
				JSONObject notice = noticelist.optJSONObject(i);
				if (notice == null)
					continue;

				OrmNotice item = new OrmNotice();
				// The fallback id is the current millisecond, so two entries without an id parsed
				// in the same millisecond get the same id.
				item.setId(notice.optString("id",
						String.valueOf(System.currentTimeMillis())));

				// Server time is in seconds: 1500 becomes 1500000 ms, and a missing time gives 0.
				item.setTime(notice.optLong("time", 0) * 1000);

				JSONObject entity = notice.optJSONObject("entity");
				if (entity == null)
					continue;

				int type = entity.optInt("type", 0);
				if (type == 0)
					continue;
				item.setType(type);

				// type 3 carries no data
				JSONObject data = entity.optJSONObject("data");
				if (data == null && type != 3)
					continue;

				// Types 1 to 11 read their own ids. Any other non-zero type passes through the
				// switch untouched and keeps only the common fields and master info.
				switch (type) {
				case 1:
					JSONObject feed = data.optJSONObject("feed");
					
					// fid type
					if (feed == null)
						continue;
					item.setFid(feed.optString("fid", ""));
					item.setFeed_type(feed.optString("type", ""));

					// contents
					JSONObject content = feed.optJSONObject("content");
					if (content != null) {
						item.setMd5sum(content.optString("md5sum", ""));
						item.setTitle(content.optString("title", ""));
					}

					break;
				case 2:
					JSONObject ask = data.optJSONObject("ask");
					if (ask != null)
					{
						item.setAid(ask.optString("aid", ""));
					}
					break;
				case 3:
					break;
				case 4:
					item.setAid(data.optString("aid", ""));
					item.setAnswer_id(data.optString("answer_id", ""));
					break;
				case 5:
					JSONObject reply = data.optJSONObject("reply");
					if (reply != null)
					{
						item.setAid(reply.optString("aid", ""));
						item.setAnswer_id(reply.optString("answer_id", ""));
					}
					break;
				case 6:
					JSONObject repost = data.optJSONObject("repost_feed");
					if (repost != null) {
						item.setMd5sum(repost.optString("md5sum", ""));
						item.setFid(repost.optString("fid", ""));
						item.setFfid(repost.optString("ffid", ""));
					}
					break;
				case 7:
					JSONObject feed7 = data.optJSONObject("feed");
					// Types 7, 8 and 9 need both feed and feed.contents. If either is missing, a
					// NullPointerException is thrown and caught below, and the notice is dropped.
					item.setFid(feed7.optString("fid", ""));
					fillNoticeSongInfo(item, feed7.optJSONObject("contents"));
					break;
				case 8:
					JSONObject feed8 = data.optJSONObject("feed");
					item.setFid(feed8.optString("fid", ""));
					fillNoticeSongInfo(item, feed8.optJSONObject("contents"));
					break;
				case 9:
					JSONObject feed9 = data.optJSONObject("feed");
					item.setFid(feed9.optString("fid", ""));
					fillNoticeSongInfo(item, feed9.optJSONObject("contents"));
					break;
				case 10:
					// A type 10 notice without songinfo is dropped the same way, through the
					// exception in fillNoticeSongInfo.
					fillNoticeSongInfo(item, data.optJSONObject("songinfo"));
					break;
				case 11:
					item.setAid(data.optString("aid", ""));
					item.setAnswer_id(data.optString("answer_id", ""));
					break;
				}
				
				// entity master info
				JSONObject master = entity.optJSONObject("master");
				if (master != null)
				{
					item.setUid(master.optString("uid", ""));
					item.setNicekname(master.optString("nickname", ""));
					item.setPhotourl(master.optString("photourl", ""));
				}

				// Every parsed notice starts out unread.
				item.setRead(false);
				result.add(item);

			} catch (Exception e) {
				// Only the current notice is lost; the loop goes on with the next one.
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * Works like the date branch of formatPostTimeAgo, except that other years use the
	 * news_post_time1 format.
	 */
	public static String formatNewsTime(Context context, long timestamp) {
		Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        
        cal.setTimeInMillis(timestamp);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        
        String timeText = null;
        if(curYear == year)
        {
        	timeText = String.format(context.getResources().getString(R.string.news_post_time2),
                    month, day);
        }
        else
        {
        	timeText = String.format(context.getResources().getString(R.string.news_post_time1),
                    year, month, day);
        }
        
		return timeText;
	}
}
