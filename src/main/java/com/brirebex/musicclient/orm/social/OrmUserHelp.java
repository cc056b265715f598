/*
 * OrmLite entity for the userhelp table, keyed by the string aid, that also implements Parcelable
 * so a help post can be passed between Android components. writeToParcel and CREATOR must handle
 * the fields in exactly the same order and types; a new field has to be added at the same position
 * in both. Three getters replace a null value with an empty string and store it back, so once they
 * have been called the object no longer holds null in those fields.
 */
package com.brirebex.musicclient.orm.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "userhelp")
public class OrmUserHelp implements Parcelable {

	/**
	 * Rebuilds an object by reading values in the order writeToParcel wrote them, starting with
	 * aid, text and type; one read out of step would shift every later value.
	 */
	public static final Creator<OrmUserHelp> CREATOR = new Creator<OrmUserHelp>() {
		@Override
		public OrmUserHelp createFromParcel(Parcel source) {
			final OrmUserHelp help = new OrmUserHelp();

			help.setAid(source.readString());
			help.setText(source.readString());
			help.setType(source.readInt());
			help.setTime(source.readLong());
			help.setComments_count(source.readInt());
			help.setDuration(source.readLong());
			help.setPlay_url(source.readString());
			help.setUid(source.readString());
			// The boolean travels as an int; 1 reads as true and any other value as false.
			help.setFollowed(source.readInt() == 1);
			help.setNickname(source.readString());
			help.setIcon_url(source.readString());
			help.setAdopt_id(source.readString());
			help.setStatus(source.readString());
			help.setRecord_id(source.readString());

			return help;
		}

		@Override
		public OrmUserHelp[] newArray(int size) {
			return new OrmUserHelp[size];
		}

	};

	public static final String TYPE = "type";
	public static final String TEXT = "text";
	public static final String TIME = "time";
	public static final String PLAY_URL = "play_url";
	public static final String AID = "aid";
	public static final String COMMENTS_COUNT = "comments_count";
	public static final String DURATION = "duration";
	public static final String UID = "uid";
	public static final String ISFOLLOWED = "isFollowed";
	public static final String NICKNAME = "nickname";
	public static final String ICON_URL = "icon_url";
	public static final String ADOPT_ID = "adopt_id";
	public static final String STATUS = "status";
	public static final String RECORD_ID = "record_id";

	@DatabaseField(columnName = TYPE)
	private int type;

	@DatabaseField(columnName = TEXT)
	private String text;

	@DatabaseField(columnName = TIME)
	private long time;

	@DatabaseField(columnName = PLAY_URL)
	private String play_url;

	/**
	 * aid is the primary key set by the caller rather than generated, so two objects with the same
	 * aid map to the same row.
	 */
	@DatabaseField(columnName = AID, id = true)
	private String aid;

	@DatabaseField(columnName = COMMENTS_COUNT)
	private int comments_count;

	@DatabaseField(columnName = DURATION)
	private long duration;

	@DatabaseField(columnName = UID)
	private String uid;

	@DatabaseField(columnName = ISFOLLOWED)
	private boolean isFollowed;

	@DatabaseField(columnName = NICKNAME)
	private String nickname;

	@DatabaseField(columnName = ICON_URL)
	private String icon_url;

	@DatabaseField(columnName = ADOPT_ID)
	private String adopt_id;

	@DatabaseField(columnName = STATUS)
	private String status;

	@DatabaseField(columnName = RECORD_ID)
	private String record_id;

	/**
	 * Text of the adopted answer, set when the asker adopts one (ActivityHelpInfo); it is neither
	 * stored nor parcelled.
	 */
	private String answer;

	/**
	 * Returns the same CREATOR instance as the public field.
	 */
	public static Creator<OrmUserHelp> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// 0 because nothing written to the parcel is a file descriptor.
		return 0;
	}

	/**
	 * Turns null into an empty string and keeps it, so callers can compare without a null check; a
	 * parcel written after this call carries the empty string instead of null.
	 */
	public String getAdopt_id() {
		if (adopt_id == null) {
			adopt_id = "";
		}
		return adopt_id;
	}

	public String getAid() {
		return aid;
	}

	public int getComments_count() {
		return comments_count;
	}

	public long getDuration() {
		return duration;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPlay_url() {
		return play_url;
	}

	public String getRecord_id() {
		return record_id;
	}

	/**
	 * Same null-to-empty normalization as getAdopt_id, stored back into the field.
	 */
	public String getStatus() {
		if (status == null) {
			status = "";
		}
		return status;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	/**
	 * Also normalizes null to an empty string and stores it, which changes what writeToParcel
	 * later sends.
	 */
	public String getUid() {
		if (uid == null) {
			uid = "";
		}
		return uid;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setAdopt_id(String adopt_id) {
		this.adopt_id = adopt_id;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract with createFromParcel; fields go out as currently held,
		// so adopt_id, status and uid are null here unless a setter or their getter has filled
		// them.
		dest.writeString(aid);
		dest.writeString(text);
		dest.writeInt(type);
		dest.writeLong(time);
		dest.writeInt(comments_count);
		dest.writeLong(duration);
		dest.writeString(play_url);
		dest.writeString(uid);
		// Written as an int because the reader tests readInt() == 1.
		dest.writeInt(isFollowed ? 1 : 0);
		dest.writeString(nickname);
		dest.writeString(icon_url);
		dest.writeString(adopt_id);
		dest.writeString(status);
		dest.writeString(record_id);
	}

}
