/*
 * Holds one topic both as an ORMLite row and as an Android Parcel payload. Each column name is a
 * string constant that the field annotations use and that code building queries can reuse. The
 * parcel side is a matched pair: writeToParcel writes twenty-eight values and CREATOR reads
 * twenty-eight back with the matching Parcel calls, so adding a field means adding a constant, an
 * annotated field and one write and one read at the same position in both lists; a mismatch shifts
 * every later value onto the wrong field.
 */
package com.brirebex.musicclient.orm.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A plaza topic (a shared song with the poster's words). OrmTopicSquare, OrmTopicFollow, OrmTopicFav
 * and OrmTopicMe keep the same columns in their own tables. topicID (fid) is the primary key, so
 * DAO updates find the row by it. Passed between screens as a Parcelable; reading one back always
 * gives a plain OrmTopic.
 */
@DatabaseTable(tableName = OrmTopic.TABLE_NAME)
public class OrmTopic implements Parcelable {
	public static final String TABLE_NAME = "topic";

	public static final String FID = "fid";
	public static final String POST_TIME = "post_time";
	public static final String CONTENT = "content";
	public static final String TOTAL_LISTENED = "total_listened";
	public static final String TOTAL_LOVED = "total_loved";
	public static final String TOTAL_SHARED = "total_shared";
	public static final String TOTAL_COMMENTS = "total_comments";
	public static final String LOVED = "loved";
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String ICON_URL = "icon_url";
	public static final String FOLLOWED = "followed";
	public static final String ORIGINAL_FID = "original_fid";
	public static final String ORIGINAL_UID = "original_uid";
	public static final String ORIGINAL_USER_NAME = "original_user_name";
	public static final String ORIGINAL_ICON_URL = "original_icon_url";
	public static final String MUSIC_ID = "music_id";
	public static final String TITLE = "title";
	public static final String ARTIST = "artist";
	public static final String ARTWORK_URL = "artwork_url";
	public static final String C1_ID = "c1_id";
	public static final String C1_CONTENT = "c1_content";
	public static final String C1_UID = "c1_uid";
	public static final String C1_USER_NAME = "c1_user_name";
	public static final String C1_ICON_URL = "c1_icon_url";
	public static final String C1_POST_TIME = "c1_post_time";
	public static final String C1_SCORE = "c1_score";
	public static final String FAV_TIME = "fav_time";

	/**
	 * Reads the fields in exactly the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<OrmTopic> CREATOR = new Parcelable.Creator<OrmTopic>() {
		@Override
		public OrmTopic createFromParcel(Parcel source) {
			// Builds a fresh topic with the public constructor and fills it only through setters,
			// so each read lands on the field its setter names.
			OrmTopic topic = new OrmTopic();
			// The first read must be the topic id because writeToParcel writes topicID first; a
			// Parcel keeps no field names, only the sequence of values.
			topic.setTopicID(source.readString());
			// readLong pairs with writeLong; reading an int here instead would consume a different
			// number of bytes and misalign every value after it.
			topic.setPostTime(source.readLong());
			topic.setContent(source.readString());
			topic.setTotalListened(source.readInt());
			topic.setTotalLoved(source.readInt());
			topic.setTotalShared(source.readInt());
			topic.setTotalComments(source.readInt());
			// The int comes back as a boolean by comparing with 1: 1 gives true, 0 gives false,
			// and any other number would also give false.
			topic.setLoved(source.readInt() == 1);
			topic.setUserID(source.readString());
			topic.setUserName(source.readString());
			topic.setIconUrl(source.readString());
			// followed uses the same 1-or-0 encoding as loved.
			topic.setFollowed(source.readInt() == 1);
			// Parcel string reads return null where null was written, so unset original and c1
			// fields stay null after the trip rather than becoming empty strings.
			topic.setOriginalTopicID(source.readString());
			topic.setOriginalUserID(source.readString());
			topic.setOriginalUserName(source.readString());
			topic.setOriginalIconUrl(source.readString());
			topic.setMusicID(source.readString());
			topic.setTitle(source.readString());
			topic.setArtist(source.readString());
			topic.setArtworkUrl(source.readString());
			topic.setC1ID(source.readString());
			topic.setC1Content(source.readString());
			topic.setC1UserID(source.readString());
			topic.setC1UserName(source.readString());
			topic.setC1IconUrl(source.readString());
			// The preview comment's time is read as a long and its score as an int, matching the
			// writeLong and writeInt calls near the end of writeToParcel.
			topic.setC1PostTime(source.readLong());
			topic.setC1Score(source.readInt());
			// fav_time is the last value written, so it is the last one read.
			topic.setFav_time(source.readLong());
			return topic;
		}

		@Override
		public OrmTopic[] newArray(int size) {
			return new OrmTopic[size];
		}
	};

	/**
	 * The server's feed id; primary key.
	 */
	@DatabaseField(columnName = FID, id = true)
	private String topicID;

	/**
	 * Epoch milliseconds.
	 */
	@DatabaseField(columnName = POST_TIME)
	private long postTime;

	/**
	 * The poster's own words.
	 */
	@DatabaseField(columnName = CONTENT)
	private String content;

	/**
	 * The four totals are counters shown with the topic; as primitive ints they read 0 when never
	 * set, not null.
	 */
	@DatabaseField(columnName = TOTAL_LISTENED)
	private int totalListened;

	@DatabaseField(columnName = TOTAL_LOVED)
	private int totalLoved;

	@DatabaseField(columnName = TOTAL_SHARED)
	private int totalShared;

	@DatabaseField(columnName = TOTAL_COMMENTS)
	private int totalComments;

	/**
	 * Whether the current user collected the topic.
	 */
	@DatabaseField(columnName = LOVED)
	private boolean loved;

	/**
	 * The poster's user columns and the original_* columns are separate copies; nothing in this
	 * class fills one from the other.
	 */
	@DatabaseField(columnName = USER_ID)
	private String userID;

	@DatabaseField(columnName = USER_NAME)
	private String userName;

	@DatabaseField(columnName = ICON_URL)
	private String iconUrl;

	/**
	 * Whether the current user follows the poster.
	 */
	@DatabaseField(columnName = FOLLOWED)
	private boolean followed;

	/**
	 * The topic this one reposts, when it is a repost.
	 */
	@DatabaseField(columnName = ORIGINAL_FID)
	private String originalTopicID;

	@DatabaseField(columnName = ORIGINAL_UID)
	private String originalUserID;

	@DatabaseField(columnName = ORIGINAL_USER_NAME)
	private String originalUserName;

	@DatabaseField(columnName = ORIGINAL_ICON_URL)
	private String originalIconUrl;

	/**
	 * musicID, title, artist and artworkUrl describe the shared song and travel in the parcel
	 * right after the original_* strings.
	 */
	@DatabaseField(columnName = MUSIC_ID)
	private String musicID;

	@DatabaseField(columnName = TITLE)
	private String title;

	@DatabaseField(columnName = ARTIST)
	private String artist;

	@DatabaseField(columnName = ARTWORK_URL)
	private String artworkUrl;

	/**
	 * The first comment, shown as a preview (c1*).
	 */
	@DatabaseField(columnName = C1_ID)
	private String c1ID;

	@DatabaseField(columnName = C1_CONTENT)
	private String c1Content;

	@DatabaseField(columnName = C1_UID)
	private String c1UserID;

	@DatabaseField(columnName = C1_USER_NAME)
	private String c1UserName;

	@DatabaseField(columnName = C1_ICON_URL)
	private String c1IconUrl;

	/**
	 * c1PostTime gets no unit conversion here; it is stored and parcelled exactly as set.
	 */
	@DatabaseField(columnName = C1_POST_TIME)
	private long c1PostTime;

	@DatabaseField(columnName = C1_SCORE)
	private int c1Score;

	/**
	 * When the current user collected the topic, as the server sends it; 0 when unknown.
	 */
	@DatabaseField(columnName = FAV_TIME)
	private long fav_time;

	/**
	 * ORMLite and the parsers build topics through this constructor.
	 */
	public OrmTopic() {
	}

	/**
	 * Returns 0 because the parcel holds only strings and numbers, no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getArtist() {
		return artist;
	}

	public String getArtworkUrl() {
		return artworkUrl;
	}

	public String getC1Content() {
		return c1Content;
	}

	public String getC1IconUrl() {
		return c1IconUrl;
	}

	public String getC1ID() {
		return c1ID;
	}

	public long getC1PostTime() {
		return c1PostTime;
	}

	public int getC1Score() {
		return c1Score;
	}

	public String getC1UserID() {
		return c1UserID;
	}

	public String getC1UserName() {
		return c1UserName;
	}

	public String getContent() {
		return content;
	}

	public long getFav_time() {
		return fav_time;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getMusicID() {
		return musicID;
	}

	public String getOriginalIconUrl() {
		return originalIconUrl;
	}

	public String getOriginalTopicID() {
		return originalTopicID;
	}

	public String getOriginalUserID() {
		return originalUserID;
	}

	public String getOriginalUserName() {
		return originalUserName;
	}

	public long getPostTime() {
		return postTime;
	}

	public String getTitle() {
		return title;
	}

	public String getTopicID() {
		return topicID;
	}

	public int getTotalComments() {
		return totalComments;
	}

	public int getTotalListened() {
		return totalListened;
	}

	public int getTotalLoved() {
		return totalLoved;
	}

	public int getTotalShared() {
		return totalShared;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isFollowed() {
		return followed;
	}

	public boolean isLoved() {
		return loved;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setArtworkUrl(String artworkUrl) {
		this.artworkUrl = artworkUrl;
	}

	public void setC1Content(String c1Content) {
		this.c1Content = c1Content;
	}

	public void setC1IconUrl(String c1IconUrl) {
		this.c1IconUrl = c1IconUrl;
	}

	public void setC1ID(String c1ID) {
		this.c1ID = c1ID;
	}

	public void setC1PostTime(long c1PostTime) {
		this.c1PostTime = c1PostTime;
	}

	public void setC1Score(int c1Score) {
		this.c1Score = c1Score;
	}

	public void setC1UserID(String c1UserID) {
		this.c1UserID = c1UserID;
	}

	public void setC1UserName(String c1UserName) {
		this.c1UserName = c1UserName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFav_time(long fav_time) {
		this.fav_time = fav_time;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setLoved(boolean loved) {
		this.loved = loved;
	}

	public void setMusicID(String musicID) {
		this.musicID = musicID;
	}

	public void setOriginalIconUrl(String originalIconUrl) {
		this.originalIconUrl = originalIconUrl;
	}

	public void setOriginalTopicID(String originalTopicID) {
		this.originalTopicID = originalTopicID;
	}

	public void setOriginalUserID(String originalUserID) {
		this.originalUserID = originalUserID;
	}

	public void setOriginalUserName(String originalUserName) {
		this.originalUserName = originalUserName;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopicID(String topicID) {
		this.topicID = topicID;
	}

	public void setTotalComments(int totalComments) {
		this.totalComments = totalComments;
	}

	public void setTotalListened(int totalListened) {
		this.totalListened = totalListened;
	}

	public void setTotalLoved(int totalLoved) {
		this.totalLoved = totalLoved;
	}

	public void setTotalShared(int totalShared) {
		this.totalShared = totalShared;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Booleans travel as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the contract CREATOR reads by, from topicID first down to
		// fav_time last; flags is not used.
		dest.writeString(topicID);
		dest.writeLong(postTime);
		dest.writeString(content);
		dest.writeInt(totalListened);
		dest.writeInt(totalLoved);
		dest.writeInt(totalShared);
		dest.writeInt(totalComments);
		// Writing true as 1 is what lets CREATOR's comparison with 1 give back true; any other
		// number written for true would come back as false.
		dest.writeInt(loved ? 1 : 0);
		dest.writeString(userID);
		dest.writeString(userName);
		dest.writeString(iconUrl);
		dest.writeInt(followed ? 1 : 0);
		dest.writeString(originalTopicID);
		dest.writeString(originalUserID);
		dest.writeString(originalUserName);
		dest.writeString(originalIconUrl);
		dest.writeString(musicID);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(artworkUrl);
		dest.writeString(c1ID);
		dest.writeString(c1Content);
		dest.writeString(c1UserID);
		dest.writeString(c1UserName);
		dest.writeString(c1IconUrl);
		dest.writeLong(c1PostTime);
		dest.writeInt(c1Score);
		dest.writeLong(fav_time);
	}
}
