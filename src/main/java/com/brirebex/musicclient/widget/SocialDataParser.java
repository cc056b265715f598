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
	 * One formatter instance is shared by every call to parseTimestamp.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss", Locale.getDefault());

	public static long now() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Returns epoch milliseconds. Throws ParseException only when the input is neither a whole
	 * number nor in the yyyy/MM/dd HH:mm:ss pattern.
	 */
	public static long parseTimestamp(String timestamp) throws ParseException {
		long t = 0;
		try {
			// A purely numeric value is taken as seconds since the epoch and scaled to
			// milliseconds, e.g. "1400000000" becomes 1400000000000. Anything that does not parse
			// as a long falls through to the date pattern below.
			t = Long.parseLong(timestamp) * 1000;
		} catch (Exception e) {
			e.printStackTrace();
			// time format is yyyy/MM/dd HH:mm:ss
			Date d = dateFormat.parse(timestamp);
			// The parsed wall-clock time has the device's raw UTC offset added on top, so the
			// result is shifted by that offset relative to the plain parse; daylight saving is not
			// part of the raw offset.
			t = d.getTime() + TimeZone.getDefault().getRawOffset();
		}

		return t;
	}

	/**
	 * formats a time as year-month-day
	 */
	public static String formatDate(long timeMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);

        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added; 2 March prints as "-3-2", without zero
        // padding.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
		
		return new StringBuilder().append(year).append("-").append(month)
                .append("-").append(day).toString();
	}
	
	/**
	 * Delegates to formatPostTimeAgo.
	 */
	public static String formatRelativeTime(Context context, long timeMillis) {
		return formatPostTimeAgo(context, timeMillis);
	}

	public static List<OrmUser> parseUsers(JSONArray data) {
		List<OrmUser> result = new ArrayList<OrmUser>();
		int len = data.length();
		JSONObject obj;
		for (int i = 0; i < len; i++) {
			OrmUser item = new OrmUser();
			result.add(item);

			try {
				obj = data.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}

			item.setUserID(obj.optString("uid"));
			// The user id is logged at error level for every entry.
			LogUtil.error("userid", "userid:" + item.getUserID());
			item.setIconUrl(obj.optString("icon_url"));
			item.setRelationship(obj.optInt("relationship", 0));

			JSONObject info;
			try {
				info = obj.getJSONObject("user_info");
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}

			item.setUserName(info.optString("nickname"));
			// sex and score arrive as strings and default to "0" when absent.
			item.setGender(Integer.parseInt(info.optString("sex", "0")));
			item.setScore(Integer.parseInt(info.optString("score", "0")));
			item.setTag(info.optString("tag"));

		}

		return result;
	}

	public static <T extends OrmTopic> List<T> parseTopics(JSONArray data,
			Class<T> clz) {
		List<T> result = new ArrayList<T>();
		try {
		int len = data.length();
		JSONObject obj;
		OrmTopic topic;
		for (int i = 0; i < len; i++) {
			try {
				obj = data.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}

			// Entries whose "type" is missing or is anything other than 1 are dropped.
			if (obj.optInt("type", 0) != 1)
				// only type 1 entries are parsed
				continue;

			JSONObject data1 = data.optJSONObject(i).optJSONObject("data");
			if (data1 == null)
				continue;

			// clz must have an accessible no-argument constructor. If it does not, the reflective
			// failure is caught below, ending the loop and returning the topics gathered so far.
			topic = clz.newInstance();
			// The topic is added before its fields are filled, so a later failure in this
			// iteration still leaves a partly filled topic in the list.
			result.add((T) topic);
			topic.setTopicID(data1.optString("fid", "0"));
			try {
				topic.setPostTime(parseTimestamp(data1.optString("post_time")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			topic.setContent(data1.optString("owner_comment"));
			topic.setTotalListened(Integer.parseInt(data1.optString(
					"total_listened", "0")));
			topic.setTotalLoved(Integer.parseInt(data1.optString(
					"total_collected", "0")));
			topic.setTotalShared(Integer.parseInt(data1.optString(
					"total_repost", "0")));
			topic.setTotalComments(Integer.parseInt(data1.optString(
					"total_comment", "0")));
			topic.setLoved(data1.optBoolean("isCollected"));

			JSONObject userInfo = data1.optJSONObject("user");
			if (userInfo != null) {
				topic.setUserID(userInfo.optString("user_id"));
				topic.setUserName(userInfo.optString("user_name"));
				topic.setIconUrl(userInfo.optString("icon_url"));
				topic.setFollowed(userInfo.optBoolean("isFollowed"));
			}

			JSONObject origin = data1.optJSONObject("ffeed");
			if (origin != null) {
				topic.setOriginalTopicID(origin.optString("fid", "0"));
				topic.setOriginalUserID(origin.optString("uid", "0"));
				topic.setOriginalIconUrl(origin.optString("icon_url"));

				userInfo = origin.optJSONObject("user_info");
				if (userInfo != null)
					topic.setOriginalUserName(userInfo.optString("nickname"));
			}

			JSONObject music = data1.optJSONObject("music");
			if (music != null) {
				topic.setMusicID(music.optString("music_id"));
				topic.setTitle(music.optString("title"));
				topic.setArtist(music.optString("artist"));
				topic.setArtworkUrl(music.optString("cover_url"));
			}

			JSONObject comments = data1.optJSONObject("comment");
			if (comments != null) {
				JSONArray comments2 = comments.optJSONArray("ordinary_area");
				if (comments2 != null && comments2.length() > 0) {
					// Only the first ordinary comment is copied into the C1 fields, as a preview.
					JSONObject comm = comments2.optJSONObject(0);
					topic.setC1ID(comm.optString("cid", "0"));
					topic.setC1Content(comm.optString("contents"));
					topic.setC1UserID(comm.optString("uid", "0"));
					try {
						topic.setC1PostTime(parseTimestamp(comm
								.optString("time")));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					topic.setC1Score(Integer.parseInt(comm
							.optString("score", "0")));

					JSONObject userInfo2 = comm.optJSONObject("user");
					if (userInfo2 != null) {
						topic.setC1IconUrl(userInfo2.optString("icon_url"));

						userInfo2 = userInfo2.optJSONObject("private_info");
						if (userInfo2 != null)
							topic.setC1UserName(userInfo2.optString("nickname"));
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
			// Every field below is required. One missing or malformed value drops this help entry,
			// and the other entries are still parsed.
			try {
				JSONObject ask = topics.getJSONObject(i).getJSONObject("ask");
				JSONObject user = topics.getJSONObject(i).getJSONObject("user");

				OrmUserHelp uh = new OrmUserHelp();
				uh.setAid(ask.getString("aid"));
				uh.setAdopt_id(ask.getString("adopt_id"));
				uh.setStatus(ask.getString("status"));
				uh.setText(ask.getString("text"));
				uh.setRecord_id(ask.getString("record_id"));
				uh.setType(Integer.parseInt(ask.getString("type")));
				// Stored as the raw number from the payload, with no scaling to milliseconds,
				// unlike parseTimestamp.
				uh.setTime(Long.parseLong(ask.getString("time")));
				uh.setComments_count(ask.getInt("comments_count"));
				uh.setDuration(Integer.parseInt(ask.getString("duration")));
				uh.setPlay_url(ask.getString("play_url"));

				uh.setUid(user.getString("uid"));
				uh.setFollowed(user.getBoolean("isFollowed"));
				uh.setNickname(user.getString("nickname"));
				uh.setIcon_url(user.getString("icon_url"));

				result.add(uh);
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
		List<T> result = new ArrayList<T>();
		JSONArray data;
		try {

		data = json.optJSONArray("contents");
		if (data == null)
			return result;
		int len = data.length();
		OrmTopic topic;

		for (int i = 0; i < len; i++) {
			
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
		

			JSONObject data1 = data.optJSONObject(i).optJSONObject("contents")
					.optJSONObject("data");
			if (data1 == null)
				continue;

			topic = clz.newInstance();
			result.add((T) topic);

			try
			{
				// The favourite time is the outer entry's "time", kept unscaled. A missing or
				// non-numeric value gives 0.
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
			
			topic.setTopicID(data1.optString("fid", "0"));
			try {
				topic.setPostTime(parseTimestamp(data1.optString("post_time")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			topic.setContent(data1.optString("owner_comment"));
			topic.setTotalListened(Integer.parseInt(data1.optString(
					"total_listened", "0")));
			topic.setTotalLoved(Integer.parseInt(data1.optString(
					"total_collected", "0")));
			topic.setTotalShared(Integer.parseInt(data1.optString(
					"total_repost", "0")));
			topic.setTotalComments(Integer.parseInt(data1.optString(
					"total_comment", "0")));
			topic.setLoved(data1.optBoolean("isCollected"));

			JSONObject userInfo = data1.optJSONObject("user");
			if (userInfo != null) {
				topic.setUserID(userInfo.optString("user_id"));
				topic.setUserName(userInfo.optString("user_name"));
				topic.setIconUrl(userInfo.optString("icon_url"));
				topic.setFollowed(userInfo.optBoolean("isFollowed"));
			}

			JSONObject origin = data1.optJSONObject("ffeed");
			if (origin != null) {
				topic.setOriginalTopicID(origin.optString("fid", "0"));
				topic.setOriginalUserID(origin.optString("uid", "0"));
				topic.setOriginalIconUrl(origin.optString("icon_url"));

				userInfo = origin.optJSONObject("user_info");
				if (userInfo != null)
					topic.setOriginalUserName(userInfo.optString("nickname"));
			}

			JSONObject music = data1.optJSONObject("music");
			if (music != null) {
				topic.setMusicID(music.optString("music_id"));
				topic.setTitle(music.optString("title"));
				topic.setArtist(music.optString("artist"));
				topic.setArtworkUrl(music.optString("cover_url"));
			}

			JSONObject comments = data1.optJSONObject("comment");
			if (comments != null) {
				JSONArray comments2 = comments.optJSONArray("ordinary_area");
				if (comments2 != null && comments2.length() > 0) {
					JSONObject comm = comments2.optJSONObject(0);
					topic.setC1ID(comm.optString("cid", "0"));
					topic.setC1Content(comm.optString("contents"));
					topic.setC1UserID(comm.optString("uid", "0"));
					try {
						topic.setC1PostTime(parseTimestamp(comm
								.optString("time")));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					topic.setC1Score(Integer.parseInt(comm
							.optString("score", "0")));

					JSONObject userInfo2 = comm.optJSONObject("user");
					if (userInfo2 != null) {
						topic.setC1IconUrl(userInfo2.optString("icon_url"));

						userInfo2 = userInfo2.optJSONObject("private_info");
						if (userInfo2 != null)
							topic.setC1UserName(userInfo2.optString("nickname"));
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

	public static List<OrmComment> parseComments(JSONObject json, String type) {
		List<OrmComment> result = new ArrayList<OrmComment>();

		JSONArray o = json.optJSONArray("ordinary_area");
		if (o != null) {

			int len = o.length();
			JSONObject obj;
			OrmComment item;
			for (int i = 0; i < len; i++) {
				item = new OrmComment();
				// The comment is added before its JSON is checked, so a null entry still yields an
				// empty OrmComment at that position.
				result.add(item);

				obj = o.optJSONObject(i);
				if (obj == null)
					continue;

				item.setCommentID(obj.optString("cid"));
				// Every comment is tagged with the caller's type and marked ordinary, since only
				// "ordinary_area" is read.
				item.setType(type);
				item.setOrdinary(true);

				item.setUserID(obj.optString("uid"));
				item.setContent(obj.optString("contents"));
				item.setScore(obj.optInt("score"));

				try {
					item.setPostTime(parseTimestamp(obj.optString("time")));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				item.setTopicID(obj.optString("obj_id"));

				JSONObject puserInfo = obj.optJSONObject("user");
				if (puserInfo != null) {
					item.setIconUrl(puserInfo.optString("icon_url"));

					puserInfo = puserInfo.optJSONObject("private_info");
					if (puserInfo != null)
						item.setUserName(puserInfo.optString("nickname"));
				}

				JSONObject puser = obj.optJSONObject("puserinfo");
				if (puser != null) {
					item.setPuid(puser.optString("uid"));
					item.setPnickname(puser.optString("nickname"));
				}
			}

		}

		return result;
	}

	public static List<OrmMsg> parseMessages(JSONObject json,
			boolean checkMsgStatus) {
		List<OrmMsg> result = new ArrayList<OrmMsg>();

		JSONArray data = json.optJSONArray("contents");
		if (data == null)
			return result;
		// Only the first element of "contents" is read. It maps conversation keys to conversation
		// objects, and the key order follows the JSON object's iteration.
		JSONObject conversations = data.optJSONObject(0);
		if (conversations == null)
			return result;

		JSONObject obj;
		OrmMsg msg;
		Iterator<String> keys = conversations.keys();
		while (keys.hasNext()) {
			obj = conversations.optJSONObject(keys.next());
			if (obj == null)
				continue;

			String objiconurl = obj.optString("icon_url");
			String objusername = "";
			JSONObject temp = obj.optJSONObject("user_info");
			if (temp != null)
				objusername = temp.optString("nickname");

			temp = obj.optJSONObject("message");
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

					// A message whose sender is the current user is marked read, and the other
					// party is its target uid. For incoming messages, the sender is the other
					// party.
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

	private static void fillNoticeSongInfo(OrmNotice noe, JSONObject json) {
		StringBuilder sb = new StringBuilder();
		sb.append(json.optString("title", ""));
		// Title and artist are joined with "*" into one title string, e.g. "Song*Singer". A
		// missing field contributes an empty side.
		sb.append("*");
		sb.append(json.optString("artist", ""));
		noe.setTitle(sb.toString());
		noe.setMd5sum(json.optString("md5sum"));
	}

	public static String formatCount(long rawCount) {
		String result;
		// Values from 1000 up are shown in whole thousands, truncated, e.g. 1999 gives "1K" and
		// 25400 gives "25K".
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
        // under 48 hours, or a calendar date. For example, d = 150000 (2.5 minutes) gives v = 2 in
        // the minute bucket.
        long d = System.currentTimeMillis() - timestamp;
        long v;

        // A timestamp in the future makes d negative, which also lands in this first bucket.
        if (d < 2 * 60 * 1000) 
        {
        	timeText = context.getString(R.string.topic_post_second_ago);
        }
        else if(d < 60 * 60 * 1000)
        {
            // Integer division truncates, so 59 minutes 59 seconds shows as 59 minutes, and 1 hour
            // 59 minutes shows as 1 hour in the next bucket.
            v = d / (60 * 1000);
            timeText = String.format(context.getString(R.string.topic_post_minute_ago), v);
        }
        else if(d < 24 * 60 * 60 * 1000)
        {
        	v = d / (60 * 60 * 1000);
        	timeText = String.format(context.getString(R.string.topic_post_hour_ago1), v);
        }
        else if(d < 2 * 24 * 60 * 60 * 1000)
        {
        	timeText = context.getString(R.string.yesterday);
        } 
        else 
        {
            Calendar cal = Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR);
            
            cal.setTimeInMillis(timestamp);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            
            // The year is omitted only when the post falls in the current calendar year.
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
			// Any missing key or unparsable number skips only this entry, not the rest of the
			// list.
			try {
				JSONObject ear = ears.getJSONObject(i);

				OrmHelpComment ha = new OrmHelpComment();
				
				try 
				{
					// puserinfo is optional. Any failure here leaves the puser fields unset and
					// parsing continues.
					JSONObject puser = ear.getJSONObject("puserinfo");
					ha.setPuser_nickname(puser.getString("nickname"));
					ha.setPuser_photourl(puser.getString("photourl"));
					ha.setPuser_uid(puser.getString("uid"));
				} catch (Exception e) 
				{
					
				}
				
				ha.setLove(ear.getString("love"));
				ha.setUid(ear.getString("uid"));
				ha.setId(ear.getString("id"));
				// "time" is stored exactly as sent, with no seconds-to-milliseconds scaling.
				ha.setTime(Long.parseLong(ear.getString("time")));
				ha.setText(ear.getString("text"));
				ha.setPid(ear.getString("pid"));
				ha.setAid(ear.getString("aid"));
				ha.setPuid(ear.getString("puid"));
				
				JSONObject user = ear.getJSONObject("userinfo");
				// The userinfo object is required. If it is missing, the whole entry is dropped by
				// the outer catch, unlike puserinfo above.
				ha.setUser_nickname(user.getString("nickname"));
				ha.setUser_photourl(user.getString("photourl"));
				ha.setUser_uid(user.getString("uid"));
				
				result.add(ha);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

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
        
        // Both the year and the day-of-year must match, because the same day-of-year number recurs
        // every year.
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
		List<OrmNotice> result = new ArrayList<OrmNotice>();

		// A missing status counts as 2, so only an explicit status of 1 yields any notices.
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

				OrmNotice noe = new OrmNotice();
				noe.setId(notice.optString("id",
						String.valueOf(System.currentTimeMillis())));

				// Seconds are scaled to milliseconds. A missing time gives 0.
				noe.setTime(notice.optLong("time", 0) * 1000);

				JSONObject entity = notice.optJSONObject("entity");
				if (entity == null)
					continue;

				int type = entity.optInt("type", 0);
				// Type 0, or a missing type, skips the entry.
				if (type == 0)
					continue;
				noe.setType(type);

				// type 3 carries no data
				JSONObject data = entity.optJSONObject("data");
				// Every type except 3 needs a data object. This check comes before the switch
				// because most cases read from data.
				if (data == null && type != 3)
					continue;

				switch (type) {
				case 1:
					JSONObject feed = data.optJSONObject("feed");
					
					// fid type
					if (feed == null)
						continue;
					noe.setFid(feed.optString("fid", ""));
					noe.setFeed_type(feed.optString("type", ""));

					// contents
					JSONObject content = feed.optJSONObject("content");
					if (content != null) {
						noe.setMd5sum(content.optString("md5sum", ""));
						noe.setTitle(content.optString("title", ""));
					}

					break;
				case 2:
					JSONObject ask = data.optJSONObject("ask");
					if (ask != null)
					{
						noe.setAid(ask.optString("aid", ""));
					}
					break;
				case 3:
					break;
				case 4:
					noe.setAid(data.optString("aid", ""));
					noe.setAnswer_id(data.optString("answer_id", ""));
					break;
				case 5:
					JSONObject reply = data.optJSONObject("reply");
					if (reply != null)
					{
						noe.setAid(reply.optString("aid", ""));
						noe.setAnswer_id(reply.optString("answer_id", ""));
					}
					break;
				case 6:
					JSONObject repost = data.optJSONObject("repost_feed");
					if (repost != null) {
						noe.setMd5sum(repost.optString("md5sum", ""));
						noe.setFid(repost.optString("fid", ""));
						noe.setFfid(repost.optString("ffid", ""));
					}
					break;
				case 7:
					JSONObject data7 = data.optJSONObject("feed");
					noe.setFid(data7.optString("fid", ""));
					// Types 7, 8 and 9 read the same layout: a feed fid plus the song title and
					// artist from the feed's contents.
					fillNoticeSongInfo(noe, data7.optJSONObject("contents"));
					break;
				case 8:
					JSONObject data8 = data.optJSONObject("feed");
					noe.setFid(data8.optString("fid", ""));
					fillNoticeSongInfo(noe, data8.optJSONObject("contents"));
					break;
				case 9:
					JSONObject data9 = data.optJSONObject("feed");
					noe.setFid(data9.optString("fid", ""));
					fillNoticeSongInfo(noe, data9.optJSONObject("contents"));
					break;
				case 10:
					fillNoticeSongInfo(noe, data.optJSONObject("songinfo"));
					break;
				case 11:
					noe.setAid(data.optString("aid", ""));
					noe.setAnswer_id(data.optString("answer_id", ""));
					break;
				}
				
				// entity master info
				JSONObject master = entity.optJSONObject("master");
				if (master != null)
				{
					noe.setUid(master.optString("uid", ""));
					noe.setNicekname(master.optString("nickname", ""));
					noe.setPhotourl(master.optString("photourl", ""));
				}

				// Freshly parsed notices always start out unread.
				noe.setRead(false);
				// Types outside 1 to 11 are still added, carrying only the id, time, type and
				// master fields.
				result.add(noe);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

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
