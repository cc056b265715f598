/*
 * OrmLite entity for the notice table, one row per message keyed by its string id and holding read
 * state, publish time and reply references. The column-name constants are used both in the field
 * annotations and as keys for queries. compareTo orders notices unread first, then newest first
 * within each group, so sorting a list puts recent unread messages at the top.
 */
package com.brirebex.musicclient.orm.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "notice")
public class OrmNotice implements Comparable {
	public static final String TABLENAME = "notice";

	/**
	 * 消息id
	 */
	public static final String ID = "id";
	/**
	 * 消息类型
	 */
	public static final String TYPE = "type";
	/**
	 * 消息的标题
	 */
	public static final String TITLE = "title";
	/**
	 * 消息发布的时间
	 */
	public static final String TIME = "time";
	/**
	 * md5sum值
	 */
	public static final String MD5SUM = "md5sum";
	/**
	 * 是否已阅读
	 */
	public static final String READ = "read";
	/**
	 * 类别
	 */
	public static final String FEED_TYPE = "feed_type";
	/**
	 * 话题id
	 */
	public static final String FID = "fid";
	/**
	 * 回复话题，针对谁的id
	 */
	public static final String FFID = "ffid";
	/**
	 * 回复id
	 */
	public static final String ANSWER_ID = "answer_id";
	/**
	 * 头像地址
	 */
	public static final String PHOTOURL = "photourl";
	/**
	 * 昵称
	 */
	public static final String NICKNAME = "nickname";

	/**
	 * uid
	 */
	public static final String UID = "uid";

	/**
	 * AID
	 */
	public static final String AID = "aid";

	/**
	 * 消息id
	 */
	@DatabaseField(columnName = ID, id = true)
	private String id;
	/**
	 * 消息类型
	 */
	@DatabaseField(columnName = TYPE)
	private int type;
	/**
	 * 消息的标题
	 */
	@DatabaseField(columnName = TITLE)
	private String title;
	/**
	 * 消息发布的时间
	 */
	@DatabaseField(columnName = TIME)
	private long time;
	/**
	 * md5sum值
	 */
	@DatabaseField(columnName = MD5SUM)
	private String md5sum;
	/**
	 * 是否已阅读
	 */
	@DatabaseField(columnName = READ)
	private boolean read;
	/**
	 * 类别
	 */
	@DatabaseField(columnName = FEED_TYPE)
	private String feed_type;
	/**
	 * 话题id
	 */
	@DatabaseField(columnName = FID)
	private String fid;
	/**
	 * 回复话题，针对谁的id
	 */
	@DatabaseField(columnName = FFID)
	private String ffid;
	/**
	 * 回复id
	 */
	@DatabaseField(columnName = ANSWER_ID)
	private String answer_id;
	/**
	 * 头像地址
	 */
	@DatabaseField(columnName = PHOTOURL)
	private String photourl;
	/**
	 * 昵称
	 */
	@DatabaseField(columnName = NICKNAME)
	private String nicekname;

	/**
	 * uid
	 */
	@DatabaseField(columnName = UID)
	private String uid;

	/**
	 * AID
	 */
	@DatabaseField(columnName = AID)
	private String aid;

	public String getAid() {
		return aid;
	}

	public String getAnswer_id() {
		return answer_id;
	}

	public String getFeed_type() {
		return feed_type;
	}

	public String getFfid() {
		return ffid;
	}

	public String getFid() {
		return fid;
	}

	public String getId() {
		return id;
	}

	public String getMd5sum() {
		return md5sum;
	}

	/**
	 * Returns the value stored in the nickname column; the field and its accessors keep the
	 * spelling nicekname.
	 */
	public String getNicekname() {
		return nicekname;
	}

	public String getPhotourl() {
		return photourl;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public boolean isRead() {
		return read;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}

	public void setFeed_type(String feed_type) {
		this.feed_type = feed_type;
	}

	public void setFfid(String ffid) {
		this.ffid = ffid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}

	public void setNicekname(String nicekname) {
		this.nicekname = nicekname;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Shows only time and read, the two fields that decide sort order.
		return "OrmNotice{" + ", time=" + time + ", read=" + read + '}';

	}

	@Override
	public int compareTo(Object another) {
		// Only another OrmNotice is compared by read state and time.
		if (another != null && another instanceof OrmNotice) {
			OrmNotice notice = (OrmNotice) another;
			// Example: this unread and the other read gives -1, so this one sorts first.
			if (isRead() == false && notice.isRead() == true) { // 按未读在前，已读在后的顺序排序
				return -1;
			} else if (isRead() == false && notice.isRead() == false) {
				// 时间新的在前
				return Long.compare(notice.getTime(), getTime());
			} else if (isRead() == true && notice.isRead() == false) {
				return 1;
			} else {
				// Both read (or both unread above): the arguments are reversed, so this time 200
				// against other time 100 gives Long.compare(100, 200) = -1 and the newer notice
				// comes first.
				return Long.compare(notice.getTime(), getTime());
			}
		}
		// A null or non-notice argument returns 1, placing this notice after it.
		return 1;
	}

}
