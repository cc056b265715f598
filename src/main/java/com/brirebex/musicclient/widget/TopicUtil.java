/*
 * Converts server time values into epoch milliseconds and then into localized display text, and
 * maps the social feed's JSON replies into Orm model lists: help asks, topics, comments, users,
 * messages and notices. Every parser builds and returns a fresh list and catches its own errors,
 * so a bad entry is skipped, left partly filled or ends the loop early instead of failing the
 * caller. Time fields pass through GMTStamp2Unix, which shares one static UTC SimpleDateFormat,
 * before they are stored. The message parsers compare each sender with UserSession.uid, so that
 * field must hold the current user's id before they are called.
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
import com.brirebex.musicclient.util.Logger;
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

public class TopicUtil {

	public static final String TAG = "TopicUtil";

	/**
	 * Pattern for the text form of server times. It is only reached by GMTStamp2Unix when the
	 * value is not a plain number.
	 */
	private static final SimpleDateFormat POST_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

	static {
		POST_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
    /**
     * 
     * @return timestamp
     */
    public static long getTimeStamp(){
        // A fresh Calendar starts at the current moment, so this is the current time in epoch
        // milliseconds.
        Calendar calendar= Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * GMT string to unix stamp.
     * Accepts either seconds since the epoch or a "yyyy-MM-dd HH:mm:ss" string.
     * @throws ParseException 
     */
	public static long GMTStamp2Unix(String text) throws ParseException {
		long time;
		try {		
			// A numeric value is taken as whole seconds, so "1500000000" becomes 1500000000000 ms.
			long stamp = Long.parseLong(text);
			time = stamp * 1000;
		} catch (Exception e) {
			// This trace is printed for every date string as well, because date strings always
			// fail the number parse first. An empty string, as returned by optString for a missing
			// key, fails both parses and reaches the caller as a ParseException.
			e.printStackTrace();
			// A value that is not a plain number is read as a "yyyy-MM-dd HH:mm:ss" time in UTC,
			// so neither the device zone nor its daylight saving changes the result.
			Date date = POST_TIME_FORMAT.parse(text);
			time = date.getTime();
		}
		return time;
	}

	public static String Unix2LocalStamp(Context context, long time) {
		// Kept as a plain alias, so callers of this name get the relative "ago" wording below.
		return Unix2LocalStamp_Ago(context, time);
	}
	
	public static String Unix2LocalStamp_Ago(Context context, long time) {
		// The age is measured against the wall clock in milliseconds. A time in the future gives a
		// negative age and falls into the first branch.
		long now = System.currentTimeMillis();
		long age = now - time;
		// Under two minutes shows the fixed "seconds ago" text with no number.
		if (age < 2 * 60 * 1000) {
			return context.getString(R.string.topic_post_second_ago);
		} else if (age < 60 * 60 * 1000) {
			String format = context.getString(R.string.topic_post_minute_ago);
			// Integer division truncates, so an age of 150000 ms (2.5 minutes) prints 2.
			return String.format(format, (age / (60 * 1000)));
		} else if (age < 24 * 60 * 60 * 1000) {
			String format = context.getString(R.string.topic_post_hour_ago1);
            // An age of 3 hours 59 minutes prints 3.
            return String.format(format, (age / (60 * 60 * 1000)));
		} else if (age < 48 * 60 * 60 * 1000) {
			// "Yesterday" means 24 to 48 hours elapsed, not the previous calendar day. For
			// example, 30 hours ago is still shown this way even if that was two calendar days
			// back.
			return context.getString(R.string.yesterday);
		}

		// Older times fall back to a date. The current year is read before setTimeInMillis because
		// the same Calendar is then moved to the post time.
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String ret;
		if (curYear == year) {
			String format = context.getResources().getString(R.string.news_post_time2); 
			ret = String.format(format, month, day);
		} else {
			String format = context.getResources().getString(R.string.msg_time_format);
			ret = String.format(format, year, month, day);
		}

		return ret;
	}

	public static String Unix2LocalStamp2(Context context, long time) {
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		String ret;
		// "Today" needs both the year and the day of year to match in the device's zone, so the
		// same day number in another year still gets the full date.
		if (curYear == year && curDayOfYear == dayOfYear) {
			String format = context.getResources().getString(R.string.msg_time_format_today);
			ret = String.format(format, hour, minute);
		} else {
			String format = context.getResources().getString(R.string.msg_time_format);
			ret = String.format(format, year, month, day);
		}

		return ret;
	}
	
	public static String Unix2LocalStamp4(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Month and day are not zero-padded, so month 3 day 5 appears as "-3-5" after the year.
		return (new StringBuilder(String.valueOf(year))).append("-").append(month).append("-").append(day).toString();
	}

	public static String Unix2LocalStamp3(Context context, long time) {
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String ret;
		// Same year shows month and day only. Any other year adds the year through a different
		// resource than Unix2LocalStamp_Ago uses.
		if (curYear == year) {
			String format = context.getResources().getString(R.string.news_post_time2); 
			ret = String.format(format, month, day);
		} else {
			String format = context.getResources().getString(R.string.news_post_time1);
			ret = String.format(format, year, month, day);
		}

		return ret;
	}
    
	public static List<OrmUserHelp> parseAndSaveUserHelpJson(JSONObject response) {
		List<OrmUserHelp> helps = new ArrayList<OrmUserHelp>();
		JSONArray help_array = null;
		try {
			// A reply without a "data" array gives an empty list.
			help_array = response.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return helps;
		}
		final int len = help_array.length();
		for (int i = 0; i < len; ++i) {
			JSONObject ask_obj = null;
			JSONObject user_obj = null;

			// Each item is all or nothing. A missing key or a non-numeric type, time or duration
			// throws before the add, so that item is dropped and the loop moves on to the next.
			try {
				ask_obj = help_array.getJSONObject(i).getJSONObject("ask");
				user_obj = help_array.getJSONObject(i).getJSONObject("user");

				OrmUserHelp help = new OrmUserHelp();
				help.setAid(ask_obj.getString("aid"));
				help.setAdopt_id(ask_obj.getString("adopt_id"));
				help.setStatus(ask_obj.getString("status"));
				help.setText(ask_obj.getString("text"));
				help.setRecord_id(ask_obj.getString("record_id"));
				help.setType(Integer.parseInt(ask_obj.getString("type")));
				// The time is stored exactly as parsed, without the seconds-to-milliseconds
				// scaling that GMTStamp2Unix applies elsewhere.
				help.setTime(Long.parseLong(ask_obj.getString("time")));
				help.setComments_count(ask_obj.getInt("comments_count"));
				help.setDuration(Integer.parseInt(ask_obj.getString("duration")));
				help.setPlay_url(ask_obj.getString("play_url"));

				help.setUid(user_obj.getString("uid"));
				help.setFollowed(user_obj.getBoolean("isFollowed"));
				help.setNickname(user_obj.getString("nickname"));
				help.setIcon_url(user_obj.getString("icon_url"));

				helps.add(help);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return helps;
	}

	/**
	 * Unlike the list parser, this reads each field on its own. A missing or bad field only leaves
	 * that setter uncalled, and the method never returns null.
	 */
	public static OrmUserHelp buildHelp(JSONObject response) {
		JSONObject ask_obj = null;
		try {
			ask_obj = response.getJSONObject("ask");
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing "ask" block is replaced by an empty object. Every ask field lookup then
			// fails and is skipped, instead of hitting a null reference.
			ask_obj = new JSONObject();
		}
		JSONObject user_obj = null;

		try {
			user_obj = response.getJSONObject("user");
		} catch (JSONException e) {
			e.printStackTrace();
			// The same fallback for "user": the help keeps OrmUserHelp's own defaults for uid,
			// isFollowed, nickname and icon.
			user_obj = new JSONObject();
		}

		OrmUserHelp help = new OrmUserHelp();
		try {
			help.setAid(ask_obj.getString("aid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setAdopt_id(ask_obj.getString("adopt_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setStatus(ask_obj.getString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setText(ask_obj.getString("text"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setRecord_id(ask_obj.getString("record_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setType(Integer.parseInt(ask_obj.getString("type")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setTime(Long.parseLong(ask_obj.getString("time")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setComments_count(ask_obj.getInt("comments_count"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setDuration(Integer.parseInt(ask_obj.getString("duration")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setPlay_url(ask_obj.getString("play_url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			help.setUid(user_obj.getString("uid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setFollowed(user_obj.getBoolean("isFollowed"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setNickname(user_obj.getString("nickname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			help.setIcon_url(user_obj.getString("icon_url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return help;
	}
    
	/**
	 * cl must be instantiable through newInstance. The list keeps the order of the reply, skipping
	 * any entry that is not a type 1 feed item.
	 */
	public static <T extends OrmTopic> List<T> parseAndSaveTopicJSON(JSONArray response, Class<T> cl) {
		List<T> topics = new ArrayList<T>();
		try {
			final int len = response.length();
			for (int i = 0; i < len; ++i) {
				try {
					JSONObject ret_obj = response.getJSONObject(i);
					// A missing "type" defaults to 0, so only entries explicitly marked 1 become
					// topics.
					int type = ret_obj.optInt("type", 0);
					if (type != 1)
						continue;
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}

				// optJSONObject(i) cannot be null here, because getJSONObject(i) on the same index
				// already succeeded above. Only a missing "data" block leads to a skip.
				JSONObject obj_feed = response.optJSONObject(i).optJSONObject("data");
				if (obj_feed == null)
					continue;
				
				// The topic is added to the list before it is filled in. So an exception later in
				// this entry, such as a non-numeric comment score, leaves a partly filled topic in the
				// list and stops the whole parse.
				T topic = cl.newInstance();
				topics.add(topic);
				// A missing fid is stored as "0", not as an empty string.
				topic.setTopicID(obj_feed.optString("fid", "0"));
				try {
					// A missing post_time gives "", and GMTStamp2Unix throws a ParseException on
					// it. The post time is then left at the topic's default while the rest is
					// still filled.
					topic.setPostTime(TopicUtil.GMTStamp2Unix(obj_feed.optString("post_time")));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				topic.setContent(obj_feed.optString("owner_comment"));

				// The counts are read as strings with a default of "0" and then parsed. A
				// non-numeric value, including a JSON null, gives 0.
				topic.setTotalListened(parseIntOrZero(obj_feed.optString("total_listened", "0")));
				topic.setTotalLoved(parseIntOrZero(obj_feed.optString("total_collected", "0")));
				topic.setTotalShared(parseIntOrZero(obj_feed.optString("total_repost", "0")));
				topic.setTotalComments(parseIntOrZero(obj_feed.optString("total_comment", "0")));
				// optBoolean gives false when isCollected is absent or not boolean-like.
				topic.setLoved(obj_feed.optBoolean("isCollected"));

				JSONObject obj_ours = obj_feed.optJSONObject("user");
				if (obj_ours != null) {
					topic.setUserID(obj_ours.optString("user_id"));
					topic.setUserName(obj_ours.optString("user_name"));
					topic.setIconUrl(obj_ours.optString("icon_url"));
					topic.setFollowed(obj_ours.optBoolean("isFollowed"));
				}

				// The ffeed block fills only the Original* fields. Without it they keep their
				// defaults.
				JSONObject obj_from = obj_feed.optJSONObject("ffeed");
				if (obj_from != null) {
					topic.setOriginalTopicID(obj_from.optString("fid", "0"));
					topic.setOriginalUserID(obj_from.optString("uid", "0"));
					topic.setOriginalIconUrl(obj_from.optString("icon_url"));
					JSONObject obj_from_xinxi = obj_from.optJSONObject("user_info");
					if (obj_from_xinxi != null) {
						topic.setOriginalUserName(obj_from_xinxi.optString("nickname"));
					}
				}

				JSONObject obj_music = obj_feed.optJSONObject("music");
				if (obj_music != null) {
					topic.setMusicID(obj_music.optString("music_id"));
					topic.setTitle(obj_music.optString("title"));
					topic.setArtist(obj_music.optString("artist"));
					topic.setArtworkUrl(obj_music.optString("cover_url"));
				}

				JSONObject comment_obj = obj_feed.optJSONObject("comment");
				if (comment_obj != null) {
					JSONArray ordinary_area = comment_obj.optJSONArray("ordinary_area");
					if (ordinary_area != null && ordinary_area.length() > 0) {
						// Only the first entry of ordinary_area is copied, into the C1 fields.
						// Later comments in that array are ignored.
						JSONObject c1_obj = ordinary_area.optJSONObject(0);

						topic.setC1ID(c1_obj.optString("cid", "0"));
						topic.setC1Content(c1_obj.optString("contents"));
						topic.setC1UserID(c1_obj.optString("uid", "0"));
						try {
							topic.setC1PostTime(TopicUtil.GMTStamp2Unix(c1_obj.optString("time")));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The score goes through parseIntOrZero, so a missing or non-numeric score
						// stores 0.
						topic.setC1Score(parseIntOrZero(c1_obj.optString("score", "0")));

						JSONObject c1_user_obj = c1_obj.optJSONObject("user");
						if (c1_user_obj != null) {
							topic.setC1IconUrl(c1_user_obj.optString("icon_url"));
							JSONObject c1_user_priviate = c1_user_obj
									.optJSONObject("private_info");
							if (c1_user_priviate != null) {
								topic.setC1UserName(c1_user_priviate.optString("nickname"));
							}
						}
					}
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return topics;
	}
	
	/**
	 * Same mapping as the array version, except each item is wrapped in an outer "contents" object
	 * and carries its own "time". If the "contents" array is missing, an empty list is returned.
	 */
	public static <T extends OrmTopic> List<T> parseAndSaveTopicJSON(JSONObject response, Class<T> cl) {
		List<T> topics = new ArrayList<T>();
		try {
			// The reply's top-level "contents" array holds wrapper objects. Each wrapper nests the
			// feed item under its own "contents" key.
			JSONArray contents_array = response.optJSONArray("contents");
			if (contents_array == null)
				return topics;
			final int len = contents_array.length();
			for (int i = 0; i < len; ++i) {
				try {
					// Entries that are not objects, or that lack the inner "contents" object, are
					// skipped.
					JSONObject ret_obj = contents_array.getJSONObject(i)
							.getJSONObject("contents");
					int type = ret_obj.optInt("type", 0);
					if (type != 1)
						continue;
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}

				JSONObject obj_feed = contents_array.optJSONObject(i)
						.optJSONObject("contents").optJSONObject("data");
				if (obj_feed == null)
					continue;
				
				T topic = cl.newInstance();
				topics.add(topic);
				try {
					// fav_time comes from the wrapper, not the feed, and is kept as parsed without
					// scaling. A missing or non-numeric value stores 0.
					topic.setFav_time(Long.parseLong(contents_array.optJSONObject(i).getString("time")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					topic.setFav_time(0);
				} catch (JSONException e) {
					e.printStackTrace();
					topic.setFav_time(0);
				}
				// From here on, the mapping matches the array version field for field.
				topic.setTopicID(obj_feed.optString("fid", "0"));
				try {
					topic.setPostTime(TopicUtil.GMTStamp2Unix(
							obj_feed.optString("post_time")));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				topic.setContent(obj_feed.optString("owner_comment"));

				topic.setTotalListened(parseIntOrZero(obj_feed.optString(
						"total_listened", "0")));
				topic.setTotalLoved(parseIntOrZero(obj_feed.optString(
						"total_collected", "0")));
				topic.setTotalShared(parseIntOrZero(obj_feed.optString(
						"total_repost", "0")));
				topic.setTotalComments(parseIntOrZero(obj_feed.optString(
						"total_comment", "0")));
				topic.setLoved(obj_feed.optBoolean("isCollected"));

				JSONObject obj_ours = obj_feed.optJSONObject("user");
				if (obj_ours != null) {
					topic.setUserID(obj_ours.optString("user_id"));
					topic.setUserName(obj_ours.optString("user_name"));
					topic.setIconUrl(obj_ours.optString("icon_url"));
					topic.setFollowed(obj_ours.optBoolean("isFollowed"));
				}

				JSONObject obj_from = obj_feed.optJSONObject("ffeed");
				if (obj_from != null) {
					topic.setOriginalTopicID(obj_from.optString("fid", "0"));
					topic.setOriginalUserID(obj_from.optString("uid", "0"));
					topic.setOriginalIconUrl(obj_from.optString("icon_url"));
					JSONObject obj_from_xinxi = obj_from.optJSONObject("user_info");
					if (obj_from_xinxi != null) {
						topic.setOriginalUserName(obj_from_xinxi.optString("nickname"));
					}
				}

				JSONObject obj_music = obj_feed.optJSONObject("music");
				if (obj_music != null) {
					topic.setMusicID(obj_music.optString("music_id"));
					topic.setTitle(obj_music.optString("title"));
					topic.setArtist(obj_music.optString("artist"));
					topic.setArtworkUrl(obj_music.optString("cover_url"));
				}

				JSONObject comment_obj = obj_feed.optJSONObject("comment");
				if (comment_obj != null) {
					JSONArray ordinary_area = comment_obj.optJSONArray("ordinary_area");
					if (ordinary_area != null && ordinary_area.length() > 0) {
						JSONObject c1_obj = ordinary_area.optJSONObject(0);

						topic.setC1ID(c1_obj.optString("cid", "0"));
						topic.setC1Content(c1_obj.optString("contents"));
						topic.setC1UserID(c1_obj.optString("uid", "0"));
						try {
							topic.setC1PostTime(TopicUtil.GMTStamp2Unix(
									c1_obj.optString("time")));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						topic.setC1Score(parseIntOrZero(c1_obj.optString(
								"score", "0")));

						JSONObject c1_user_obj = c1_obj.optJSONObject("user");
						if (c1_user_obj != null) {
							topic.setC1IconUrl(c1_user_obj.optString("icon_url"));
							JSONObject c1_user_priviate = c1_user_obj
									.optJSONObject("private_info");
							if (c1_user_priviate != null) {
								topic.setC1UserName(c1_user_priviate
										.optString("nickname"));
							}
						}
					}
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return topics;
	}
	
    /**
     * Values above 999 show whole thousands, truncated: 999 gives "999", 1999 gives "1K" and 12500
     * gives "12K". Zero and negative values are returned unchanged.
     */
    public static String num2KString(long num_long){
        if (num_long > 999){
            return num_long/1000 + "K";
        }else{
            return String.valueOf(num_long);
        }
    }
    
	/**
	 * type is copied into every comment unchanged. Every comment parsed here is marked ordinary.
	 */
	public static List<OrmComment> parseAndSaveCommentJSON(JSONObject comment_obj, String type) {
		List<OrmComment> comments = new ArrayList<OrmComment>();
		JSONArray ordinary_obj = comment_obj.optJSONArray("ordinary_area");
		// A missing ordinary_area array gives an empty list.
		if (ordinary_obj == null)
			return comments;

		OrmComment comment = null;
		JSONObject commentJson = null;
		final int len = ordinary_obj.length();

		for (int i = 0; i < len; i++) {
			comment = new OrmComment();
			// The comment is added before the null check, so a non-object entry leaves a blank
			// OrmComment. The list length therefore always equals the array length.
			comments.add(comment);
			commentJson = ordinary_obj.optJSONObject(i);
			if (commentJson == null)
				continue;

			comment.setCommentID(commentJson.optString("cid"));
			comment.setType(type);
			comment.setOrdinary(true);
			comment.setUserID(commentJson.optString("uid"));
			comment.setContent(commentJson.optString("contents"));
			// optInt gives 0 for a missing score.
			comment.setScore(commentJson.optInt("score"));
			try {
				comment.setPostTime(TopicUtil.GMTStamp2Unix(commentJson.optString("time")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The comment's obj_id is stored as its topic id.
			comment.setTopicID(commentJson.optString("obj_id"));

			JSONObject user_obj = commentJson.optJSONObject("user");
			if (user_obj != null) {
				comment.setIconUrl(user_obj.optString("icon_url"));
				JSONObject user_private = user_obj.optJSONObject("private_info");
				if (user_private != null)
					comment.setUserName(user_private.optString("nickname"));
			}

			// puserinfo is optional. When present, its uid and nickname go into the Puid and
			// Pnickname fields.
			JSONObject puserinfo = commentJson.optJSONObject("puserinfo");
			if (puserinfo != null) {
				comment.setPuid(puserinfo.optString("uid"));
				comment.setPnickname(puserinfo.optString("nickname"));
			}

		}
		return comments;
	}

	public static List<OrmUser> parseAndSaveUserJSON(JSONArray response) {
		List<OrmUser> users = new ArrayList<OrmUser>();
		final int len = response.length();
		for (int i = 0; i < len; ++i) {
			OrmUser user = new OrmUser();
			// Each user is added before parsing, so a non-object entry leaves a blank user in its
			// slot. The output list has one user per array element.
			users.add(user);

			JSONObject objUser = null;
			try {
				objUser = response.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}

			user.setUserID(objUser.optString("uid"));
			// Every parsed uid is written to the log through Logger.e.
			Logger.e("userid", "userid:" + user.getUserID());
			user.setIconUrl(objUser.optString("icon_url"));
			// A missing relationship defaults to 0.
			user.setRelationship(objUser.optInt("relationship", 0));

			JSONObject objInfo = null;
			try {
				objInfo = objUser.getJSONObject("user_info");
			} catch (JSONException e) {
				e.printStackTrace();
				// Without user_info, the user keeps only its id, icon and relationship, and the
				// loop continues.
				continue;
			}

			user.setUserName(objInfo.optString("nickname"));
			// Sex and score are parsed from strings. A non-numeric value gives 0.
			user.setGender(parseIntOrZero(objInfo.optString("sex", "0")));
			user.setScore(parseIntOrZero(objInfo.optString("score", "0")));
			user.setTag(objInfo.optString("tag"));
		}
		return users;
	}

	public static List<OrmMsg> parseAndSaveMsgJSON(JSONObject response) {
		List<OrmMsg> msgs = new ArrayList<OrmMsg>();
		try {
			// A missing "message" array throws here and gives an empty list.
			JSONArray msg_array = response.getJSONArray("message");
			final int len = msg_array.length();
			// The try surrounds the whole loop. The first message with a missing mid, contents or
			// time, or an unparsable time, stops parsing, and only the messages already added are
			// returned.
			for (int i = 0; i < len; ++i) {
				JSONObject msgJson = msg_array.getJSONObject(i);
				OrmMsg msg = new OrmMsg();
				msg.setMsgID(msgJson.getString("mid"));

				String uid = msgJson.optString("uid", "0");
				String obj_uid = msgJson.optString("obj_uid", "0");
				// ObjUserID always holds the other party. With session uid "7", a message from "7"
				// to "9" is marked as sent by me with ObjUserID "9", while a message from "9" to
				// "7" gets ObjUserID "9" and is not marked as mine.
				if (uid.equals(UserSession.uid)) {
					msg.setSendByMe(true);
					msg.setObjUserID(obj_uid);
				} else {
					msg.setSendByMe(false);
					msg.setObjUserID(uid);
				}

				msg.setContent(msgJson.getString("contents"));
				msg.setPostTime(TopicUtil.GMTStamp2Unix(msgJson.getString("time")));
				msgs.add(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return msgs;
	}

	/**
	 * statusJudge selects whether incoming messages take their read flag from the server status or
	 * are all marked unread.
	 */
	public static List<OrmMsg> parseAndSaveMsgListJSON(JSONObject response, boolean statusJudge) {
		List<OrmMsg> msgs = new ArrayList<OrmMsg>();
		JSONArray msglist_array = response.optJSONArray("contents");
		if (msglist_array == null)
			return msgs;

		// Only the first element of "contents" is read. Its keys are not used; each value under
		// them is one conversation object.
		JSONObject msglist_obj = msglist_array.optJSONObject(0);
		if (msglist_obj == null)
			return msgs;

		Iterator<?> iter = msglist_obj.keys();
		String key = null;
		JSONObject contents_obj = null;
		while (iter.hasNext()) {
			key = (String) iter.next();
			contents_obj = msglist_obj.optJSONObject(key);
			if (contents_obj == null)
				continue;

			// The icon and nickname belong to the conversation, and every message in it is given
			// the same two values.
			String other_icon_url = contents_obj.optString("icon_url");
			String other_name = "";
			JSONObject user_info_obj = contents_obj.optJSONObject("user_info");
			if (user_info_obj != null)
				other_name = user_info_obj.optString("nickname");

			JSONObject message_obj = contents_obj.optJSONObject("message");
			// A conversation object that has no "message" block is skipped.
			if (message_obj == null)
				continue;
			JSONArray contents_array = message_obj.optJSONArray("contents");
			if (contents_array == null)
				continue;
			final int len = contents_array.length();
			for (int i = 0; i < len; i++) {
				JSONObject msgJson = contents_array.optJSONObject(i);
				if (msgJson == null)
					continue;
				OrmMsg msg = new OrmMsg();
				msg.setMsgID(msgJson.optString("mid", "0"));
				msg.setUserName(other_name);
				msg.setUserIcon(other_icon_url);
				String uid = msgJson.optString("uid", "0");
				String obj_uid = msgJson.optString("obj_uid", "0");
				if (uid.equals(UserSession.uid)) {
					msg.setSendByMe(true);
					msg.setObjUserID(obj_uid);
					// Messages sent by the current user are always marked read.
					msg.setRead(true);
				} else {
					msg.setSendByMe(false);
					msg.setObjUserID(uid);
					if (statusJudge) {
						// With statusJudge, a status of exactly "0" means read. A missing status
						// gives "" and counts as unread.
						msg.setRead(msgJson.optString("status").equals("0"));
					} else {
						msg.setRead(false);
					}
				}
				msg.setContent(msgJson.optString("contents"));
				try {
					// A bad time leaves the post time at its default, but the message is still
					// added.
					msg.setPostTime(TopicUtil.GMTStamp2Unix(msgJson.optString("time")));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				msgs.add(msg);
			}
		}
		return msgs;
	}
	
    public static List<OrmHelpComment> parseJsonHelpCommentList(JSONObject response){
        List<OrmHelpComment> list = new ArrayList<OrmHelpComment>();

        JSONArray data_array = null;
		try {
			data_array = response.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing "data" array gives an empty list.
			return list;
		}
        final int len = data_array.length();
        for(int i=0; i < len; ++i){
            JSONObject helpJson = null;
        	OrmHelpComment help = new OrmHelpComment();
            
        	try {
				helpJson = data_array.getJSONObject(i);
				
				// The quoted user block is optional. If it is missing, the Puser fields keep their
				// defaults and the item still goes on to the next step.
				JSONObject puser_obj = helpJson.getJSONObject("puserinfo");
				help.setPuser_nickname(puser_obj.getString("nickname"));
				help.setPuser_photourl(puser_obj.getString("photourl"));
				help.setPuser_uid(puser_obj.getString("uid"));

			} catch (Exception e) {
				// 解析二级评论时，引用部分数据缺失时，照样显示二级评论
			}

        	// If the element itself could not be read, helpJson is still null here, so the first
        	// getString throws and the item is dropped.
        	try {
	        	help.setLove(helpJson.getString("love"));
	        	help.setUid(helpJson.getString("uid"));
	        	help.setId(helpJson.getString("id"));
	        	// The time is stored as parsed, without the seconds-to-milliseconds scaling of
	        	// GMTStamp2Unix.
	        	help.setTime(Long.parseLong(helpJson.getString("time")));
	        	help.setText(helpJson.getString("text"));
	        	help.setPid(helpJson.getString("pid"));
	        	help.setAid(helpJson.getString("aid"));
	        	help.setPuid(helpJson.getString("puid"));
				
				// A missing userinfo block or any missing field in it drops the whole item,
				// because the add comes last in this try.
				JSONObject user_obj = helpJson.getJSONObject("userinfo");
				help.setUser_nickname(user_obj.getString("nickname"));
				help.setUser_photourl(user_obj.getString("photourl"));
				help.setUser_uid(user_obj.getString("uid"));

				 list.add(help);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return list;
    }

	public static List<OrmNotice> parseJsonNoticeList(JSONObject response) {
		List<OrmNotice> list = new ArrayList<OrmNotice>();

		// The reply must carry status 1. A missing status defaults to 2, which gives an empty
		// list.
		int notices_status = response.optInt("status", 2);
		if (notices_status != 1)
			return list;

		JSONArray data_array = response.optJSONArray("data");
		if (data_array == null)
			return list;

		final int len = data_array.length();
		JSONObject data_obj = null;
		for (int i = 0; i < len; ++i) {
			try {
				data_obj = data_array.optJSONObject(i);
				if (data_obj == null)
					continue;
				OrmNotice notice = new OrmNotice();
				// A missing id is replaced by the current time in milliseconds, written as text.
				notice.setId(data_obj.optString("id", System.currentTimeMillis() + ""));
				// The server time is read as seconds and scaled to milliseconds. A missing time
				// gives 0.
				notice.setTime(data_obj.optLong("time", 0) * 1000);
				JSONObject entity_obj = data_obj.optJSONObject("entity");
				if (entity_obj == null)
					continue;
				// A missing type reads as 0, and such entries are skipped.
				int type = entity_obj.optInt("type", 0);
				if (type == 0)
					continue;
				
				notice.setType(type);
				
				// type 3 notices carry no data block
				JSONObject data_info_obj = entity_obj.optJSONObject("data");
				// Apart from type 3, any notice without an entity data block is skipped. So
				// data_info_obj is non-null in every case below except 3.
				if (data_info_obj == null) {
					if (type == 3) {
						
					} else {
						continue;
					}
				}

				switch (type) {
				case 3:
					break;
					
				// A reply notice takes aid and answer_id from the nested "reply" block. If that
				// block is missing, the notice is kept without them.
				case 5:
					JSONObject help_reply_obj = data_info_obj.optJSONObject("reply");
					if (help_reply_obj != null) {
						notice.setAid(help_reply_obj.optString("aid", ""));
						notice.setAnswer_id(help_reply_obj.optString("answer_id", ""));
					}
					break;
					
				case 4:
					notice.setAid(data_info_obj.optString("aid", ""));
					notice.setAnswer_id(data_info_obj.optString("answer_id", ""));
					break; 
					
				case 1:
					// A type 1 notice needs a "feed" block or it is skipped. The content block
					// supplying md5sum and title is optional.
					JSONObject feed_obj = data_info_obj.optJSONObject("feed");
					if (feed_obj != null) {
						notice.setFid(feed_obj.optString("fid", ""));
						notice.setFeed_type(feed_obj.optString("type", ""));
						JSONObject content_obj = feed_obj.optJSONObject("content");
						if (content_obj != null) {
							notice.setMd5sum(content_obj.optString("md5sum", ""));
							notice.setTitle(content_obj.optString("title", ""));
						}
					} else {
						continue;
					}
					break;
					
				case 2:
					JSONObject ask_obj = data_info_obj.optJSONObject("ask");
					if (ask_obj != null) {
						notice.setAid(ask_obj.optString("aid", ""));
					}
					break;
					
				case 6:
					JSONObject repost_feed_obj = data_info_obj.optJSONObject("repost_feed");
					if (repost_feed_obj != null) {
						notice.setMd5sum(repost_feed_obj.optString("md5sum", ""));
						notice.setFid(repost_feed_obj.optString("fid", ""));
						notice.setFfid(repost_feed_obj.optString("ffid", ""));
					}
					break;
					
				case 7:
					// Types 7, 8 and 9 read feed.contents. If either block is missing, the
					// NullPointerException is caught below and only this notice is dropped.
					JSONObject feed_obj_upper = data_info_obj.optJSONObject("feed");
					notice.setFid(feed_obj_upper.optString("fid", ""));
					JSONObject contents_obj = feed_obj_upper.optJSONObject("contents");
					initSongInfo(notice, contents_obj);
					break;
					
				case 8:
					JSONObject feed_obj_danmu = data_info_obj.optJSONObject("feed");
					notice.setFid(feed_obj_danmu.optString("fid", ""));
					JSONObject contents_obj_danmu = feed_obj_danmu.optJSONObject("contents");
					initSongInfo(notice, contents_obj_danmu);
					break;
					
				case 9:
					JSONObject feed_obj_download = data_info_obj.optJSONObject("feed");
					notice.setFid(feed_obj_download.optString("fid", ""));
					JSONObject contents_obj_download = feed_obj_download.optJSONObject("contents");
					initSongInfo(notice, contents_obj_download);
					
					break;
				
				case 10:
					JSONObject songinfo_obj_song_review = data_info_obj.optJSONObject("songinfo");
					// Type 10 takes its song details from the "songinfo" block. If that block is
					// missing, initSongInfo throws and this notice is dropped.
					initSongInfo(notice, songinfo_obj_song_review);
					break;
					
				case 11:
					notice.setAid(data_info_obj.optString("aid", ""));
					notice.setAnswer_id(data_info_obj.optString("answer_id", ""));
					break;
					
				// Types not listed here keep only the common fields: id, time, type and master.
				default:
					break;
				}
				
				// The master block supplies uid, nickname and photo. If it is missing, the notice
				// is still kept without them.
				JSONObject master_obj = entity_obj.optJSONObject("master");
				if(master_obj != null){
					notice.setUid(master_obj.optString("uid", ""));
					notice.setNicekname(master_obj.optString("nickname", ""));
					notice.setPhotourl(master_obj.optString("photourl", ""));
				}
				// Every parsed notice starts out unread.
				notice.setRead(false);
				list.add(notice);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * The title is stored as title and artist joined by "*", for example "Song*Singer". songInfo must
	 * not be null.
	 */
	private static void initSongInfo(OrmNotice notice, JSONObject songInfo){
		// A missing title or artist becomes "", so a song with only the title "A" is stored as
		// "A*".
		notice.setTitle(songInfo.optString("title", "")+"*"+songInfo.optString("artist", ""));
		// optString without a default gives "" when md5sum is absent.
		notice.setMd5sum(songInfo.optString("md5sum"));
	}

	private static int parseIntOrZero(String value) {
		try {
			// Any input parseInt rejects gives 0: an empty string, surrounding spaces, a decimal
			// such as "3.0", or a value beyond the int range. A leading sign such as "+5" is still
			// accepted.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
